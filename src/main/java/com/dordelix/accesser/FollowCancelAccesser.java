/*
 * Sends an unfollow request and, once the reply reaches onPostExecute, updates the local contacts
 * table before passing the result on to BaseAccesser.
 */
package com.dordelix.accesser;

import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.json.SafeJsonObject;

public final class FollowCancelAccesser extends BaseAccesser {

    final String tag7 = "FollowCancelAccesser";
    
    public FollowCancelAccesser() {
        super("http://member.service.example/index.php?app=contact&act=delfollow");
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
        if (result != null) {
            String resultStr = (String) result;
            SafeJsonObject json = new SafeJsonObject(resultStr); 
            String status = json.getStringOr("status", "");
            // Only status 2405 touches the database: the uid from the reply gets its flags set to
            // 4 through updateContactFlags on the contacts table.
            if (status.equals("2405")) {
                DordelixDatabase msDatabase = DordelixDatabase.getInstance();
                Contact contact = new Contact();
                contact.userId = json.getInt("uid");
                contact.flags = 4;
                msDatabase.updateContactFlags("contacts", contact);
            }
        }
        // Reached for every result, including null and non-2405 replies.
        super.onPostExecute(result);
    }

}
