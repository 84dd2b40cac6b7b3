/*
 * Runnable that asks the hot-detail activity, reached through the web interface, to run shareHot
 * when the task is executed.
 */
package com.dordelix.ui.hot;

final class RefreshPageTask implements Runnable {
    private final HotDetailActivity.HotDetailWebInterface webInterface;

    RefreshPageTask(HotDetailActivity.HotDetailWebInterface hotDetailWebInterface) {
        this.webInterface = hotDetailWebInterface;
    }

    @Override
    public final void run() {
        webInterface.activity.shareHot();
    }
}
