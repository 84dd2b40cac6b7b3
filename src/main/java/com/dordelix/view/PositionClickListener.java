/*
 * Opens user info for the id stored as an Integer in the clicked view's tag; that tag must be set
 * for the unboxing to succeed.
 */
package com.dordelix.view;

import android.view.View;

final class PositionClickListener implements View.OnClickListener {
    final DiaryListAdapter adapter;

    PositionClickListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final void onClick(View arg4) {
        int j = ((Integer) arg4.getTag()).intValue();
        adapter.openUserInfo(j);
    }
}
