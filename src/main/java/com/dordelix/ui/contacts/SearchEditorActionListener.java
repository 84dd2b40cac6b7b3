/*
 * Starts the contact search from the keyboard's search action and then hides the keyboard, the
 * same sequence as the search button in ContactSearchFragment.
 */
package com.dordelix.ui.contacts;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    final ContactSearchFragment owner;

    SearchEditorActionListener(ContactSearchFragment fragment) {
        this.owner = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
    {
        boolean ret = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH)
        {
            owner.startSearch();
            InputMethodManager inputMethodManager = (InputMethodManager) owner.activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(owner.searchEditText.getWindowToken(), 0);
            ret = true;
        }
        // Only the search action is consumed. Returning false lets the text view handle any other
        // action in its default way.
        return ret;
    }
}
