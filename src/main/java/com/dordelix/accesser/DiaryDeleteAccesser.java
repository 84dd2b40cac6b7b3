/*
 * Deletes one diary post by id. deleteBlog records the list row and post, then sends the id as
 * "bid". onPostExecute gives observers a PlainItem whose success is true only for status "230" and
 * whose message comes from parser's lookup of that status.
 */
package com.dordelix.accesser;

import java.util.HashMap;

import com.dordelix.model.PlainItem;
import com.dordelix.utils.json.SafeJsonObject;

/**
 * Delete
 *
 */
public final class DiaryDeleteAccesser extends BaseAccesser {

    final String tag = "BlogDelete";
    /**
     * position is the list row and blogId the post id given to deleteBlog; both stay readable on
     * this object after the request is sent.
     */
    public int position;
    public int blogId;

    public DiaryDeleteAccesser() {
        super("http://member.app.example/index.php?app=blog&act=blogdel");
    }

    public final void deleteBlog(int position, int i) {
        String bid;
        HashMap<String, String> map;
        this.position = position;
        blogId = i;
        map = new HashMap<String, String>();
        bid = new StringBuilder(String.valueOf(i)).toString();
        map.put("bid", bid);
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
        PlainItem item = new PlainItem();
        // A null reply gives observers a PlainItem left at its defaults, with no message set.
        if (json != null) {
            SafeJsonObject jobj = new SafeJsonObject((String) json);
            String status = jobj.getStringOr("status", "");
            if ("230".equals(status)) {
                item.success = true;
            }
            item.message = parser.getErrorMessage(status);
        }
        super.onPostExecute(item);
    }

}
