/*
 * Posts a user id and a level to a fixed endpoint through BaseAccesser; observers receive the raw
 * response text or null.
 */
package com.dordelix.accesser;

import java.util.HashMap;

/**
 * Remove from Blacklist
 *
 */
public final class RemoveBlackAccesser extends BaseAccesser {

    final String tag = "DiaryBlackAccesser";
    public int level;

    public RemoveBlackAccesser() {
        super("http://member.app.example/index.php?app=blog&act=delblack");
    }

    public final void removeFromBlacklist(int uid, int level) {
        HashMap<String, String> map = new HashMap<String, String>();
        // uid is sent as touid and level as level, both as decimal strings. These are never empty,
        // so BaseAccesser never drops them.
        map.put("touid", new StringBuilder(String.valueOf(uid)).toString());
        map.put("level", new StringBuilder(String.valueOf(level)).toString());

        super.execute2(new Object[]{map});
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
    public final void onPostExecute(Object json) {
        super.onPostExecute(json);
    }

}
