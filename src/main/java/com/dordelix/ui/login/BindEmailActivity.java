/*
 * Collects an email address and asks the server to bind it to the account. BindEmailClickListener
 * builds and starts the request, and this activity observes it. update routes on the returned
 * status string: one code opens BindEmailConfirmActivity with the typed address, two others show a
 * toast, and any other value or a null result only closes the loading dialog. The layout is
 * inflated in getTitleResource, which has to run before onCreate looks up its views.
 */
package com.dordelix.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.accesser.BindEmailAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;

import java.util.Observable;

public class BindEmailActivity extends BaseActivity{

    
    EditText emailInput;
    
    /**
     * BindEmailClickListener replaces this with a fresh accesser on each click and registers this
     * activity as its observer.
     */
    BindEmailAccesser bindRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        emailInput = (EditText) findViewById(R.id.editText1);
        Button submitButton = (Button) findViewById(R.id.button1);

        submitButton.setOnClickListener(new BindEmailClickListener(this));
    }

    public void onStop() {
        super.onStop();

    }
    
    @Override
    public void onResume(){
        // Clears the field each time the screen comes back to the front, including on return from
        // the confirmation screen.
        emailInput.getText().clear();
        super.onResume();
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        
        
    }

    @Override
    public void update(Observable observable, Object data) {
        // Dismissed before the null check, so the dialog closes on every reply, including a null
        // or unrecognised one.
        LoadingDialog.dismiss();
        if (data == null) {
            return;
        }
        String result = (String) data;
        if (result.equals("2341")){
            Intent intent = new Intent(this,BindEmailConfirmActivity.class);
            // The address is read from the field when the reply arrives, not from the request
            // parameters.
            intent.putExtra("email", emailInput.getText().toString());
            startActivity(intent);
        } else if (result.equals("5341")){
            ToastUtils.showToast(this, R.string.BindEmail_toast);
        }else if(result.equals("5343")){
            ToastUtils.showToast(this, StatusCodeManager.getInstance().getErrorMessage(result));
        }

        return;
    }

    @Override
    public final int getTitleResource() {
        // Inflates the layout as a side effect of supplying the title.
        setContentView(R.layout.bindemail);
        return R.string.BindEmail_title;
        
    }


    @Override
    public final void loadMembers() {
        
    }

}
