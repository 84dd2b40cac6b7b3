/*
 * Handles a tap on a group row's follow button. It builds a FollowGroupAccesser, stores it in the
 * activity's listAdapter field, registers the activity as observer and runs it with the group id
 * under "gid".
 */
package com.dordelix.ui.search;

import android.view.View;

import com.dordelix.accesser.FollowGroupAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class JoinGroupClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    JoinGroupClickListener(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    public final void onClick(View view) {
        adapter.activity.listAdapter = new FollowGroupAccesser();
        adapter.activity.listAdapter.addObserver(adapter.activity);
        HashMap hashmap = new HashMap();
        // The view id is the row position that getView set, so it indexes items directly.
        hashmap.put("gid", (new StringBuilder()).append(adapter.items.get(view.getId()).userId).toString());
        LoadingDialog.show(adapter.activity, this, 0, false);
        adapter.activity.listAdapter.execute2(new Object[] {
            hashmap
        });
        LoadingDialog.dismiss();
    }
}
