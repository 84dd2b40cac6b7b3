package com.dordelix.ui.hot;

final class ShowContentTask implements Runnable {
    private final HotDetailActivity.HotDetailWebInterface webInterface;

    ShowContentTask(HotDetailActivity.HotDetailWebInterface hotDetailWebInterface) {
        this.webInterface = hotDetailWebInterface;
    }

    @Override
    public final void run() {
        webInterface.activity.showReplyHint();
    }
}
