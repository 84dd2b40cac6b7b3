/*
 * Opens a profile for the tapped row of PublicGroupAdapter: the user's own page, another user's
 * page or a group's page. The choice comes from the contact's flags and the stored KEY_UID.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;

import com.dordelix.model.Contact;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class PublicGroupItemClickListener implements View.OnClickListener {
    final PublicGroupAdapter adapter;

    PublicGroupItemClickListener(PublicGroupAdapter publicGroupAdapter) {
        this.adapter = publicGroupAdapter;
    }

    @Override
    public final void onClick(View v) {
        PublicGroupViewHolder holder = (PublicGroupViewHolder) v.getTag();
        // A missing tag or an out-of-range position does nothing, e.g. when items was replaced by
        // a shorter list after the row was bound.
        if (holder != null && holder.position >= 0 && holder.position < this.adapter.items.size()) {
            Contact contact = this.adapter.items.get(holder.position);
            int myId = this.adapter.activity.appConfig.getIntValue("KEY_UID");
            // Uses the same 519 mask as the adapter. Person rows go to MyInfo or UserInfoActivity,
            // and all others go to GroupInfoActivity with the contact's userId as the group id.
            if ((contact.flags & 519) > 0) {
                if (myId == contact.userId) {
                    Intent intent = new Intent(this.adapter.activity, MyInfo.class);
                    this.adapter.activity.startActivity(intent);
                } else {
                    Intent intent2 = new Intent(this.adapter.activity, UserInfoActivity.class);
                    intent2.putExtra("INTENT_TA_UID", contact.userId);
                    this.adapter.activity.startActivity(intent2);
                }
            } else {
                Intent intent3 = new Intent(this.adapter.activity, GroupInfoActivity.class);
                intent3.putExtra("INTENT_GID", contact.userId);
                this.adapter.activity.startActivity(intent3);
            }
        }
    }
}
