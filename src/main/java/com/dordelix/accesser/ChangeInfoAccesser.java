/*
 * Posts to the member changeinfo endpoint through BaseAccesser and turns the reply into a status
 * string for observers: the JSON "status" value, or "RESULT_FAIL" when the reply cannot be parsed
 * or has no status.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;

import org.json.JSONException;
import org.json.JSONObject;

public final class ChangeInfoAccesser extends BaseAccesser {

	final String accesserName = "BlogDelete" ;

	public ChangeInfoAccesser (){
		super("http://member.socialapp.example/index.php?app=member&act=changeinfo");		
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
		// A null reply leaves the result as the empty string; clearState runs on both branches
		// before any parsing.
		String result = "";
		try {
			String json = (String)jsonStr;
			if (json == null) {
				CommonUtils.clearState();
			} else {
				CommonUtils.clearState();
				JSONObject responseJson = new JSONObject(json);
				String status = responseJson.getString("status");
				if (status == null) {
					result = "RESULT_FAIL";
				} else {
					result = status;
				} 
			}
	
		} catch (JSONException e) {
			result = "RESULT_FAIL";
			e.printStackTrace();
		}
		super.onPostExecute(result);
	}


}
