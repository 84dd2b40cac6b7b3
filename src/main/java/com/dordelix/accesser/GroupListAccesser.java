/*
 * Downloads a user's group lists and builds a MemberGroups object from four arrays in the reply.
 * doInBackground opens the writable database once. It passes that db and the owner uid to
 * parseGroups for "mygroup" and to parseFollowGroups for "followgroup", and it parses "otherUser"
 * and "otherGroup" inline. saveToDb decides whether the two parsers replace cached contacts;
 * requestUserGroups with a nonzero uid turns it off, so a reply fetched for that uid is not
 * written locally. Only status "2400" produces MemberGroups; any other status returns the raw
 * response.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.Contact;
import com.dordelix.model.MemberGroups;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

public final class GroupListAccesser extends BaseAccesser {
	final String tag = "GetPublicGroupListAccesser";
	/**
	 * True from the constructor. Once requestUserGroups sets it to false, nothing shown sets it
	 * back on this instance.
	 */
	public boolean saveToDb;

	public GroupListAccesser() {
		super("https://member.service.example/index.php?app=contact&act=mygroup");
		this.saveToDb = true;
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void requestUserGroups(int uid) {
		HashMap params = new HashMap();
		// A uid of 0 sends no uid parameter and leaves saving on.
		if (uid != 0) {
			params.put("uid", String.valueOf(uid));
			this.saveToDb = false;
		}
		super.execute2(new Object[] { params });
	}

	@Override
	public final Object doInBackground(Object... args) {
		Object response = super.doInBackground(args);
		if (response != null) {
			DordelixDatabase instance = DordelixDatabase
					.getInstance();
			SQLiteDatabase db = instance.getWritableDatabase();
			int ownerUid = instance.getOwnerUid(db);
			String json = (String) response;
			CommonUtils.warmUp();
			SafeJsonObject safeJsonObject = new SafeJsonObject(json);
			String status = safeJsonObject.getStringOr("status", "");
			MemberGroups memberGroups = new MemberGroups();
			new ArrayList();
			new ArrayList();
			if (status.equals("2400")) {
				ArrayList<Contact> myGroups = parseGroups(instance,db,ownerUid, safeJsonObject,this.saveToDb,"mygroup");
				ArrayList<Contact> followGroups = parseFollowGroups(instance,db,ownerUid,safeJsonObject,this.saveToDb,"followgroup");
				SafeJsonArray otherUserArray = safeJsonObject.getArray("otherUser");
				ArrayList<Contact> otherUsers;
				// When otherUser is absent, the list stays null rather than empty, and so does the
				// admins field built from it.
				if ((otherUserArray != null)&& (!otherUserArray.equals("null"))) {
					otherUsers = new ArrayList<Contact>();
					int count = otherUserArray.size();
					for (int i = 0; i < count; i++) {
						SafeJsonObject item = otherUserArray.getSafeObject(i);
						if (item != null) {
							Contact contact = new Contact();
							contact.userId = item.getInt("uid");
							contact.userName = item.getStringOr("username", "");
							contact.avatar = item.getStringOr("face", "");
							contact.birthday = item.getLong("birthday");
							contact.sex = CommonUtils.parseIntSafe(item.getStringOr("sex", ""));
							contact.permission = CommonUtils.parseIntSafe(item.getStringOr("pr", ""));
							contact.grade = CommonUtils.parseIntSafe(item.getStringOr("grade", ""));
							contact.sign = item.getStringOr("sign", "");
							contact.tag = item.getStringOr("tag", "");
							int isFriends = item.getIntOr("isfriends", 0);
							contact.isFollow = CommonUtils.parseIntSafe(item.getStringOr("isfollow", ""));
							contact.selected = true;
							// isfollow 1 adds bit 4; otherwise isfriends 1 adds bit 1. If neither
							// holds, flags is overwritten with exactly 512, which clears any bits
							// already set.
							if (contact.isFollow == 1)
								contact.flags |= 4;
							else if (isFriends == 1) {
								contact.flags |= 1;
							}else {
								contact.flags = 512;
							}
							// People entries carry no member count, so -1 is stored instead.
							contact.memberCount = -1;
							otherUsers.add(contact);
						}
					}
				} else {
					otherUsers = null;
				}
				SafeJsonArray otherGroupArray = safeJsonObject.getArray("otherGroup");
				ArrayList<Contact> otherGroups;
				if ((otherGroupArray != null)&& (!otherGroupArray.equals("null"))) {
					otherGroups = new ArrayList<Contact>();
					int count = otherGroupArray.size();
					for (int i = 0; i < count; i++) {
						SafeJsonObject item = otherGroupArray.getSafeObject(i);
						if (item != null) {
							Contact group = new Contact();
							group.userType = item.getIntOr("user_type", 0);
							group.userId = item.getInt("gid");
							group.avatar = item.getStringOr("face", "");
							group.isFollow = CommonUtils.parseIntSafe(item.getStringOr("isfollow", ""));
							group.groupInfo = item.getStringOr("ginfo", "");
							group.groupLocation = item.getStringOr("glocation", "");
							group.userName = item.getStringOr("gname", "");
							group.memberCount = item.getInt("members");
							// isfollow 1 adds 0x10; otherwise a nonzero user_type adds 8. If
							// neither holds, flags becomes exactly 1024.
							if (group.isFollow == 1) {
								group.flags |= 0x10;
							} else if (group.userType != 0) {
								group.flags |= 8;
							} else {
								group.flags = 1024;
							}
							otherGroups.add(group);
						}
					}
				} else {
					otherGroups = null;
				}
				// The fields are filled by position: mygroup goes to members, followgroup to
				// followers, otherUser to admins and otherGroup to blacklist. Callers must read
				// them with this mapping.
				memberGroups.members = myGroups;
				memberGroups.followers = followGroups;
				memberGroups.admins = otherUsers;
				memberGroups.blacklist = otherGroups;
				response = memberGroups;
			}
		}
		return response;
	}



	/**
	 * Parses the array under key into group contacts. When save is true, it replaces every stored
	 * contact of type 8 with the new ones. A missing array returns an empty list and leaves the
	 * database untouched. An empty array also removes nothing, so the stored contacts from earlier
	 * replies survive.
	 */
	public static ArrayList<Contact> parseGroups(DordelixDatabase helper,SQLiteDatabase db,
			int ownerUid,SafeJsonObject jsonObject,boolean save,String key) {
		ArrayList<Contact>	contacts = new ArrayList<Contact>();
		SafeJsonArray safeJsonArray = jsonObject.getArray(key);
		if(safeJsonArray==null){
			return contacts;
		}
		int count = safeJsonArray.size();
	
		
		if(save&&count>0)helper.removeContactsOfType(db,8);
		
		for (int i = 0; i<count; i++) {
			SafeJsonObject	item = safeJsonArray.getSafeObject(i);
			if(item==null){
				continue;
			}
			int j =0;
			Contact contact = new Contact();
			contact.userId = item.getIntOr("gid", 0);
			String str1 = item.getStringOr("face", "");
			// Backslashes are stripped, so "a\/b.png" becomes "a/b.png". A missing, empty or
			// "null" face is stored as "-1".
			if ((str1 == null) || (str1.equals("null")) || (str1.equals("")))
				contact.avatar = "-1";
			else
				contact.avatar = str1.replace("\\", "");
			contact.userType = item.getIntOr("user_type", 0);
			contact.userName = item.getStringOr("gname","");
			contact.groupInfo = item.getStringOr("ginfo", "");
			contact.groupLocation = item.getStringOr("glocation", "");
			contact.isFollow = item.getIntOr("isfollow", 0);
			contact.memberCount = item.getIntOr("members", 0);
			// When saving, every group counts as joined (j = 1) and starts with flags 8. Otherwise
			// the reply's isjoin decides.
			if(save){
				j=1;
				contact.flags = 8;
			}else{
				j= item.getInt("isjoin");
			}
			
			
			// With save true and isfollow 1, flags becomes 8|0x10 = 24. With isfollow 0 and j 0,
			// flags is set to exactly 1024.
			if (contact.isFollow == 1)
				contact.flags = 0x10| contact.flags;
			if (j != 0)
				contact.flags = 8| contact.flags;
			else if((contact.isFollow == 0)&&(j == 0)){
				contact.flags = 1024;
			}
			contacts.add(contact);
			
			if (save) {
				// Each contact is saved right after it is parsed, using the ownerUid the caller
				// read from the same db.
				helper.saveContactWith(db, contact, ownerUid);
			}
		}
		return contacts;
	}
	
	/**
	 * Follows the same steps as parseGroups for followed groups, but clears and saves contacts of
	 * type 16 when save is true.
	 */
	public static ArrayList<Contact> parseFollowGroups(DordelixDatabase helper,SQLiteDatabase db,
			int ownerUid,SafeJsonObject jsonObject,boolean save,String key){
		ArrayList<Contact>	contacts = new ArrayList<Contact>();
		SafeJsonArray safeJsonArray = jsonObject.getArray(key);
	    Contact	contact ;
	    int i =0;
		int count = 0;
		
		if(safeJsonArray==null){
			return contacts;
		}
		count = safeJsonArray.size();
		if (save&&count > 0)
			helper.removeContactsOfType(db,16);
		for (i = 0; i < count; i++) {
			SafeJsonObject item = safeJsonArray.getSafeObject(i);
			if(item!=null){
				contact = new Contact();
				contact.userId = item.getIntOr("gid", 0);
				String avatar = item.getStringOr("face", "");
				if ((avatar == null) || (avatar.equals("null")) || (avatar.equals("")))
					contact.avatar = "-1";
				else{
					String cleanAvatar = avatar.replace("\\", "");
					CommonUtils.warmUp();
					contact.avatar = cleanAvatar;
				}
				
				contact.userName = item.getStringOr("gname","");
				contact.groupInfo = item.getStringOr("ginfo", "");
				contact.groupLocation = item.getStringOr("glocation", "");
				// When saving, every entry counts as followed; otherwise the reply's isfollow is
				// used.
				if(save)
					contact.isFollow = 1;
				else{
					contact.isFollow = item.getInt("isfollow");
				}
				
				
			    // Unlike parseGroups, this method reads isjoin from the reply in both modes.
			    int j = item.getInt("isjoin");
			    if(save)
			    	  contact.flags = 16;
			    contact.memberCount = item.getInt("members");
			    
				// With save true, flags 16|0x10 stays 16, and a nonzero isjoin raises it to 24.
				// With save false, isfollow 0 and isjoin 0 set flags to exactly 1024.
				if (contact.isFollow == 1) {
					contact.flags = 0x10| contact.flags;
				}
				if (j != 0) {
					contact.flags = 8| contact.flags;
				}else
					
               if((contact.isFollow == 0)&&(j == 0)){
		     			contact.flags = 1024;
				}
		          contacts.add(contact);

		          if (save) {
		        	  helper.saveContactWith(db, contact, ownerUid);
		          }
			}
			
		}
		return contacts;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
