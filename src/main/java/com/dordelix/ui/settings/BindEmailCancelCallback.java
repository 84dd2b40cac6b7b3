/*
 * Callback for the dialog opened by BindEmailOKClickListener on BindEmailOKActivity. Only the
 * second state sends a request: it takes the activity's boundEmail and asks the server to unbind
 * it, with the activity registered to observe the result. The first and third states only hide the
 * loading dialog.
 */
package com.dordelix.ui.settings;

import com.dordelix.accesser.UnbindEmailAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

/**
 * 解除电子邮箱的点击事件接口实现
 */
public final class BindEmailCancelCallback implements ThreeStateListener {
    final BindEmailOKActivity activity;

    public BindEmailCancelCallback(BindEmailOKActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onFirstState(Object data) {
        LoadingDialog.hide();
    }

    @Override
    public final void onSecondState(Object data) {
        // The email shown on this screen is the one to unbind.
        String email = this.activity.boundEmail;
        // 向服务器发送取消绑定电子邮箱的命令
        UnbindEmailAccesser cancelAcc = new UnbindEmailAccesser();
        cancelAcc.addObserver(this.activity);
        LoadingDialog.show(this.activity, this.activity, 0, false);
        cancelAcc.unbindEmail(email);
        LoadingDialog.hide();
    }

    @Override
    public final void onThirdState(Object data) {
        LoadingDialog.hide();
    }
}
