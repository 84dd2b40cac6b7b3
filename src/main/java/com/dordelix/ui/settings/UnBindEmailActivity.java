/*
 * Email screen whose only action is button1, which opens BoundEmailActivity. getTitleResource sets
 * the layout, registers this activity as button1's click listener and returns R.string.bind_email
 * as the title. loadMembers, onDismiss and update are left empty.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;

import java.util.Observable;

public class UnBindEmailActivity extends BaseActivity implements
        View.OnClickListener {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public final int getTitleResource() {
        setContentView(R.layout.reset_unbind_email_activity);
        findViewById(R.id.button1).setOnClickListener(this);
        return R.string.bind_email;
    }

    @Override
    public final void loadMembers() {

    }

    @Override
    public void onDismiss(final DialogInterface dialog) {

    }

    @Override
    public void update(final Observable observable, final Object data) {

    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
        case R.id.button1:
            // 更换电子邮箱
            startActivity(new Intent(this, BoundEmailActivity.class));
            break;
        default:
            break;
        }
    }
}
