/*
 * Takes a username, sends it with the device id to the server, and opens the recovery screen that
 * the reply's status picks. onClick builds the request, registers this activity as its observer
 * and shows the loading dialog. update() closes the dialog, parses the JSON reply and routes it:
 * "2331" goes to EmailActivity, "2333" goes to FindPSWbyFriendActivity, and "5332" or any other
 * status goes to PasswdNotFoundActivity. The layout is set in getTitleResId, so the views found in
 * onCreate depend on that method having run first.
 */
package com.dordelix.ui.login;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.accesser.JudgeWhichWayToFindPSWAccesser;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;
import java.util.Observable;

/**
 * First step of password recovery. The server answers which way to recover, and update() opens the
 * matching screen.
 */
public class FindPasswordActivity extends BaseFragmentActivity implements View.OnClickListener{
    
    Button submitButton;
    
    JudgeWhichWayToFindPSWAccesser findRequest;
    
    EditText usernameInput;
    
    /**
     * Set only when a "2331" reply arrives, and then passed on to EmailActivity.
     */
    int userId;
    
    InputMethodManager inputMethodManager;
    
    String passwordUrl = "http://member.service.example/index.php?act=getpass";
    
    /**
     * Left null when reading the id throws SecurityException, and the null is still put into the
     * request under "devid".
     */
    String deviceId ;
    
    /**
     * Set from a "2331" reply just before EmailActivity starts.
     */
    String email;
    
    Context context;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        context = this;
        usernameInput = (EditText) findViewById(R.id.editText);
        final TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE); 
        // Without the phone-state permission, getDeviceId throws SecurityException, and the catch
        // keeps onCreate running.
        try {
            deviceId = tm.getDeviceId();
        } catch (SecurityException e) {
            deviceId = null;
        }
        
        submitButton = (Button) findViewById(R.id.button);
        submitButton.setOnClickListener(this);
        inputMethodManager
        = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The keyboard is forced open for the username field as soon as the screen appears.
        inputMethodManager.showSoftInput(usernameInput, InputMethodManager.SHOW_FORCED);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }
    public void onStop() {
        super.onStop();

    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
        case R.id.button:
            InputMethodManager imm
            = (InputMethodManager)getSystemService(
                    Context.INPUT_METHOD_SERVICE);
            // The keyboard is hidden before the loading dialog is shown.
            imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
            findRequest = new JudgeWhichWayToFindPSWAccesser();
            // The observer is added before execute2, so the reply reaches update() and does not go
            // unhandled.
            findRequest.addObserver(this);
            HashMap<String, String> params = new HashMap<String, String>();
            // "devid" and "username" are the same fields EmailResendClickListener sends later.
            params.put("devid", deviceId);
            // The text is sent exactly as typed, with no trim or empty check, so an empty field
            // sends "".
            params.put("username", usernameInput.getText().toString());
            // The dialog opens before the request starts and is closed again in update().
            LoadingDialog.show(this, this, 0, false);
            findRequest.execute2(new Object[]{params});
            if (imm == null) {
                context.getSystemService(Context.INPUT_METHOD_SERVICE);
                break;
            }
            imm.hideSoftInputFromWindow(usernameInput.getWindowToken(), 0);
            break;
        }
        
    }
    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // Closed before the null check, so a reply that carries no data still clears the dialog.
        LoadingDialog.dismiss();
        if (data == null) {
            return;
        }
        String result = (String)data;
        CommonUtils.warmUp();
        SafeJsonObject object = new SafeJsonObject(result);
        // A reply with no "status" gives "", which matches no case and so falls through to
        // PasswdNotFoundActivity.
        String status = object.getStringOr("status", "");
        // "2331" leads to recovery by email. The three extras are the keys EmailActivity reads.
        if (status.equals("2331")){
            String username = object.getStringOr("username", "");
            email = object.getStringOr("email", "");
            // A missing uid gives 0.
            userId = object.getInt("uid");
            Intent intent = new Intent(this,EmailActivity.class);
            intent.putExtra("email", email);
            intent.putExtra("uid", userId);
            intent.putExtra("username", username);
            // This screen is not finished, so pressing back from the next screen returns here.
            startActivity(intent);
        }else if (status.equals("5332")){
            // "5332" and the final else open the same fallback screen, so an unknown status also
            // ends at the manual form.
            final Intent intent = new Intent(this,PasswdNotFoundActivity.class);
            startActivity(intent);
        }else if (status.equals("2333")){
            // The friend list is passed on as a raw JSON array string under "flist".
            // FindPSWbyFriendActivity parses it.
            String friends = object.getStringOr("friends", "");
            // Here too a missing uid gives 0, and FindPSWbyFriendActivity later sends that 0 with
            // the selected friends.
            int uid = object.getInt("uid");
            final Intent intent = new Intent(this,FindPSWbyFriendActivity.class);
            intent.putExtra("flist", friends);
            intent.putExtra("uid", uid);
            startActivity(intent);
            
        }else{
            startActivity(new Intent(this,PasswdNotFoundActivity.class));
        }
        

        
        return;
    }
    
    @Override
    public final int getTitleResId(){
        // The layout must be set here, before onCreate looks up editText and button.
        setContentView(R.layout.find_psw_activity);
        return R.string.FindPSW_title;  
    }
}
