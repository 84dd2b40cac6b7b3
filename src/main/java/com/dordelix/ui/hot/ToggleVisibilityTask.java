/*
 * Runnable that shows or hides the hot-detail reply bar, reaching it through the web interface's
 * activity.
 */
package com.dordelix.ui.hot;

final class ToggleVisibilityTask implements Runnable {
    private final int visibility;
    private final HotDetailActivity.HotDetailWebInterface webInterface;

    ToggleVisibilityTask(HotDetailActivity.HotDetailWebInterface hotDetailWebInterface, int visibility) {
        this.webInterface = hotDetailWebInterface;
        this.visibility = visibility;
    }

    @Override
    public final void run() {
        // A value of 1 gives GONE; any other value, such as 0 or 2, gives VISIBLE.
        if (visibility == 1) {
            webInterface.activity.bottomBar.setVisibility(android.view.View.GONE);
        } else {
            webInterface.activity.bottomBar.setVisibility(android.view.View.VISIBLE);
        }
    }
}
