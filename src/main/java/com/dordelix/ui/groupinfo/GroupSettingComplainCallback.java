/*
 * Four-choice complaint dialog listener for group settings. Choice n submits the nth reason string
 * with the target g| plus the group id, then shows a confirmation toast. All four choices share
 * one FeedbackAccesser on the activity. It is created on first use and cancelled before each later
 * submit.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.ToastUtils;

final  class GroupSettingComplainCallback implements FourStateListener {
    final GroupSettingActivity activity;
    /**
     * Resource ids of the reason strings; indexes 0 to 3 are read, so the array needs at least
     * four entries.
     */
    int[] reasonIds;

    GroupSettingComplainCallback(GroupSettingActivity activity)
    {
        this.activity = activity;
        // This assigns a reference to the shared static array, so both names refer to the same
        // array.
        this.reasonIds = UserInfoActivity.feedbackStrings;
    }

    /**
     * The payload must be the Integer group id.
     */
    @Override
    public void  onFirstState(Object oInputObj) {
        int gid = (Integer) oInputObj;
        String csInputReason = activity.getResources().getString(this.reasonIds[0]);
        // The activity keeps a single request object and reuses it. An existing one is cancelled
        // before each new submit.
        if (activity.groupRequest == null) {
            activity.groupRequest = new FeedbackAccesser();
            // For group 42 the target string is g|42.
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        } else {
            activity.groupRequest.cancel();
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        }
        // The toast is shown without checking any result from submitTyped.
        ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
    }

    /**
     * Same as onFirstState but submits the reason at index 1.
     */
    @Override
    public void  onSecondState(Object oInputObj) {
        int gid = (Integer) oInputObj;
        String csInputReason = activity.getResources().getString(this.reasonIds[1]);
        if (activity.groupRequest == null) {
            activity.groupRequest = new FeedbackAccesser();
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        } else {
            activity.groupRequest.cancel();
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        }
        ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
    }


    /**
     * Same as onFirstState but submits the reason at index 2.
     */
    @Override
    public void  onThirdState(Object oInputObj) {
        int gid = (Integer) oInputObj;
        String csInputReason = activity.getResources().getString(this.reasonIds[2]);
        if (activity.groupRequest == null) {
            activity.groupRequest = new FeedbackAccesser();
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        } else {
            activity.groupRequest.cancel();
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        }
        ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
    }


    /**
     * Same as onFirstState but submits the reason at index 3.
     */
    @Override
    public void  onFourthState(Object oInputObj) {
        int gid = (Integer) oInputObj;
        String csInputReason = activity.getResources().getString(this.reasonIds[3]);
        if (activity.groupRequest == null) {
            activity.groupRequest = new FeedbackAccesser();
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        } else {
            activity.groupRequest.cancel();
            activity.groupRequest.submitTyped(csInputReason, "g|" + gid);
        }
        ToastUtils.showToast(activity.activity, R.string.groupsettings_complain_ok);
    }

}
