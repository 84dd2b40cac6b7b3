/*
 * Loads account-wide data in one request and spreads it across local storage. On status 10000,
 * doInBackground saves the server URL, heartbeat, filter and blog-type strings to AppSettings. It
 * passes the same JSON object to static parsers in other accessers for the fans, follow, friends,
 * group and blacklist keys. It merges the firewall and globalsetting values into the owner's
 * UserSetting row and rebuilds the nickname rows. After that it may send a broadcast and returns
 * the raw response. onPostExecute then queues a splash image download when that image is not
 * cached.
 */
package com.dordelix.accesser;

import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.dordelix.model.UserSetting;
import com.dordelix.callbacks.RequestQueueManager;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.task.ImageDownloadTask;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;
import java.util.Iterator;

/**
 * @ClassName: UserGlobalAccesser
 * 
 */
public final class UserGlobalAccesser extends BaseAccesser
{
	final String accesserName = "GetUserGlobalAccesser";
	/**
	 * Read in doInBackground to decide whether to send the refresh broadcast. requestUserGlobal
	 * sets it only after execute2 has returned.
	 */
	public boolean showLoginRefresh;

	public UserGlobalAccesser()
	{
		super("http://member.service.example/index.php?app=index&act=userglobal");
	}

	@Override
	public final void execute2(Object... inputs)
	{
		super.execute2(inputs);
	}

	public final void requestUserGlobal(boolean showLoginRedresh)
	{
		// Sends an empty parameter map.
		super.execute2(new Object[] { new HashMap<String, String>() });
		this.showLoginRefresh = showLoginRedresh;
	}

