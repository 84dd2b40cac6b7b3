/*
 * Downloads server-wide settings and, on status "1000", writes them into AppSettings: group limits
 * and costs, the latest Android version details, the registration and login policies, and the
 * splash picture address. The raw response is returned unchanged whatever the status.
 * onPostExecute then reads the stored splash address back and, if it is not cached on disk, queues
 * a download keyed by that URL through RequestQueueManager. The prefetch can therefore use a value
 * saved by an earlier run.
 */
package com.dordelix.accesser;

import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.task.ImageDownloadTask;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class GetGlobalSettingAccesser extends BaseAccesser {
	final String accesserName = "GetGlobalSettingAccesser";

	public GetGlobalSettingAccesser() {
		super("http://member.service-host.example/index.php?app=index&act=gsetting");
	}

	@Override
	public final void execute2(Object... args) {
		super.execute2(args);
	}

	public final void loadGlobalSetting() {
		HashMap<String, String> params = new HashMap<String, String>();
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		if (ret != null) {
			String jsonStr = (String) ret;
			CommonUtils.warmUp();
			SafeJsonObject jsonObj = new SafeJsonObject(jsonStr);
			DordelixDatabase.getInstance();
			String status = jsonObj.getStringOr("status", "");
			if (status.equals("1000")) {
				AppSettings appSettings = AppSettings.obtainInstance();
				SafeJsonObject gSetting = jsonObj.getObject("globalsetting");
				if (gSetting != null) {
					appSettings.saveInt("KEY_CREATE_PUBLIC_GROUP_COUNT",
							gSetting.getInt("gnums"));
					appSettings.saveInt("KEY_CREATE_PRIVATE_GROUP_COUNT",
							gSetting.getInt("pnums"));
					appSettings.saveInt("KEY_CREATE_TMP_GROUP_COUNT",
							gSetting.getInt("tnums"));
					appSettings.saveInt(
							"KEY_CREATE_PUBLIC_GROUP_MAX_MEMBERS",
							gSetting.getInt("gmembers"));
					appSettings.saveInt(
							"KEY_CREATE_PRIVATE_GROUP_MAX_MEMBERS",
							gSetting.getInt("pmembers"));
					appSettings.saveInt("KEY_TEMP_CHAT_WAIT_MAX_TIME_S",
							gSetting.getInt("tmpgwait"));
					appSettings.saveInt(
							"KEY_TEMP_CHAT_MAX_RECREATE_TIME_S",
							gSetting.getInt("interval"));
					
					// The costs are kept as strings and fall back to "5" when their keys are
					// absent.
					appSettings.saveValue("CREATE_PUBLIC_GROUP_COST", gSetting.getStringOr("p_group_money", "5"));
					appSettings.saveValue("CREATE_TEMP_GROUP_COST", gSetting.getStringOr("t_group_money", "5"));
				}

				SafeJsonObject newVersionObj = jsonObj
						.getObject("version_android");
				// Version fields are written only when version_android is present; otherwise the
				// earlier values stay.
				if (newVersionObj != null) {
					appSettings.saveValue("KEY_NEW_VERSION",
							newVersionObj.getStringOr("version", ""));
					appSettings.saveValue("KEY_NEW_VERSION_INFO",
							newVersionObj.getStringOr("info", ""));
					appSettings.saveValue("KEY_NEW_VERSION_URL", newVersionObj
							.getStringOr("download", ""));
				}

				// The policy keys are overwritten on every "1000" reply, with an empty string when
				// a field is missing.
				appSettings.saveValue("REGPOLICY",
						jsonObj.getStringOr("regpolicy", ""));
				appSettings.saveValue("LOGINPOLICY",
						jsonObj.getStringOr("loginpolicy", ""));
				appSettings.saveValue("REGPOLICY_TEXT",
						jsonObj.getStringOr("regmsg", ""));
				appSettings.saveValue("LOGINPOLICY_TEXT",
						jsonObj.getStringOr("loginmsg", ""));

				SafeJsonObject splash = jsonObj.getObject("splash");
				String tmpStr = null;
				// The splash address is replaced only when a splash object arrives, and an empty
				// android field clears it.
				if (splash != null) {
					tmpStr = splash.getStringOr("android", "");
					appSettings.saveValue("KEY_SPLASH_PIC", tmpStr);
				}
			}
		}
		return ret;
	}

	@Override
	public final void onPostExecute(Object result) {
		AppSettings appSettings = AppSettings.obtainInstance();
		String urlPath = appSettings.getValue("KEY_SPLASH_PIC");
		// prefetch the splash picture when it is not cached yet
		if (urlPath != null && urlPath.length() > 5) {
			if (!ImageFileCache.isCachedOnDisk(urlPath)) {
				final ImageDownloadTask thread = new ImageDownloadTask(
						urlPath, "");
				RequestQueueManager.getInstance().submit(urlPath, thread);
			}
		}
		super.onPostExecute(result);
	}
}
