/*
 * Callbacks a page implements for hiding, closing, auto-refresh checks, activity results and
 * refreshing.
 */
package com.dordelix.model;

import android.content.Intent;

public abstract interface PageLifecycle {
    public abstract void onHide();

    public abstract void onClose();

    public abstract void checkAutoRefresh(boolean bEditable);

    public abstract void handleResult(int requestCode, int resultCode, Intent data);

    public abstract void refreshPage();
}
