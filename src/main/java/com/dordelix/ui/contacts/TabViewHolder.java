/*
 * Holds one tab's label, which ContactsPageChangeListener finds through the tab view's tag when
 * recolouring tabs.
 */
package com.dordelix.ui.contacts;

import android.widget.TextView;

/**
 * TabView的组件
 */
public final class TabViewHolder {
    final ContactsNotificationActivity activity;
    TextView tabText;

    public TabViewHolder(ContactsNotificationActivity activity) {
        this.activity = activity;
    }

}
