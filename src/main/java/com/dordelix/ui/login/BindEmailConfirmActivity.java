/*
 * Second step of email binding. It shows the address from the "email" extra, sends the typed check
 * code through BindEmailConfirmClickListener, and lets the resend button repeat the bind-email
 * request. update parses the JSON reply: on status "2342" it stores the returned address under
 * KEY_BOUND_EMAIL and opens BindEmailOKActivity with request code 20. onActivityResult then
 * broadcasts BROADCAST_BACKTOMAIN on RESULT_OK and finishes this screen on result 21.
 */
package com.dordelix.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.BindConfirmAccesser;
import com.dordelix.accesser.BindEmailAccesser;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.settings.BindEmailOKActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;
import java.util.Observable;

public class BindEmailConfirmActivity extends BaseFragmentActivity implements View.OnClickListener{
    
    EditText codeInput;
    
    BindConfirmAccesser confirmRequest;
    
    TextView emailView;
    
    String email;
    
    Button resendButton;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Null if the starter sent no "email" extra; the text view and the resend request then
        // both receive null.
        email = getIntent().getStringExtra("email");
        emailView = (TextView) findViewById(R.id.textView);
        resendButton = (Button) findViewById(R.id.button1);
        resendButton.setOnClickListener(this);
        emailView.setText(email);
        codeInput = (EditText) findViewById(R.id.bind_confirm_edittext);
        Button submitButton = (Button) findViewById(R.id.bind_button);
        submitButton.setOnClickListener(new BindEmailConfirmClickListener(this));
    }

    public void onStop() {
        super.onStop();

    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        
        
    }
    
    @Override
    public void update(Observable observable, Object data) {
        LoadingDialog.dismiss();
        if (data == null) {
            return;
        }
        
        String result = (String)data;
        SafeJsonObject object = new SafeJsonObject(result);
        // A missing status gives the empty string, which falls through to the generic error
        // branch.
        String status = object.getStringOr("status", "");
        CommonUtils.warmUp();
        if(status.equals("2342")){
            // Replaces the passed-in address with the server's copy; if the field is absent, the
            // empty string is saved as the bound email.
            email = object.getStringOr("email", "");
            AppSettings.obtainInstance().saveValue("KEY_BOUND_EMAIL", email);
            ToastUtils.showToast(this, StatusCodeManager.getInstance().getErrorMessage(status));
            Intent intent = new Intent(this,BindEmailOKActivity.class);
            // Shows the bind-succeeded toast there.
            intent.putExtra("INTENT_BOOLEAN", true);
            // Request code 20 is the one matched in onActivityResult.
            startActivityForResult(intent, 20);
        } else if(status.equals("5342")){
            ToastUtils.showToast(this, R.string.BindEmail_toast);
        }else{
            ToastUtils.showToast(this, StatusCodeManager.getInstance().getErrorMessage(status));
        }

        return;
    }
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data){
    // Every code except 0 reaches super.onActivityResult, including 20 after the handling below.
    switch(requestCode) {
        case 0:
            // request code 0 is not passed on to the base class
            return;
        case 20:
            // RESULT_OK and 21 are checked separately; any other result from BindEmailOKActivity
            // leaves this screen open.
            if(resultCode == RESULT_OK ){
                Intent intent = new Intent("BROADCAST_BACKTOMAIN");
                MyApp.getInstance().sendBroadcast(intent);
            }
            if (resultCode == 21){
                BindEmailConfirmActivity.this.finish();
            }
            break;
    }
    super.onActivityResult(requestCode, resultCode, data);
}
    
    @Override
    public final int getTitleResId(){
        setContentView(R.layout.bindemaillast);  
        return R.string.BindConfirm_title;
    }

    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.button1:
            // No observer is added, so the reply never reaches update and no loading dialog is
            // shown. The toast appears as soon as the request is sent.
            BindEmailAccesser emailRequest = new BindEmailAccesser();
            HashMap<String, String> params = new HashMap<String, String>();
            params.put("email", email);
            emailRequest.execute2(new Object[]{params});
            ToastUtils.showToast(this, R.string.resended);
            break;
        }
    }

}
