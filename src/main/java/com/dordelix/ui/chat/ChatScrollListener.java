/*
 * Tracks whether the chat screen's message list is scrolling. When scrolling stops at the last row
 * while the activity's pendingScroll flag is set, it asks the activity to refresh its messages.
 */
package com.dordelix.ui.chat;

import android.widget.AbsListView;

import com.dordelix.utils.CommonUtils;

final class ChatScrollListener
        implements AbsListView.OnScrollListener {
    final ChatActivity activity;

    ChatScrollListener(ChatActivity activity) {
        this.activity = activity;
    }

    public final void onScroll(AbsListView paramAbsListView, int paramInt1, int paramInt2, int paramInt3) {
    }

    public final void onScrollStateChanged(AbsListView paramAbsListView, int scrollState) {
        switch (scrollState) {
            default:
                // Touch scrolling and flinging both count as scrolling.
                this.activity.isListViewScrolling = true;
                break;
            case SCROLL_STATE_IDLE:
                activity.isListViewScrolling = false;
                if (activity.listView != null) {
                    int lastVisiblePos = activity.listView.getLastVisiblePosition();
                    int count = activity.listView.getCount();
                    // Bottom means the last visible index is the last row: with 20 rows,
                    // lastVisiblePos 19 qualifies and 18 does not, and an empty list never does.
                    if ((count > 0) && (lastVisiblePos >= 0) && (lastVisiblePos == count - 1)) {
                        new StringBuilder("判断滚动到底部 isUpdateListViewOnScrollState :")
                                .append(activity.pendingScroll);
                        CommonUtils.clearState();
                        new StringBuilder("判断滚动到底部 lastVisiblePosition :")
                                .append(lastVisiblePos)
                                .append(" getCount:")
                                .append(count);
                        CommonUtils.clearState();
                        // Without pendingScroll set, reaching the bottom does nothing.
                        if (this.activity.pendingScroll)
                            activity.refreshMessages(false);
                    }
                }
                break;
        }
    }
}
