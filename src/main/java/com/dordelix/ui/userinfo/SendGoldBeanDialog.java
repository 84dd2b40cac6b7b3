/*
 * Runs the gold-bean gift dialog. The constructor requests account info, showDialog() builds the
 * full-screen dialog, and update() gets the replies to both the account-info and the gift
 * requests, since the dialog observes both. Account info fills the fee and balance views; a
 * successful gift closes the dialog and broadcasts a refresh that UserInfoReceiver answers by
 * reloading the profile. Input checks and sending live in GiftInputCallback, reached through the
 * dialog's buttons.
 */
package com.dordelix.ui.userinfo;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.AccountInfoAccesser;
import com.dordelix.accesser.GiftGoldBeanAccesser;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.utils.json.SafeJsonObject;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.Observable;
import java.util.Observer;

public final class SendGoldBeanDialog implements Observer
{
    final UserInfoActivity activity;
    Dialog dialog;
    /**
     * Fee rate from the account-info reply, shown as a whole percentage.
     */
    double fee;
    ArrayList<GiftViewHolder> giftViews;
    GiftGoldBeanAccesser giftRequest;
    AccountInfoAccesser infoRequest;
    /**
     * Balance as text from the same reply; GiftInputCallback parses it to refuse larger amounts.
     * It stays null until that reply has arrived.
     */
    String money;
    TextView contentView;
    TwoStateListener inputCallback;
    /**
     * Id of the user receiving the gift, sent as the uid parameter.
     */
    int uid;

    public SendGoldBeanDialog(final UserInfoActivity owner, final int id) {
        giftViews = new ArrayList<GiftViewHolder>();
        inputCallback = new GiftInputCallback(this);
        activity = owner;
        uid = id;
        infoRequest = new AccountInfoAccesser();
        infoRequest.addObserver(this);
        final Map<String, Object> map = new HashMap<String, Object>();
        // The account-info request starts at construction, with an empty parameter map, before any
        // dialog is shown.
        infoRequest.execute2(map);
    }
    
    public final Dialog showDialog() {
        Dialog result = null;
        // Without an owner activity, shared state is cleared and null is returned instead of a
        // dialog.
        if (activity == null) {
            CommonUtils.clearState();
        }
        else {
            dialog = new Dialog(activity, R.style.ThemeActivity);
            final Window window = dialog.getWindow();
            final WindowManager.LayoutParams attributes = window.getAttributes();
            // A size of -1 in both directions makes the dialog window fill the screen.
            attributes.width = -1;
            attributes.height = -1;
            window.setAttributes(attributes);
            dialog.requestWindowFeature(1);
            window.setSoftInputMode(18);
            final View inflate = View.inflate(activity, R.layout.sendgoldbean, null);
            final RelativeLayout in_rl = (RelativeLayout)inflate.findViewById(R.id.dialog_rl);
            contentView = (TextView)inflate.findViewById(R.id.content);
            ((TextView)inflate.findViewById(R.id.textView2)).setOnClickListener(new AboutLinkClickListener(this));
            final LinearLayout cancelButton = (LinearLayout)inflate.findViewById(R.id.left_btn);
            final LinearLayout okButton = (LinearLayout)inflate.findViewById(R.id.right_btn);
            // The keyboard request is posted 500 ms later on a new Handler, so it runs only after
            // show() below has returned.
            new Handler().postDelayed(new ShowKeyboardRunnable(this), 500L);
            final GiftViewHolder holder = new GiftViewHolder(this);
            holder.percentView = (TextView)inflate.findViewById(R.id.gift_textview1);
            holder.moneyView = (TextView)inflate.findViewById(R.id.gift_textview);
            // Every holder added here is refreshed by update() whenever account info arrives.
            giftViews.add(holder);
            cancelButton.setOnClickListener(new CancelGiftClickListener(this));
            okButton.setOnClickListener(new SubmitGiftClickListener(this));
            in_rl.setOnClickListener(new HideKeyboardClickListener(this));
            dialog.setContentView(inflate);
            dialog.show();
            result = dialog;
        }
        return result;
    }
    
    public final void dismiss() {
        if (dialog != null) {
            dialog.dismiss();
        }
    }
    
    @Override
    public final void update(final Observable observable, final Object data) {
        // Any loading dialog is closed first, for every reply, including null data.
        LoadingDialog.dismiss();
        if (data != null) {
            final SafeJsonObject safeJsonObject = new SafeJsonObject((String)data);
            final String stringOr = safeJsonObject.getStringOr("status", "");
            // 2100: fee and balance loaded; 2140: gift sent
            if (stringOr.equals("2100")) {
                fee = safeJsonObject.getDouble("fee");
                money = safeJsonObject.getStringOr("money", "");
                for (int size = giftViews.size(), i = 0; i < size; ++i) {
                    final GiftViewHolder giftViewHolder = giftViews.get(i);
                    // The fee turns into a truncated percentage: 0.05 gives "5%", while 0.125
                    // becomes 12.5 and then "12%".
                    giftViewHolder.percentView.setText(new StringBuilder(String.valueOf(BigDecimal.valueOf(fee).movePointRight(2).intValue())).append("%").toString());
                    giftViewHolder.moneyView.setText(money);
                }
            }
            else if (stringOr.equals("2140")) {
                dismiss();
                // The toast text for each status code comes from StatusCodeManager.
                ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(stringOr));
                // UserInfoReceiver answers this broadcast by reloading the profile.
                final Intent intent = new Intent("BROADCAST_SEND_GIFT_REFRESH");
                MyApp.getInstance().sendBroadcast(intent);
            }
            else {
                ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(stringOr));
            }
        }
    }
}
