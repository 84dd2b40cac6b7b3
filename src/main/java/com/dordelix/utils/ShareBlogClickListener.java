/*
 * Click handler that sends the EditText's text and one id through GeneralAccesser.execute3, with
 * the activity registered as the accesser's observer. It then hides the soft keyboard and closes
 * the dialog.
 */
package com.dordelix.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.ui.BaseActivity;

import java.util.HashMap;

final class ShareBlogClickListener implements View.OnClickListener {
    private final BaseActivity activity;

    private final int bid;

    private final String cid;

    private final EditText et;

    private final Dialog dialog;


    ShareBlogClickListener(BaseActivity baseActivity, int i, String str, EditText editText, Dialog dialog) {
        this.activity = baseActivity;
        this.bid = i;
        this.cid = str;
        this.et = editText;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View v) {
        GeneralAccesser generalAccesser = new GeneralAccesser();
        generalAccesser.addObserver(this.activity);
        HashMap<String, String> params = new HashMap<String, String>();
        // A positive bid is sent under "hid"; otherwise cid is sent under "bid", so only one id
        // parameter is included.
        if (this.bid > 0) {
            params.put("hid", new StringBuilder(String.valueOf(this.bid)).toString());
        } else {
            params.put("bid", this.cid);
        }
        params.put("c_text", this.et.getText().toString());
        generalAccesser.execute3("http://member.blogshare.example/index.php?app=blog&act=doshare", new Object[]{params});
        ((InputMethodManager) this.activity.getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.et.getWindowToken(), 0);
        if (this.dialog != null) {
            this.dialog.dismiss();
        }
    }
}
