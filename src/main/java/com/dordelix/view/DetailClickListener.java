/*
 * Opens the item shared inside a diary entry, taking the entry from the DiaryItemHolder tagged on
 * the clicked view.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.hot.HotDetailActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.ToastUtils;

final class DetailClickListener implements View.OnClickListener {
    final DiaryListAdapter adapter;

    DetailClickListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final void onClick(View arg5) {
        DiaryItemHolder holder = (DiaryItemHolder) arg5.getTag();
        if (holder != null && holder.item != null) {
            // The checks run in order: a deleted share only shows a toast, a positive shareDiaryId
            // opens the hot detail screen with the share text, and otherwise the board diary for
            // shareBoardId opens; for example, shareDiaryId 0 falls through to shareBoardId.
            if (holder.item.shareDeleteStatus == 1) {
                ToastUtils.showToast(this.adapter.activity, R.string.blog_deleted);
            } else if (holder.item.shareDiaryId > 0) {
                HotDetailActivity.startHotDetail(this.adapter.activity, holder.item.shareDiaryId + "",
                        holder.item.shareText, false);
            } else {
                DiaryActivity.startDiaryByBid(this.adapter.activity, 10, holder.item.shareBoardId);
            }
        }
    }
}
