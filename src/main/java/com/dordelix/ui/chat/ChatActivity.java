/*
 * Shows one private or group conversation from the local chat database and sends text, audio,
 * gifts and forwarded messages through accesser objects whose results come back through
 * update(Observable, Object). getTitleResource has to run before the rest of onCreate, because it
 * sets the layout and reads the chat identifiers from the intent, and the cursor query, adapter
 * and bottom bar all depend on them. onResume and saveMessage push the current peer to
 * GetMsgService and restart the message thread. updateCursor is the single refresh path: every
 * send, broadcast and observer result ends in it, and it replaces messageCursor. Unsent input
 * survives as a draft row that onDestroy writes and getTitleResource reads back, and a proximity
 * sensor switches audio to earpiece mode while the activity is resumed.
 */
package com.dordelix.ui.chat;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.accesser.SendGiftAccesser;
import com.dordelix.accesser.SendMessageAccesser;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.model.DraftHolder;
import com.dordelix.model.EmptyData;
import com.dordelix.model.EmptyResult;
import com.dordelix.model.TextData;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.service.GetMsgService;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.EmoticonManager;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.task.DecodeSmallBitmapTask;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.Updatable;
import com.dordelix.view.widget.ChatBtnCallbacks;
import com.dordelix.view.widget.ChatBtnWidget;

import java.util.Observable;
import java.util.Observer;

/**
 * Acts as its own proximity SensorEventListener, and is registered as the observer of every
 * accesser it creates, so all network results arrive in update.
 */
public class ChatActivity extends BaseActivity implements SensorEventListener, Updatable {
	ListView listView;
	ChatListAdapter adapter;
	/**
	 * Cursor behind the adapter; updateCursor swaps in a fresh query result and closes the old one
	 * if it is still open.
	 */
	Cursor messageCursor;

	ChatBtnWidget bottomBar;// 底部面板
	ChatBtnCallbacks bottomBarListener = null;// 底部事件监听器

	/**
	 * Default only; onResume replaces it from AppSettings.
	 */
	int textSize = 16;// 输入字数限制
	private SensorManager sensorManager;
	private Sensor proximitySensor;
	private AudioManager audioManager = null;

	String userName;
	/**
	 * Private peer uid; getTitleResource forces it to 0 in group chats, so gift and message sends
	 * then carry toUid 0.
	 */
	int toUid;
	/**
	 * Non-zero only in group chats; 0 selects the private query and the private draft lookup.
	 */
	int groupId;
	/**
	 * Defaults to 1 and is set to 2 after request 3007; the menu icon and the group-closed
	 * handling in update only react to value 1.
	 */
	int groupType = 1;
	String toFace;
	int myUid;

	/**
	 * Closed and cleared in onPause.
	 */
	Cursor cachedCursor;

	int memberCount = 0;// 总人数
	int isFriend = 0;
	int isAdmin = 0;

	DordelixDatabase dbHelper;// sqlit db helper
	BroadcastReceiver broadcastReceiver;

	String myToken;
	/**
	 * 0 while resumed, 1 after onPause; updateCursor shows its new-message toast only when this is
	 * 0.
	 */
	int pauseState = 0;

	Thread msgThread; // 监听新消息

	UserSetting currentChatInfo;// 当前聊天被监听的数据，用于线程监听的条件
	String myFace;

	ChatMessage groupInfo;

	String baseWbUrl;
	/**
	 * Read in onResume with a default of 3000 ms and passed unchanged to every
	 * GetMsgService.sendSettings call.
	 */
	long heartbeatMs;

	final String TAG = "ChatActivity";
	final int TYPE_PRIVATE_MESSAGE = 0;
	final int TYPE_GROUP_MESSAGE = 1;
	/**
	 * Set by getTitleResource or request 3007; decides whether queryMessages reads the private or
	 * the group table.
	 */
	int chatType = 0;
	final int TOAST_INTERVAL = 3000;
	/**
	 * Time of the last new-message toast; updateCursor allows at most one per 3000 ms.
	 */
	long lastToastTime = 0L;
	final int RESERVED_VALUE = 8;
	final int STATE_RESUMED = 0;
	final int STATE_PAUSED = 1;
	/**
	 * Read by updateCursor to decide whether a refresh triggered by an incoming message should be
	 * deferred.
	 */
	boolean isListViewScrolling = false;
	/**
	 * Reset to false at the start of every updateCursor call; when it is set there, that call
	 * skips the requery and the scroll.
	 */
	boolean pendingScroll = false;
	/**
	 * Starts at 5 so the first saveMessage resends settings at once; after that, settings are
	 * resent on every sixth save (saves 1, 7, 13, ...).
	 */
	int heartbeatCounter = 5;

	MenuItem.OnMenuItemClickListener menuClickListener = new ChatMenuItemClickListener(this);

	public ChatActivity() {

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		// Keeps the photo path across activity recreation; the key must match the one read in
		// onRestoreInstanceState.
		outState.putString("mCurrentPhtoFilePath", bottomBar.photoPath);
		super.onSaveInstanceState(outState);
	}

