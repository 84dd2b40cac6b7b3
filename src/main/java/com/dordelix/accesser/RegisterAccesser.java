/*
 * Handles the result of account registration. A null response clears shared state through
 * CommonUtils. Status 231 stores the returned auth code, uid, username and jam id in AppSettings,
 * resets face, birthday and sex to empty defaults, sets the session time and flushes state. In
 * every case the original response object, not a parsed value, is passed on to the base
 * onPostExecute.
 */
package com.dordelix.accesser;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonObject;

public final class RegisterAccesser extends BaseAccesser {

	final String accesserName = "RegisterAccesser" ;

	public RegisterAccesser(){
		super("http://member.socialapp.example/index.php?act=doreg");		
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
		String json = (String)jsonStr;
		String str = MyApp.getInstance().getResources().getString(R.string.network_disable_msg);
		if (json == null) {
			CommonUtils.clearState();
		} else {
			SafeJsonObject responseJson = new SafeJsonObject(json);
			String status = responseJson.getStringOr("status", "");
			if (status == null) {

			} else {
				// Only status 231 stores a session; any other status is looked up as an error
				// message through StatusCodeManager.
				if(status.equals("231")){
					AppSettings setting = AppSettings.getInstance();						
					String authcode = responseJson.getStringOr("authcode", "");
					int uid = responseJson.getInt("uid");
					String username = responseJson.getStringOr("username","");
					int jamId = responseJson.getInt("jam_id");
					int servertime = responseJson.getInt("servertime");
					setting.saveValue("KEY_AUTH_CODE", authcode);
					setting.saveInt("KEY_UID", uid);
					setting.saveValue("KEY_USERNAME", username);
					// Face, birthday and sex are written as "", 0 and 0 so values from an earlier
					// account are replaced.
					setting.saveValue("KEY_FACE", "");
					setting.saveLong("KEY_BIRTHDAY", 0L);
					setting.saveInt("KEY_SEX", 0);
					setting.saveInt("KEY_JAMID",jamId);
					MyApp.getInstance().setSessionTime(servertime);
					CommonUtils.flushState();
				}else {
					str = StatusCodeManager.getInstance().getErrorMessage(status);
				}


			}
		}
		
		super.onPostExecute(jsonStr);

	}


}
