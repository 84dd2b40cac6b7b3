/*
 * Sends chat messages and keeps the local chat tables in step with the server's answer. Each send
 * method records sender, recipient, group, text and content type in fields, marks the accesser as
 * sending, builds the request map and starts it. onPostExecute later uses those fields to find the
 * stored message and its recent-chat row. Status 200 marks the row sent and may swap the local
 * media path for the returned URL. Any other status or a null response goes through
 * updateFailedMessage, and cancellation is routed into onPostExecute with null.
 */
package com.dordelix.accesser;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.ChatMessage;
import com.dordelix.model.TextData;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class SendMessageAccesser extends BaseSendFileAccesser {

	final String name = "SendMessageAccesser" ;
	/**
	 * 是否正在发送消息
	 * true:正在发送消息
	 * false:没有发送消息
	 */
	public boolean sending = false;
	/**
	 * Row id of the message in chat_msg. None of the send methods set it, so the caller must set
	 * it before the response arrives; onPostExecute and updateFailedMessage read it.
	 */
	public long rowId = 0;
	/**
	 * These fields are overwritten by each send, so one instance tracks only its latest request
	 * when matching the recent-chat row.
	 */
	public int fromUid = 0;
	int toUid;
	public int msgType = 0;
	int gid = 0;
	String message;
	public int contentType = 0;
	public SendMessageAccesser(){
		super("http://chat.socialapp.example/index.php?app=chat&act=send");		
	}

	/**
	 * Always sends type "1" and sets contentType 1. "l" is added only for a location message, and
	 * "file" only for a non-empty path.
	 */
	public void sendAudioMessage(int fromUid, int toUid, int gid, String msg, String filePath, boolean isLocation) {
		sending = true;
		this.fromUid = fromUid;
		this.toUid = toUid;
		this.gid = gid;
		this.message = msg;
		this.contentType = 1;
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("to_uid", String.valueOf(toUid));
		
		attrHash.put("gid", String.valueOf(gid));
		attrHash.put("type", "1");
		attrHash.put("message", msg );
		
		if(isLocation){
			attrHash.put("l", "1");
		}
		
		if(filePath != null && !filePath.equals("")){
			attrHash.put("file", filePath);
		}
		attrHash.toString();
		CommonUtils.clearState();
		super.execute2(attrHash);
	}
	
	
	/**
	 * "audio_length" is sent only when audioUrl is non-empty and type is 2; for example, type 2
	 * with audioUrl "a.amr" and audioTime 5 adds audio_length "5".
	 */
	public void sendMessage(int fromUid, int toUid, int gid, String msg, int type, String audioUrl, int audioTime) {
		sending = true;
		this.fromUid = fromUid;
		this.toUid = toUid;
		this.gid = gid;
		this.message = msg;
		this.contentType = type;
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("to_uid", String.valueOf(toUid));
		
		attrHash.put("gid", String.valueOf(gid));
		attrHash.put("type", String.valueOf(type));
		attrHash.put("message", msg );
		
		if(audioUrl != null && !audioUrl.equals("")){
			attrHash.put("file", audioUrl);
			if (type == 2) {
				attrHash.put("audio_length", String.valueOf(audioTime));
			}
		}
		
		attrHash.toString();
		CommonUtils.clearState();
		super.execute2(attrHash);
		
	}
	
	public void sendChatMessage(ChatMessage chatMessage) {
		sending = true;
		this.fromUid = chatMessage.fromUid;
		this.toUid = chatMessage.toUid;
		this.gid = chatMessage.gid;
		this.message = chatMessage.message;
		this.contentType = chatMessage.type;
		HashMap<String, String> attrHash = new HashMap<String, String>();
		attrHash.put("to_uid", String.valueOf(chatMessage.toUid));
		
		attrHash.put("gid", String.valueOf(chatMessage.gid));
		attrHash.put("type", String.valueOf(chatMessage.type));
		attrHash.put("message", chatMessage.message);
		// filePath holds the literal text "file", so "file" is always sent and audio_length is
		// added whenever the message type is 2.
		String filePath = "file";
		if(filePath != null && !filePath.equals("")){
			attrHash.put("file", filePath);
			if (chatMessage.type == 2) {
				attrHash.put("audio_length", String.valueOf(chatMessage.audioTime));
			}
		}
		
		attrHash.toString();
		CommonUtils.clearState();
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

	/**
	 * Calls the base handler first, then treats cancellation as a null response, so the row is
	 * marked failed and sending is reset.
	 */
	@Override
	public void onCancelled(boolean jsonStr) {
		super.onCancelled(jsonStr);
		this.onPostExecute(null);
	}


	@Override
	public void onPostExecute(Object jsonStr) {
		TextData result = new TextData();
		String json = (String)jsonStr;
		DordelixDatabase storage = DordelixDatabase.getInstance();
		SQLiteDatabase myDB = storage.getWritableDatabase();
		if (json != null) {
			SafeJsonObject responseJson = new SafeJsonObject((String)json);
			String status = responseJson.getStringOr("status", "");
			result.content = status;
			// Only "200" counts as sent. result.content keeps the raw status either way.
			if (status.equals("200")) {
				result.success = true;
				String query = "select * from chat_msg where rowid = "+rowId;	
				ChatMessage msg = (ChatMessage)storage.queryEntityNoDb(new ChatMessage(), query);
				// If the row is gone, success is reported without touching the database, and
				// result.message is left unset.
				if (msg == null) {
					sending = false;
					super.onPostExecute(result);
					return;
				}
				//服务返回200标记消息发送成功
				msg.sendStatus = 0;
				if (msg != null && msg.rowId != 0) {
					// For images the cached local file is compared against the "_s" URL and then
					// "_ll" or "_l", chosen by whether the URL ends in "l"; a URL "abcl" gives
					// "abcl_s" and "abcl_ll". For audio the comparison uses the URL itself. Either
					// way the stored message text becomes the URL.
					if (msg.type == 1) {
						String url = responseJson.getStringOr("url", "");
						if (url != null && !url.equals("")) {
							ImageFileCache.compareCachedSize(msg.message, url+"_s");
							if (url.endsWith("l")) {
								ImageFileCache.compareCachedSize(msg.message, url+"_ll");
							} else {
								ImageFileCache.compareCachedSize(msg.message, url+"_l");
							}
							msg.message =  url;
						}
					} else if (msg.type == 2) {
						String url = responseJson.getStringOr("url", "");
						if (url != null && !url.equals("")) {
							ImageFileCache.compareCachedSize(msg.message, url);
							msg.message = url;
						}
					}
					storage.updateRecord(myDB, "chat_msg", msg, storage.myUid);
					// The recent-chat row is updated only if it still shows this content type and
					// text, so a different latest message keeps its own status.
					ChatMessage recentMsg = storage.findRecentRow(myDB, fromUid, toUid, gid, fromUid);
					if (recentMsg != null && recentMsg.type == contentType && recentMsg.message!= null && recentMsg.message.equals(message)) {
						recentMsg.sendStatus = 0;
						storage.updateChatRecentCount(myDB, recentMsg,fromUid);
					}
				}
			} else {
				updateFailedMessage(storage, myDB);
			}
			// The looked-up status text is set for both success and failure codes.
			result.message = StatusCodeManager.getInstance().getErrorMessage(status);
		} else {
			updateFailedMessage(storage, myDB);
		}
		// Reset before the base handler runs, so callers see the accesser as idle once the result
		// is delivered.
		sending = false;
		super.onPostExecute(result);
	}
	
	/**
	 * Marks the chat_msg row through setChatMessageSent and sets the matching recent row to
	 * sendStatus 2. It does nothing if either database handle is null.
	 */
	private void updateFailedMessage(DordelixDatabase storage, SQLiteDatabase myDB) {
		if (storage != null && myDB != null) {
			storage.setChatMessageSent(myDB, rowId, storage.myUid);
			ChatMessage recentMsg = storage.findRecentRow(myDB, fromUid, toUid, gid, fromUid);
			if (recentMsg != null && recentMsg.type == contentType && recentMsg.message!= null && recentMsg.message.equals(message)) {
				recentMsg.sendStatus = 2;
				storage.updateChatRecentCount(myDB, recentMsg,fromUid);
			}
		}
	}
	
}
