/*
 * Screen for creating a temporary group chat and tracking its lifecycle, which is persisted in the
 * current owner's UserSetting. The stored status picks the view. Status 1 runs a wait countdown
 * toward maxWaitSeconds. Statuses 2 and 3 run a recreate countdown of DEFAULT_RECREATE_S from the
 * last create time. Anything else shows the start button. Tapping start either enters the existing
 * group (status 2) or asks TempChatAccesser to create one. The reply reaches update, which stores
 * the gid, name and wait start time and moves to status 1. Countdowns run on timerThread, and a
 * receiver listens for the create-OK broadcast until onDestroy.
 */
package com.dordelix.ui.chat;

import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.TempChatAccesser;
import com.dordelix.model.PlaceInfo;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.Observable;

/**
 * 新建临时群ACT
 *
 */
public class StartTempChatActivity extends BaseActivity {
	StartTempChatActivity activity;
	
	String groupName;
	int groupId;
	int chatStatus;
	int tempChatId;
	
	PlaceInfo groupInfo;
	DordelixDatabase tempChatStore;
	TempChatAccesser createTask;
	
	final String TAG="StartTempChatActivity";
	/**
	 * Seconds left in the wait phase, set when status 1 starts its countdown.
	 */
	int remainSeconds=0;
	/**
	 * Seconds left before a new group may be created, and the epoch second that count runs from.
	 */
	int recreateCountdown=0;
	int recreateStartTime=0;
	/**
	 * Read from AppSettings in onCreate; a stored 0 means unset and falls back to the defaults
	 * below.
	 */
	int maxWaitSeconds;
	int maxRecreateSeconds;
	final int DEFAULT_WAIT_MS = 60 * 1000;
	/**
	 * Defaults in seconds: 30 minutes before recreating, 2 minutes of waiting.
	 */
	final int DEFAULT_RECREATE_S = 30 * 60;
	final int DEFAULT_WAIT_S = 2 * 60;
	
	String groupNamePrefix;
	String waitText;
	String waitFailText;
	String secondText;
	String waitFailTextS;
	String recreateInfoText;
	String recreateInfoTextS;
	Button startButton;//开始聊天
	TextView infoText;//"提示花费创建费用"的文案
	TextView groupNameText;//临时群名
	TextView createInfoText;//等待建立临时群的提示
	TextView waitInfoText;//指示玩法的规则
	BroadcastReceiver createReceiver;
	/**
	 * Only one countdown thread is kept. Each switch of countdown interrupts the previous thread
	 * before starting another.
	 */
	Thread timerThread;

	/**
	 * Uses tempChatStore and the views assigned in getTitleResource, so those must already be set at
	 * this point.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The owner uid keys every UserSetting read and write in this class, so it must be fetched
		// before getTempChat.
		tempChatId=tempChatStore.getOwnerUidNow();
		UserSetting setting=getTempChat();
		groupName=setting.tempchatGname;
		groupId=setting.tempchatGid;
		maxWaitSeconds = AppSettings.getInstance().getIntValue("KEY_TEMP_CHAT_WAIT_MAX_TIME_S");
		if(maxWaitSeconds==0)
			maxWaitSeconds=DEFAULT_WAIT_S;
		maxRecreateSeconds = AppSettings.getInstance().getIntValue("KEY_TEMP_CHAT_MAX_RECREATE_TIME_S");
		if(maxRecreateSeconds==0)
			maxRecreateSeconds=DEFAULT_RECREATE_S;

		Resources res = getResources();
		secondText=res.getString(R.string.second);
		groupNamePrefix=res.getString(R.string.temp_group);
		waitText=res.getString(R.string.temp_group_wait);
		waitFailText=res.getString(R.string.temp_group_wait_fail);
		recreateInfoText=res.getString(R.string.temp_group_ok_recreate_info);
		waitFailTextS=res.getString(R.string.temp_group_wait_fail_s);
		recreateInfoTextS = res.getString(R.string.temp_group_ok_recreate_info_s);
		
		infoText = (TextView) findViewById(R.id.textView);
		
		String textFormat = getResources().getString(R.string.create_temp_group_cost_toast);
		String costStr = AppSettings.getInstance().getValue("CREATE_TEMP_GROUP_COST");
		infoText.setText(String.format(textFormat, costStr));
		// An unset (0) KEY_CREATE_TMP_GROUP_COUNT falls back to 3, and the count fills the rule
		// text.
		int mMaxWaitCount = AppSettings.getInstance().getIntValue("KEY_CREATE_TMP_GROUP_COUNT");
		String LvText = res.getString(R.string.temp_chat_info2);
		if(mMaxWaitCount ==0) mMaxWaitCount = 3 ;
		waitInfoText.setText(String.format(LvText, mMaxWaitCount));
		
		chatStatus=setting.tempchatStatus;
		// Restores the screen from the saved status, so reopening the page mid-wait resumes the
		// right countdown.
		updateState(chatStatus);
		
		CommonUtils.clearState();
		// Registered after the state restore; onDestroy unregisters it only if it was created.
		createReceiver=new TempChatCreateReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_TEMP_CHAT_CREATE_OK");
		registerReceiver(createReceiver, intentFilter);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}
	
	/**
	 * Returns the stored setting for tempChatId, or a fresh UserSetting when none exists. A fresh
	 * one is not saved until a caller writes it.
	 */
	public final UserSetting getTempChat(){
		UserSetting setting=tempChatStore.findUserSettingByOwner(tempChatId);
		if(setting==null){
			setting=new UserSetting();
		}
		return setting;
	}
	
