/*
 * Sends a gift to a user and reports the outcome as an EmptyData. sendGift records the send type
 * and posts uid, gift id, type and price. onPostExecute marks success for status 2120 and sets the
 * message from StatusCodeManager. When the send type is "1" it also updates the chat message row
 * named by msgRowId: 0 on success, 2 on any failure, including a null response or unparsable JSON.
 */
package com.dordelix.accesser;

import com.dordelix.model.EmptyData;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.StatusCodeManager;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public final class SendGiftAccesser extends BaseAccesser {

	final String accesserName = "SendGiftAccesser" ;
	/**
	 * Read in onPostExecute; only "1" causes the chat message row to be updated.
	 */
	String sendType;
	/**
	 * The caller sets this before the request completes when sendType is "1"; the default 0 is
	 * passed to the database as it is.
	 */
	public long msgRowId = 0;
	public SendGiftAccesser(){
		super("http://member.socialapp.example/index.php?app=member&act=gift");		
	}

	public void sendGift(int uid, String giftId, String sendType, String price) {
		this.sendType = sendType;
		HashMap<String,String> param = new HashMap<String,String>();
		param.put("uid", String.valueOf(uid));
		param.put("giftid", giftId);
		param.put("type", sendType);
		param.put("price", price);
		super.execute2(param);
		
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
		EmptyData result = new EmptyData();
		if (jsonStr != null) {
			try {
				String json = (String)jsonStr;
				JSONObject jObj = new JSONObject(json);
				String status = jObj.getString("status");
				if (status.equals("2120")) {
					result.success = true;
					if ("1".equals(sendType)) {
						DordelixDatabase storage = DordelixDatabase.getInstance();
						storage.setChatMessageSendStatus(msgRowId, 0);
					}
				} else {
					if ("1".equals(sendType)) {
						DordelixDatabase storage = DordelixDatabase.getInstance();
						storage.setChatMessageSendStatus(msgRowId, 2);
					}
				}
				// Looked up for success and failure codes alike; it is not assigned when the JSON
				// cannot be parsed or the response is null.
				result.message = StatusCodeManager.getInstance().getErrorMessage(status);
			} catch (JSONException e) {
				e.printStackTrace();
				if ("1".equals(sendType)) {
					DordelixDatabase storage = DordelixDatabase.getInstance();
					storage.setChatMessageSendStatus(msgRowId, 2);
				}
			}
			
		} else {
			if ("1".equals(sendType)) {
				DordelixDatabase storage = DordelixDatabase.getInstance();
				storage.setChatMessageSendStatus(msgRowId, 2);
			}
		}
		super.onPostExecute(result);
	}

}
