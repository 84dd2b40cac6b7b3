/*
 * Copies text on long press: a TextView's own text, or, for a tagged diary item with a positive
 * shareId, its share text.
 */
package com.dordelix.view;

import android.view.View;
import android.widget.TextView;

final class LongClickListener implements View.OnLongClickListener {
    final DiaryListAdapter adapter;

    LongClickListener(DiaryListAdapter paramDiaryListAdapter) {
        this.adapter = paramDiaryListAdapter;
    }

    @Override
    public final boolean onLongClick(View arg3) {
        if ((arg3 instanceof TextView)) {
            this.adapter.activity.copyText(((TextView) arg3).getText().toString());
        } else {
            DiaryItemHolder localDiaryItemHolder = (DiaryItemHolder) arg3.getTag();
            if ((localDiaryItemHolder != null) && (localDiaryItemHolder.item != null)) {
                if (localDiaryItemHolder.item.shareId > 0) {
                    this.adapter.activity.copyText(localDiaryItemHolder.item.shareText);
                }
            }
        }
        // Returning false leaves the long click unconsumed, so other long-click handling can still
        // run.
        return false;
    }
}
