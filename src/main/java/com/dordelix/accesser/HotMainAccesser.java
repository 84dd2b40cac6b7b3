/*
 * Fetches one page of the hot feed and turns its thread list into DiscoverItem objects. loadPage
 * records the page number and sends it, along with the view time when one is known. doInBackground
 * then runs the request, caches page one and the discover string in AppSettings, and parses each
 * thread by its type. The parsed list is kept in the threads field across calls and returned as
 * the result. Any status other than 2701 hands the raw response string on, and a missing response
 * yields null.
 */
package com.dordelix.accesser;

import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.AppSettings;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class HotMainAccesser extends BaseAccesser {
	final String accesserName = "HotMainAccesser";
	/**
	 * Rebuilt on each 2701 reply; on page one the previous list object is emptied in place, so
	 * anything still holding it sees it cleared.
	 */
	ArrayList<DiscoverItem> threads;
	/**
	 * Set by loadPage before the request starts; doInBackground reads it to decide whether to
	 * clear the old list and cache the reply.
	 */
	int page;

	public HotMainAccesser() {
		super("http://member.jamships.com/index.php?app=hot&act=home");

	}

	@Override
	public final void execute2(Object... params) {
		super.execute2(params);

	}

	public final void loadPage(int p, long mviewtime) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("p", String.valueOf(p));
		// Zero means no view time is known, so the parameter is left out; e.g. loadPage(2, 0)
		// sends only p=2.
		if (mviewtime != 0)
			params.put("viewtime", String.valueOf(mviewtime));
		this.page = p;
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object rlt = super.doInBackground(params);

		if (rlt == null) {
			return null;
		}

		final String json = (String) rlt;
		CommonUtils.warmUp();

		// Only page one empties the old list; its reply is stored under INTENT_HOT only when
		// non-empty with status 2701, so a failed first page keeps the previous cache.
		if (page == 1) {
			if (threads != null) {
				threads.clear();
			}
			// the first page is cached for the home screen
			if (!json.equals("") && new SafeJsonObject(json).getStringOr("status", "").equals("2701")) {
				AppSettings.getInstance().saveValue("INTENT_HOT", json);
			}

		}

		SafeJsonObject jsonObject = new SafeJsonObject(json);
		String status = jsonObject.getStringOr("status", "");
		String mviewtime = jsonObject.getStringOr("mviewtime", "");
		// The view time is saved for every reply, including non-2701 ones, and becomes an empty
		// string when the reply lacks it.
		AppSettings.getInstance().saveValue("KEY_MVIEWTIME", mviewtime);
		if (status.equals("2701")) {
			threads = new ArrayList<DiscoverItem>();
			int num;
			SafeJsonArray ary = jsonObject.getArray("threadlist");
			if (ary != null) {
				num = ary.size();

				for (int i = 0; i < num; i++) {
					DiscoverItem info = new DiscoverItem();
					SafeJsonObject threadobj = ary.getSafeObject(i);
					if (threadobj != null) {
						// A missing type counts as 1. Types 1 to 5 share the id, list, view time
						// and reply-bar fields and differ in where the subject and images come
						// from.
						int type = threadobj.getIntOr("type", 1);
						switch (type) {
						case 1:
							info.hid = threadobj.getStringOr("hid", "0");
							info.bid = threadobj.getStringOr("bid", "0");
							info.uid = threadobj.getIntOr("uid", 0);
							info.gid = threadobj.getIntOr("gid", 0);
							info.userList = threadobj.getIntOr("userlist", 0);
							info.groupList = threadobj.getIntOr("grouplist", 0);
							info.viewTime = threadobj.getLong("viewtime");
							info.subject = threadobj.getStringOr("subject", "");
							info.type = 1;
							info.app = threadobj.getIntOr("app", 0);
							info.api = threadobj.getStringOr("api", "");
							info.title = threadobj.getStringOr("title", "");
							info.noReplyBar = threadobj.getIntOr("noreplybar",
									0);
							break;
						case 2:

							info.hid = threadobj.getStringOr("hid", "0");
							info.bid = threadobj.getStringOr("bid", "0");
							info.uid = threadobj.getIntOr("uid", 0);
							info.gid = threadobj.getIntOr("gid", 0);
							info.userList = threadobj.getIntOr("userlist", 0);
							info.groupList = threadobj.getIntOr("grouplist", 0);
							info.viewTime = threadobj.getLong("viewtime");
							info.subject = threadobj.getStringOr("subject", "");

							// Type 2 reads its images from "imglist", while type 3 uses
							// "imagelist".
							info.imageList = threadobj.getArray("imglist");
							info.app = threadobj.getIntOr("app", 0);
							info.title = threadobj.getStringOr("title", "");
							info.api = threadobj.getStringOr("api", "");
							info.type = 2;

							info.noReplyBar = threadobj.getIntOr("noreplybar",
									0);

							break;

						case 3:
							info.hid = threadobj.getStringOr("hid", "0");
							info.bid = threadobj.getStringOr("bid", "0");
							info.uid = threadobj.getIntOr("uid", 0);
							info.gid = threadobj.getIntOr("gid", 0);
							info.userList = threadobj.getIntOr("userlist", 0);
							info.groupList = threadobj.getIntOr("grouplist", 0);
							info.viewTime = threadobj.getLong("viewtime");
							// Type 3 has no separate subject; it reuses the title for both subject
							// and title.
							info.subject = threadobj.getStringOr("title", "");

							info.imageList = threadobj.getArray("imagelist");
							info.app = threadobj.getIntOr("app", 0);
							info.title = threadobj.getStringOr("title", "");
							info.titleImage = threadobj.getStringOr(
									"titleimage", "");
							info.api = threadobj.getStringOr("api", "");
							info.type = 3;
							info.noReplyBar = threadobj.getIntOr("noreplybar",
									0);
							break;

						case 4:
							info.hid = threadobj.getStringOr("hid", "0");
							info.bid = threadobj.getStringOr("bid", "0");
							info.uid = threadobj.getIntOr("uid", 0);
							info.gid = threadobj.getIntOr("gid", 0);
							info.userList = threadobj.getIntOr("userlist", 0);
							info.groupList = threadobj.getIntOr("grouplist", 0);
							info.viewTime = threadobj.getLong("viewtime");
							// Type 4 takes its subject from "c_text" and also carries a single
							// image and a title image.
							info.subject = threadobj.getStringOr("c_text", "");
							info.image = threadobj.getStringOr("image", "");
							info.app = threadobj.getIntOr("app", 0);
							info.title = threadobj.getStringOr("title", "");
							info.titleImage = threadobj.getStringOr(
									"titleimage", "");
							info.api = threadobj.getStringOr("api", "");
							info.type = 4;
							info.noReplyBar = threadobj.getIntOr("noreplybar",
									0);
							break;

						case 5:
							info.hid = threadobj.getStringOr("hid", "0");
							info.bid = threadobj.getStringOr("bid", "0");
							info.uid = threadobj.getIntOr("uid", 0);
							info.gid = threadobj.getIntOr("gid", 0);
							info.userList = threadobj.getIntOr("userlist", 0);
							info.groupList = threadobj.getIntOr("grouplist", 0);
							info.viewTime = threadobj.getLong("viewtime");
							info.subject = threadobj.getStringOr("subject", "");
							info.image = threadobj.getStringOr("image", "");
							info.app = threadobj.getIntOr("app", 0);
							info.title = threadobj.getStringOr("title", "");
							info.api = threadobj.getStringOr("api", "");
							info.type = 5;
							info.noReplyBar = threadobj.getIntOr("noreplybar",
									0);
							break;

						case 6:
							// Type 6 is a row of hot entries: each non-null object in "list"
							// becomes a DiscoveryImage, and the item's type is set to 6 only when
							// the list exists.
							SafeJsonArray list = threadobj.getArray("list");
							if (list != null) {
								int hotnum = list.size();
								for (int j = 0; j < hotnum; j++) {
									SafeJsonObject obj = list
											.getSafeObject(j);
									if (obj != null) {
										DiscoveryImage image = new DiscoveryImage();
										image.api = obj.getStringOr(
												"api", "");
										image.icon = obj.getStringOr("ico", "");
										image.hotList = obj.getIntOr(
												"hotlist", 0);
										image.title = obj.getStringOr("title",
												"");
										info.images.add(image);
									}
								}
								info.type = 6;
							}
							break;

						// Unknown types still add an item, with none of its fields filled from the
						// reply.
						default:
							break;

						}
						threads.add(info);
					}
				}
			}
			String discoverstr = jsonObject.getStringOr("discover", "");
			// An absent discover value stores an empty string, so a value from an earlier reply
			// does not survive.
			if (discoverstr != null && !discoverstr.equals("")) {
				AppSettings.getInstance().saveValue("KEY_DISCOVERY",
						discoverstr);
			} else {
				AppSettings.getInstance().saveValue("KEY_DISCOVERY", "");
			}
			return threads;

		}
		// Non-2701 replies reach onPostExecute as the raw JSON string, so receivers must handle
		// both a list and a string.
		return rlt;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

}
