/*
 * Two-state listener for the detail screen: reaching the second state deletes the reply, ignoring
 * its return value, and the first state does nothing.
 */
package com.dordelix.ui.hot;

import com.dordelix.utils.TwoStateListener;

final class HotDetailCallback implements TwoStateListener {
    HotDetailCallback(HotDetailActivity activity) {
        this.activity = activity;
    }

    final HotDetailActivity activity;

    @Override
    public final void onFirstState() {
    }

    @Override
    public final void onSecondState(Object returnValue) {
        this.activity.deleteReply();
    }
}
