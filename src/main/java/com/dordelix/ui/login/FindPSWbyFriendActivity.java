/*
 * Password recovery through friends. The screen gets a JSON friend list in "flist" and the account
 * id in "uid", and shows the friends in a grid with FriendAdapter. onClick submits the ids of
 * friends whose Contact is pinned through GetPasswordByFriendAccesser, once selectedCount is above
 * zero. On status "2334" update opens ResetPasswordActivity with the returned scode and uid;
 * otherwise it shows an error. Either way this screen finishes. A BROADCAST_DOWNLOAD_HEADIMAGE
 * receiver is registered in onCreate and unregistered in onDestroy.
 */
package com.dordelix.ui.login;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.accesser.GetPasswordByFriendAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.Observable;

public class FindPSWbyFriendActivity extends BaseActivity implements View.OnClickListener {

    TextView countView;

    RelativeLayout bottomBar;

    GridView friendGrid;

    String friendList;

    /**
     * Filled once in onCreate from friendList; the adapter is created after the loop.
     */
    ArrayList<Contact> friends = new ArrayList<Contact>();

    FriendAdapter friendAdapter;

    Activity activity;

    ImageView headImageView;

    String bottomText;

    Button confirmButton;

    /**
     * Pipe-separated ids of pinned friends, rebuilt on each confirm; pinned uids 12 and 40 give
     * "12|40".
     */
    String selectedUids;

    int uid;

    /**
     * Created with the activity and registered only in onCreate.
     */
    BroadcastReceiver headImageReceiver = new HeadImageReceiver(
            FindPSWbyFriendActivity.this);

    View.OnClickListener itemClickListener = new FriendSelectClickListener(
            FindPSWbyFriendActivity.this);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        countView = (TextView) findViewById(R.id.count);
        bottomBar = (RelativeLayout) findViewById(R.id.addperson_bottom);
        confirmButton = (Button) findViewById(R.id.button1);
        friendGrid = (GridView) findViewById(R.id.gridView1);
        // friendList is filled in getTitleResource, which has to run before this point. Null or
        // empty gives an empty grid.
        if (friendList != null && !friendList.equals("") ) {
            SafeJsonArray array = new SafeJsonArray(friendList);
            int size = array.size();
            for (int i = 0; i < size; i++) {
                SafeJsonObject object = array.getSafeObject(i);
                if (object != null) {
                    Contact contact = new Contact();
                    // A missing "face" becomes the empty string, and every friend starts unpinned.
                    contact.userId = object.getInt("uid");
                    contact.avatar = object.getStringOr("face", "");
                    contact.pinned = false;
                    friends.add(contact);
                }
            }
        }
        bottomText = getResources().getString(R.string.findpswbyfriend_bottom);
        // Shows the count against a limit of 3; selectedCount is still 0 here, so the label ends
        // in "(0/3)".
        countView.setText(bottomText + "(" + selectedCount + "/3)");
        friendAdapter = new FriendAdapter(this, activity);
        friendGrid.setAdapter(friendAdapter);

        bottomBar.setOnClickListener(this);
        confirmButton.setOnClickListener(this);

        IntentFilter headimageFilter = new IntentFilter();
        headimageFilter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");
        // Registered once per onCreate and paired with the unregister in onDestroy.
        // Apps targeting API 34 must say whether other apps may send to a runtime receiver.
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(headImageReceiver, headimageFilter, Context.RECEIVER_NOT_EXPORTED);
        else registerReceiver(headImageReceiver, headimageFilter);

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

        String result = (String) data;
        SafeJsonObject object = new SafeJsonObject(result);
        String status = object.getStringOr("status", "");
        if (status.equals("2334")) {
            String scode = object.getStringOr("scode", "");
            // This local uid comes from the reply, shadows the field, and is the value passed on.
            int uid = object.getInt("uid");


            Intent intent = new Intent(activity, ResetPasswordActivity.class);
            intent.putExtra("scode", scode);
            intent.putExtra("INTENT_UID", uid);
            startActivity(intent);
            
            finish();
        } else {
            ToastUtils.showToast(activity, StatusCodeManager
                    .getInstance().getErrorMessage(status));
            // finish() runs on both branches, so a failed request also closes the screen.
            finish();
        }

        return;
    }

    @Override
    public final int getTitleResource() {
        setContentView(R.layout.findpswbyfriend);
        // Throws if the intent carries no extras at all; a missing "flist" alone gives null and an
        // empty grid.
        friendList = getIntent().getExtras().getString("flist");
        uid = getIntent().getIntExtra("uid", 0);
        return R.string.findpsebyfriend_title;
    }

    @Override
    public final void loadMembers() {

    }

    @Override
    public void onDestroy() {
        // Pairs with the registration in onCreate; unregistering a receiver that is not registered
        // throws IllegalArgumentException.
        unregisterReceiver(headImageReceiver);
        super.onDestroy();
    }

    /**
     * This class only reads it; zero blocks the submit in onClick.
     */
    int selectedCount = 0;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.button1:
        case R.id.addperson_bottom:
            // With nothing selected, shows a toast and sends no request.
            if (selectedCount == 0) {
                ToastUtils.showToast(activity,
                        R.string.findpswbyfriend_toast1);
                break;
            }
            int j = friends.size();
            boolean isFirst = true;
            // The first pinned friend starts the string, and each later one appends "|" and its
            // id. If no friend is pinned, selectedUids keeps its previous value, which is null on
            // the first confirm.
            for (int k = 0; k < j; k++) {
                if (!friends.get(k).pinned) {
                    continue;
                }
                if (isFirst) {
                    selectedUids = friends.get(k).userId + "";
                    isFirst = false;
                } else {
                    selectedUids += "|";
                    selectedUids += friends.get(k).userId;
                }
            }

            GetPasswordByFriendAccesser request = new GetPasswordByFriendAccesser();
            // The observer is added before submit, so the reply reaches update.
            request.addObserver(this);
            request.submit(uid, selectedUids);

            break;
        }
    }

}
