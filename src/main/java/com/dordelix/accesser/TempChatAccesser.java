/*
 * Creates a temporary group, optionally tied to a place, and forwards the server response to the
 * base unchanged.
 */
package com.dordelix.accesser;

import com.dordelix.model.PlaceInfo;

import java.util.HashMap;

public final class TempChatAccesser extends BaseSendFileAccesser {

	final String name = "TempChatAccesser" ;
	public TempChatAccesser(){
		super("http://member.socialapp.example/index.php?app=group&act=createtmpgroup");		
	}
	
	/**
	 * With a place, glocation is "name address|latitude|longitude", leaving out a null name or
	 * address; name "Park", address null and geo 1.5, 2.5 give "Park|1.5|2.5". Without a place an
	 * empty map is sent. geo itself must be non-null.
	 */
	public void createTempGroup(PlaceInfo mPlaceInfo) {	
		HashMap<String, String> attrHash = new HashMap<String, String>();
		if (mPlaceInfo != null) {
			String glocation = "";
			if (mPlaceInfo.name != null) {
				glocation = mPlaceInfo.name;
			}
			if (mPlaceInfo.address != null) {
				glocation = glocation + " " + mPlaceInfo.address;
			}
			glocation = glocation + "|" + mPlaceInfo.geo.latitude + "|" + mPlaceInfo.geo.longitude;
			attrHash.put("glocation", glocation);
		}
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
	public void onPostExecute(Object jsonStr) {
		super.onPostExecute(jsonStr);

	}


}
