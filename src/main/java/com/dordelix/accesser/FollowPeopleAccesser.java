/*
 * Sends a follow request and, in the background step, saves the followed user as a local contact
 * when the reply status is 2403. The reply string itself is returned unchanged to onPostExecute.
 */
package com.dordelix.accesser;

import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.json.SafeJsonObject;

public final class FollowPeopleAccesser extends BaseAccesser {

    final String tag9 = "FollowPeopleAccesser";
    
    public FollowPeopleAccesser() {
        super("http://member.service.example/index.php?app=contact&act=dofollow");
    }

    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    @Override
    public final Object doInBackground(Object... params) {
        Object result = super.doInBackground(params);
        if (result != null) {
            String resultStr = (String) result;
            SafeJsonObject json = new SafeJsonObject(resultStr); 
            String status = json.getStringOr("status", "");

            // The database instance is fetched before the status check, so it is obtained for
            // every non-null reply.
            DordelixDatabase db = DordelixDatabase.getInstance();
            if (status.equals("2403")) {
                SafeJsonObject userInfo = json.getObject("userinfo");
                if (userInfo != null) {
                    // Nothing is saved if userinfo is missing, even with status 2403.
                    int uid = userInfo.getInt("uid");
                    Contact contact = new Contact();
                    contact.userId = uid;
                    contact.nickname = userInfo.getStringOr("username", "");
                    // nickname keeps the server username, while userName comes from
                    // getNicknameOrDefault with that username as the fallback.
                    contact.userName = db.getNicknameOrDefault(contact.userId, contact.nickname);
                    contact.avatar = userInfo.getStringOr("face", "");
                    contact.birthday = userInfo.getLong("birthday");
                    contact.sign = userInfo.getStringOr("sign", "");
                    contact.flags = 4;
                    // The row is saved with flag 4, written through the writable database and
                    // tagged with the database's myUid.
                    db.saveContactWith(db.getWritableDatabase(), contact, db.myUid);
                }
            }
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

}
