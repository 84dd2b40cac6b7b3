/*
 * Answers a pending friend or group application, then mirrors the answer in the local database.
 * passOrDenyFriend picks the endpoint and id key from the message's type, remembers the answer
 * type and the message, and starts the request. onPostExecute reads the status and, for a fixed
 * set of accepted codes, marks the stored message as passed or refused and may add a new contact.
 * The base receives "RESULT_OK", a StatusCodeManager message for other codes, or "" for a null
 * response.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.Contact;
import com.dordelix.model.GroupMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class PassOrDenyFriendAccesser extends BaseSendFileAccesser {
	final String name = "PassOrDenyFriendAccesser" ;
	/**
	 * Status text of the last response; it is set only when a non-null response arrived.
	 */
	public String resultStatus;
	public String type;
	public GroupMessage friend;
	public int groupType;
	public PassOrDenyFriendAccesser(){
		super("http://member.socialapp.example/index.php?app=contact&act=doapply");		
	}
	
	
	public void passOrDenyFriend(String type, GroupMessage friend) {
		HashMap<String, String> attrHash = new HashMap<String, String>();
		
		// For types 6, 7 and 8 the group apply endpoint is used and the id goes under "gaid";
		// every other type sends "apid" to the contact endpoint. Nothing here sets the URL back
		// after setUrl.
		groupType = friend.type;
		//对于群邀请，风景点邀请需要替换api
		if(groupType ==8 || groupType ==7|| groupType ==6){
			this.setUrl("http://member.socialapp.example/index.php?app=group&act=doapply");
			attrHash.put("gaid", friend.apid);
		}else{
			attrHash.put("apid", friend.apid);			
		}
		
		// In onPostExecute only type "1" takes the passing branch; any other value takes the
		// refusal branch.
		attrHash.put("type", type);
		this.type = type;
		// Kept so onPostExecute can update this same record once the response arrives.
		this.friend = friend;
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
		String result = "";
		if (jsonStr != null) {
			SafeJsonObject responseJson = new SafeJsonObject((String)jsonStr);
			String status = responseJson.getStringOr("status", "");
			resultStatus = status;
			// These six codes all count as success; any other status, including "" when the field
			// is absent, goes to the else branch.
			if(resultStatus.equals("2409")
					|| resultStatus.equals("2429")
					|| resultStatus.equals("2432")
					|| resultStatus.equals("2433")
					|| resultStatus.equals("54322")
					|| resultStatus.equals("54321")
					) {
				result = "RESULT_OK";
				if(friend !=null){
					DordelixDatabase storage = DordelixDatabase.getInstance();
					SQLiteDatabase myDB = storage.getWritableDatabase();
					int myUid = storage.getOwnerUid(myDB);
					// The message gets status 1 only when the answer type is "1" and the status is
					// not 54322; otherwise it gets status 2. For example, type "1" with 2433 gives
					// status 1 and no new contact, while type "1" with 54322 gives status 2.
					if("1".equals(this.type) && !(resultStatus.equals("54322"))){
						friend.status = 1;
						storage.updateInformMsg(myDB, friend,myUid);
						
						// Status 2409 saves the applicant as a contact with flags 1, copying name,
						// avatar, group info and profile fields from the message.
						if(resultStatus.equals("2409")){
							GroupMessage inform = friend;
							Contact contact = new Contact();
			    			contact.userId = inform.uid;
			    			contact.userName = inform.uname;
			    			contact.avatar = inform.face;
			    			contact.groupInfo = inform.ginfo;
			    			contact.birthday = inform.getMemberProfile().birthday;
			    			contact.sex = inform.getMemberProfile().sex;
			    			contact.grade = inform.getMemberProfile().grade;
			    			contact.permission = inform.getMemberProfile().pr;
			    			contact.flags = 1;
			    			storage.saveContactWith(myDB, contact,storage.getOwnerUidNow());
			    			
						}else if(resultStatus.equals("2429")){
							// Status 2429 saves the group as a contact with flags 8, but only when
							// gtype is 1; other group types leave the contacts table untouched.
							if (friend.gtype == 1) {
					        	GroupMessage inform = friend;
				    			Contact contact = new Contact();
				    			contact.userId = inform.gid;
				    			contact.userName = inform.gname;
				    			contact.avatar = inform.face;
				    			contact.groupInfo = inform.ginfo;
				    			contact.groupLocation = inform.glocation;
				    			contact.memberCount = inform.members;
				    			contact.flags = 8;
				    			storage.saveContactWith(myDB, contact,storage.getOwnerUidNow());
					        }
						}
						
					}else{
						friend.status = 2;
						storage.updateInformMsg(myDB, friend,myUid);
					}
				}
				
			} else {
				result = StatusCodeManager.getInstance().getMessageFromResponse(resultStatus, responseJson);
			}
			
		}
		
		// A null response leaves result as "" and the database untouched.
		super.onPostExecute(result);
	}


}
