/*
 * Parses the hot-list JSON string off the UI thread into a list of DiscoverItem, then hands the
 * result to HotListUpdateRunnable. Each object in "threadlist" becomes one item whose fields
 * depend on its "type" value. Type 6 collects its "list" entries as DiscoveryImage tiles instead.
 * The result is null when no string is passed, which makes the UI step do nothing, and an empty
 * list when the JSON has no "threadlist" array.
 */
package com.dordelix.ui.hot;

import android.os.AsyncTask;

import com.dordelix.model.DiscoverItem;
import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;

final class ParseHotListTask extends AsyncTask<String, Integer, Object> {
    ParseHotListTask(HotFragment holder) {
        this.holder = holder;
    }

    /**
     * The fragment provides both the activity the result is posted through and the fields that
     * HotListUpdateRunnable updates.
     */
    final HotFragment holder;

    @Override
    public final Object doInBackground(String... params) {
        ArrayList<DiscoverItem> items = null;
        if (params != null && params.length > 0) {
            String data = params[0];
            SafeJsonObject json = new SafeJsonObject(data);
            // The list is created before threadlist is checked, so JSON without that array yields
            // an empty list rather than null.
            items = new ArrayList<>();
            SafeJsonArray threadList = json.getArray("threadlist");
            if (threadList != null) {
                int count = threadList.size();
                for (int n = 0; n < count; n++) {
                    SafeJsonObject entry = threadList.getSafeObject(n);
                    // Entries for which getSafeObject gives null are skipped and add nothing.
                    if (entry != null) {
                        // each entry is built in the fragment's currentItem field
                        holder.currentItem = new DiscoverItem();
                        // After the loop, holder.currentItem still refers to the last entry that
                        // was built.
                        DiscoverItem item = holder.currentItem;
                        // A missing "type" counts as 1. Every type reads the same id fields, but
                        // subject comes from a different key per type: "subject" for 1, 2 and 5,
                        // "title" for 3 and "c_text" for 4.
                        switch (entry.getIntOr("type", 1)) {
                            case 1:
                                // Missing keys fall back as written: ids to "0", numbers to 0 and
                                // texts to the empty string. viewtime is read with getLong, which
                                // takes no fallback.
                                item.hid = entry.getStringOr("hid", "0");
                                item.bid = entry.getStringOr("bid", "0");
                                item.uid = entry.getIntOr("uid", 0);
                                item.gid = entry.getIntOr("gid", 0);
                                item.userList = entry.getIntOr("userlist", 0);
                                item.groupList = entry.getIntOr("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.subject = entry.getStringOr("subject", "");
                                item.type = 1;
                                item.app = entry.getIntOr("app", 0);
                                item.api = entry.getStringOr("api", "");
                                item.title = entry.getStringOr("title", "");
                                item.noReplyBar = entry.getIntOr("noreplybar", 0);
                                break;
                            // Type 2 adds thumbnail URLs from the "imglist" key, and the adapter
                            // shows the first three.
                            case 2:
                                item.hid = entry.getStringOr("hid", "0");
                                item.bid = entry.getStringOr("bid", "0");
                                item.uid = entry.getIntOr("uid", 0);
                                item.gid = entry.getIntOr("gid", 0);
                                item.userList = entry.getIntOr("userlist", 0);
                                item.groupList = entry.getIntOr("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.subject = entry.getStringOr("subject", "");
                                item.imageList = entry.getArray("imglist");
                                item.app = entry.getIntOr("app", 0);
                                item.title = entry.getStringOr("title", "");
                                item.api = entry.getStringOr("api", "");
                                item.type = 2;
                                item.noReplyBar = entry.getIntOr("noreplybar", 0);
                                break;
                            // Type 3 reads "title" into both subject and title, the header image
                            // from "titleimage", and its pictures from "imagelist", which is a
                            // different key from type 2's "imglist".
                            case 3:
                                item.hid = entry.getStringOr("hid", "0");
                                item.bid = entry.getStringOr("bid", "0");
                                item.uid = entry.getIntOr("uid", 0);
                                item.gid = entry.getIntOr("gid", 0);
                                item.userList = entry.getIntOr("userlist", 0);
                                item.groupList = entry.getIntOr("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.subject = entry.getStringOr("title", "");
                                item.imageList = entry.getArray("imagelist");
                                item.app = entry.getIntOr("app", 0);
                                item.title = entry.getStringOr("title", "");
                                item.titleImage = entry.getStringOr("titleimage", "");
                                item.api = entry.getStringOr("api", "");
                                item.type = 3;
                                item.noReplyBar = entry.getIntOr("noreplybar", 0);
                                break;
                            case 4:
                                item.hid = entry.getStringOr("hid", "0");
                                item.bid = entry.getStringOr("bid", "0");
                                item.uid = entry.getIntOr("uid", 0);
                                item.gid = entry.getIntOr("gid", 0);
                                item.userList = entry.getIntOr("userlist", 0);
                                item.groupList = entry.getIntOr("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                // For type 4 the body text goes to subject and the "title" key goes
                                // to title. The adapter shows them in that order.
                                item.subject = entry.getStringOr("c_text", "");
                                // Type 4 keeps one picture in image and a header image in
                                // titleImage.
                                item.image = entry.getStringOr("image", "");
                                item.app = entry.getIntOr("app", 0);
                                item.title = entry.getStringOr("title", "");
                                item.titleImage = entry.getStringOr("titleimage", "");
                                item.api = entry.getStringOr("api", "");
                                item.type = 4;
                                item.noReplyBar = entry.getIntOr("noreplybar", 0);
                                break;
                            // Type 5 reads the same fields as type 1 plus one picture from
                            // "image".
                            case 5:
                                item.hid = entry.getStringOr("hid", "0");
                                item.bid = entry.getStringOr("bid", "0");
                                item.uid = entry.getIntOr("uid", 0);
                                item.gid = entry.getIntOr("gid", 0);
                                item.userList = entry.getIntOr("userlist", 0);
                                item.groupList = entry.getIntOr("grouplist", 0);
                                item.viewTime = entry.getLong("viewtime");
                                item.subject = entry.getStringOr("subject", "");
                                item.image = entry.getStringOr("image", "");
                                item.app = entry.getIntOr("app", 0);
                                item.title = entry.getStringOr("title", "");
                                item.api = entry.getStringOr("api", "");
                                item.type = 5;
                                item.noReplyBar = entry.getIntOr("noreplybar", 0);
                                break;
                            // Type 6 reads none of the id or text fields. Each object in "list"
                            // becomes a DiscoveryImage tile with api, icon from "ico", hotList and
                            // title. All tiles are kept, and the adapter shows at most four.
                            case 6: {
                                SafeJsonArray subList = entry.getArray("list");
                                if (subList != null) {
                                    int subCount = subList.size();
                                    for (int m = 0; m < subCount; m++) {
                                        SafeJsonObject subEntry = subList.getSafeObject(m);
                                        if (subEntry != null) {
                                            DiscoveryImage sub = new DiscoveryImage();
                                            sub.api = subEntry.getStringOr("api", "");
                                            sub.icon = subEntry.getStringOr("ico", "");
                                            sub.hotList = subEntry.getIntOr("hotlist", 0);
                                            sub.title = subEntry.getStringOr("title", "");
                                            // item.images is added to without being created here,
                                            // so a new DiscoverItem must provide it.
                                            item.images.add(sub);
                                        }
                                    }
                                    // type is set to 6 only when "list" is an array. Otherwise the
                                    // item is added with only a new DiscoverItem's defaults.
                                    item.type = 6;
                                }
                                break;
                            }
                            // Any other type value, for example 7, still adds an item holding only
                            // a new DiscoverItem's defaults.
                            default:
                                break;
                        }
                        // Every non-null entry adds exactly one item, so the list keeps the order
                        // and count of threadlist's object entries.
                        items.add(item);
                    }
                }
                // This return gives the same list as the one below, which is reached when
                // threadlist is missing or no string was given.
                return items;
            }
        }
        return items;
    }

    @Override
    public final void onPostExecute(Object items) {
        super.onPostExecute(items);
        if (holder.activity != null) {
            holder.activity.runOnUiThread(new HotListUpdateRunnable(this, items));
        }
    }
}
