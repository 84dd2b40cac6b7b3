/*
 * Lets the user give gold beans to another user. onCreate asks for the current balance through an
 * AccountInfoAccesser, and the send button later posts the amount and receiver uid through a
 * GiftGoldBeanAccesser. The activity observes both requests, so update handles either reply the
 * same way: it fills in balance and fee, or it shows the status message. The receiver starts from
 * the "name" and "uid" intent extras read in getTitleResId and can be replaced through a person
 * picker that returns to onActivityResult. The typed amount is checked against the last loaded
 * balance before anything is sent.
 */
package com.dordelix.ui.present;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.AccountInfoAccesser;
import com.dordelix.accesser.GiftGoldBeanAccesser;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.ui.chat.SuggestActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Observable;

public class GiftGoldBeanActivity extends BaseFragmentActivity implements
        View.OnClickListener {
    EditText numberInput; // 金币数目
    TextView giftNameView; // 赠送对象
    ImageView choosePersonView; // 选择对象
    TextView moneyText; // 我的金币
    TextView feeText; // 服务费
    Button sendButton; // 赠送按钮
    GiftGoldBeanAccesser giftRequest; // 金币资源
    /**
     * name is the receiver's display name. money is the balance string from the latest status 2100
     * reply and is the upper limit for one gift.
     */
    String name, money;
    /**
     * Receiver id sent with each gift; it is 0 when the intent carries no "uid" extra.
     */
    int uid;
    AccountInfoAccesser balanceRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Get user balance
        balanceRequest = new AccountInfoAccesser();
        balanceRequest.addObserver(this);
        HashMap<String, String> params = new HashMap<String, String>();
        // The loading dialog stays up until update receives the reply.
        LoadingDialog.show(this, this, 0, false);
        balanceRequest.execute2(new Object[] {
                params
        });

        // 发送金币数目
        numberInput = (EditText) findViewById(R.id.gift_number);

        // 赠送对象
        giftNameView = (TextView) findViewById(R.id.gift_name);
        // name and the layout are both set in getTitleResId, so that method has to have run before
        // these lookups and this setText.
        giftNameView.setText(name);

        // 选择对象
        choosePersonView = (ImageView) findViewById(R.id.gift_choose_person);
        choosePersonView.setOnClickListener(this);
        // 我的金币
        moneyText = (TextView) findViewById(R.id.gift_textview);

        // 服务费
        feeText = (TextView) findViewById(R.id.gift_textview1);
        // 赠送按钮
        sendButton = (Button) findViewById(R.id.gift_btn);
        sendButton.setOnClickListener(this);

        // 弹出键盘
        InputMethodManager iManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Forces the soft keyboard open so the amount can be typed right away.
        iManager.showSoftInput(numberInput, InputMethodManager.SHOW_FORCED);
        iManager.toggleSoftInput(InputMethodManager.SHOW_FORCED,
                InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object exObject) {
        // Every reply, from either request, closes the loading dialog first.
        LoadingDialog.dismiss();

        if (exObject != null) {
            String json = (String) exObject;
            SafeJsonObject jso = new SafeJsonObject(json);
            String status = jso.getStringOr("status", "");
            // Status 2100 carries the balance and fee. The fee shows as a whole percent: 0.05
            // moves two places to 5 and shows "5%", while 0.125 becomes 12.5 and intValue cuts it
            // to "12%".
            if (status.equals("2100")) {
                double fee = jso.getDouble("fee");
                money = jso.getStringOr("money", "");
                moneyText.setText(money);
                feeText.setText(String.valueOf(BigDecimal.valueOf(fee).movePointRight(2).intValue()) + "%");
            } else {
                // Status 2140 shows its message and closes the screen; any other status only shows
                // its message.
                if (status.equals("2140")) {
                    ToastUtils.showToast(
                            this,
                            StatusCodeManager.getInstance().getErrorMessage(
                                    status));
                    finish();
                } else
                    ToastUtils.showToast(
                            this,
                            StatusCodeManager.getInstance().getErrorMessage(
                                    status));
            }
        }
    }

    @Override
    public final int getTitleResId() {
        Intent i = getIntent();
        // The receiver comes from the intent here, and the content view is set here too, so the
        // view lookups and setText in onCreate depend on this method running first.
        name = i.getStringExtra("name");
        uid = i.getIntExtra("uid", 0);

        setContentView(R.layout.giftgoldbeanactivity);
        return R.string.gift_bean_title;
    }

    @Override
    public void onClick(View v) {

        Intent intent;
        switch (v.getId()) {
        case R.id.gift_choose_person: // 选择赠送对象
            intent = new Intent(this, SuggestActivity.class);
            // Request code 20 is the only one onActivityResult accepts.
            intent.putExtra("INTENT_INTEGER", 4);
            startActivityForResult(intent, 20);
            break;
        case R.id.gift_btn: // 赠送按钮
            int reqInt = CommonUtils.parseIntSafe(numberInput.getText()
                    .toString());
            int itemCount = CommonUtils.parseIntSafe(money);

            // With a balance of 500, an amount of 600 is refused with a toast and nothing is sent,
            // while 500 itself is allowed. Negative amounts are refused too.
            if (reqInt > itemCount || reqInt < 0) {
                ToastUtils.showToast(this, R.string.gift_toast);
                break;
            }

            giftRequest = new GiftGoldBeanAccesser();
            giftRequest.addObserver(this);

            HashMap<String, String> params = new HashMap<String, String>();
            // The receiver id and the checked amount are sent as strings.
            params.put("uid", "" + uid);
            params.put("money", String.valueOf(reqInt));

            LoadingDialog.show(this, this, 0, false);
            giftRequest.execute2(new Object[] {
                    params
            });

            // 隐藏键盘
            InputMethodManager imm = (InputMethodManager) numberInput
                    .getContext().getSystemService(
                            Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(numberInput.getWindowToken(), 0);

            break;
        default:
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
            Intent returnIntent) {

        // Only an OK result from the person picker (request 20) with returned data updates the
        // shown name and the receiver uid.
        if (returnIntent != null
                && requestCode == 20
                && resultCode == Activity.RESULT_OK) {
            String name = returnIntent.getExtras().getString(
                    "INTENT_MSG");
            // Keeps the current uid when the picker returns no INTENT_UID.
            uid = returnIntent.getIntExtra("INTENT_UID", uid);
            giftNameView.setText(name);
        }
    }

}
