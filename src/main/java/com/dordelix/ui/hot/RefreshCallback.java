/*
 * Handles the choices of the reply-or-delete menu. The first choice starts a reply with the reply
 * hint, the second deletes the reply, and the third does nothing.
 */
package com.dordelix.ui.hot;

import com.dordelix.utils.ThreeStateListener;

final class RefreshCallback implements ThreeStateListener {
    final HotDetailActivity activity;

    RefreshCallback(HotDetailActivity activity) {
        this.activity = activity;
    }

    public final void onFirstState(Object object) {
        activity.showReplyHint();
    }

    public final void onSecondState(Object object) {
        activity.deleteReply();
    }

    public final void onThirdState(Object object) {
    }
}
