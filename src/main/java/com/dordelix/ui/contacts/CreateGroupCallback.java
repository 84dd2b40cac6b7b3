/*
 * Three-state listener for CreatePublicGroupActivity that closes the activity on the second state
 * and does nothing on the first or third.
 */
package com.dordelix.ui.contacts;

import com.dordelix.utils.ThreeStateListener;

final class CreateGroupCallback implements ThreeStateListener {
    final CreatePublicGroupActivity activity;

    CreateGroupCallback(CreatePublicGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(final Object data) {

    }

    @Override
    public final void onSecondState(final Object data) {
        this.activity.finish();
    }

    @Override
    public final void onThirdState(final Object data) {
    }
}
