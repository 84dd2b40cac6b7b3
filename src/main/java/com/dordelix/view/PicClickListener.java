/*
 * Opens the big-picture viewer for a diary post. The post's list index is stored as an Integer in
 * the view's tag, and the view's id is passed on to startWithFlags.
 */
package com.dordelix.view;

import android.view.View;

import com.dordelix.model.DiaryPost;

final class PicClickListener implements View.OnClickListener {
    final DiaryListAdapter adapter;

    PicClickListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final void onClick(View arg4) {
        int i = ((Integer) arg4.getTag()).intValue();
        int j = arg4.getId();
        if (i >= 0 && i < this.adapter.diaryList.size()) {
            DiaryPost localDiaryPost = this.adapter.diaryList.get(i);
            if (localDiaryPost != null) {
                // The post's small image is cached before the viewer starts.
                DiaryListAdapter.cacheSmallImage(localDiaryPost);
                // Modes 1, 2 and 3 launch from the parent activity; all other modes launch from
                // the adapter's activity.
                if ((this.adapter.viewMode == 1) || (this.adapter.viewMode == 3) || (this.adapter.viewMode == 2)) {
                    SeeBigPicActivity.startWithFlags(this.adapter.activity.getParent(), false,
                            this.adapter.diaryList.get(i).extras, j);
                } else {
                    SeeBigPicActivity.startWithFlags(this.adapter.activity, false,
                            this.adapter.diaryList.get(i).extras, j);
                }
            }
        }
    }
}
