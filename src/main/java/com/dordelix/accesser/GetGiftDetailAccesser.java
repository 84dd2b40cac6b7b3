/*
 * Loads one gift's details by id and, on status "3002", builds a ShareItem from the giftInfo
 * object, the onselInfo object, the mark_fee string and the salesLog array. The result is also
 * kept in the giftDetail field. Any other status, or a null response, yields null, so the raw
 * response never reaches onPostExecute.
 */
package com.dordelix.accesser;

import com.dordelix.utils.ShareItem;
import com.dordelix.utils.InfoBundle;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class GetGiftDetailAccesser extends BaseAccesser {
	final String accesserName = "GetGiftDetailAccesser";
	ShareItem giftDetail;

	public GetGiftDetailAccesser() {
		super("http://member.service-host.example/index.php?app=market&act=giftview");
	}

	public final void loadGiftDetail(String giftId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gift_id", giftId);
		super.execute2(params);
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		if (ret != null) {
			String btRet = (String) ret;
			SafeJsonObject jsonObj = new SafeJsonObject(btRet);
			String status = jsonObj.getStringOr("status", "");
			if (status.equals("3002")) {
				// A fresh ShareItem is built for each reply; its info and items members are used
				// without null checks.
				giftDetail = new ShareItem();
				SafeJsonObject giftObj = jsonObj.getObject("giftInfo");
				if (giftObj != null) {
					// When giftInfo is absent, the gift fields keep their ShareItem defaults.
					giftDetail.info.giftId = giftObj
							.getStringOr("gift_id", "");
					giftDetail.info.imageUrl = giftObj.getStringOr("gift_img",
							"");
					giftDetail.info.name = giftObj.getStringOr("gift_name", "");
					giftDetail.info.price = giftObj.getInt("gift_price");
					giftDetail.info.count = giftObj.getInt("nums");
				}
				SafeJsonObject sharedItemObj = jsonObj.getObject("onselInfo");
				if (sharedItemObj != null) {
					// endTime takes the "counts" value and startTime takes the "price" value.
					giftDetail.endTime = sharedItemObj.getLong("counts");
					giftDetail.startTime = sharedItemObj.getLong("price");
				}
				giftDetail.title = jsonObj.getStringOr("mark_fee", "");
				SafeJsonArray userArray = jsonObj.getArray("salesLog");
				if (userArray != null) {
					int len = userArray.size();
					for (int i = 0; i < len; i++) {
						// Each sales-log entry becomes an InfoBundle with uid in count, username
						// in url, dateline in imageUrl and money in extra.
						SafeJsonObject singleUser = userArray.getSafeObject(i);
						if (singleUser != null) {
							InfoBundle user = new InfoBundle();
							user.count = singleUser.getInt("uid");
							user.url = singleUser.getStringOr("username", "");
							user.imageUrl = singleUser
									.getStringOr("dateline", "");
							user.extra = singleUser.getStringOr("money", "");
							giftDetail.items.add(user);
						}
					}
				}
				return giftDetail;
			}
		}
		return null;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
