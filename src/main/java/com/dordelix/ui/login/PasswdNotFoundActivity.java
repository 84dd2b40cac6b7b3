/*
 * Alternative password recovery form with three text fields, submitted by
 * PasswdNotFoundSubmitListener. update parses the JSON reply: status "290" opens MainTabActivity,
 * and any other status, including a missing one, shows StatusCodeManager's message for it. A null
 * reply only closes the loading dialog. The layout is inflated in getTitleResId, which has to run
 * before onCreate looks up the fields.
 */
package com.dordelix.ui.login;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.accesser.OtherWayFindPSWAccesser;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

public class PasswdNotFoundActivity extends BaseFragmentActivity{
    
    String firstValue;
    
    EditText firstInput;
    
    EditText secondInput;
    
    EditText thirdInput;
    
    String secondValue;
    
    String thirdValue;
    
    OtherWayFindPSWAccesser passwordRequest;
    
    @Override
    
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        firstInput = (EditText) findViewById(R.id.editText1);
        secondInput = (EditText) findViewById(R.id.editText2);
        thirdInput = (EditText) findViewById(R.id.editText3);

        Button submitButton = (Button) findViewById(R.id.button1);

        submitButton.setOnClickListener(new PasswdNotFoundSubmitListener(this));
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
        // Dismissed before the null check, so the dialog never stays open.
        LoadingDialog.dismiss();
        if (data == null) {
            return;
        }
        
        String result = (String)data;
        SafeJsonObject object = new SafeJsonObject(result);
        String status = object.getStringOr("status", "");
        if(status.equals("290")){
            Intent intent = new Intent(this, MainTabActivity.class);
            // This screen is not finished, so it stays below the main tab in the back stack.
            startActivity(intent);
        }else {
            ToastUtils.showToast(this, StatusCodeManager
                    .getInstance().getErrorMessage(status));
        }
        
        
        
        return;
    }
    
    @Override
    public final int getTitleResId(){
        setContentView(R.layout.pswnotfound);
        return R.string.PSW_not_found_title;
    }

}
