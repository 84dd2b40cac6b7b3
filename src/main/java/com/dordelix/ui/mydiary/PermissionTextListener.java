/*
 * Sets the comment permission label from a three-state choice. The first state shows
 * choosepsn_all, the second shows comment_friend, and the third leaves the label as it is; the
 * passed object is ignored in every state.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.utils.ThreeStateListener;

final class PermissionTextListener implements ThreeStateListener {
    final ChangeBlogPermissionActivity changeBlogActivity;

    PermissionTextListener(final ChangeBlogPermissionActivity changeBlogActivity) {
        this.changeBlogActivity = changeBlogActivity;
    }

    @Override
    public final void onFirstState(Object param) {
        this.changeBlogActivity.commentText.setText(R.string.choosepsn_all);
    }

    @Override
    public final void onSecondState(Object param) {
        this.changeBlogActivity.commentText.setText(R.string.comment_friend);
    }

    @Override
    public final void onThirdState(Object param) {
    }
}
