/*
 * Opens the detail screen for a tapped row. A person goes to MyInfo when its id equals the
 * logged-in id from appConfig and to UserInfoActivity otherwise, while a group goes to
 * GroupInfoActivity.
 */
package com.dordelix.ui.search;

import android.content.Intent;
import android.view.View;

import com.dordelix.model.Contact;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class ItemClickListener implements View.OnClickListener {

    final SearchResultAdapter adapter;

    ItemClickListener(SearchResultAdapter searchresultadapter) {
        adapter = searchresultadapter;
    }

    public final void onClick(View view) {
        // The row is found through the ViewHolder that getView puts in itemLayout's tag rather
        // than through the view id. A missing tag or a position outside items is ignored.
        ViewHolder viewholder = (ViewHolder)view.getTag();
        if(viewholder != null && viewholder.position >= 0 && viewholder.position < adapter.items.size()) {
            Contact contact = adapter.items.get(viewholder.position);
            int i = adapter.activity.appConfig.getIntValue("KEY_UID");
            // This is the same person test that getView uses. Flags 8 gives 8 & 0x207 = 0 and
            // opens the group screen, while flags 1 opens a user screen.
            if((contact.flags & 0x207) > 0) {
                if(i == contact.userId) {
                    Intent intent = new Intent(adapter.activity, MyInfo.class);
                    adapter.activity.startActivity(intent);
                } else {
                    Intent intent1 = new Intent(adapter.activity, UserInfoActivity.class);
                    intent1.putExtra("INTENT_TA_UID", contact.userId);
                    adapter.activity.startActivity(intent1);
                }
            } else {
                Intent intent2 = new Intent(adapter.activity, GroupInfoActivity.class);
                intent2.putExtra("INTENT_GID", contact.userId);
                adapter.activity.startActivity(intent2);
            }
        }
    }
}
