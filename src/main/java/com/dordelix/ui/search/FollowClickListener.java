/*
 * Toggles following for a person row, where the contact's isFollow value chooses between
 * cancelling and starting a follow. The chosen accesser is stored in an activity field, gets the
 * activity as observer and runs with the user id under "touid". The row is found through the view
 * id that getView sets to its position.
 */
package com.dordelix.ui.search;

import android.view.View;

import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class FollowClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    FollowClickListener(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    public final void onClick(View view) {
        // Only the value 1 counts as followed, which matches how getView draws the button; any
        // other value, for example 0, sends a follow request instead.
        if(adapter.items.get(view.getId()).isFollow == 1) {
            adapter.activity.groupTask = new FollowCancelAccesser();
            adapter.activity.groupTask.addObserver(adapter.activity);
            HashMap hashmap = new HashMap();
            hashmap.put("touid", (new StringBuilder()).append(adapter.items.get(view.getId()).userId).toString());
            LoadingDialog.show(adapter.activity.activity, adapter.activity.activity, 0, false);
            adapter.activity.groupTask.execute2(new Object[] {
                hashmap
            });
            LoadingDialog.dismiss();
        } else {
            adapter.activity.contactTask = new FollowPeopleAccesser();
            adapter.activity.contactTask.addObserver(adapter.activity);
            HashMap hashmap1 = new HashMap();
            hashmap1.put("touid", (new StringBuilder()).append(adapter.items.get(view.getId()).userId).toString());
            LoadingDialog.show(adapter.activity.activity, adapter.activity.activity, 0, false);
            adapter.activity.contactTask.execute2(new Object[] {
                hashmap1
            });
            LoadingDialog.dismiss();
        }
    }
}
