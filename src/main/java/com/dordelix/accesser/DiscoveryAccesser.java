/*
 * Downloads the Discover home feed, caches the raw reply and converts its discover_list array into
 * DiscoverItem objects. load sends an empty parameter map through execute2, and doInBackground
 * then checks the status; only status 2900 triggers caching and parsing. On success the result
 * becomes the parsed list. Any other status leaves the raw reply string as the result, or null, so
 * receivers must handle a list, a String or null.
 */
package com.dordelix.accesser;

import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.AppSettings;
import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 获取“发现”的数据列表
 *
 */
public final class DiscoveryAccesser extends BaseAccesser {
    final String tag3 = "DiscoveryAccesser";
    /**
     * Rebuilt as a new list on every 2900 response, then handed out as the task result.
     */
    ArrayList<DiscoverItem> discoverList;
    
    public DiscoveryAccesser() {
        super("http://member.service.example/index.php?app=discover&act=dis_home");
    }
    
    public final void load() {
        HashMap<String, String> params = new HashMap<String, String>();
        super.execute2(params);
    }

    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    @Override
    public final Object doInBackground(Object... params) {
        Object result = super.doInBackground(params);
        if (result != null) {
            String resultString = (String)result;
            // The raw JSON is stored under KEY_DISCOVER only when it is non-empty and its status
            // is 2900, so error replies do not replace the cached feed.
            if (!resultString.equals("") && new SafeJsonObject(resultString).getStringOr("status", "").equals("2900")) {
                // 保存到缓存
                AppSettings.getInstance().saveValue("KEY_DISCOVER", resultString);
            }

            SafeJsonObject json = new SafeJsonObject(resultString);
            String status = json.getStringOr("status", "");
            if (status.equals("2900")) {
                discoverList = new ArrayList<DiscoverItem>();
                SafeJsonArray array = json.getArray("discover_list");
                if (array != null) {
                    int sz = array.size();
                    for (int i = 0; i < sz; i++) {
                        SafeJsonObject jitem = array.getSafeObject(i);
                        // Entries for which getSafeObject returns null are skipped.
                        if (jitem == null) continue;
                        DiscoverItem item = new DiscoverItem();
                        // A missing type defaults to 1, which matches neither case, so the entry
                        // is still added as a DiscoverItem with only its default fields.
                        int type = jitem.getIntOr("type", 1);
                        switch (type) {
                        // Type 8 is a group of images: each object in list becomes a
                        // DiscoveryImage, with hid and bid defaulting to the string 0 and the
                        // numeric fields to 0.
                        case 8:
                            {
                                item.title = jitem.getStringOr("title", "");
                                SafeJsonArray imageList = jitem.getArray("list");
                                if (imageList != null) {
                                    int listSz = imageList.size();
                                    for (int j = 0; j < listSz; j++) {
                                        SafeJsonObject simage = imageList.getSafeObject(j);
                                        if (simage == null) continue;
                                        DiscoveryImage dimage = new DiscoveryImage();
                                        dimage.api = simage.getStringOr("api", "");
                                        dimage.image = simage.getStringOr("c_image", "");
                                        dimage.hotList = simage.getIntOr("hotlist", 0);
                                        dimage.title = simage.getStringOr("title", "");
                                        dimage.app = simage.getIntOr("app", 0);
                                        dimage.uid = simage.getIntOr("uid", 0);
                                        dimage.gid = simage.getIntOr("gid", 0);
                                        dimage.userList = simage.getIntOr("userlist", 0);
                                        dimage.groupList = simage.getIntOr("grouplist", 0);
                                        dimage.subject = simage.getStringOr("subject", "");
                                        dimage.hid = simage.getStringOr("hid", "0");
                                        dimage.bid = simage.getStringOr("bid", "0");
                                        dimage.noReplyBar = simage.getIntOr("noreplybar", 0);
                                        item.images.add(dimage);
                                    }
                                    // item.type is set to 8 only when list exists; an entry such
                                    // as {type: 8, title: X} with no list keeps its title but not
                                    // the type.
                                    item.type = 8;
                                }
                            }
                            break;
                        // Type 7 is a single entry; subject and title are both read from the title
                        // key, and imageList keeps the raw array.
                        case 7:
                            {
                                item.hid = jitem.getStringOr("hid", "0");
                                item.bid = jitem.getStringOr("bid", "0");
                                item.uid = jitem.getIntOr("uid", 0);
                                item.gid = jitem.getIntOr("gid", 0);
                                item.userList = jitem.getIntOr("userlist", 0);
                                item.groupList = jitem.getIntOr("grouplist", 0);
                                item.viewTime = jitem.getLong("viewtime");
                                item.subject = jitem.getStringOr("title", "");
                                item.imageList = jitem.getArray("imagelist");
                                item.app = jitem.getIntOr("app", 0);
                                item.title = jitem.getStringOr("title", "");
                                item.api = jitem.getStringOr("api", "");
                                item.type = 7;
                                item.noReplyBar = jitem.getIntOr("noreplybar", 0);
                                break;
                            }
                        default: break;
                        }
                        // Every non-null entry is appended, whichever branch ran.
                        discoverList.add(item);
                    }
                }
                // Set even when discover_list is absent, which gives an empty list.
                result = discoverList;
            }
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

}
