/*
 * Row view holder pairing a check box with a thumbnail, tied to the BackImageAdapter that owns the
 * row.
 */
package com.dordelix.view;

import android.widget.CheckBox;
import android.widget.ImageView;

/**
 * View holder for BackImageAdapter items.
 */
final class CheckBoxHolder {
    CheckBox checkBox;
    ImageView thumbView;
    final BackImageAdapter adapter;

    CheckBoxHolder(BackImageAdapter paramBackImageAdapter) {
        this.adapter = paramBackImageAdapter;
    }
}
