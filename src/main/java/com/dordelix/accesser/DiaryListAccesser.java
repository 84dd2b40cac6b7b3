/*
 * Fetches a page of diary posts from one of several service endpoints and turns the JSON reply
 * into a DiaryPage. The load methods store type, page, uid and cacheFlag in fields and set the
 * base url before calling execute2. doInBackground later reads those same fields to choose the
 * parser and the cache key, so they must be set before execution. Replies with a recognised
 * success status are parsed, optionally cached and marked successful; others get an error message
 * from StatusCodeManager.
 */
package com.dordelix.accesser;

import android.content.Context;

import com.dordelix.model.DiaryPage;
import com.dordelix.model.DiaryPost;
import com.dordelix.model.GroupDetail;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

/**
 * 获取日记列表的类
 *
 */
public final class DiaryListAccesser extends BaseAccesser {

	final String accesserName = "DiaryListAccesser";
	public Context context;
	int page; //当前读取第几页
	/**
	 * Only set by loadByType case 4; otherwise it keeps its earlier value and is still passed to
	 * the parsers.
	 */
	int uid;
	int type = 0;
	/**
	 * Copied from loadList's type argument; any value above zero makes doInBackground cache the
	 * parsed items under the request url.
	 */
	public int cacheFlag = 0;
	
	public DiaryListAccesser() {
		super("http://member.service.example/index.php?app=blog&act=bloglist");
	}
	
	/**
	 * Loads page 1 of an arbitrary list url: the type field is forced to 6 (full URL) and the
	 * caller's type becomes the cache flag. For example, loadList(ctx, 1, path) fetches and
	 * caches, while loadList(ctx, 0, path) only fetches.
	 */
	public final void loadList(Context context, int type, String path) {
		this.context = context;
		this.type = 6;
		this.cacheFlag = type;
		this.page = 1;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", "1");
		super.url = path;
		super.execute2(params);
	}
	
	public final void loadByType(Context context, int pageIndex, String addr, int uid, int gid, int bid, int type, final String _api) {
		this.context = context;
		this.type  = type;
		this.page  = pageIndex;
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", "" + pageIndex);
		// Each type picks the endpoint and its extra parameters; an unknown type falls to default
		// and keeps whatever url was set before.
		switch (type) {
		case 0:
			// Global
			super.url = "http://member.service.example/index.php?app=blog&act=bloglist";
			break;
		case 1:
			// Nearby
			params.put("location", addr);
			super.url = "http://member.service.example/index.php?app=nearby&act=nearblog";
			break;
		case 2:
			// Follow
			super.url = "http://member.service.example/index.php?app=discover&act=follow";
			break;
		case 3:
			// Friends
			super.url = "http://member.service.example/index.php?app=discover&act=friends";
			break;
		case 4:
			// Specific user
			this.uid = uid;
			params.put("uid", String.valueOf(uid));
			super.url = "http://member.service.example/index.php?app=blog&act=ubloglist";
			break;
		case 5:
			// Group's diary
			params.put("gid", String.valueOf(gid));
			super.url = "http://member.service.example/index.php?app=group&act=blog";
			break;
		case 6:
			// Full URL
			super.url = _api;
			break;
		// Type 10 fetches one post by bid; doInBackground handles it with the single-post branch
		// instead of the page parser.
		case 10:
		    params.put("bid", ""+bid);
		    super.url = "http://member.service.example/index.php?app=blog&act=blogview";
		    break;
		default:
			break;
		}
		super.execute2(params);
	}
	
	@Override
	public final void execute2(Object... params) {
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		String resultStr = (String) super.doInBackground(params);
		DordelixDatabase.getInstance();
		
		new StringBuilder("mType:").append(type).append(" mUrl:").append(url).append(" resultStr:").append(resultStr);
		Object result = null;
		CommonUtils.clearState();
		
		DiaryPage cs = new DiaryPage();
		if(resultStr!=null){
			SafeJsonObject json = new SafeJsonObject(resultStr);
			String status = json.getStringOr("status", "");
			cs.errorCode = status;
			boolean hasMore = false;
			// Any of these status codes counts as success; every other code, including an empty
			// status, goes to the error-message path.
			if (status.equals("221") 
					|| status.equals("2503") 
					|| status.equals("2603")
					|| status.equals("2801") 
					|| status.equals("2802") 
					|| status.equals("3000") ) {
				if (type == 10) {
					SafeJsonObject blogobj = json.getObject("blogInfo");
					DiaryPost item = null;
					item = DiaryActivity.parseDiaryItem(blogobj, type, uid); //单个日记的处理
					if (item != null) {
						item.author = DiaryActivity.parseUserProfile(null, json.getObject("userinfo"));
						// Group details are filled only when the post belongs to a group and the
						// reply carries groupinfo; an existing groupInfo is updated in place.
						if (item.groupId > 0) {
							//得到group info
							SafeJsonObject groupObj = json.getObject("groupinfo");
							if (groupObj != null) {
								if (item.groupInfo == null) item.groupInfo = new GroupDetail();
								item.groupInfo.face = groupObj.getStringOr("face", "");
								item.groupInfo.location = groupObj.getStringOr("glocation", "");
								item.groupInfo.groupName = groupObj.getStringOr("gname", "");
								item.groupInfo.memberCount = groupObj.getInt("members");
								item.groupInfo.info = groupObj.getStringOr("ginfo", "");
							}
						}
						cs.items.add(item);
					}
				} else {
					cs = DiaryActivity.parseDiaryPage(cs, json, type, uid);
				}
				hasMore = true;
				if (this.cacheFlag > 0) { //cache the list
					if (cs.items != null) DiaryActivity.cacheDiaryList(url, cs.items);
				}
			}
			cs.success = hasMore;
			if(!hasMore) cs.errorMessage = StatusCodeManager.getInstance().getErrorMessage(status);
		} else { //resultStr == null
			cs.errorMessage = StatusCodeManager.getInstance().getErrorMessage("");
		}
		CommonUtils.clearState();
		result = cs;
		return result;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}


}
