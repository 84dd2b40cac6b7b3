/*
 * Broadcast receiver for the group info screen that reacts to two actions. After inform-message
 * contacts are stored, it reloads the newest type-8 inform message for this owner and group and
 * shows the inform bar when its status is 0. When the group's pictures change, it writes the new
 * face and background into the loaded group detail and reloads the matching views.
 */
package com.dordelix.ui.groupinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.ImageFileCache;

final  class GroupInfoReceiver extends BroadcastReceiver {
    final GroupInfoActivity activity;

    GroupInfoReceiver(GroupInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent != null) {
            String sAction = intent.getAction();
            if ("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK".equals(sAction)) {
                activity.database = DordelixDatabase.getInstance();
                GroupInfoActivity groupInfoActivity = activity;
                DordelixDatabase db = activity.database;
                int iGID = activity.groupId;
                // Ordering by time descending with limit 1 reads only the latest matching message.
                String selectSql = "select * from inform_msg_contacts where owner = " + db.getOwnerUidNow() + " and gid = " + iGID + " and type = 8 order by time desc limit 1";
                groupInfoActivity.informMessage = (GroupMessage) db.queryEntityNoDb(new GroupMessage(), selectSql);
                // A null result means no such message; with a non-zero status the bar is left as
                // it was rather than hidden.
                if (activity.informMessage != null && activity.informMessage.status == 0) {
                    activity.informView.setVisibility(View.VISIBLE);
                    activity.informNameText.setText(activity.informMessage.uname);
                }
            }
            // An intent carries one action, so at most one of these two branches runs even though
            // this is not an else-if.
            if ("BROADCAST_CHANGE_IMG_GROUP".equals(sAction)) {
                // Missing extras default to empty strings, and an empty value leaves that picture
                // unchanged; if groupDetail is not loaded yet, the change is dropped.
                String s = intent.getExtras().getString("face", "");
                String ss = intent.getExtras().getString("back", "");
                if (activity.groupDetail != null) {
                    if (!s.equals("")) {
                        activity.groupDetail.getDetail().face = s;
                        // The face is shown from its small variant, the key plus _s, while the
                        // background below uses its key unchanged.
                        ImageFileCache.showImageAsync(activity.groupFaceImage, (int) R.drawable.default_group_s, new StringBuilder(String.valueOf(activity.groupDetail.getDetail().face)).append("_s").toString(), activity.groupFaceCallback);
                    }
                    if (!ss.equals("")) {
                        activity.groupDetail.getDetail().background = ss;
                        ImageFileCache.showImageAsync(activity.coverImage, (int) R.drawable.group_cover, activity.groupDetail.getDetail().background, activity.coverCallback);
                    }
                }
            }
        }
    }
}
