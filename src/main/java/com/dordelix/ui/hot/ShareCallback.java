/*
 * Opens the share dialog for the current hot item. It passes the item's id parsed to an int and
 * its title, with the other text arguments left empty.
 */
package com.dordelix.ui.hot;

import com.dordelix.ui.mydiary.DiaryCallback;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;

final class ShareCallback implements DiaryCallback {
    private final HotDetailActivity activity;

    ShareCallback(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void accept(Object data) {
        String hotId = activity.hotId;
        int id = CommonUtils.parseIntSafe(hotId);
        String title = activity.hotTitle;
        LoadingDialog.showShareDialog(activity.activity, "", id, "", title, "");
    }
}
