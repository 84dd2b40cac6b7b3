/*
 * Fetches the gift catalogue and parses it in onPostExecute instead of doInBackground, always
 * handing the superclass a GiftListResult. A null response gives an empty result whose success
 * flag is left untouched. A reply with a gift array sets success and fills gifts, and only the
 * entry at index 0 is marked first.
 */
package com.dordelix.accesser;

import com.dordelix.model.GiftItem;
import com.dordelix.model.GiftListResult;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class GetGiftListAccesser extends BaseAccesser {
	final String accesserName = "RegisterAccesser";

	public GetGiftListAccesser() {
		super("http://member.service-host.example/index.php?app=gift&act=giftlist");
	}

	public final void loadGiftList() {
		HashMap<String, String> params = new HashMap<String, String>();
		super.execute2(params);
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		return ret;
	}

	@Override
	public final void onPostExecute(Object result) {
		GiftListResult rl = new GiftListResult();
		if (result == null) {
			super.onPostExecute(rl);
			return;
		}
		String btRet = (String) result;
		SafeJsonObject mainObj = new SafeJsonObject(btRet);
		SafeJsonArray giftArray = mainObj.getArray("gift");
		if (giftArray != null) {
			int len = giftArray.size();
			CommonUtils.clearState();
			for (int i = 0; i < len; i++) {
				SafeJsonObject singleGift = giftArray.getSafeObject(i);
				if (singleGift != null) {
					GiftItem gift = new GiftItem();
					gift.giftId = singleGift.getStringOr("gift_id", "");
					gift.imageUrl = singleGift.getStringOr("gift_img", "");
					gift.price = singleGift.getIntOr("gift_price", 0);
					gift.memo = singleGift.getStringOr("gift_memo", "");
					gift.name = singleGift.getStringOr("gift_name", "");
					gift.onSale = singleGift.getInt("gift_onsale");
					gift.averagePrice = singleGift.getInt("avg_price");
					// first depends on the array index, so if entry 0 is not an object, no parsed
					// gift is marked first.
					if (i == 0) {
						gift.first = true;
					} else {
						gift.first = false;
					}
					rl.gifts.add(gift);
				}
			}
			// success is set whenever the array exists, even if it is empty or every entry was
			// skipped.
			rl.success = true;
		}
		super.onPostExecute(rl);
	}
}
