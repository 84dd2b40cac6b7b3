/*
 * Opens GroupInfoActivity for the tapped row of followList, handing over that contact's user id
 * under the INTENT_GID key.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.ui.groupinfo.GroupInfoActivity;

/**
 * 点击之后打开群详情
 */
final class GroupInfoOpenListener implements AdapterView.OnItemClickListener
{
    final PublicGroupActivity activity;

    GroupInfoOpenListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // The row position is used as a followList index, so this listener fits only a
                // list backed by followList in the same order.
                Contact contact = activity.followList.get(position);

                Intent intent = new Intent(activity.activity,
                        GroupInfoActivity.class);
                intent.putExtra("INTENT_GID",
                        contact.userId);
                activity.activity.startActivity(intent);
            }
}
