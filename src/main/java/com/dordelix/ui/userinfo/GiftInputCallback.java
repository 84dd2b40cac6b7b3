/*
 * Validates the amount typed into the gold-bean dialog and, if it passes, sends the gift request;
 * the first state hides the keyboard and closes the dialog.
 */
package com.dordelix.ui.userinfo;

import android.view.inputmethod.InputMethodManager;

import com.dordelix.R;
import com.dordelix.accesser.GiftGoldBeanAccesser;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

import java.util.HashMap;
import java.util.Map;

final class GiftInputCallback implements TwoStateListener
{
    final SendGoldBeanDialog owner;
    
    GiftInputCallback(final SendGoldBeanDialog owner) {
        this.owner = owner;
    }
    
    @Override
    public final void onSecondState(final Object data) {
        final int parseIntSafe = CommonUtils.parseIntSafe((String)data);
        final int parseIntSafe2 = CommonUtils.parseIntSafe(owner.money);
        // Checks run in order: not positive, below 10, above the balance. With a balance of "100",
        // "5" shows the minimum toast, "150" the beyond toast, and "50" sends the request.
        if (parseIntSafe <= 0) {
            ToastUtils.showToast(owner.activity, R.string.gift_toast);
        }
        else if (parseIntSafe < 10 && parseIntSafe > 0) {
            ToastUtils.showToast(owner.activity, R.string.gift_toast_min);
        }
        else if (parseIntSafe > parseIntSafe2) {
            ToastUtils.showToast(owner.activity, R.string.gift_toast_beyond);
        }
        else {
            owner.giftRequest = new GiftGoldBeanAccesser();
            // The dialog observes the request, so its update() gets the server reply and dismisses
            // itself when the gift succeeds.
            owner.giftRequest.addObserver(owner);
            final Map<String, Object> map = new HashMap<String, Object>();
            map.put("uid", "" + owner.uid);
            map.put("money", (String)data);
            owner.giftRequest.execute2(map);
            ((InputMethodManager)owner.contentView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(owner.contentView.getWindowToken(), 0);
            LoadingDialog.show(owner.activity, owner.activity, 0, true);
        }
    }
    
    @Override
    public final void onFirstState() {
        ((InputMethodManager)owner.contentView.getContext().getSystemService("input_method")).hideSoftInputFromWindow(owner.contentView.getWindowToken(), 0);
        owner.dismiss();
    }
}
