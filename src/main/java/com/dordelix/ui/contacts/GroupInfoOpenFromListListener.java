/*
 * Opens GroupInfoActivity for the tapped row of fansList, passing that contact's user id as the
 * INTENT_GID extra.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.ui.groupinfo.GroupInfoActivity;

/**
 * 进入群详情
 */
final class GroupInfoOpenFromListListener implements AdapterView.OnItemClickListener
{

    final PublicGroupActivity activity;

    GroupInfoOpenFromListListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // position indexes fansList directly, so the list's adapter must show fansList in
                // the same order or a different group opens.
                Contact contact = activity.fansList.get(position);

                Intent intent = new Intent(activity.activity,
                        GroupInfoActivity.class);
                intent.putExtra("INTENT_GID",
                        contact.userId);
                activity.activity.startActivity(intent);
            }
}
