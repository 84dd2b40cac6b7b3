/*
 * Starts a bind-email request for BindEmailActivity. It stores a new accesser on the activity,
 * makes the activity its observer, shows the loading dialog and sends the typed address as
 * "email".
 */
package com.dordelix.ui.login;

import android.view.View;

import com.dordelix.accesser.BindEmailAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

/**
 * Click Listener for binding an email.
 */
final class BindEmailClickListener implements View.OnClickListener {

    final BindEmailActivity activity;

    BindEmailClickListener(BindEmailActivity activity) {
        super();
        this.activity = activity;
    }
    

    @Override
    public final void onClick(View v) {
        activity.bindRequest = new BindEmailAccesser();
        // Registered before execute2, so the reply reaches the activity's update, which also
        // closes the loading dialog.
        activity.bindRequest.addObserver(activity);
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("email", activity.emailInput.getText().toString());
        LoadingDialog.show(activity, this, 0, false);
        activity.bindRequest.execute2(new Object[] { params });

    }

}
