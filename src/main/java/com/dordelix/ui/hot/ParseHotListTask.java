package com.dordelix.ui.hot;

import android.os.AsyncTask;

import com.dordelix.model.DiscoverItem;
import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;

/**
 * Parses the hot-list JSON off the UI thread, then hands the list to HotListUpdateRunnable. The
 * result is typed Object so it can be passed to the runnable unchanged.
 */
final class ParseHotListTask extends AsyncTask<String, Integer, Object> {
    ParseHotListTask(HotFragment holder) {
        this.holder = holder;
    }

    final HotFragment holder;

    /**
     * Only params[0] is read. Returns null when no string is given. Otherwise it always returns a
     * list, which is empty when "threadlist" is missing or has no entries.
     */
    @Override
    public final Object doInBackground(String... params) {
        ArrayList<DiscoverItem> items = null;
        if (params != null && params.length > 0) {
            String data = params[0];
            SafeJsonObject json = new SafeJsonObject(data);
            items = new ArrayList<>();
            SafeJsonArray threadList = json.getJsonArray("threadlist");
            if (threadList != null) {
                int count = threadList.size();
                for (int n = 0; n < count; n++) {
                    SafeJsonObject entry = threadList.getJsonObject(n);
                    // Null entries are skipped, so a list index can be lower than the matching
                    // "threadlist" index.
                    if (entry != null) {
                        // each entry is built in the fragment's currentItem field
                        holder.currentItem = new DiscoverItem();
                        DiscoverItem item = holder.currentItem;
                        // A missing "type" counts as 1. Every type reads the same id fields, but
                        // title comes from a different key per type: "subject" for 1, 2 and 5,
                        // "title" for 3 and "c_text" for 4.
                        switch (entry.getInt("type", 1)) {
                            case 1:
                                item.hotId = entry.getString("hid", "0");
                                item.boardId = entry.getString("bid", "0");
                                item.userId = entry.getInt("uid", 0);
                                item.groupId = entry.getInt("gid", 0);
                                item.userList = entry.getInt("userlist", 0);
                                item.groupList = entry.getInt("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.title = entry.getString("subject", "");
                                item.type = 1;
                                item.app = entry.getInt("app", 0);
                                item.api = entry.getString("api", "");
                                item.titleText = entry.getString("title", "");
                                item.noReplyBar = entry.getInt("noreplybar", 0);
                                break;
                            case 2:
                                item.hotId = entry.getString("hid", "0");
                                item.boardId = entry.getString("bid", "0");
                                item.userId = entry.getInt("uid", 0);
                                item.groupId = entry.getInt("gid", 0);
                                item.userList = entry.getInt("userlist", 0);
                                item.groupList = entry.getInt("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.title = entry.getString("subject", "");
                                // Type 2 reads its images from "imglist", while type 3 reads
                                // "imagelist".
                                item.images = entry.getJsonArray("imglist");
                                item.app = entry.getInt("app", 0);
                                item.titleText = entry.getString("title", "");
                                item.api = entry.getString("api", "");
                                item.type = 2;
                                item.noReplyBar = entry.getInt("noreplybar", 0);
                                break;
                            case 3:
                                item.hotId = entry.getString("hid", "0");
                                item.boardId = entry.getString("bid", "0");
                                item.userId = entry.getInt("uid", 0);
                                item.groupId = entry.getInt("gid", 0);
                                item.userList = entry.getInt("userlist", 0);
                                item.groupList = entry.getInt("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.title = entry.getString("title", "");
                                item.images = entry.getJsonArray("imagelist");
                                item.app = entry.getInt("app", 0);
                                item.titleText = entry.getString("title", "");
                                item.titleImage = entry.getString("titleimage", "");
                                item.api = entry.getString("api", "");
                                item.type = 3;
                                item.noReplyBar = entry.getInt("noreplybar", 0);
                                break;
                            case 4:
                                item.hotId = entry.getString("hid", "0");
                                item.boardId = entry.getString("bid", "0");
                                item.userId = entry.getInt("uid", 0);
                                item.groupId = entry.getInt("gid", 0);
                                item.userList = entry.getInt("userlist", 0);
                                item.groupList = entry.getInt("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                // For type 4 the body text goes to title and the "title" key goes
                                // to titleText. The adapter shows them in that order.
                                item.title = entry.getString("c_text", "");
                                item.image = entry.getString("image", "");
                                item.app = entry.getInt("app", 0);
                                item.titleText = entry.getString("title", "");
                                item.titleImage = entry.getString("titleimage", "");
                                item.api = entry.getString("api", "");
                                item.type = 4;
                                item.noReplyBar = entry.getInt("noreplybar", 0);
                                break;
                            case 5:
                                item.hotId = entry.getString("hid", "0");
                                item.boardId = entry.getString("bid", "0");
                                item.userId = entry.getInt("uid", 0);
                                item.groupId = entry.getInt("gid", 0);
                                item.userList = entry.getInt("userlist", 0);
                                item.groupList = entry.getInt("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.title = entry.getString("subject", "");
                                item.image = entry.getString("image", "");
                                item.app = entry.getInt("app", 0);
                                item.titleText = entry.getString("title", "");
                                item.api = entry.getString("api", "");
                                item.type = 5;
                                item.noReplyBar = entry.getInt("noreplybar", 0);
                                break;
                            // Type 6 reads none of the id fields, only the "list" sub-entries.
                            // item.type becomes 6 only when "list" exists, even if it is empty.
                            case 6: {
                                SafeJsonArray subList = entry.getJsonArray("list");
                                if (subList != null) {
                                    int subCount = subList.size();
                                    for (int m = 0; m < subCount; m++) {
                                        SafeJsonObject subEntry = subList.getJsonObject(m);
                                        if (subEntry != null) {
                                            DiscoveryImage sub = new DiscoveryImage();
                                            sub.api = subEntry.getString("api", "");
                                            sub.icon = subEntry.getString("ico", "");
                                            sub.hotList = subEntry.getBoolean("hotlist");
                                            sub.title = subEntry.getString("title", "");
                                            item.subItems.add(sub);
                                        }
                                    }
                                    item.type = 6;
                                }
                                break;
                            }
                            // Unknown types are still added to the list with DiscoverItem's
                            // defaults.
                            default:
                                break;
                        }
                        items.add(item);
                    }
                }
                return items;
            }
        }
        return items;
    }

    @Override
    public final void onPostExecute(Object items) {
        super.onPostExecute(items);
        // If the fragment has no activity, the parsed list is dropped and the fragment keeps its
        // previous items. runOnUiThread runs the update at once when called on the UI thread.
        if (holder.activity != null) {
            holder.activity.runOnUiThread(new HotListUpdateRunnable(this, items));
        }
    }
}
