/*
 * Sends the changepwd request and, when the reply status is 233, treats the reply as a login. It
 * stores the auth code and the user profile in AppSettings and sets the session time on MyApp. The
 * raw reply string is returned unchanged, so callers get the same result whether or not anything
 * was stored.
 */
package com.dordelix.accesser;

import com.dordelix.storage.AppSettings;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.json.SafeJsonObject;

public final class FindPasswordByEmailAccesser extends BaseAccesser {

    final String tag6 = "FindPSWbyEmailAccesser";
    
    public FindPasswordByEmailAccesser() {
        super("http://member.service.example/index.php?act=changepwd");
    }
    
    @Override
    public final void execute2(Object... params) {
        super.execute2(params);
    }

    @Override
    public final Object doInBackground(Object... params) {
        Object result = super.doInBackground(params);

        CommonUtils.warmUp();
        
        // The base result is cast to String; a null reply skips all storing.
        String resultString = (String)result;
        if (resultString != null) {
            SafeJsonObject json = new SafeJsonObject(resultString);
            String status = json.getStringOr("status", "");
            if (status.equals("233")) {
                AppSettings settings = AppSettings.getInstance();
                String authcode = json.getStringOr("authcode", "");
                // userinfo and bindInfo are read as strings, and each is parsed again into its own
                // SafeJsonObject.
                String userinfo = json.getStringOr("userinfo", "");
                String bindinfo = json.getStringOr("bindInfo", "");
                SafeJsonObject bindJson = new SafeJsonObject(bindinfo);
                SafeJsonObject userJson = new SafeJsonObject(userinfo);
                String face = userJson.getStringOr("face", "");
                String username = userJson.getStringOr("username", "");
                String background = userJson.getStringOr("background", "");
                int uid = userJson.getInt("uid");
                int gender = userJson.getIntOr("sex", 0);
                int pr = userJson.getIntOr("pr", 0);
                long birthday = userJson.getLong("birthday");
                int jamGrade = userJson.getIntOr("grade", 0);
                int jamId = userJson.getIntOr("jam_id", 0);
                // Fields read with getIntOr default to 0 when absent; uid, birthday, money and
                // giftcount use getInt or getLong, which take no default.
                int serverTime = userJson.getIntOr("servertime", 0);

                settings.saveValue("KEY_AUTH_CODE", authcode);
                settings.saveInt("KEY_UID", uid);
                settings.saveValue("KEY_USERNAME", username);
                settings.saveValue("KEY_FACE", face);
                settings.saveLong("KEY_BIRTHDAY", birthday);
                settings.saveInt("KEY_SEX", gender);
                settings.saveInt("KEY_PR", pr);
                settings.saveInt("KEY_GRADE", jamGrade);
                settings.saveInt("KEY_MONEY", userJson.getInt("money"));
                settings.saveInt("KEY_JAMID", jamId);
                settings.saveValue("KEY_BACKGROUND", background);
                // The profile's tag, address, sign and school go under myinfo_ keys, each
                // defaulting to an empty string.
                settings.saveValue("myinfo_zt", userJson.getStringOr("tag", ""));
                settings.saveValue("myinfo_addr", userJson.getStringOr("address", ""));
                settings.saveValue("myinfo_sign", userJson.getStringOr("sign", ""));
                settings.saveValue("myinfo_school", userJson.getStringOr("school", ""));
                settings.saveInt("KEY_GIFT_COUNT", userJson.getInt("giftcount"));

                // The bound email is saved only when it contains @, so an empty or missing email
                // leaves any earlier KEY_BOUND_EMAIL value in place.
                String email = bindJson.getStringOr("email", "");
                if (email.contains("@")) {
                    settings.saveValue("KEY_BOUND_EMAIL", email);
                }
                
                String discvrJsonStr = userJson.getStringOr("discover", "");
                // An empty discover value leaves the stored KEY_DISCOVERY as it was.
                if (discvrJsonStr != null && !discvrJsonStr.equals(""))
                    settings.saveValue("KEY_DISCOVERY", discvrJsonStr);                
                
                MyApp app = MyApp.getInstance();
                // serverTime falls back to 0 when servertime is missing, and that 0 is then passed
                // on as the session time.
                app.setSessionTime(serverTime);
                
                CommonUtils.flushState();
                
                new StringBuilder("authcode:").append(authcode).append(" app.authCode:").append(MyApp.getGlobalKey());
                
                CommonUtils.clearState();
            }
        }
        return result;
    }

    @Override
    public final void onPostExecute(Object result) {
        super.onPostExecute(result);
    }

}
