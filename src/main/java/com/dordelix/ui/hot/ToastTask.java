/*
 * Runnable that shows a fixed message as a toast on the hot-detail activity. The message is set at
 * construction, so code holding only the web interface can post it to the UI thread.
 */
package com.dordelix.ui.hot;

import com.dordelix.utils.ToastUtils;

final class ToastTask implements Runnable {
    private final String message;
    private final HotDetailActivity.HotDetailWebInterface webInterface;

    ToastTask(HotDetailActivity.HotDetailWebInterface hotDetailWebInterface, String message) {
        this.webInterface = hotDetailWebInterface;
        this.message = message;
    }

    @Override
    public final void run() {
        ToastUtils.showToast(webInterface.activity.activity, message);
    }
}
