/*
 * Runnable that calls the hot-detail activity's shareHot, reached through the web interface, on
 * whatever thread the task is posted to.
 */
package com.dordelix.ui.hot;

final class RefreshPageRetryTask implements Runnable {
    private final HotDetailActivity.HotDetailWebInterface webInterface;

    RefreshPageRetryTask(HotDetailActivity.HotDetailWebInterface hotDetailWebInterface) {
        this.webInterface = hotDetailWebInterface;
    }

    @Override
    public final void run() {
        webInterface.activity.shareHot();
    }
}
