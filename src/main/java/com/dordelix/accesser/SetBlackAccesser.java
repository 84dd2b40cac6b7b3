/*
 * Blocks a user. setBlack remembers the uid and posts it as "touid". doInBackground, on status
 * 2407, finds that uid's contact under flag 1 and writes flags 1 back to it. Every response then
 * passes to the base unchanged.
 */
package com.dordelix.accesser;

import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class SetBlackAccesser extends BaseAccesser {

	final String accesserName = "SetBlackAccesser" ;
	/**
	 * Read in doInBackground, so setBlack must set it before the request runs; calling execute2
	 * directly leaves the previous value in place.
	 */
	public int uid;
	public SetBlackAccesser(){
		super("http://member.socialapp.example/index.php?app=contact&act=doblack");		
	}

	@Override
	public void execute2(Object... params){
		super.execute2(params);
	}
	
	public void setBlack(int uid){
		this.uid = uid;
		HashMap<String, String> param = new HashMap<String,String>();
		param.put("touid", String.valueOf(uid));
		super.execute2(param);
	}

	@Override
	public Object doInBackground(Object... params) {
		Object object = super.doInBackground(params);
		String jsonStr;
		if (object != null) {
			jsonStr = (String)object;
			SafeJsonObject responseJson = new SafeJsonObject(jsonStr);
			String status = responseJson.getStringOr("status", "");
			if(status.equals("2407")){
				DordelixDatabase storage = DordelixDatabase.getInstance();
					// A missing contact is skipped, leaving local data as it was.
					Contact contact = storage.findContactNoDb("contacts", uid ,1);
					if(contact != null){
						contact.flags =1;
						storage.updateContactFlags("contacts", contact);
					}
			}
		}
		return object;
	}


	@Override
	public void onPostExecute(Object jsonStr) {
	
		super.onPostExecute(jsonStr);

	}


}
