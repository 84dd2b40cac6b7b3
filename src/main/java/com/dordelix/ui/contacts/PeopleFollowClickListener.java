/*
 * Handles a tap on the follow control of a person row. A followed person (isFollow 1) is
 * unfollowed through FollowCancelAccesser, and anyone else is followed through
 * FollowPeopleAccesser; both are observed by PublicGroupActivity. Matching entries in the
 * activity's recommendedList get the new state before the list is refreshed.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.model.Contact;
import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class PeopleFollowClickListener implements View.OnClickListener {
    final PublicGroupAdapter adapter;

    PeopleFollowClickListener(PublicGroupAdapter publicGroupAdapter) {
        this.adapter = publicGroupAdapter;
    }

    @Override
    public final void onClick(View view) {
        // The view id is the row position set by getView.
        int id = view.getId();
        if (this.adapter.items.get(id).isFollow == 1) {
            FollowCancelAccesser followCancel = new FollowCancelAccesser();
            followCancel.addObserver(this.adapter.activity);
            HashMap<String, String> params = new HashMap<>();
            params.put("touid", new StringBuilder(String.valueOf(this.adapter.items.get(id).userId)).toString());
            followCancel.execute2(new Object[]{params});
            LoadingDialog.dismiss();
            // recommendedList is read without a null check, so it must be set before any follow
            // tap.
            int size = this.adapter.activity.recommendedList.size();
            for (int i = 0; i < size; i++) {
                Contact contact = this.adapter.activity.recommendedList.get(i);
                if (contact.userId == this.adapter.items.get(id).userId) {
                    contact.isFollow = 0;
                    // The flags are replaced outright, dropping other bits. Both 512 and 4 fall
                    // inside the 519 mask, so the row keeps its person follow listener.
                    contact.flags = 512;
                }
            }
        } else {
            FollowPeopleAccesser follow = new FollowPeopleAccesser();
            follow.addObserver(this.adapter.activity);
            HashMap<String, String> params2 = new HashMap<>();
            params2.put("touid", new StringBuilder(String.valueOf(this.adapter.items.get(id).userId)).toString());
            follow.execute2(new Object[]{params2});
            int size2 = this.adapter.activity.recommendedList.size();
            for (int i2 = 0; i2 < size2; i2++) {
                Contact contact2 = this.adapter.activity.recommendedList.get(i2);
                if (contact2.userId == this.adapter.items.get(id).userId) {
                    contact2.isFollow = 1;
                    contact2.flags = 4;
                }
            }
        }
        this.adapter.activity.publicAdapter.notifyDataSetChanged();
    }
}
