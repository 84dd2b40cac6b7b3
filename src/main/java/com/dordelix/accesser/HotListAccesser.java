/*
 * Loads one page of a hot-list category and converts its hotlist array into DiscoverItem objects.
 * load stores the category and page in fields before execute2, and doInBackground reads them to
 * decide whether to cache the raw reply. With status 15030 the result is the parsed list; any
 * other status leaves the raw reply string as the result.
 */
package com.dordelix.accesser;

import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.AppSettings;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class HotListAccesser extends BaseAccesser {

    /**
     * Set by load and read later in doInBackground to build the cache key and to gate caching.
     */
    int categoryId;
    int page;

    public HotListAccesser() {
        super("http://member.service.example/index.php?app=hot&act=hotlist");
    }

    public final void load(int categoryId, int pageIndex, String uuid) {
        this.categoryId = categoryId;
        this.page = pageIndex;
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("id", String.valueOf(categoryId));
        params.put("p", String.valueOf(pageIndex));
        params.put("hid", uuid);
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

            CommonUtils.warmUp();

            // 缓存第一页
            if (page == 1 && new SafeJsonObject(resultString).getStringOr("status", "").equals("15030")) {
                AppSettings.getInstance().saveValue("KEY_DISCOV_MORE" + categoryId, resultString);
            }

            SafeJsonObject json = new SafeJsonObject(resultString);
            String status = json.getStringOr("status", "");
            if (status.equals("15030")) {
                ArrayList<DiscoverItem> contentList = new ArrayList<DiscoverItem>();
                // The list becomes the result before parsing, so a 15030 reply with no hotlist
                // array yields an empty list.
                result = contentList;
                SafeJsonArray array = json.getArray("hotlist");
                if (array != null) {
                    int sz = array.size();
                    for (int i = 0; i < sz; i++) {
                        SafeJsonObject jitem = array.getSafeObject(i);
                        // Entries for which getSafeObject returns null are skipped; others default
                        // hid and bid to the string 0 and numbers to 0.
                        if (jitem == null) continue;
                        DiscoverItem item = new DiscoverItem();
                        item.hid = jitem.getStringOr("hid", "0");
                        item.bid = jitem.getStringOr("bid", "0");
                        item.uid = jitem.getIntOr("uid", 0);
                        item.gid = jitem.getIntOr("gid", 0);
                        item.userList = jitem.getIntOr("userlist", 0);
                        item.groupList = jitem.getIntOr("grouplist", 0);
                        item.subject = jitem.getStringOr("subject", "");
                        item.app = jitem.getIntOr("app", 0);
                        item.title = jitem.getStringOr("title", "");
                        item.api = jitem.getStringOr("api", "");
                        item.noReplyBar = jitem.getIntOr("noreplybar", 0);
                        contentList.add(item);
                    }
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
