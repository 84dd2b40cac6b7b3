/*
 * Runnable that switches the hot-detail web view to a software rendering layer, reaching the view
 * through the web interface's activity.
 */
package com.dordelix.ui.hot;

import android.view.View;

final class LayerTypeTask implements Runnable {
    private final HotDetailActivity.HotDetailWebInterface webInterface;

    LayerTypeTask(HotDetailActivity.HotDetailWebInterface hotDetailWebInterface) {
        this.webInterface = hotDetailWebInterface;
    }

    @Override
    public final void run() {
        webInterface.activity.webView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
    }
}
