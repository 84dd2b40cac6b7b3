/*
 * Handles the reply to a follow-group request in onPostExecute. Status 2440 stores the group as a
 * contact with flag 16, and status 2441 removes flag 16 from that group's contact row.
 */
package com.dordelix.accesser;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonObject;

public final class FollowGroupAccesser extends BaseAccesser{
    final String tag8 = "FollowGroupAccesser";
    public FollowGroupAccesser() {
        super("http://member.service.example/index.php?app=contact&act=dofollowgroup");
    }
    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }
    @Override
    public final Object doInBackground(Object... params) {
        return super.doInBackground(params);
    }
    @Override
    public final void onPostExecute(Object result) {
        String status;
        MyApp.getAppContext().getResources().getString(R.string.default_error_msg);
        // A null result clears state and returns early, so super.onPostExecute is not called for
        // it.
        if (result == null) {
            CommonUtils.clearState();
            return;
        }

        String resultStr = (String) result;
        SafeJsonObject json = new SafeJsonObject(resultStr); 
        status = json.getStringOr("status", "");

        if (status.equals("2440")) {
            SafeJsonObject groupInfo = json.getObject("groupInfo");
            // A 2440 reply without groupInfo also returns before super.onPostExecute.
            if (groupInfo == null) {
                return;
            }
            Contact contact = new Contact();
            // The group id goes into the contact's userId field.
            contact.userId = groupInfo.getInt("gid");
            contact.userName = groupInfo.getStringOr("gname", "");
            contact.avatar = groupInfo.getStringOr("face", "");
            contact.groupInfo = groupInfo.getStringOr("ginfo", "");
            contact.groupLocation = groupInfo.getStringOr("glocation", "");
            contact.flags = 16;

            DordelixDatabase.getInstance().saveContact(contact);
        }
        else if (status.equals("2441")) {
            Contact contact = new Contact();
            // For 2441 the gid and gname come from the top level of the reply, not from a
            // groupInfo object; only the gid and the flag reach removeContactFlag.
            contact.userId = json.getInt("gid");
            contact.userName= json.getStringOr("gname", "");
            contact.flags = 16;
            DordelixDatabase.getInstance().removeContactFlag("contacts", contact.userId, contact.flags);
        }

        super.onPostExecute(result);
    }
}
