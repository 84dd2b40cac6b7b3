/*
 * Saves privacy settings through one endpoint. Each setter sends only its own group of "fw_"
 * fields as decimal text: temp chat alone, or find-me, chat and location, or the three blog
 * fields, or the four follow fields. The response passes through to the base unchanged.
 */
package com.dordelix.accesser;

import java.util.HashMap;

public final class SettingsPrivacyAccesser extends BaseAccesser {

	final String accesserName = "SettingsPrivacyAccesser" ;
	public SettingsPrivacyAccesser(){
		super("http://member.socialapp.example/index.php?app=contact&act=fwsetting");		
	}

	/**
	 * Fields not included in a call are absent from the request; how the server treats them is not
	 * decided here.
	 */
	public void setTempChatPrivacy(int temp_chat) {
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("fw_temp_chat", String.valueOf(temp_chat));
		super.execute2(attrHash);
	}
	
	public void setChatPrivacy(int findme, int chat, int location) {
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("fw_findme", String.valueOf(findme));
		attrHash.put("fw_chat", String.valueOf(chat));
		attrHash.put("fw_location", String.valueOf(location));

		super.execute2(attrHash);
		
	}
	
	public void setBlogPrivacy(int fw_blogview, int fw_blogreply, int fw_blogshare) {
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("fw_blogview", String.valueOf(fw_blogview));
		attrHash.put("fw_blogreply", String.valueOf(fw_blogreply));
		attrHash.put("fw_blogshare", String.valueOf(fw_blogshare));

		super.execute2(attrHash);
	}
	
	/**
	 * For example, setFollowPrivacy(1, 0, 1, 1) sends fw_myfollow "1", fw_myfans "0", fw_mygroup
	 * "1" and fw_group_invite "1".
	 */
	public void setFollowPrivacy(int follow, int fans, int group, int group_invite) {
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("fw_myfollow", String.valueOf(follow));
		attrHash.put("fw_myfans", String.valueOf(fans));
		attrHash.put("fw_mygroup", String.valueOf(group));
		attrHash.put("fw_group_invite", String.valueOf(group_invite));
		super.execute2(attrHash);
	}
	
	
	@Override
	public void execute2(Object... params){
		super.execute2(params);
	}

	@Override
	public Object doInBackground(Object... params) {
		// The cast requires the base result to be a String or null; any other type throws
		// ClassCastException.
		String json0 = (String) super.doInBackground(params);
		return json0;
	}


	@Override
	public void onPostExecute(Object jsonStr) {
		super.onPostExecute(jsonStr);

	}


}
