/*
 * Sends the offsale request for one gift id and passes the reply on unchanged.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class OffSaleAccesser extends BaseAccesser {
	final String accesserName = "OffSaleAccesser";

	public OffSaleAccesser() {
		super("http://member.jamships.com/index.php?app=market&act=offsale");
	}

	public final void offSale(String giftId) {
		HashMap<String, String> params = new HashMap<String, String>();
		// The id is sent as given under the key "gift_id"; a null id goes into the map as null.
		params.put("gift_id", giftId);
		super.execute2(params);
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
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