	/**
	 * Starts the recreate countdown from the stored last create time. It also clears the saved
	 * wait start, so a later status 1 begins a new wait. Example: created at 1000 and now 1600
	 * gives 1800 - 600 = 1200 seconds left.
	 */
	public final void restartCountdown(){
		if(timerThread!=null){
			timerThread.interrupt();
			timerThread=null;
		}
		UserSetting setting=tempChatStore.findUserSettingByOwner(tempChatId);
		if(setting==null){
			setting=new UserSetting();
		}
		setting.tempchatWaitStartTime=0;
		tempChatStore.updateUserSetting(setting, tempChatId);
		recreateStartTime=setting.tempchatLastCreateTime;
		recreateCountdown=DEFAULT_RECREATE_S-(int)((System.currentTimeMillis()/1000L-recreateStartTime));
		timerThread=new Thread(recreateCountdownTask);
		timerThread.start();
		startButton.setVisibility(View.GONE);
		groupNameText.setText(groupNamePrefix+":"+groupName);
		groupNameText.setVisibility(View.VISIBLE);
		createInfoText.setText("");
		createInfoText.setVisibility(View.VISIBLE);
	}
	
	/**
	 * Maps a status to a countdown and view state. Case 2, once its countdown has expired, resets
	 * the status to 0 and falls through into default. Case 3 sits after default but is still
	 * matched by its value.
	 */
	private void updateState(int status){
		switch(status){
		case 1:
			UserSetting setting=tempChatStore.findUserSettingByOwner(tempChatId);
			if (setting == null) {
				setting = new UserSetting();
			}
			int waitStartTime=setting.tempchatWaitStartTime;
			// A value of 0 means no wait is recorded yet. The time set here is saved in either
			// branch below.
			if (waitStartTime==0){
				waitStartTime=(int)(System.currentTimeMillis()/1000L);//在等待期间重启，则重新设定waitStartTme
				setting.tempchatWaitStartTime=waitStartTime;
			}
			int expireTime=waitStartTime+maxWaitSeconds;
			int now=(int)(System.currentTimeMillis()/1000L);
			// Example: a wait started at 1000 with maxWaitSeconds 120 expires at 1120. At 1130 the
			// wait is over, 1120 becomes the last create time, and the status moves to 3.
			if(now>=expireTime){//等待过期,切换到从新创建倒计时			
				setting.tempchatLastCreateTime = expireTime;
				setting.tempchatStatus = 3;
				tempChatStore.updateUserSetting(setting, tempChatId);
				restartCountdown();
			} else {
				tempChatStore.updateUserSetting(setting, tempChatId);
				// At now 1050 in that example, remainSeconds = 120 - 50 = 70.
				remainSeconds = maxWaitSeconds-(now-waitStartTime);
				startButton.setVisibility(View.GONE);
				groupNameText.setText(groupNamePrefix + ":" + groupName);
				createInfoText.setText("");// 等待建立临时群的提示
				groupNameText.setVisibility(View.VISIBLE);
				createInfoText.setVisibility(View.VISIBLE);

				if (timerThread != null) {
					timerThread.interrupt();
				}
				timerThread = new Thread(waitCountdownTask);
				timerThread.start();
			}
			break;
		case 2:
			if(timerThread!=null){
				timerThread.interrupt();
				timerThread=null;
			}
			UserSetting setting2=getTempChat();
			recreateStartTime=setting2.tempchatLastCreateTime;
			// Example: last create at 1000 and now 2000 gives 1800 - 1000 = 800 seconds left. At
			// 2800 or later the count is 0 or less, and the status is reset.
			recreateCountdown=DEFAULT_RECREATE_S-(int)((System.currentTimeMillis()/1000L-recreateStartTime));
			if(recreateCountdown>0){
				timerThread=new Thread(recreateCountdownTask);
				timerThread.start();
				startButton.setVisibility(View.GONE);
				groupNameText.setText(groupNamePrefix+":"+groupName);
				createInfoText.setText("");
				groupNameText.setVisibility(View.VISIBLE);
				createInfoText.setVisibility(View.VISIBLE);
				break;
			}
			// 重建倒计时已过，状态复位
			setting2.tempchatStatus = 0;
			tempChatStore.updateUserSetting(setting2, tempChatId);
		default:
			startButton.setVisibility(View.VISIBLE);
			startButton.setText(R.string.start_chat);
			groupNameText.setVisibility(View.INVISIBLE);
			createInfoText.setVisibility(View.INVISIBLE);
			break;
		case 3:
			restartCountdown();
			break;
		}
	}

