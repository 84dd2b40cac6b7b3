/*
 * Password recovery by email. It shows the target address and a greeting for the username taken
 * from the intent, with each passed value coloured by a span. The resend link goes to
 * EmailResendClickListener, which reads this activity's deviceId and username, and the submit
 * button goes to EmailSubmitClickListener. update parses the JSON reply: status "233" sends the
 * login and back-to-main broadcasts and greets the stored username, and any other status shows
 * StatusCodeManager's message for it.
 */
package com.dordelix.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.FindPasswordByEmailAccesser;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

public class EmailActivity extends BaseFragmentActivity{
    
    String email;
    
    EditText firstInput;
    
    EditText secondInput;
    
    EditText thirdInput;
    
    String extraValue;
    
    /**
     * 0 when the starter omits "uid".
     */
    int userId;
    
    String username;
    
    String deviceId;
    
    String notes;
    
    FindPasswordByEmailAccesser emailRequest;
    
    @Override
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        firstInput = (EditText) findViewById(R.id.editText);
        secondInput = (EditText) findViewById(R.id.editText2);
        thirdInput = (EditText) findViewById(R.id.editText3);
        TextView emailView = (TextView) findViewById(R.id.textView);
        final TextView nameView = (TextView) findViewById(R.id.textView1);
        
        final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
        // Kept so EmailResendClickListener can send it as "devid". Stays null when unavailable.
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        
        Intent intent = getIntent();
        // email and username are dereferenced below for span lengths, so a missing "email" or
        // "username" extra throws NullPointerException.
        email = intent.getStringExtra("email");
        userId = intent.getIntExtra("uid", 0);
        username = intent.getStringExtra("username");
        
        String mail_before = getResources().getString(R.string.email_toast3);
        String mail_after = getResources().getString(R.string.email_taost4);
        emailView.setText(mail_before + email + mail_after);
        String raw = getResources().getString(R.string.emial_hello);
        // Plain text that the spanned version replaces a few lines below.
        nameView.setText(username + raw);

        SpannableStringBuilder builder = new SpannableStringBuilder(username+ raw);
        ForegroundColorSpan blueSpan = new ForegroundColorSpan(getResources().getColor(R.color.color));
        // Colours the name only. For username "ann" the span covers 0 to 3, and
        // EXCLUSIVE_INCLUSIVE lets text inserted at its end take the colour.
        builder.setSpan(blueSpan, 0, username.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        nameView.setText(builder);

        SpannableStringBuilder emailbuilder = new SpannableStringBuilder(mail_before + email + mail_after);
        ForegroundColorSpan emailSpan = new ForegroundColorSpan(getResources().getColor(R.color.color));
        // the address is expected to start right after a 9-character prefix
        emailbuilder.setSpan(emailSpan, 9, 9+email.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        emailView.setText(emailbuilder);
        
        Button submitButton = (Button) findViewById(R.id.button);
        TextView resend = (TextView) findViewById(R.id.resend);
        
        resend.setOnClickListener(new EmailResendClickListener(this));
        submitButton.setOnClickListener(new EmailSubmitClickListener(this));
    }

    @Override
    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // Closed before the null check, so it never stays open.
        LoadingDialog.dismiss();
        if (data == null) {
            return;
        }
        
        String result = (String)data;
        SafeJsonObject object = new SafeJsonObject(result);
        String status = object.getStringOr("status", "");
        if(status.equals("233")){
            // "233" logged the user in: the main screen starts the service and refreshes, and the
            // recovery screens close. The greeting uses the stored username, not the one passed in.
            sendBroadcast(new Intent("BROADCAST_LOGIN_OK"));
            Intent intent = new Intent("BROADCAST_BACKTOMAIN");
            sendBroadcast(intent);
            String comes = getResources().getString(R.string.tablogin_taost);
            String username = AppSettings.obtainInstance().getValue("KEY_USERNAME");
            ToastUtils.showToast(MyApp.getAppContext(), username + comes );
        }else{
            // An empty or unknown status still goes to StatusCodeManager for its message.
            ToastUtils.showToast(MyApp.getAppContext(), StatusCodeManager.getInstance().getErrorMessage(status));
        }

        return;
    }
    
    @Override
    public final int getTitleResId(){
        // Inflates the layout as a side effect of supplying the title, before onCreate looks up
        // views.
        setContentView(R.layout.email_findpsw);
        return R.string.email_findosw_title;
    }

}
