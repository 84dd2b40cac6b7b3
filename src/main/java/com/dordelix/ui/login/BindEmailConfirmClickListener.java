/*
 * Sends the typed check code for BindEmailConfirmActivity. It stores a new BindConfirmAccesser on
 * the activity, makes the activity its observer, shows the loading dialog and starts the request,
 * so the activity's update handles the reply.
 */
package com.dordelix.ui.login;

import android.view.View;

import com.dordelix.accesser.BindConfirmAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

/**
 * Click Listener that submits the email binding check code.
 */
final class BindEmailConfirmClickListener implements View.OnClickListener {

    final BindEmailConfirmActivity activity;

    BindEmailConfirmClickListener(BindEmailConfirmActivity activity) {
        super();
        this.activity = activity;
    }
    

    @Override
    public final void onClick(View v) {
        activity.confirmRequest = new BindConfirmAccesser();
        activity.confirmRequest.addObserver(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        // Only the code goes out, under "checkcode"; the address is not sent with it.
        params.put("checkcode", activity.codeInput.getText().toString());
        LoadingDialog.show(activity, this, 0, false);
        activity.confirmRequest.execute2(new Object[] { params });

    }

}
