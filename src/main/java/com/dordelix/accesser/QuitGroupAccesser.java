/*
 * Leaves a group. quitGroup remembers the group id and posts it as "gid". doInBackground clears
 * contact flag 8 for that group locally when the status is 2437, and onPostExecute forwards the
 * raw response, or "RESULT_FAIL" for null.
 */
package com.dordelix.accesser;

import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class QuitGroupAccesser extends BaseAccesser {

	final String accesserName = "QuiteGroupAccesser" ;
	/**
	 * Read by doInBackground, so quitGroup must set it before the request runs.
	 */
	int groupId;
	public QuitGroupAccesser(){
		super("http://member.socialapp.example/index.php?app=group&act=quitgroup");		
	}


	
	public void quitGroup(int groupId) {
		this.groupId = groupId;
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("gid", String.valueOf(groupId));
		super.execute2(attrHash);
	}
	
	@Override
	public void execute2(Object... params){
		super.execute2(params);
	}

	@Override
	public Object doInBackground(Object... params) {
	
		Object object = super.doInBackground(params);
		String jsonStr;
		if (object != null) {
			jsonStr = (String)object;
			SafeJsonObject responseJson = new SafeJsonObject(jsonStr);
			String status = responseJson.getStringOr("status", "");
			// The flag removal happens in doInBackground. The unchanged response is still returned
			// for onPostExecute whatever the status.
			if(status.equals("2437")){		
				DordelixDatabase.getInstance().removeContactFlag("contacts", groupId, 8);
				
			}
		}
		return object;
	}


	@Override
	public void onPostExecute(Object jsonStr) {
		if (jsonStr != null) {
			String json = (String)jsonStr;
			super.onPostExecute(json);
		} else {
			super.onPostExecute("RESULT_FAIL");
		}

	}

}