	@Override
	public final Object doInBackground(Object... params)
	{

		Object objResponse = super.doInBackground(params);
		if (objResponse != null)
		{
			String response = (String) objResponse;

			SafeJsonObject jsonObject = new SafeJsonObject(response);
			DordelixDatabase database = DordelixDatabase.getInstance();
			SQLiteDatabase dbWriter = database.getWritableDatabase();
			// The owner uid is read before the status check, and every database write below uses
			// it as the owner key.
			int myID = database.getOwnerUid(dbWriter);
			String status = jsonObject.getStringOr("status", "");
			if (status.equals("10000"))
			{
				AppSettings settings = AppSettings.obtainInstance();

				// 微博基础服务
				String weiboURL = jsonObject.getStringOr("wshost", "");
				// Multiplied by 1000 before it is saved under the millisecond key; 30 becomes
				// 30000. The product is computed as an int and then widened to long.
				long weiboHeartBeat = 1000 * jsonObject.getInt("heartbeat_interval");
				settings.saveValue("KEY_WB_BASE_URL", weiboURL);
				settings.saveLong("KEY_WB_HEARTBEAT_MS", weiboHeartBeat);

				String filter = jsonObject.getStringOr("nearfilter", "");
				if (filter != null)
					settings.saveValue("KEY_FILTER", filter);
				String BlogTypes = jsonObject.getStringOr("blogtype", "");
				settings.saveValue("KEY_BLOGTYPES", BlogTypes);

				// 粉丝列表
				GetFansListAccesser.parseUserList(database, dbWriter, myID, 0, jsonObject, "fans");

				// 关注者列表
				GetFollowPersonListAccesser.parseUserList(database, dbWriter, myID, 0, jsonObject, "follow");

				// 好友列表
				GetFriendsListAccesser.parseFriendList(database, dbWriter, myID, jsonObject, "friends");
				// nearfilter is parsed into filter items here, and the same key's raw string is
				// also stored as KEY_FILTER above.
				NearByFilterAccesser.parseFilterItems(jsonObject, "nearfilter");

				// 关注的群列表
				GroupListAccesser.parseFollowGroups(database, dbWriter, myID, jsonObject, true, "followgroup");
				// 公开群列表
				GroupListAccesser.parseGroups(database, dbWriter, myID, jsonObject, true, "publicgroup");
				// 私有群列表
				PersonalGroupListAccesser.parseGroupList(database, dbWriter, myID, jsonObject, "privategroup");

				// 黑名单
				BlacklistAccesser.saveBlacklist(database, dbWriter, myID, jsonObject, "blogblack1", 128);
				// Each blacklist key is saved with its own numeric argument: blogblack1 with 128,
				// blogblack2 with 256 and blacklist with 64.
				BlacklistAccesser.saveBlacklist(database, dbWriter, myID, jsonObject, "blogblack2", 256);
				BlacklistAccesser.saveBlacklist(database, dbWriter, myID, jsonObject, "blacklist", 64);

				// The stored row is loaded first, so any field the response does not carry keeps
				// its saved value. A fresh UserSetting is used when no row exists.
				UserSetting settingObj = database.findUserSetting(dbWriter, myID);
				SafeJsonObject firewallObj = jsonObject.getObject("firewall");
				if (settingObj == null)
					settingObj = new UserSetting();
				if (firewallObj != null)
				{
					settingObj.fwMyfollow = firewallObj.getInt("fw_myfollow");
					settingObj.fwMyfans = firewallObj.getInt("fw_myfans");
					settingObj.fwMygroup = firewallObj.getInt("fw_mygroup");
					settingObj.fwGroupInvite = firewallObj.getInt("fw_group_invite");
					settingObj.fwTempChat = firewallObj.getInt("fw_temp_chat");
					settingObj.fwFindme = firewallObj.getInt("fw_findme");
					settingObj.fwChat = firewallObj.getInt("fw_chat");
					settingObj.fwLocation = firewallObj.getInt("fw_location");
					settingObj.fwBlogview = firewallObj.getInt("fw_blogview");
					settingObj.fwBlogreply = firewallObj.getInt("fw_blogreply");
					settingObj.fwBlogshare = firewallObj.getInt("fw_blogshare");
				}

				SafeJsonObject globalSettingObj = jsonObject.getObject("globalsetting");
				if (globalSettingObj != null)
				{

					// giftself goes into the same settingObj as the firewall values, so the single
					// save below stores both.
					settingObj.giftself = globalSettingObj.getInt("giftself");
					// 可申请的公开聊天群个数
					settings.saveInt("KEY_CREATE_PUBLIC_GROUP_COUNT", globalSettingObj.getInt("gnums"));
					// 可申请的私有聊天群个数
					settings.saveInt("KEY_CREATE_PRIVATE_GROUP_COUNT", globalSettingObj.getInt("pnums"));
					// 可申请的临时聊天个数
					settings.saveInt("KEY_CREATE_TMP_GROUP_COUNT", globalSettingObj.getInt("tnums"));
					// 可申请的公开聊天群最大人数
					settings.saveInt("KEY_CREATE_PUBLIC_GROUP_MAX_MEMBERS", globalSettingObj.getInt("gmembers"));
					// 可申请的私有群最大人数
					settings.saveInt("KEY_CREATE_PRIVATE_GROUP_MAX_MEMBERS", globalSettingObj.getInt("pmembers"));
					// 临时群等待有效时间(秒)
					settings.saveInt("KEY_TEMP_CHAT_WAIT_MAX_TIME_S", globalSettingObj.getInt("tmpgwait"));
					// 重建临时群间隔(秒)
					settings.saveInt("KEY_TEMP_CHAT_MAX_RECREATE_TIME_S", globalSettingObj.getInt("interval"));
				}

				// Saved even when neither firewall nor globalsetting is present, which writes a
				// row for a new owner.
				database.saveUserSetting(dbWriter, settingObj, myID);

				String shareUserMsg = jsonObject.getStringOr("shareusermsg", "");
				String httpUrl = jsonObject.getStringOr("httpurl", "");
				settings.saveValue("SHARE_TO_OTHER_APP_MSG", shareUserMsg);
				settings.saveValue("DORDELIX_URL", httpUrl);

				SafeJsonArray manyou = jsonObject.getArray("manyou");
				if (manyou != null)
				{
					String text = null;
					int size = manyou.size();
					// Joins the entries with "~"; ["a","b","c"] becomes "a~b~c". An empty array
					// leaves text null, and null is saved.
					for (int i = 0; i < size; i++)
					{
						if (i == 0)
							text = manyou.getStringOr(i, "");
						else
							text = text + "~" + manyou.getStringOr(i, "");

					}
					settings.saveValue("KEY_MAN_YOU", text);
				}
				
				SafeJsonObject namesObj = jsonObject.getObject("nickname");
				if (namesObj != null)
				{
					Iterator<String> keys = namesObj.keys();
					if (keys != null)
					{
						if (keys.hasNext())
						{
							// Existing nickname rows for the owner are deleted only when at least
							// one new key exists, so an empty nickname object keeps the old rows.
							database.deleteRowsByOwner(dbWriter, "nickname", myID);
						}
						while (keys.hasNext())
						{
							String key = keys.next();
							String value = namesObj.getStringOr(key, "");
							// Keys are numeric id strings turned into ints by parseIntSafe, and
							// each value is saved under that id for the owner.
							database.saveNickname(dbWriter, CommonUtils.parseIntSafe(key), value, myID);
						}
					}
				}
			}
			
			// This check sits outside the status check, so any non-null response sends the
			// broadcast when the flag is set, even when the status did not match.
			if (showLoginRefresh)
			{
				final String BROADCAST_LOGIN_OK_FIRST_TIEM_REFRESH = "BROADCAST_LOGIN_OK_FIRST_TIEM_REFRESH";
				Intent intent = new Intent(BROADCAST_LOGIN_OK_FIRST_TIEM_REFRESH);
				MyApp.getInstance().sendBroadcast(intent);
			}

		}
		return objResponse;
	}

	@Override
	public final void onPostExecute(Object result)
	{
		AppSettings settings = AppSettings.obtainInstance();
		String splashUrl = settings.getValue("KEY_SPLASH_PIC");
		// Only a saved URL longer than five characters is considered; a null or shorter value
		// skips the download.
		if (splashUrl != null && splashUrl.length() > 5)
		{
			if (!ImageFileCache.isCachedOnDisk(splashUrl))
			{
				ImageDownloadTask downloadTask = new ImageDownloadTask(splashUrl, "");
				// The download is submitted with the URL as its key. It runs whatever this request
				// returned, because it depends only on the saved setting.
				RequestQueueManager.getInstance().submit(splashUrl, downloadTask);
			}
		}

		super.onPostExecute(result);
	}

}
