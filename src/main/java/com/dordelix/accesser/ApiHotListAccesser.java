/*
 * Fetches one page of hot-list entries and turns them into HotItem objects. requestPage puts the
 * page number in a parameter map under "p" and passes that map to the base class's execute2.
 * doInBackground then parses the text the base class returned. Only status "15030" replaces that
 * text with an ArrayList of HotItem; any other status leaves the raw response as the result.
 */
package com.dordelix.accesser;

import com.dordelix.utils.HotItem;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class ApiHotListAccesser extends BaseAccesser {
	 public ApiHotListAccesser(String url) {
	   super(url);
	 }

  @Override
  public final void execute2(Object... args)
  {
    super.execute2(args);
  }

  public final void requestPage(int page)
  {
    HashMap params = new HashMap();
    // The page goes out as a decimal string, so page 3 is sent as "p" = "3".
    params.put("p", String.valueOf(page));
    super.execute2(new Object[] {params });
  }

  @Override
  public final Object doInBackground(Object... args)
  {
    Object response = super.doInBackground(args);
    if (response != null)
    {
      SafeJsonObject safeJsonObject = new SafeJsonObject((String)response);
      String str = safeJsonObject.getStringOr("status", "");
      if (str.equals("15030"))
      {
        SafeJsonArray safeJsonArray = safeJsonObject.getArray("hotlist");
        // From here on the result is a list, even when the hotlist array is missing, so status
        // 15030 always yields a list and never the raw text.
        response = new ArrayList();
        if(safeJsonArray==null)return response;
        int count = safeJsonArray.size();

        for (int j = 0; j < count; j++) {
          SafeJsonObject item = safeJsonArray.getSafeObject(j);
          // Entries that are not JSON objects are skipped, so the list can be shorter than the
          // array.
          if (item == null)
            continue;
          HotItem hotItem = new HotItem();
          hotItem.countText = item.getStringOr("views", "");
          hotItem.imageUrl = item.getStringOr("hotimage", "");
          hotItem.time = item.getIntOr("dateline", 0);
          hotItem.title = item.getStringOr("subject", "");
          // Unlike the fields around it, hid is read with getInt and has no explicit fallback
          // value.
          hotItem.hotId = item.getInt("hid");
          hotItem.diaryId = item.getIntOr("bid", 0);
          hotItem.htmlMode = item.getIntOr("noreplybar", 0);
          hotItem.userId = item.getIntOr("uid", 0);
          hotItem.groupId = item.getIntOr("gid", 0);
          hotItem.userListType = item.getIntOr("userlist", 0);
          hotItem.nearGroupType = item.getIntOr("grouplist", 0);
          hotItem.itemType = item.getIntOr("app", 0);
          hotItem.linkUrl = item.getStringOr("api", "");
          ((ArrayList)response).add(hotItem);
        }
      }
    }
    return response;
  }

  @Override
  public final void onPostExecute(Object result)
  {
    super.onPostExecute(result);
  }
}
