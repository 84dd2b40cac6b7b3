/*
 * Deletes a blog reply and passes the response on. The raw response text goes to the base whenever
 * it parses as JSON with a "status" field. "RESULT_FAIL" is sent when parsing or the status lookup
 * throws JSONException.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ReplyDeleteAccesser extends BaseAccesser {
	
	final String accesserName = "ReplyDelete" ;
	
	public ReplyDeleteAccesser() {
		super("http://member.socialapp.example/index.php?app=blog&act=replydel");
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
		try {
			String json = (String)jsonStr;
			if (json == null) {
				// Shared state is cleared on both the null and non-null paths; a null response
				// reaches the base as "".
				CommonUtils.clearState();
			} else {
				CommonUtils.clearState();
				JSONObject responseJson = new JSONObject(json);
				// org.json's getString throws JSONException when "status" is absent, which lands
				// in the catch and yields "RESULT_FAIL".
				String status = responseJson.getString("status");
				if (status == null) {
					result = "RESULT_FAIL";
				} else {
					if(status.equals("2301")){
						result = json;
					}else {
						result = json;				
					}
				}				
			}
	
		} catch (JSONException e) {
			result = "RESULT_FAIL";
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}


}
