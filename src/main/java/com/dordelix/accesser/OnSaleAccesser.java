/*
 * Lists a gift for sale on the market endpoint. putOnSale packs the gift id, quantity and price
 * into a string map and hands it to the base accesser; this class leaves the base's request and
 * result handling as it is.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class OnSaleAccesser extends BaseAccesser {

	final String accesserName = "OnSaleAccesser" ;

	public OnSaleAccesser(){
		super("http://member.socialapp.example/index.php?app=market&act=onsale");		
	}

	
	/**
	 * Both numbers go out as decimal text, so a price of 150 is sent as "150"; no range check is
	 * made here.
	 */
	public void putOnSale(String gift_id, long price, long nums) {
		HashMap<String, String> attrHash = new HashMap<String, String>();		
		attrHash.put("gift_id", gift_id);
		attrHash.put("nums", String.valueOf(nums));
		attrHash.put("price", String.valueOf(price));
		super.execute2(attrHash);
	}
	
	@Override
	public void execute2(Object... params){
		super.execute2(params);
	}

	@Override
	public Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}

	@Override
	public void onPostExecute(Object result) {
		super.onPostExecute(result);
	}

}
