/*
 * Caches the three views of one member grid cell, set once when the cell is inflated.
 */
package com.dordelix.ui.chat;

import android.widget.ImageView;
import android.widget.TextView;

final class MemberItemHolder {
   ImageView flashView;
   ImageView checkIcon;
   TextView nameView;
   final MemberGridAdapter adapter;

   MemberItemHolder(MemberGridAdapter adapter) {
      this.adapter = adapter;
   }
}
