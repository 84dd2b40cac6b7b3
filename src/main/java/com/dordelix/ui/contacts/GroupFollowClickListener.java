/*
 * Handles a tap on the follow control of a group row in PublicGroupAdapter. It sends a follow
 * request for the group through FollowGroupAccesser, observed by PublicGroupActivity. It then
 * copies the new follow state into each of the activity's recommended, fans and follow lists
 * wherever an entry has the same userId, and refreshes the public adapter.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.model.Contact;
import com.dordelix.accesser.FollowGroupAccesser;

import java.util.HashMap;

final class GroupFollowClickListener implements View.OnClickListener {
    final PublicGroupAdapter adapter;

    GroupFollowClickListener(PublicGroupAdapter publicGroupAdapter) {
        this.adapter = publicGroupAdapter;
    }

    @Override
    public final void onClick(View view) {
        // The view id is the row position, which getView sets on the follow layout.
        int id = view.getId();
        // The request is kept on the activity in contactRequest, replacing any earlier one.
        this.adapter.activity.contactRequest = new FollowGroupAccesser();
        this.adapter.activity.contactRequest.addObserver(this.adapter.activity);
        HashMap<String, String> params = new HashMap<>();
        params.put("gid", new StringBuilder(String.valueOf(this.adapter.items.get(id).userId)).toString());
        this.adapter.activity.contactRequest.execute2(new Object[]{params});
        // Each of the three lists is optional, and a null list is skipped.
        if (this.adapter.activity.recommendedExtraList != null) {
            int recommendCounts = this.adapter.activity.recommendedExtraList.size();
            for (int j = 0; j < recommendCounts; j++) {
                if (this.adapter.activity.recommendedExtraList.get(j).userId == this.adapter.items.get(id).userId) {
                    int flags2 = this.adapter.items.get(id).flags;
                    // The toggle follows the tapped row's isFollow, not the list entry's. A value
                    // of 1 becomes 0, with flags rebuilt by Contact.mergeFlags from the row's
                    // flags and 16. Any other value becomes 1, with bit 16 added to the entry's
                    // own flags, e.g. 2 becomes 18.
                    if (this.adapter.items.get(id).isFollow == 1) {
                        this.adapter.activity.recommendedExtraList.get(j).isFollow = 0;
                        this.adapter.activity.recommendedExtraList.get(j).flags = Contact.mergeFlags(flags2, 16);
                    } else {
                        this.adapter.activity.recommendedExtraList.get(j).isFollow = 1;
                        Contact contact2 = this.adapter.activity.recommendedExtraList.get(j);
                        contact2.flags = 16 | contact2.flags;
                    }
                    // Called once per matching entry, and again at the end of onClick.
                    this.adapter.activity.publicAdapter.notifyDataSetChanged();
                }
            }
        }
        if (this.adapter.activity.fansList != null) {
            int fansSize = this.adapter.activity.fansList.size();
            for (int i = 0; i < fansSize; i++) {
                if (this.adapter.activity.fansList.get(i).userId == this.adapter.items.get(id).userId) {
                    int flags3 = this.adapter.items.get(id).flags;
                    if (this.adapter.items.get(id).isFollow == 1) {
                        this.adapter.activity.fansList.get(i).isFollow = 0;
                        this.adapter.activity.fansList.get(i).flags = Contact.mergeFlags(flags3, 16);
                    } else {
                        this.adapter.activity.fansList.get(i).isFollow = 1;
                        Contact contact3 = this.adapter.activity.fansList.get(i);
                        contact3.flags = 16 | contact3.flags;
                    }
                    this.adapter.activity.publicAdapter.notifyDataSetChanged();
                }
            }
        }
        if (this.adapter.activity.followList != null) {
            int i2 = this.adapter.activity.followList.size();
            for (int i = 0; i < i2; i++) {
                if (this.adapter.activity.followList.get(i).userId == this.adapter.items.get(id).userId) {
                    int flags4 = this.adapter.items.get(id).flags;
                    if (this.adapter.items.get(id).isFollow == 1) {
                        this.adapter.activity.followList.get(i).isFollow = 0;
                        this.adapter.activity.followList.get(i).flags = Contact.mergeFlags(flags4, 16);
                    } else {
                        this.adapter.activity.followList.get(i).isFollow = 1;
                        Contact contact5 = this.adapter.activity.followList.get(i);
                        contact5.flags = 16 | contact5.flags;
                    }
                    this.adapter.activity.publicAdapter.notifyDataSetChanged();
                }
            }
        }
        // Runs even when no list had a match, so the row is redrawn in every case.
        this.adapter.activity.publicAdapter.notifyDataSetChanged();
    }
}
