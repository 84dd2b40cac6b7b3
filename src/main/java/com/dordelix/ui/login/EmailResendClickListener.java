/*
 * Handles EmailActivity's resend link. It sends a JudgeWhichWayToFindPSWAccesser request with the
 * activity's device id and username, then shows the resent toast at once. No observer is added, so
 * the reply is not handled here.
 */
package com.dordelix.ui.login;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.JudgeWhichWayToFindPSWAccesser;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

/**
 * Click Listener that requests the password recovery email again.
 * 
 */
final class EmailResendClickListener implements View.OnClickListener {

    final EmailActivity activity;

    EmailResendClickListener(EmailActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        
        JudgeWhichWayToFindPSWAccesser emailRequest = new JudgeWhichWayToFindPSWAccesser();
        HashMap<String, String> params = new HashMap<String, String>();
        // May be null when the device id could not be read; HashMap stores it as a null value.
        params.put("devid", activity.deviceId);
        params.put("username", activity.username);
        emailRequest.execute2(new Object[]{params});
        ToastUtils.showToast(activity, R.string.resended);

    }

}
