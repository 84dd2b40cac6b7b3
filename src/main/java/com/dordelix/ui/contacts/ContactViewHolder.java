/*
 * Caches the name and avatar views of one contact row so ContactListAdapter can refill a recycled
 * row without lookups.
 */
package com.dordelix.ui.contacts;

import android.widget.ImageView;
import android.widget.TextView;

public final class ContactViewHolder {
    final ContactListAdapter adapter;
    /** 好友名称 */
    TextView nameText;
    /** 头像 */
    public ImageView headImage;

    public ContactViewHolder(ContactListAdapter adapter) {
        this.adapter = adapter;
    }
}
