/*
 * Handles the four report reasons picked in the complaint dialog. Each state reads its feedback
 * string, submits it through a feedback task shared on the activity, and confirms with a toast.
 * The four methods differ only in the feedbackStrings index, 0 to 3, the same order in which
 * UserInfoClickListener passes the strings to the complaint dialog.
 */
package com.dordelix.ui.userinfo;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.ToastUtils;

final class ComplainCallback implements FourStateListener
{
    final UserInfoActivity activity;
    
    ComplainCallback(final UserInfoActivity owner) {
        activity = owner;
    }
    
    @Override
    public final void onFirstState(final Object data) {
        final String string = activity.getResources().getString(UserInfoActivity.feedbackStrings[0]);
        // The feedback task is created on first use and kept on the activity, so all four reasons
        // share one instance; a pending submission is cancelled before the next one starts.
        if (activity.bindTask == null) {
            activity.bindTask = new FeedbackAccesser();
            // The target is tagged "u|" plus the viewed user's id, so user 42 gives "u|42".
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        else {
            activity.bindTask.cancel();
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        // The confirmation toast appears as soon as the submission starts, without waiting for a
        // server reply.
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }
    
    @Override
    public final void onSecondState(final Object data) {
        final String string = activity.getResources().getString(UserInfoActivity.feedbackStrings[1]);
        if (activity.bindTask == null) {
            activity.bindTask = new FeedbackAccesser();
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        else {
            activity.bindTask.cancel();
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }
    
    @Override
    public final void onThirdState(final Object data) {
        final String string = activity.getResources().getString(UserInfoActivity.feedbackStrings[2]);
        if (activity.bindTask == null) {
            activity.bindTask = new FeedbackAccesser();
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        else {
            activity.bindTask.cancel();
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }
    
    @Override
    public final void onFourthState(final Object data) {
        final String string = activity.getResources().getString(UserInfoActivity.feedbackStrings[3]);
        if (activity.bindTask == null) {
            activity.bindTask = new FeedbackAccesser();
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        else {
            activity.bindTask.cancel();
            activity.bindTask.submitTyped(string, "u|" + activity.userId);
        }
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }
}