	/**
	 * Handles two kinds of result. A PlaceInfo location replaces groupInfo and is saved, without
	 * closing the dialog. A JSON string is the create request's reply. A null result only closes
	 * the loading dialog.
	 */
	@Override
	public void update(Observable arg0, Object arg1) {
		if (arg1 != null) {
			if (arg1 instanceof PlaceInfo) {
				groupInfo = (PlaceInfo) arg1;
				AppSettings.saveLocationToDb(groupInfo,false);
			} else {
				SafeJsonObject json = new SafeJsonObject((String) arg1);
				String status = json.getStringOr("status","");
				CommonUtils.clearState();
				// The gname field may hold several '|'-separated parts; only the first becomes the
				// group name.
				if ("2501".equals(status)) {//已创建
					groupId = json.getInt("gid");
					String members = json.getStringOr("gname","");
					if (members != null) {
						String membersArray[] = members.split("\\|");
						if (membersArray != null & membersArray.length > 0) {
							groupName = membersArray[0];//临时群名
							chatStatus = 1;
							int gid=groupId;
							String gname=groupName;
							int waitStartTime=(int)(System.currentTimeMillis()/1000L);
							int status2=chatStatus;
							UserSetting setting=getTempChat();
							setting.tempchatGid=gid;
							setting.tempchatGname=gname;
							setting.tempchatWaitStartTime=waitStartTime;
							setting.tempchatStatus=status2;
							// Stored before updateState, so its status 1 branch reads the
							// just-saved wait start time rather than 0.
							tempChatStore.updateUserSetting(setting, tempChatId);
							updateState(chatStatus);
						}
					}
				} else {
					// Any other status is looked up for a message. A missing or empty message
					// shows no toast.
					String msg =StatusCodeManager.getInstance().getErrorMessage(status);
					CommonUtils.clearState();
					if (msg != null && !msg.equals("")) {
						ToastUtils.showToast(activity,msg);
					}
				}
				LoadingDialog.dismiss();
			}
		} else {
			LoadingDialog.dismiss();
		}
	}

	/**
	 * Reads the status from storage, not from the chatStatus field. Status 2 opens the group chat
	 * and closes this page. Otherwise it sends a create request and shows a loading dialog that
	 * update dismisses.
	 */
	public void startChatClick(View srcView) {
		UserSetting setting=getTempChat();
		if (setting.tempchatStatus == 2) {//直接进入群聊天
			ChatActivity.startGroupChat(activity, groupId, 3,
					groupName, "", 0, 0);
			finish();
		} else {
			// 第一步请求服务器创建临时群gid，返回此群gid及gname
			createTask = new TempChatAccesser();
			createTask.addObserver(this);
			// groupInfo comes from AppSettings in getTitleResource and may later be replaced by a
			// location update.
			createTask.createTempGroup(groupInfo);
			LoadingDialog.show(this,this, 0, false);
		}
	}

	/**
	 * Sets up the layout, database handle, views and initial location that onCreate and
	 * startChatClick read.
	 */
	@Override
	public final int getTitleResource() {
		setContentView(R.layout.start_temp_chat_activity);
		activity = this;
		tempChatStore = DordelixDatabase.getInstance();

		groupNameText = (TextView) findViewById(R.id.textViewGroupName);
		createInfoText = (TextView) findViewById(R.id.textViewGroupCreateInfo);
		startButton = (Button) findViewById(R.id.button1);
		waitInfoText = (TextView) findViewById(R.id.textViewInfo2);
		
		groupInfo=AppSettings.getInstance().getLocation();
		
		return R.string.actionbar_newtempchat;
	}

	@Override
	public final void loadMembers() {
	}

	/**
	 * Both runnables hold this activity; updateState and restartCountdown choose which one
	 * timerThread runs.
	 */
	Runnable waitCountdownTask = new TimerRunnable(this);

	Runnable recreateCountdownTask = new CountdownRunnable(this);

	/**
	 * Unregisters the receiver and interrupts any running countdown before the base teardown.
	 */
	@Override
	protected void onDestroy() {
		if (createReceiver != null) {
			unregisterReceiver(createReceiver);
		}
		
	    if(timerThread!=null){
	    	timerThread.interrupt();
	    	}		
		super.onDestroy();
	}

}
