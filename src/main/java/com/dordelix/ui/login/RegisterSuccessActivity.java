/*
 * Shown after registration. It displays the "user" extra, opens email binding through
 * OpenBindEmailClickListener, and leaves through BackToMainClickListener. Pressing back broadcasts
 * BROADCAST_BACKTOMAIN after the default back handling, and update ignores every notification.
 */
package com.dordelix.ui.login;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MyApp;

import java.util.Observable;

public class RegisterSuccessActivity extends BaseFragmentActivity {
    
    Activity activity;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        TextView userView = (TextView) findViewById(R.id.textView);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();
        // Throws if the intent has no extras or no "user" string; toString() on a String returns
        // the same value.
        String user = bundle.getString("user").toString();
        userView.setText(user);
        
        
        Button button = (Button) findViewById(R.id.button);
        
        button.setOnClickListener(new OpenBindEmailClickListener(this));
        
        TextView back = (TextView) findViewById(R.id.textView4);
        back.setOnClickListener(new BackToMainClickListener(this));
    }



    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Sent after super.onBackPressed has begun finishing this activity, through the
        // application context.
        Intent intent = new Intent("BROADCAST_BACKTOMAIN");
        MyApp.getAppContext().sendBroadcast(intent);
    }



    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object data) {
        
    }

    @Override
    public final int getTitleResId() {
        // Inflates the layout as a side effect of supplying the title.
        setContentView(R.layout.registersuccess);
        return R.string.RegisterSuccess_title;

    }

}
