/*
 * Applies the result of ParseHotListTask to the hot list on the UI thread. A non-null result
 * replaces the fragment's items. The first update creates a HotNewsAdapter and attaches it to the
 * list view, and later ones only notify it. Either way the loading animation stops and the refresh
 * view replaces the empty view.
 */
package com.dordelix.ui.hot;

import android.view.View;

import java.util.ArrayList;

final class HotListUpdateRunnable implements Runnable {
    HotListUpdateRunnable(ParseHotListTask task, Object result) {
        this.task = task;
        this.result = result;
    }

    final ParseHotListTask task;
    private final Object result;

    @Override
    public final void run() {
        if (result != null) {
            task.holder.items = (ArrayList) result;
        } else {
            return;
        }

        if (task.holder.adapter != null) {
            task.holder.adapter.notifyDataSetChanged();

            if (task.holder.loadingAnimation != null) {
                task.holder.loadingAnimation.stop();
            }
            task.holder.emptyView.setVisibility(View.GONE);
            task.holder.refreshView.setVisibility(View.VISIBLE);
        } else {
            task.holder.adapter = new HotNewsAdapter(task.holder);

            task.holder.listView.setAdapter(task.holder.adapter);

            if (task.holder.loadingAnimation != null) {
                task.holder.loadingAnimation.stop();
            }
            task.holder.emptyView.setVisibility(View.GONE);
            task.holder.refreshView.setVisibility(View.VISIBLE);
        }
    }
}
