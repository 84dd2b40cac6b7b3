/*
 * Receives the user's choice from the four-option complaint dialog on a hot item and submits it as
 * feedback. All four handlers do the same work with a different index into feedbackStrings. Each
 * looks up the reason string, cancels any feedback request the activity still holds, submits the
 * reason with the item id prefixed by "h|", and shows a confirmation toast. The activity's
 * pendingRequest is shared between calls: one FeedbackAccesser is created on first use and reused
 * afterwards.
 */
package com.dordelix.ui.hot;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.ToastUtils;

final class ComplainCallback implements FourStateListener {
    private final HotDetailActivity activity;
    /**
     * Resource ids of the complaint reasons; indices 0 to 3 map to the first through fourth state.
     */
    int[] complainIds = UserInfoActivity.feedbackStrings;

    ComplainCallback(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(Object data) {
        // data is the item id given to the dialog; the cast fails if it is not a String.
        String entry = (String) data;
        String reason = activity.getResources().getString(complainIds[0]);
        if (activity.pendingRequest == null) {
            activity.pendingRequest = new FeedbackAccesser();
            // Example: choosing the first reason for id "42" submits that reason together with
            // "h|42".
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        } else {
            // A held request is cancelled before reuse, so only the latest complaint is in flight.
            activity.pendingRequest.cancel();
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        }
        // The toast appears right after submitting, not after the server answers.
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }

    @Override
    public final void onSecondState(Object data) {
        String entry = (String) data;
        String reason = activity.getResources().getString(complainIds[1]);
        if (activity.pendingRequest == null) {
            activity.pendingRequest = new FeedbackAccesser();
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        } else {
            activity.pendingRequest.cancel();
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        }
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }

    @Override
    public final void onThirdState(Object data) {
        String entry = (String) data;
        String reason = activity.getResources().getString(complainIds[2]);
        if (activity.pendingRequest == null) {
            activity.pendingRequest = new FeedbackAccesser();
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        } else {
            activity.pendingRequest.cancel();
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        }
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }

    @Override
    public final void onFourthState(Object data) {
        String entry = (String) data;
        String reason = activity.getResources().getString(complainIds[3]);
        if (activity.pendingRequest == null) {
            activity.pendingRequest = new FeedbackAccesser();
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        } else {
            activity.pendingRequest.cancel();
            activity.pendingRequest.submitTyped(reason, "h|" + entry);
        }
        ToastUtils.showToast(activity.activity, R.string.person_complain_ok);
    }
}
