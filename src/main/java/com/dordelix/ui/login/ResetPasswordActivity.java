/*
 * Final step of password recovery. getTitleResId reads the uid from "INTENT_UID", the security
 * code from "scode" and an optional name from "name". The screen then asks for the new password
 * twice, and ResetPasswordClickListener sends it. onCreate also records the device id and a
 * brand-and-device model string and requests the soft keyboard. update parses the JSON reply:
 * status "233" sends the login and back-to-main broadcasts and greets the stored username, and
 * anything else shows the mapped error.
 */
package com.dordelix.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

public class ResetPasswordActivity extends BaseFragmentActivity{
    
    EditText passwordInput;

    String newPassword;

    EditText confirmInput;

    String confirmPassword;

    String deviceId;

    String deviceModel;
    
    /**
     * 0 when "INTENT_UID" is absent.
     */
    int uid;
    
    /**
     * Null until getTitleResId reads "scode", and stays null if the starter sent none.
     */
    String securityCode = null;
    
    String username = null;
    
    TextView nameView;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        passwordInput = (EditText) findViewById(R.id.editText);
        confirmInput = (EditText) findViewById(R.id.editText2);
        nameView = (TextView) findViewById(R.id.textView1);
        
        // username is set in getTitleResId, which has to run before this point.
        // FindPSWbyFriendActivity sends no "name" extra, so the greeting stays hidden when started
        // from there.
        if(username != null){
            nameView.setVisibility(View.VISIBLE);
            String raw = getResources().getString(R.string.emial_hello);
            nameView.setText(username + raw);

            SpannableStringBuilder builder = new SpannableStringBuilder(username+ raw);
            ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.color));
            // Colours the name only; for "ann" the span covers 0 to 3.
            builder.setSpan(blueSpan, 0, username.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            nameView.setText(builder);
        } else {
            nameView.setVisibility(View.GONE);
        }
        Button submitButton = (Button) findViewById(R.id.button);
        final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        // Brand B and device D give "B D".
        deviceModel = Build.BRAND + " " + Build.DEVICE;
        
        submitButton.setOnClickListener(new ResetPasswordClickListener(this));
        
        InputMethodManager inputMethodManager
                = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Asks for the keyboard on the password field as soon as the screen is created.
        inputMethodManager.showSoftInput(passwordInput, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // Closed before the null check, so every reply closes the loading dialog.
        LoadingDialog.dismiss();
        if (data == null) {
            return;
        }

        String result = (String) data;
        SafeJsonObject object = new SafeJsonObject(result);
        String status = object.getStringOr("status", "");
        if (status.equals("233")) {
            Intent intent = new Intent("BROADCAST_LOGIN_OK");
            // Login broadcast goes out first; the back-to-main broadcast follows through this
            // activity's context.
            MyApp.getAppContext().sendBroadcast(intent);
            intent = new Intent("BROADCAST_BACKTOMAIN");
            sendBroadcast(intent);
            String comes = getResources().getString(R.string.tablogin_taost);
            String username = AppSettings.obtainInstance().getValue("KEY_USERNAME");
            // Greets the username stored in settings, not the "name" extra.
            ToastUtils.showToast(MyApp.getAppContext(), username + comes );

        } else {
            ToastUtils.showToast(MyApp.getAppContext(), StatusCodeManager.getInstance()
                    .getErrorMessage(status));
        }

        return;
    }



    @Override
    public final int getTitleResId() {
        setContentView(R.layout.resetpsw);
        // Read here rather than in onCreate, because onCreate uses username right after
        // super.onCreate returns.
        uid = getIntent().getIntExtra("INTENT_UID", 0);
        securityCode = getIntent().getStringExtra("scode");
        username = getIntent().getStringExtra("name");
        return R.string.reset_title;
    }

}
