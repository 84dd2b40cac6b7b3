/*
 * Mirrors the search box into the host activity: after each edit the whole current text is stored
 * in searchText, so the host always holds the latest value, while the other two callbacks do
 * nothing.
 */
package com.dordelix.ui.contacts;

import android.text.Editable;
import android.text.TextWatcher;

final class ContactSearchTextWatcher implements TextWatcher {
    final ContactSearchFragment owner;

    ContactSearchTextWatcher(ContactSearchFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
    }

    @Override
    public final void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {

    }

    @Override
    public final void afterTextChanged(final Editable s) {
        // 当前搜索文本
        owner.activity.searchText = s.toString();
    }
}
