/*
 * Chrome client for the hot-detail web view. On a JavaScript timeout it calls
 * CommonUtils.clearState, then keeps the superclass's default timeout handling.
 */
package com.dordelix.ui.hot;

import android.webkit.WebChromeClient;

import com.dordelix.utils.CommonUtils;

final class HotDetailChromeClient extends WebChromeClient {
    private final HotDetailActivity activity;

    HotDetailChromeClient(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onJsTimeout() {
        CommonUtils.clearState();
        return super.onJsTimeout();
    }
}