	@Override
	public void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
		// bottomBar already exists here, because onCreate built it before the state was restored.
		bottomBar.photoPath = savedInstanceState.getString("mCurrentPhtoFilePath");
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {

		// dbHelper is set before super.onCreate so it is ready for any lifecycle code the base
		// class runs; getTitleResource reads dbHelper.
		dbHelper = DordelixDatabase.getInstance();

		super.onCreate(savedInstanceState);

		// The strings and colors below are resolved once and kept in fields for the adapter and
		// the message builders.
		userHelper = EmoticonManager.getInstance(this);

		currentActivity = this;

		Resources resources = getResources();
		goldBeanText = resources.getString(R.string.goldbean);
		replyText = resources.getString(R.string.reply);
		personSuggestTitle = resources.getString(R.string.suggest_title_person);
		groupSuggestTitle = resources.getString(R.string.suggest_title_group);

		chatTextColor = resources.getColor(R.color.dordelix_chat_text_color);
		helperChatTextColor = resources.getColor(R.color.dordelix_helper_chat_text_color);

		chatGiftTitleColor = resources.getColor(R.color.dordelix_chat_gift_title_color);
		helperChatGiftTitleColor = resources.getColor(R.color.dordelix_helper_chat_gift_title_color);

		chatShareBgColor = resources.getColor(R.color.dordelix_chat_share_bg);
		helperChatShareBgColor = resources.getColor(R.color.dordelix_helper_chat_share_bg);

		chatGiftLineColor = resources.getColor(R.color.dordelix_chat_gift_line_color);
		helperChatGiftLineColor = resources.getColor(R.color.dordelix_helper_chat_gift_line_color);

		linkColor = resources.getColor(R.color.textcolor_link);

		// queryMessages depends on chatType, toUid and groupId, which getTitleResource sets.
		messageCursor = queryMessages(dbHelper.getWritableDatabase());

		// The adapter may receive a null cursor when the query returns none; the count checks
		// below guard for that.
		adapter = new ChatListAdapter(this, this, messageCursor);
		listView = (ListView) findViewById(R.id.list);
		listView.setAdapter(adapter);
		listView.setStackFromBottom(true);

		if (messageCursor != null) {
			// With fewer than 5 rows, stacking from the bottom is turned off, so a short
			// conversation starts at the top of the list.
			if (messageCursor.getCount() < 5) {
				listView.setStackFromBottom(false);
			}
			new StringBuilder(" mChatMessageCursor.size:").append(messageCursor.getCount());
			CommonUtils.clearState();
		}
		listView.setOnScrollListener(new ChatScrollListener(this));
		new StringBuilder(" mMyFace:").append(myFace);
		CommonUtils.clearState();
		// The voice-recording views live in the activity layout, not inside the widget, so they
		// are handed to the widget here before any input callback can fire.
		bottomBar = (ChatBtnWidget) findViewById(R.id.bottom_bar);
		bottomBar.container = (RelativeLayout) findViewById(R.id.voicelayout);
		bottomBar.pressToRecordView = findViewById(R.id.voiceCancelLayout);
		bottomBar.recordDurationText = (TextView) findViewById(R.id.TextViewRecordTime);
		bottomBar.recordHintView = findViewById(R.id.toplayout);
		bottomBar.titleText = (TextView) findViewById(R.id.wishing_tophome_btn_text);

		// Only the main container starts visible; the record hint and cancel overlays stay hidden
		// until recording starts.
		bottomBar.recordHintView.setVisibility(View.GONE);
		bottomBar.container.setVisibility(View.VISIBLE);
		bottomBar.pressToRecordView.setVisibility(View.GONE);

		// The gift button is hidden in groups; sendGift always addresses toUid, which is 0 in a
		// group chat.
		if (chatType == TYPE_GROUP_MESSAGE) {
			View layoutGift = bottomBar.findViewById(R.id.layoutGift);
			if (layoutGift != null) {
				layoutGift.setVisibility(View.INVISIBLE);
			}
		}

		bottomBarListener = new ChatInputListener(this);
		bottomBar.setListener(bottomBarListener);

		listView.setOnTouchListener(new ChatTouchListener(this));

		// Refresh and service-liveness broadcasts reach the chat through this receiver; onDestroy
		// unregisters it.
		broadcastReceiver = new ChatBroadcastReceiver(this);
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("BROADCAST_CHAT_AUDIO_DOWNLOAD_OK");
		intentFilter.addAction("BROADCAST_CHAT_REFRESH_PIC");
		intentFilter.addAction("BROADCAST_CHAT_MSG_UPDATE_OK");
		intentFilter.addAction("BROADCAST_CHAT_MSG_INSERT_OK");
		intentFilter.addAction("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT");

		registerReceiver(broadcastReceiver, intentFilter);

		// The draft comes from getTitleResource, and the caret is moved to its end so typing
		// continues after it.
		if (messageDraft != null && !messageDraft.equals("")) {
			bottomBar.setInputText(messageDraft);
			bottomBar.messageInput.setSelection(bottomBar.messageInput.getEditableText().toString().length());
		}

		sendBroadcast(new Intent("BROADCAST_SHOW_CHAT_TAB"));

		// The sensor is only looked up here; onResume registers the listener, and onPause and
		// onDestroy unregister it.
		audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE); // 获取传感器管理服务
		proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}

	@Override
	protected void onResume() {
		// Identity, token, face and WebSocket settings are re-read on every resume, so changes
		// made while paused reach the service call below.
		pauseState = 0;
		textSize = AppSettings.getInstance().getFontSize();
		myUid = dbHelper.myUid;
		myToken = dbHelper.queryGlobalKey();
		currentChatInfo = dbHelper.findUserSettingByOwner(myUid);
		myFace = AppSettings.getInstance().getValue("KEY_FACE");
		baseWbUrl = AppSettings.getInstance().getValue("KEY_WB_BASE_URL");
		heartbeatMs = AppSettings.getInstance().getLongOrDefault("KEY_WB_HEARTBEAT_MS", 3000L);

		// Code 2 carries the current peer (toUid or groupId); onDestroy later sends code 3 with
		// the peer cleared.
		GetMsgService.sendSettings(activityInstance, 2, toUid, groupId, currentChatInfo, myToken, myUid, baseWbUrl,
				heartbeatMs);
		// startMsgThread receives the current thread reference and returns the one to keep, so the
		// field must be reassigned each time.
		msgThread = com.dordelix.ui.MainTabActivity.startMsgThread(msgThread, activityInstance, dbHelper);

		sensorManager.registerListener(activityInstance, proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);

		super.onResume();
	}

	/**
	 * The scroll runs through a Runnable posted with a 500 ms delay on the list's UI thread, not
	 * at once.
	 */
	public final void scrollToBottom() {
		CommonUtils.clearState();
		listView.postDelayed(new ScrollToBottomTask(this), 500);
	}

	/**
	 * 保存一条群事件消息到最近会话
	 */
	public static long saveMessageRecord(int gid, int gtype, String gname, String gface, int memberCount, String text) {

		ChatMessage message = new ChatMessage();
		message.type = 10;

		if (gname != null && !gname.equals("")) {
			message.gname = gname;
		}

		message.gface = gface;
		message.gtype = gtype;
		message.members = memberCount;
		message.message = text;
		message.gid = gid;
		message.time = MyApp.getInstance().getSessionTime();
		DordelixDatabase dbAdapter = DordelixDatabase.getInstance();
		return dbAdapter.saveChatMessageRecent(dbAdapter.getWritableDatabase(), message, dbAdapter.myUid);
	}

	/**
	 * Public entry for callers such as update and sendGift; it has the same side effects as
	 * saveMessage, including clearing the in-memory draft.
	 */
	public final long insertMessage(int msgType, String content, int duration, int groupRole, int isVip, int isTv,
			long groupOwnerUid, String trueName, String signature, int officialRole, String position, String sex,
			String city, int imgNotDownloaded) {
		dbHelper.getWritableDatabase();
		return saveMessage(msgType, content, duration, groupRole, isVip, isTv, groupOwnerUid, trueName, signature,
				officialRole, position, sex, city, imgNotDownloaded);
	}

	/**
	 * 保存自己发送的消息
	 */
	private long saveMessage(int msgType, String content, int duration, int groupRole, int isVip, int isTv,
			long groupOwnerUid, String trueName, String signature, int officialRole, String position, String sex,
			String city, int imgNotDownloaded) {

		// Clearing the draft here means onDestroy's draft-repair branch no longer runs once any
		// message has been saved in this session.
		messageDraft = "";
		// Types outside 0 to 5 are not rejected; the type 10 group events inserted from update are
		// saved like any other.
		if (msgType < 0 || msgType > 5) {
			CommonUtils.clearState();
		}

		ChatMessage message = new ChatMessage();
		// Type 4 rows get the group suggestion title when officialRole is non-zero, otherwise the
		// person title.
		if (msgType == 4) {
			if (officialRole != 0) {
				message.title = groupSuggestTitle;
			} else {
				message.title = personSuggestTitle;
			}
		}

		// for private chat : userFace is the face sending to
		// for group chat : groupFace is the groupFace and fromFace is the face
		// sending to

		message.audioTime = new StringBuilder(String.valueOf(duration)).toString();
		// The parameters land in fields named differently from them: isVip goes to userInfo.sex,
		// isTv to userInfo.pr, groupRole to userInfo.grade, and groupOwnerUid to
		// userInfo.birthday; callers must keep the argument order.
		message.character = 0;
		message.gid = groupId;
		message.gtype = groupType;
		message.members = memberCount;
		message.userInfo.birthday = groupOwnerUid;
		message.userInfo.pr = isTv;
		message.userInfo.grade = groupRole;
		message.userInfo.sex = isVip;
		message.locationLat = 0d;
		message.locationLng = 0d;
		message.message = content;
		message.isAdmin = isAdmin;
		message.isFriend = isFriend;
		message.userInfo.username = signature;
		message.userInfo.face = trueName;

		// In a group, groupName and groupFace hold the group's title and avatar, and userName is
		// the sender's own name from AppSettings.
		if (groupId != 0) {
			message.gname = userName;
			message.gface = toFace; // face is receiver's avatar.
			message.name = AppSettings.getInstance().getValue("KEY_USERNAME");
		} else {
			// In a private chat, face and name describe the peer, and nothing goes into the group
			// fields.
			message.face = toFace;
			message.name = userName;
		}

		// Callers use 1 for a new gift, -1 for a draft written by onDestroy, and 0 for event rows.
		message.sendStatus = imgNotDownloaded;

		message.time = MyApp.getInstance().getSessionTime();
		message.type = msgType;
		message.isRead = 1;
		message.toUid = toUid; // to uid
		message.fromUid = myUid;

		// officialRole, position, city and sex are stored as groupInfo.groupId, groupName, face
		// and location respectively.
		message.groupInfo.groupId = officialRole;
		message.groupInfo.groupName = position;
		message.groupInfo.face = city;
		message.groupInfo.location = sex;

		// The row id is returned so the accesser that sends this message can later update the same
		// row.
		long insertRow = dbHelper.saveChatMessageSendFor(message, myUid);
		message.rowId = (int) insertRow;
		CommonUtils.clearState();

		// Example: with the counter at 5, this save resends settings and resets it to 0; the next
		// five saves only count up to 5.
		if (heartbeatCounter >= 5) {
			heartbeatCounter = 0;
			GetMsgService.sendSettings(activityInstance, 2, toUid, groupId, currentChatInfo, myToken, myUid, baseWbUrl,
					heartbeatMs);
		} else {
			heartbeatCounter++;
		}

		msgThread = com.dordelix.ui.MainTabActivity.startMsgThread(msgThread, activityInstance, dbHelper);

		return insertRow;
	}

	@Override
	public final int getTitleResource() {
		// The base class's title hook also sets the content view and loads all chat identity from
		// the intent, so it must run before onCreate looks up views or queries messages. It always
		// returns 0.
		setContentView(R.layout.chat_activity);
		activityInstance = this;
		myUid = dbHelper.myUid;

		Intent intent = getIntent();
		toUid = intent.getIntExtra("INTENT_TO_UID", 0);
		groupId = intent.getIntExtra("INTENT_GID", 0);
		toFace = intent.getStringExtra("INTENT_FACE");
		userName = intent.getStringExtra("INTENT_USERNAME");

		ChatMessage draftRecord = null;
		if (groupId != 0) {
			chatType = TYPE_GROUP_MESSAGE;
			// A group chat never has a private peer, even if the intent also carried
			// INTENT_TO_UID.
			toUid = 0;
			// A missing member count defaults to 3 and a missing group type defaults to 1.
			memberCount = intent.getIntExtra("INTENT_MEMBERS", 3);
			groupType = intent.getIntExtra("INTENT_GTYPE", 1);
			isAdmin = intent.getIntExtra("INTENT_ISADMIN", 0);
			// Group drafts are looked up with both uids set to 0; private drafts are looked up by
			// (myUid, toUid).
			draftRecord = dbHelper.findChatRecent(0, 0, groupId);

			groupInfo = (ChatMessage) intent.getSerializableExtra("INTENT_OBJ");

		} else {
			groupId = 0;
			chatType = TYPE_PRIVATE_MESSAGE;
			isFriend = intent.getIntExtra("INTENT_ISFRIEND", 0);

			draftRecord = dbHelper.findChatRecent(myUid, toUid, groupId);
		}

		// sendStatus -1 marks a draft row written by onDestroy; any other status is a real message
		// and leaves the input empty.
		if (draftRecord != null && draftRecord.sendStatus == -1) {
			messageDraft = draftRecord.message;
			draftMsgId = draftRecord.rowId;
		}

		// Runs on entry and again in onPause, so messages that arrive while the chat is open also
		// count as read.
		dbHelper.markRecentMsgRead(toUid, myUid, groupId);

		new StringBuilder("mType:").append(chatType).append(" mToUid:").append(toUid).append(" mGid:").append(groupId)
				.append(" mGType:").append(groupType).append(" mUserName:").append(userName).append(" mMessageDraft:")
				.append(messageDraft).append(" mFace:").append(toFace);
		CommonUtils.clearState();
		updateTitle();
		return 0;
	}

	public final void updateTitle() {
		// userName can change through onActivityResult, which calls this method again after
		// updating it.
		getActionBar().setTitle(CommonUtils.truncateGbkBytes(userName, 30));
	}

	/**
	 * Returns false only for a null context. The extra keys must match those read in
	 * getTitleResource, and INTENT_TO_UID is not sent, so toUid stays 0.
	 */
	public static boolean startGroupChat(Context context, int gid, int gtype, String userName, String face, int mem_cnt,
			int isAdmin) {
		if (context == null) {
			return false;
		}

		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("INTENT_GID", gid);
		intent.putExtra("INTENT_GTYPE", gtype);
		intent.putExtra("INTENT_USERNAME", userName);
		intent.putExtra("INTENT_FACE", face);
		intent.putExtra("INTENT_MEMBERS", mem_cnt);
		intent.putExtra("INTENT_ISADMIN", isAdmin);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Same as startGroupChat, plus INTENT_OBJ, which getTitleResource stores in groupInfo.
	 */
	public static boolean startGroupChatWithMsg(Context context, int gid, int gtype, String userName, String face,
			int mem_cnt, int isAdmin, ChatMessage message) {
		if (context == null) {
			return false;
		}

		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("INTENT_GID", gid);
		intent.putExtra("INTENT_GTYPE", gtype);
		intent.putExtra("INTENT_USERNAME", userName);
		intent.putExtra("INTENT_FACE", face);
		intent.putExtra("INTENT_MEMBERS", mem_cnt);
		intent.putExtra("INTENT_ISADMIN", isAdmin);
		intent.putExtra("INTENT_OBJ", message);
		context.startActivity(intent);
		return true;
	}

	/**
	 * No INTENT_GID is sent, so groupId stays 0 and getTitleResource takes the private branch.
	 */
	public static boolean startPrivateChat(Context context, int toUid, String userName, String face, int isFriend) {
		if (context == null) {
			return false;
		}

		Intent intent = new Intent(context, ChatActivity.class);
		intent.putExtra("INTENT_TO_UID", toUid);
		intent.putExtra("INTENT_USERNAME", userName);
		intent.putExtra("INTENT_FACE", face);
		intent.putExtra("INTENT_ISFRIEND", isFriend);
		context.startActivity(intent);
		return true;
	}

	/**
	 * Only the private query uses the db argument; the group query gets just groupId.
	 */
	private Cursor queryMessages(SQLiteDatabase db) {
		if (chatType == TYPE_PRIVATE_MESSAGE)
			return dbHelper.queryPrivateChatMessages(db, toUid);

		return dbHelper.queryGroupChatMessages(groupId);
	}

	public final void refreshMessages(boolean isOtherMessage) {
		updateCursor(isOtherMessage, false);
	}

	/**
	 * Trace for an incoming message with 20 rows: if the last visible position is 19, isLast stays
	 * true, so the list requeries and scrolls. If it is 12 and the activity is resumed, a toast
	 * may show and the list requeries without scrolling, unless a scroll is in progress, in which
	 * case it defers. Own messages and forced refreshes set isLast to false up front.
	 */
	public final void updateCursor(boolean isOtherMessage, boolean force) {
		boolean isLast = true;

		new StringBuilder("updateCursor isOtherMessage:").append(isOtherMessage).append(" isListViewScroll:")
				.append(isListViewScrolling).append(" count:").append(adapter.getCount());
		CommonUtils.warmUp();

		pendingScroll = false;

		if (isOtherMessage && !force) {
			int lastVisiblePosition = listView.getLastVisiblePosition();
			int count = adapter.getCount();

			new StringBuilder("lastPos:").append(lastVisiblePosition).append(" count:").append(count);
			CommonUtils.clearState();

			// A last visible position of -1 (nothing laid out) or an empty adapter counts as not
			// being at the bottom.
			if (lastVisiblePosition != -1 && count > 0 && lastVisiblePosition == count - 1) {
				// 当前光标位于底部
				CommonUtils.clearState();
			} else {
				// 当前光标不位于底部

				if (pauseState == 0) {
					if (isListViewScrolling) {
						pendingScroll = true;
						CommonUtils.clearState();
					}

					if (System.currentTimeMillis() - lastToastTime > 3000) {
						CommonUtils.clearState();
						lastToastTime = System.currentTimeMillis();
						ToastUtils.showToast(activityInstance, R.string.chat_recevied_newmsg_in_chatactivity);
					}
				}

				// 不是最后一屏
				isLast = false;
			}
		} else {
			isLast = false;
		}

		if (pendingScroll == false) {
			Cursor newCursor = queryMessages(dbHelper.getWritableDatabase());

			// The swap happens only for a distinct, non-null, open cursor; otherwise the current
			// cursor is kept.
			if ((messageCursor != newCursor) && (newCursor != null) && (newCursor.isClosed() == false)) {
				adapter.changeCursor(newCursor);

				new StringBuilder("changeCursor newCursor:").append(newCursor);
				CommonUtils.clearState();

				adapter.notifyDataSetChanged();

				if (messageCursor != null) {
					if (messageCursor.isClosed() == false) {
						messageCursor.close();
					}
				}
				messageCursor = newCursor;
			}

			new StringBuilder("isOtherMessage:").append(isOtherMessage).append(" isLast:").append(isLast)
					.append(" setSelectionLast");
			CommonUtils.clearState();

			// Own messages always scroll to the bottom; incoming ones scroll only if the user was
			// already at the bottom, and a forced incoming refresh never scrolls.
			if (isOtherMessage && isLast || !isOtherMessage) {
				ChatActivity.this.scrollToBottom();
			}
		}
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Only group type 1 gets the group-home icon; other groups and private chats get the
		// settings icon.
		if (chatType == TYPE_GROUP_MESSAGE) {
			if (groupType == 1) {
				CommonUtils.setupHomeMoreMenu(activityInstance, menu, menuClickListener, R.drawable.grouphome);
			} else {
				CommonUtils.setupHomeMoreMenu(activityInstance, menu, menuClickListener, R.drawable.settings);
			}
		} else {
			CommonUtils.setupHomeMoreMenu(activityInstance, menu, menuClickListener, R.drawable.settings);
		}

		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	/**
	 * Keeps only the first two '|' fields, so "a|b|c" becomes "a|b", while "a" and "a|b" go out
	 * unchanged. A null text sends nothing. saveResult is the row id of the already saved message,
	 * so the accesser can update its status.
	 */
	public final void sendText(String text, long saveResult) {
		if (text != null) {
			String[] replys = text.split("\\|");
			if (replys != null && replys.length >= 2) {
				text = new StringBuilder(String.valueOf(replys[0])).append("|").append(replys[1]).toString();
			}

			messageSender = new SendMessageAccesser();
			messageSender.addObserver(activityInstance);
			messageSender.rowId = saveResult;
			System.currentTimeMillis();
			messageSender.sendMessage(myUid, toUid, groupId, text, 4, "", 0);
			updateCursor(false, false);
		}
	}

	/**
	 * Holds only the most recent sender; update checks its msgType to decide on the forward toast.
	 */
	SendMessageAccesser messageSender;

	/**
	 * Unlike sendText, there is no null check on toSend; the row id is handed over in the same way
	 * for the status update.
	 */
	public final void sendAudio(String toSend, long saveResult, boolean isHigh) {
		messageSender = new SendMessageAccesser();
		messageSender.addObserver(activityInstance);
		messageSender.rowId = saveResult;
		messageSender.sendAudioMessage(myUid, toUid, groupId, "", toSend, isHigh);

		new StringBuilder("textEnd send audio  myUid:").append(myUid).append(" toUid:").append(toUid)
				.append(" content:").append(toSend);
		CommonUtils.clearState();

		updateCursor(false, false);
	}

	/**
	 * Starts a DecodeSmallBitmapTask for the URL with a pixel cap of 512 * 1000 = 512,000; the
	 * task's result goes to audioDownloadObserver. Request 3010 in onActivityResult calls this
	 * method.
	 */
	public final void downloadAudio(String url, boolean boolean1) {
		DecodeSmallBitmapTask task = new DecodeSmallBitmapTask(url);
		task.highQuality = boolean1;
		task.maxPixels = 512 * 1000;
		task.addObserver(audioDownloadObserver);
		task.execute();
	}

	Observer audioDownloadObserver = new ChatObserver(this);

	@Override
	public void update(Observable arg0, Object arg1) {
		new StringBuilder("update data:").append(arg1);
		CommonUtils.clearState();
		if (arg1 != null) {
			if (arg1 instanceof TextData) {// send message
				TextData data = (TextData) arg1;

				updateCursor(false, false);

				if (data.success) {
					if (messageSender != null && messageSender.msgType == 1) {
						ToastUtils.showToast(activityInstance, R.string.send_forward_message_ok);
					}
				} else {
					// In group type 1, the content codes "5217" and "5434" open the group-closed
					// dialog instead of showing a toast.
					if (groupType == 1 && ("5217".equals(data.content) || "5434".equals(data.content))) {
						LoadingDialog.showGroupClosed(currentActivity, groupId, activityInstance);
					} else {
						if (data.message != null && !data.message.equals("")) {
							ToastUtils.showToast(activityInstance, data.message);
						}
					}
				}
			} else if (arg1 instanceof EmptyResult) { // get message
				EmptyResult emptyData = (EmptyResult) arg1;
				if (emptyData.success) {
					// A successful fetch refreshes as an incoming message, so the at-bottom and
					// toast rules of updateCursor apply.
					updateCursor(true, false);
					ToastUtils.showToast(activityInstance, R.string.get_message_ok);
				} else {
					ToastUtils.showToast(activityInstance, emptyData.message);
				}
			} else if (arg1 instanceof EmptyData) {
				EmptyData emptyData = (EmptyData) arg1;
				updateCursor(false, false);
				if (!emptyData.success) {
					if (emptyData.message != null && !emptyData.message.equals("")) {
						ToastUtils.showToast(activityInstance, emptyData.message);
					}
				}
			} else {
				if (arg1 == null) {
					return;
				}

				SafeJsonObject json = new SafeJsonObject((String) arg1);
				String status = json.getStringOr("status", "");

				// Status "2439" adds a local type 10 event such as "<name> <removed text>", with
				// the name taken from groupData.selectedMember when one is set.
				if ("2439".equals(status)) {
					String tmp_content2 = currentActivity.getResources().getString(R.string.remove_out_group_ok);
					if (groupData.selectedMember != null) {
						tmp_content2 = new StringBuilder(String.valueOf(groupData.selectedMember.name)).append(" ")
								.append(tmp_content2).toString();
					}
					insertMessage(10, tmp_content2, 0, 0, 0, 0, 0, "", "", 0, "", "", "", 0);
					updateCursor(false, false);
					ToastUtils.showToast(activityInstance, R.string.remove_out_group_ok);
				} else {
					String message = StatusCodeManager.getInstance().getErrorMessage(status);
					if (message != null && message.length() > 0) {
						ToastUtils.showToast(activityInstance, message);
					}
				}
			}
		}
	}

	/**
	 * Kept so the gift accesser stays referenced until it reports back through update.
	 */
	SendGiftAccesser giftSender;

	/**
	 * message.message must split into exactly 4 '|' fields, where field 2 is the gift name and
	 * field 3 the gift id; for example "x|y|Rose|12" gives name "Rose" and id "12". Any other
	 * shape is dropped. A null message does nothing.
	 */
	public final void sendGift(ChatMessage message, boolean justInsert) {
		if (message != null) {
			String[] contents = message.message.split("\\|");
			if (contents == null || contents.length != 4) {
				new StringBuilder("gift message err:").append(message.message);
				CommonUtils.clearState();
				return;
			}

			String giftId = contents[3];
			String giftName = contents[2];

			giftSender = new SendGiftAccesser();
			giftSender.addObserver(activityInstance);

			// On a first send, a new type 5 row is inserted with sendStatus 1. On a resend, the
			// existing row id is reused and only the in-memory object is set to status 1.
			if (justInsert) {
				long insertResult = insertMessage(5, message.message, 0, 0, 0, 0, 0, "", "", 0, "", "", "", 1);
				giftSender.msgRowId = insertResult;

				new StringBuilder("textEnd send : myUid:").append(myUid).append(" toUid:").append(toUid)
						.append(" content:").append(message.message);
				CommonUtils.clearState();

			} else {
				giftSender.msgRowId = message.rowId;
				message.sendStatus = 1;
			}

			updateCursor(false, false);
			// The list is refreshed before the network call, so the pending gift row is already on
			// screen.
			giftSender.sendGift(toUid, giftId, "1", giftName);

			new StringBuilder("sendGift firstSend:").append(justInsert).append(" myUid:").append(myUid)
					.append(" mUserName:").append(userName).append(" giftid:").append(giftId).append(" content:")
					.append(message.message);
			CommonUtils.clearState();
		}
	}

	/**
	 * shareDetail is cleared before the message is put into the intent. The result returns as
	 * request 3006, which onActivityResult turns into a forwarded send.
	 */
	public static void startSuggestActivity(Activity context, ChatMessage message) {
		message.shareDetail = null;

		Intent intent = new Intent(context, SuggestActivity.class);
		intent.putExtra("INTENT_MSG", message);
		intent.putExtra("INTENT_INTEGER", 2);
		context.startActivityForResult(intent, 3006);
	}

	@Override
	protected void onDestroy() {

		// Restores MODE_NORMAL, because onSensorChanged may have left the phone in in-call
		// (earpiece) mode.
		sensorManager.unregisterListener(this);
		if (audioManager == null) {
			audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);

		// save draft message.
		String inputText = bottomBar.getInputText();

		SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
		// Non-empty input is stored as a draft row with sendState -1, which getTitleResource
		// restores next time.
		if (inputText != null && !inputText.equals("")) {

			saveMessage(0, inputText, 0, 0, 0, 0, 0, "", "", 0, "", "", "", -1);

			Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
			intent.putExtra("INTENT_FORCE_REFRESH", true);
			MyApp.getAppContext().sendBroadcast(intent);
		} else if (messageDraft != null && !messageDraft.equals("") && draftMsgId != -1) {
			ChatMessage latestMessage = dbHelper.findLatestChatMessage(writableDatabase, myUid, toUid, groupId, myUid);

			if (latestMessage != null) {
				latestMessage.rowId = draftMsgId;
				dbHelper.updateChatRecentCount(writableDatabase, latestMessage, myUid);
				Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
				intent.putExtra("INTENT_FORCE_REFRESH", true);
				MyApp.getAppContext().sendBroadcast(intent);
			}
		}

		if (broadcastReceiver != null) {
			unregisterReceiver(broadcastReceiver);
		}
		// Code 3 with zero ids and null settings clears the peer that onResume registered.
		GetMsgService.sendSettings(activityInstance, 3, 0, 0, null, dbHelper.queryGlobalKeyOn(writableDatabase), myUid,
				baseWbUrl, heartbeatMs);

		// When the network is up, old rows are trimmed. If the recent row then has sendStatus 2
		// and no stored message matches its text and type, the recent entry is rebuilt.
		if (CommonUtils.isNetworkAvailable()) {
			long trimChatMessages = dbHelper.trimChatMessages(writableDatabase, toUid, groupId, myUid);

			if (trimChatMessages > 0) {
				ChatMessage chatMessage = dbHelper.findRecentRow(writableDatabase, myUid, toUid, groupId, myUid);
				if (chatMessage != null) {
					if (chatMessage.sendStatus == 2) {
						long countSql = dbHelper.countChatMessage(writableDatabase, myUid, toUid, groupId,
								chatMessage.message, chatMessage.type);
						if (countSql == 0) {
							dbHelper.refreshChatRecent(writableDatabase, myUid, toUid, groupId, myUid);
						}
					}
				}
			}
		}

		super.onDestroy();
	}

	@Override
	public void onPause() {
		// While paused, updateCursor suppresses new-message toasts; playing audio is stopped and
		// any voice recording is reset.
		pauseState = 1;
		if (adapter != null) {
			adapter.stopAudio();
			adapter.notifyDataSetChanged();
		}

		if (cachedCursor != null) {
			cachedCursor.close();
			cachedCursor = null;
		}
		CommonUtils.warmUp();

		dbHelper.markRecentMsgRead(toUid, myUid, groupId);

		if (bottomBar != null) {
			bottomBar.resetVoiceState();
		}

		sensorManager.unregisterListener(this);

		super.onPause();
	}

	/**
	 * Marks the sender with msgType 1, which makes update show the forward-success toast; the
	 * given activity becomes its observer.
	 */
	public static SendMessageAccesser createMessageSender(BaseActivity sender, long rowId, ChatMessage message) {
		SendMessageAccesser messageSender = new SendMessageAccesser();
		messageSender.addObserver(sender);
		messageSender.rowId = rowId;
		messageSender.msgType = 1;
		messageSender.sendChatMessage(message);

		return messageSender;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 3006 && resultCode == RESULT_OK) {
			if (data != null) {
				final Contact contact = (Contact) data.getSerializableExtra("INTENT_OBJ");
				ChatMessage message = (ChatMessage) data.getSerializableExtra("INTENT_MSG");

				// Mask 0x38 covers flags 0x08, 0x10 and 0x20. For example, flags 0x20 gives a
				// group with gtype 2, flags 0x08 or 0x10 gives gtype 1, and flags 0x01 gives a
				// person who is marked as a friend.
				if ((contact.flags & 0x38) > 0) {
					// group
					message.gid = contact.userId;
					message.gname = contact.userName;
					message.gface = contact.avatar;
					message.name = AppSettings.getInstance().getValue("KEY_USERNAME");
					message.members = contact.memberCount;
					message.face = AppSettings.getInstance().getValue("KEY_FACE");
					// Contact userType 1 or 2 makes this user an admin of the target group.
					message.isAdmin = ((contact.userType == 1) || (contact.userType == 2)) ? 1 : 0;
					message.isFriend = 0;
					if ((contact.flags & 8) > 0 || (contact.flags & 0x10) > 0) {
						message.gtype = 1;
					} else if ((contact.flags & 0x20) > 0) {
						message.gtype = 2;
					}
				} else {
					// person
					message.gid = 0;
					message.gname = "";
					message.toUid = contact.userId;
					message.birthday = contact.birthday;
					message.character = contact.permission;
					message.grade = contact.grade;

					message.face = contact.avatar;
					message.name = contact.userName;
					message.sex = contact.sex;
					message.isFriend = (contact.flags & 1) > 0 ? 1 : 0;
				}

				// A type 4 suggestion about a user is cut to its first two fields plus the person
				// title, so "a|b|c" becomes "a|b|<title>". A type 7 share becomes "b|<bid>" when
				// shareBid is non-zero, otherwise "h|<hid>".
				if (message.type == 4) {
					if (message.userInfo != null && message.userInfo.uid != 0) {
						if (message.message != null && !message.message.equals("")) {
							String[] replys = message.message.split("\\|");
							if (replys != null && replys.length >= 2) {
								message.message = new StringBuilder(String.valueOf(replys[0])).append("|")
										.append(replys[1]).append("|").append(personSuggestTitle).toString();
							}
						}
						message.title = personSuggestTitle;
					}
				} else if (message.type == 7) {
					if (message.shareBid != 0) {
						message.message = "b|" + message.shareBid;
					} else {
						message.message = "h|" + message.shareHid;
					}
				}

				message.fromUid = myUid;
				message.sendStatus = 0;
				message.isRead = 1;
				message.time = MyApp.getInstance().getSessionTime();
				message.newMsgCount = 0;
				// rowId 0 and an empty mid make the save below create a new outgoing row, instead
				// of touching the one the message was forwarded from.
				message.rowId = 0;
				message.mid = "";
				long result = dbHelper.saveChatMessageSendFor(message, myUid);

				messageSender = createMessageSender(this, result, message);
			}
		} else if (requestCode == 3007 && resultCode == RESULT_OK) {
			if (data != null) {
				userName = data.getStringExtra("INTENT_USERNAME");
				groupId = data.getIntExtra("INTENT_GID", 0);
				if (groupId != 0) {
					chatType = TYPE_GROUP_MESSAGE;
					groupType = 2;

					if (adapter != null) {
						updateCursor(false, false);
					}
				}

				if (data.getIntExtra("INTENT_INTEGER", 0) == 0) {
					finish();
				} else {
					updateTitle();
				}
			} else if (resultCode == 1) {
				String result = getResources().getString(R.string.exit_group);
				saveMessageRecord(this.groupId, this.groupType, this.userName, this.toFace, this.memberCount, result);
			}
		} else if (requestCode == 3008 || requestCode == 3009) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					userName = data.getStringExtra("INTENT_USERNAME");

					updateTitle();

					// 同步最近会话中的群名称
					int ownerUid = dbHelper.getOwnerUidNow();
					// The renamed group's recent entry is updated by gid and the current owner
					// uid, and the broadcast is sent only if a row actually changed.
					if (groupId != 0) {
						SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
						ContentValues values = new ContentValues();
						values.put("gname", userName);
						if (writableDatabase.update("chat_recent_msg", values,
								"gid = " + groupId + " and owner = " + ownerUid, null) > 0) {
							Intent intent = new Intent("BROADCAST_CHAT_MSG_RECENT_UPDATE_OK");
							MyApp.getAppContext().sendBroadcast(intent);
						}
					}
				}
			} else if (resultCode == 1) {
				String result = getResources().getString(R.string.exit_group);
				saveMessageRecord(this.groupId, this.groupType, this.userName, this.toFace, this.memberCount, result);
			}
		} else if (requestCode == 3010) {
			if (resultCode == RESULT_OK) {
				if (data != null) {
					String url = data.getStringExtra("INTENT_URL");
					downloadAudio(url, data.getBooleanExtra("INTENT_BOOLEAN", false));
				}
			}
		} else {
			// Any request code not handled above belongs to the bottom bar's own pickers.
			bottomBar.handleActivityResult(requestCode, resultCode, data);
		}

		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// RESULT_OK is set before finishing, so a caller using startActivityForResult sees success
		// even on back.
		setResult(RESULT_OK);
		finish();
		super.onBackPressed();
	}

	@Override
	public final void update2() {

	}

	/**
	 * Copies the view's text and adds a UrlClickSpan over the range of each existing URLSpan; the
	 * copy keeps the original spans as well. A span that fails to apply is logged and skipped, so
	 * the remaining links still get their click span. SPAN_EXCLUSIVE_INCLUSIVE extends a span over
	 * text inserted at its end.
	 */
	public final void linkifySpans(TextView view) {

		if (view != null) {
			CharSequence text = view.getText();
			if (text != null && text instanceof Spannable) {
				int textLength = text.length();
				Spannable spanned = (Spannable) text;
				URLSpan[] spans = spanned.getSpans(0, textLength, URLSpan.class);
				if (spans != null) {
					SpannableStringBuilder ssb = new SpannableStringBuilder(text);

					UrlClickSpan clickSpan;
					URLSpan oldSpan;

					for (int i = 0, c = spans.length; i < c; i++) {
						oldSpan = spans[i];

						clickSpan = new UrlClickSpan(this, oldSpan.getURL());
						try {
							ssb.setSpan(clickSpan, spanned.getSpanStart(oldSpan), spanned.getSpanEnd(oldSpan),
									Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}

					view.setText(ssb);
				}
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {

	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		// 贴近距离传感器时切换为听筒模式
		if (event.values[0] == proximitySensor.getMaximumRange()) {
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	EmoticonManager userHelper;
	String goldBeanText;// 金豆文字
	/**
	 * Both activityInstance and currentActivity refer to this activity; getTitleResource sets
	 * activityInstance and onCreate sets currentActivity.
	 */
	ChatActivity activityInstance;
	ChatActivity currentActivity;

	String messageDraft = null;// 草稿
	/**
	 * Row id of the draft restored in getTitleResource; onDestroy uses it to rewrite that recent
	 * entry.
	 */
	int draftMsgId;
	String replyText;

	DraftHolder playState;

	String personSuggestTitle;
	String groupSuggestTitle;

	/**
	 * The plain and "helper" color pairs are resolved once in onCreate for the adapter's two
	 * message styles.
	 */
	int chatTextColor;
	int helperChatTextColor;
	int chatGiftTitleColor;// 礼物标题
	int helperChatGiftTitleColor;
	int chatShareBgColor;
	int helperChatShareBgColor;
	int chatGiftLineColor;
	int helperChatGiftLineColor;
	int linkColor;

	/**
	 * update reads selectedMember from this object to name the member in a removal event.
	 */
	GroupMemberControlAccesser groupData;
	SendGiftDialog footerHelper;
}
