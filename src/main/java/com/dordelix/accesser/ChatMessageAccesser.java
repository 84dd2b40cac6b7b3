/*
 * Polls the chat service for new messages in one conversation, stores each message in the local
 * database and announces their arrival. requestMessages records uid, gid, chat type and mode in
 * fields, then sends from_uid, gid and maxmid. For status "201", doInBackground passes the reply's
 * list to createRecentMessage, which saves every message and moves maxMid to the last message's
 * id. The broadcasts and the listener callback follow. The result is an EmptyResult whose success
 * flag or message reports the outcome. maxMid lives on the instance and is sent with the next
 * request made through it.
 */
package com.dordelix.accesser;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.ChatMessage;
import com.dordelix.model.EmptyResult;
import com.dordelix.model.GroupDetail;
import com.dordelix.model.UserInfo;
import com.dordelix.service.MessageListener;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class ChatMessageAccesser extends BaseAccesser {
	/**
	 * Set only in requestMessages, and createRecentMessage relies on it, so requests must start
	 * through requestMessages rather than through execute2 directly.
	 */
	DordelixDatabase database;
	private MessageListener listener;
	public Context context;
	public long startTime;
	/**
	 * Passed to the nickname lookup and to the save call for every message in the reply.
	 */
	public int chatType;
	public int gid;
	public int mode;
	final String tag = "GetMessageAccesser";
	/**
	 * Sent as from_uid, and put into the insert broadcast as INTENT_TO_UID.
	 */
	public int fromUid;
	/* highest message id received so far, sent with the next request */
	public String maxMid = "0";

	public ChatMessageAccesser() {
		super("https://chat.service.example/index.php?app=chat&act=get");
	}

	public final void setListener(MessageListener listener) {
		this.listener = listener;
	}

	public final void requestMessages(int uid, int gid, int chatType,
			int mode) {
		this.database = DordelixDatabase.getInstance();
		this.gid = gid;
		this.fromUid = uid;
		this.chatType = chatType;
		this.mode = mode;
		HashMap params = new HashMap();
		params.put("from_uid", new StringBuilder().append(uid).toString());
		params.put("gid", new StringBuilder().append(gid).toString());
		// maxMid starts as "0" and is replaced by the mid of the last list entry after each
		// successful reply.
		params.put("maxmid", this.maxMid);
		new StringBuilder("start:").append(params.toString());

		CommonUtils.clearState();
		super.execute2(new Object[] { params });
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... args) {
		// This object is returned on every path, including a null response, where no field is set
		// on it here.
		EmptyResult emptyResult = new EmptyResult();
		String arrayOfErrors = (String) super.doInBackground(args);
		if (arrayOfErrors != null) {
			SafeJsonObject safeJsonObject = new SafeJsonObject(arrayOfErrors);
			String status = safeJsonObject.getStringOr("status", "");
			// Only "201" counts as success. Any other status, including a missing one that
			// defaults to "", is turned into an error message by StatusCodeManager.
			if (status != null && "201".equals(status)) {
				int isAdmin = safeJsonObject.getInt("isadmin");
				int time = safeJsonObject.getInt("servertime");
				long now = System.currentTimeMillis();
				SafeJsonArray safeJsonArray = safeJsonObject.getArray("list");
				// When list is absent, nothing is saved, no broadcast is sent, the listener is not
				// called and success is left as EmptyResult created it.
				if (safeJsonArray != null) {
					int count = safeJsonArray.size();
					// Runs before the broadcasts, so the messages are already stored when
					// receivers hear about them. It returns null for an empty list.
					ChatMessage lastMessage = createRecentMessage(safeJsonArray, isAdmin);
					// Broadcasts are sent only when the list has entries, but the listener below
					// is still called for an empty list, and then it receives null.
					if (count > 0) {
						Intent mIntent = new Intent("BROADCAST_CHAT_MSG_INSERT_OK");
						mIntent.putExtra("INTENT_TO_UID", this.fromUid);
						mIntent.putExtra("INTENT_GID", gid);
						mIntent.putExtra("INTENT_SERVERTIME", time);
						MyApp.getInstance().sendBroadcast(mIntent);
						mIntent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
						mIntent.putExtra("INTENT_SERVERTIME", time);
						MyApp.getInstance().sendBroadcast(mIntent);
					}
					new StringBuilder("msg count1 :").append(count).append(" used:").append(System.currentTimeMillis() - now);
					CommonUtils.clearState();
					now = System.currentTimeMillis();
					if (this.listener != null) {
						this.listener.onMessage(lastMessage);
					}
					emptyResult.success = true;
					new StringBuilder("msg count2 :").append(count).append(" used:").append(System.currentTimeMillis() - now);
					CommonUtils.clearState();
					System.currentTimeMillis();
				}
			} else{
			String str = StatusCodeManager.getInstance().getErrorMessage(
					status);
			emptyResult.message = str;
			}
			
		}

		return emptyResult;
	}

   /* stores every message of the list and returns the last one parsed */
   private ChatMessage createRecentMessage(SafeJsonArray jsonArray,int isAdmin){

	   // Every message is written through one writable handle, which is shared by the nickname
	   // lookup and the save. The method returns null if the array is empty or holds no objects.
	   // If the last entry is not an object, it returns the last valid message before it.
	   int count = jsonArray.size();
	   CommonUtils.clearState();
	   SQLiteDatabase db =  database.getWritableDatabase();
	   ChatMessage chatMessage =null;
	   SafeJsonObject safeJsonObject =null;
	   for (int i = 0; i <count ; i++) {
		 safeJsonObject = jsonArray.getSafeObject(i);
	      if(safeJsonObject!=null){
	    	  chatMessage = new ChatMessage();
	    	  chatMessage.time = safeJsonObject.getIntOr("dateline", 0);
              chatMessage.mid = safeJsonObject.getStringOr("mid", "");
              // Only the entry at the last index sets maxMid. For a list of 5, that is i == 4. If
              // that entry is not an object, maxMid keeps its old value.
              if (i == -1 + count)
            	  maxMid = chatMessage.mid;
              chatMessage.type = safeJsonObject.getIntOr("type", 0);
              chatMessage.isAdmin = isAdmin;
              // members is read with getInt, without the fallback used by neighbouring fields.
              chatMessage.members = safeJsonObject.getInt("members");
              String jsonString = safeJsonObject.getStringOr("content", "");
              if (chatMessage.type == 2) {
					// audio content comes as "message|duration"
					if (jsonString != null && !jsonString.equals("")) {
						// The content must split into exactly two parts. For example, "hi|12"
						// gives message "hi" and audioTime "12", while "a|b|c" or a string without
						// a bar leaves both fields unset.
						String[] parts = jsonString.split("\\|");
						if (parts != null && parts.length == 2) {
							chatMessage.message = parts[0];
							chatMessage.audioTime = parts[1];
						}
					}
				}else if (chatMessage.type == 7) {
					// Share messages keep the raw content as their message. The shareAry fields
					// are copied only when that object is present.
					SafeJsonObject safeJsonObject2 = safeJsonObject.getObject("shareAry");
					if (safeJsonObject2 != null) {
						chatMessage.shareBid = safeJsonObject2.getInt("bid");
						chatMessage.shareHid = safeJsonObject2.getInt("hid");
						chatMessage.shareUrl = safeJsonObject2.getStringOr("url", "");
						chatMessage.shareCText = safeJsonObject2.getStringOr("c_text", "");
						chatMessage.shareCImage = safeJsonObject2.getStringOr("c_image", "");
						chatMessage.shareCAudio = safeJsonObject2.getStringOr("c_audio", "");
					}
					chatMessage.message = jsonString;
				}else {
					chatMessage.message = jsonString;
				}
              chatMessage.gname = safeJsonObject.getStringOr("gname", "");
              chatMessage.toUid = safeJsonObject.getIntOr("to_uid", 0);
              chatMessage.fromUid = safeJsonObject.getIntOr("from_uid", 0);
              chatMessage.uname = safeJsonObject.getStringOr("from_name", "");
              // A locally stored nickname for the sender takes precedence. A null or empty
              // nickname falls back to from_name.
              String queryNicknameOn = database.queryNicknameOn(db, chatMessage.fromUid, chatType);
              if (queryNicknameOn == null || queryNicknameOn.equals(""))
                queryNicknameOn = chatMessage.uname;
			  chatMessage.name = queryNicknameOn;
			  chatMessage.face = safeJsonObject.getStringOr("from_face", "");
			  chatMessage.gid = safeJsonObject.getIntOr("gid", 0);
			  chatMessage.gtype = safeJsonObject.getInt("gtype");
			  chatMessage.gface = safeJsonObject.getStringOr("gface", "");
			  chatMessage.isFriend = safeJsonObject.getInt("isfriend");
			  chatMessage.title = safeJsonObject.getStringOr("title", "");
			  // Type 4 messages carry a user card and a group card. Each holder is created if
			  // needed and filled only when its JSON object is present.
			  if (chatMessage.type == 4) {
					SafeJsonObject safeJsonObject3 = safeJsonObject.getObject("userinfo");
					if (safeJsonObject3 != null) {
						if (chatMessage.userInfo == null)
							chatMessage.userInfo = new UserInfo();
						chatMessage.userInfo.uid = safeJsonObject3.getInt("uid");
						chatMessage.userInfo.face = safeJsonObject3.getStringOr("face", "");
						chatMessage.userInfo.username = safeJsonObject3.getStringOr("username", "");
						chatMessage.userInfo.birthday = safeJsonObject3.getLong("birthday");
						chatMessage.userInfo.grade = safeJsonObject3.getInt("grade");
						chatMessage.userInfo.pr = safeJsonObject3.getInt("pr");
						chatMessage.userInfo.sex = safeJsonObject3.getInt("sex");
					}
					SafeJsonObject safeJsonObject4 = safeJsonObject.getObject("groupinfo");
					if (safeJsonObject4 != null) {
						if (chatMessage.groupInfo == null)
							chatMessage.groupInfo = new GroupDetail();
						chatMessage.groupInfo.groupId = safeJsonObject4.getInt("gid");
						chatMessage.groupInfo.face = safeJsonObject4.getStringOr("face", "");
						chatMessage.groupInfo.memberCount = safeJsonObject4.getInt("members");
						chatMessage.groupInfo.groupName = safeJsonObject4.getStringOr("gname", "");
						chatMessage.groupInfo.info = safeJsonObject4.getStringOr("ginfo", "");
						chatMessage.groupInfo.groupType = safeJsonObject4.getStringOr("gtype", "");
						chatMessage.groupInfo.location = safeJsonObject4.getStringOr("glocation", "");
					}
				}
			  // Saved inside the loop, once per message, with the accesser's chatType rather than
			  // the message's own type.
			  database.saveChatMessageRecent(db, chatMessage,this.chatType);
	      }
	      	
	}
	   return chatMessage;
   }

	@Override
	public final void onPostExecute(Object result) {
		// The base class receives the accesser itself here, not the EmptyResult produced in the
		// background.
		super.onPostExecute(this);
		new StringBuilder("msg count3 used:").append(System.currentTimeMillis() - this.startTime);
		CommonUtils.clearState();
	}
}
