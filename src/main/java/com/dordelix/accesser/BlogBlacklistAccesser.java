/*
 * Posts a target id and a level to a fixed endpoint through BaseAccesser; observers receive the
 * raw response text or null.
 */
package com.dordelix.accesser;

import java.util.HashMap;

/**
 * Diary blacklist
 */
public final class BlogBlacklistAccesser extends BaseAccesser {

    final String tag = "DiaryBlackAccesser";

    public BlogBlacklistAccesser() {
        super("http://member.app.example/index.php?app=blog&act=blogblack");
    }

    public final void blockUser(int blogId, int mode) {
        HashMap<String, String> map = new HashMap<String, String>();
        // blogId is sent as the touid field and mode as level. touid has no [] suffix, so it is a
        // single field, not a split list.
        map.put("touid", new StringBuilder(String.valueOf(blogId)).toString());
        map.put("level", new StringBuilder(String.valueOf(mode)).toString());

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
