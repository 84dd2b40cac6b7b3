/*
 * Receives server push frames over a WebSocket, turns each JSON entry into a GroupMessage or
 * record object, and passes it to a SocketListener according to its type. A frame "2" is ignored.
 * A frame "3" forces a logout through two broadcasts and closes the socket. Every other frame is
 * read as a JSON array of entries. A persisted high-water mark of entry ids (maxWsid) rises as
 * entries arrive and is sent back as an acknowledgement after each non-empty frame. setContext
 * should run before the connection opens so that the mark starts from its stored value, and
 * setListener should run before any JSON frame arrives.
 */
package com.dordelix.utils;

import android.content.Context;
import android.content.Intent;

import com.dordelix.model.GiftRecord;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.VisitorRecord;
import com.dordelix.service.SocketListener;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.net.URI;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft;
import org.java_websocket.framing.Framedata;
import org.java_websocket.handshake.ServerHandshake;

/**
 * 消息通道的WebSocketClient
 */
public final class MessageWebSocketClient extends WebSocketClient {
	
	public DordelixDatabase session;
	SocketListener listener;
	/**
	 * Not assigned in this class. Its only use here is as the INTENT_UID extra of the
	 * forced-logout broadcast, so callers must set it before a "3" frame can arrive.
	 */
	public int userId;
	/**
	 * Highest wsid seen so far, loaded from and saved to AppSettings under KEY_MWSID. It only
	 * increases inside onMessage, and it is the value the acknowledgement reports.
	 */
	public long maxWsid;
	Context context;
	public URI serverUri;
	
	public MessageWebSocketClient(URI serverUri, Draft draft) {
		super(serverUri, draft);
		this.serverUri = serverUri;
		new StringBuilder("serverUri ").append(serverUri.toASCIIString());
		CommonUtils.clearState();
	}
	
	/**
	 * Seeds maxWsid from the stored value. Without this call maxWsid stays 0, so the first entry
	 * with any positive wsid overwrites the stored mark.
	 */
	public void setContext(Context context) {
		this.context = context;
		session = DordelixDatabase.getInstance();
		AppSettings appSettings = AppSettings.obtainInstance();
		maxWsid = appSettings.getLong("KEY_MWSID");
		new StringBuilder("setContext mMwsid:").append(maxWsid);
		CommonUtils.clearState();
	}
	
	/**
	 * The connection callbacks null-check the listener, but JSON dispatch calls it directly, so it
	 * must be set before data frames arrive.
	 */
	public void setListener(SocketListener listener) {
		this.listener = listener;
	}
	
	@Override
	public void onOpen(ServerHandshake handshakedata) {
		if (listener != null)
			listener.onOpen(handshakedata);
		CommonUtils.warmUp();
	}
	
	@Override
	public void onMessage(String message) {
		// Every frame, including heartbeats and the logout signal, reaches onRawMessage before any
		// filtering.
		if (listener != null)
			listener.onRawMessage(message);
		
		if (message == null)
			return;
		
		// 心跳包
		if (message.equals("2"))
			return;
		
		// 强制下线
		if (message.equals("3")) {
			CommonUtils.clearState();
			// 通知主界面跳转
			Intent broadcast = new Intent("BROADCAST_BACKTOMAIN");
			MyApp.getInstance().sendBroadcast(broadcast);
			// The second broadcast is restricted to this app's package and carries the connection
			// URI and userId as extras.
			broadcast = new Intent("BROADCAST_LOGOUT_FORCE");
			broadcast.putExtra("INTENT_IS_WBSOCKET_LOGOUT", true);
			broadcast.putExtra("INTENT_AUTHCODE", getURI().toString());
			broadcast.putExtra("INTENT_UID", userId);
			broadcast.setPackage(MyApp.getInstance().getPackageName());
			MyApp.getInstance().sendBroadcast(broadcast);
			// Starts the close without waiting for it to complete, and the frame is never parsed
			// as JSON.
			close();
			return;
		}
		
		// Anything other than the two control frames is parsed as a JSON array of entries.
		// msgCount drives both the loop and whether an acknowledgement is sent.
		SafeJsonArray msgArray = new SafeJsonArray(message);
		int msgCount = msgArray.size();
		int type = 0;
		int dateline = 0;
		for (int i = 0; i < msgCount; i++) {
			SafeJsonObject msgObject = msgArray.getSafeObject(i);
			if (msgObject == null)
				continue;
			// The mark is raised and persisted before the type and payload checks, so an entry
			// with no "d" object or an unhandled type still counts as received. Example: with 100
			// stored, entries with wsid 101 and 99 leave the mark at 101 after one save.
			long mWsid = msgObject.getLong("wsid");
			if (maxWsid < mWsid) {
				maxWsid = mWsid;
				AppSettings appSettings = AppSettings.obtainInstance();
				appSettings.saveLong("KEY_MWSID", maxWsid);
			}
			// A missing "t" defaults to type 1, the user event.
			type = msgObject.getIntOr("t", 1);
			dateline = msgObject.getInt("dateline");
			SafeJsonObject dHelper = msgObject.getObject("d");
			new StringBuilder("onMessage dHelper :").append(dHelper);
			CommonUtils.clearState();
			// Entries without a "d" object are skipped here, before dispatch, so every case below
			// receives a non-null payload.
			if (dHelper == null)
				continue;
			// Type numbers with no case, such as 9 to 12 or 22, fall through the switch and are
			// dropped silently, even though their wsid was already recorded.
			switch (type) {
				case 1:
					int uid = dHelper.getInt("u");
					listener.onUserEvent(uid);
					break;
				case 2:
					int gid = dHelper.getInt("g");
					listener.onGroupEvent(gid);
					break;
				case 3:
					// 群文本消息
					GroupMessage msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.uid = dHelper.getInt("uid");
					msgReceived.uname = dHelper.getStringOr("uname", "");
					msgReceived.apid = dHelper.getStringOr("apid", "");
					msgReceived.content = dHelper.getStringOr("content", "");
					msgReceived.face = dHelper.getStringOr("face", "");
					msgReceived.memberProfile = DiaryActivity.parseUserProfile(msgReceived.memberProfile,
							dHelper.getObject("userinfo"));
					msgReceived.time = dateline;
					msgReceived.type = 3;
					listener.onGroupMessage(msgReceived);
					break;
				case 4:
					// 联系人文本消息
					msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.uid = dHelper.getInt("uid");
					msgReceived.uname = dHelper.getStringOr("uname", "");
					msgReceived.apid = dHelper.getStringOr("apid", "");
					msgReceived.content = dHelper.getStringOr("content", "");
					msgReceived.face = dHelper.getStringOr("face", "");
					msgReceived.memberProfile = DiaryActivity.parseUserProfile(msgReceived.memberProfile,
							dHelper.getObject("userinfo"));
					msgReceived.time = dateline;
					msgReceived.type = 4;
					listener.onMessageEvent(msgReceived, 1);
					break;
				case 5:
					if (dHelper == null)
						CommonUtils.clearState();
					// Carries no content or apid, only the sender, face and time, and is passed
					// with flag 2.
					msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.uid = dHelper.getInt("uid");
					msgReceived.uname = dHelper.getStringOr("uname", "");
					msgReceived.face = dHelper.getStringOr("face", "");
					msgReceived.time = dateline;
					msgReceived.type = 5;
					listener.onMessageEvent(msgReceived, 2);
					break;
				case 6:
					msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.uid = dHelper.getInt("uid");
					msgReceived.uname = dHelper.getStringOr("uname", "");
					// For the group types the "gaid" value is stored in apid.
					msgReceived.apid = dHelper.getStringOr("gaid", "");
					msgReceived.gname = dHelper.getStringOr("gname", "");
					msgReceived.gid = dHelper.getInt("gid");
					msgReceived.content = dHelper.getStringOr("content", "");
					msgReceived.face = dHelper.getStringOr("face", "");
					msgReceived.gtype = dHelper.getInt("gtype");
					msgReceived.glocation = dHelper.getStringOr("glocation", "");
					msgReceived.time = dateline;
					msgReceived.type = 6;
					listener.onGroupMessage(msgReceived);
					break;
				case 7:
					// Same fields as type 6 without content, delivered through onGroupInvite.
					msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.uid = dHelper.getInt("uid");
					msgReceived.uname = dHelper.getStringOr("uname", "");
					msgReceived.apid = dHelper.getStringOr("gaid", "");
					msgReceived.gid = dHelper.getInt("gid");
					msgReceived.gname = dHelper.getStringOr("gname", "");
					msgReceived.face = dHelper.getStringOr("face", "");
					msgReceived.gtype = dHelper.getInt("gtype");
					msgReceived.glocation = dHelper.getStringOr("glocation", "");
					msgReceived.time = dateline;
					msgReceived.type = 7;
					listener.onGroupInvite(msgReceived);
					break;
				case 8:
					msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.uid = dHelper.getInt("uid");
					msgReceived.uname = dHelper.getStringOr("uname", "");
					msgReceived.apid = dHelper.getStringOr("gaid", "");
					msgReceived.gid = dHelper.getInt("gid");
					msgReceived.gname = dHelper.getStringOr("gname", "");
					msgReceived.face = dHelper.getStringOr("face", "");
					msgReceived.gtype = dHelper.getInt("gtype");
					// Type 8 is the only one of 6 to 8 that also reads the member count.
					msgReceived.members = dHelper.getInt("members");
					msgReceived.glocation = dHelper.getStringOr("glocation", "");
					msgReceived.time = dateline;
					msgReceived.type = 8;
					listener.onGroupMessage(msgReceived);
					break;
				case 13:
				case 14:
				case 15:
				case 16:
					// 群系统消息
					msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.gid = dHelper.getInt("gid");
					msgReceived.gname = dHelper.getStringOr("gname", "");
					msgReceived.face = dHelper.getStringOr("face", "");
					msgReceived.members = dHelper.getInt("members");
					msgReceived.type = type;
					msgReceived.glocation = dHelper.getStringOr("glocation", "");
					msgReceived.gtype = dHelper.getInt("gtype");
					msgReceived.time = dateline;
					if (type == 13 || type == 14) {
						listener.onMessageEvent(msgReceived, 8);
						// Set after the onMessageEvent call, so that call still sees the server's
						// gtype, while onGroupMessage below always sees 1.
						msgReceived.gtype = 1;
					} else if (type == 16) {
						if (msgReceived.gtype == 1)
							listener.onGroupMessageEvent(msgReceived, 8);
						else
							listener.onGroupMessageEvent(msgReceived, 32);
					}
					listener.onGroupMessage(msgReceived);
					break;
				case 17:
				case 18:
				case 19:
					// 日记评论消息
					if (dHelper == null) {
						new StringBuilder("BlogCommentMsg helper == null! type:+").append(type)
								.append(" dateline:").append(dateline);
						CommonUtils.clearState();
					}
					// Diary comment entries keep their own type number and carry the diary id in
					// bid.
					GroupMessage postGroupMsg = new GroupMessage();
					postGroupMsg.mwsId = mWsid;
					postGroupMsg.uid = dHelper.getInt("uid");
					postGroupMsg.uname = dHelper.getStringOr("uname", "");
					postGroupMsg.bid= dHelper.getInt("bid");
					postGroupMsg.time = dateline;
					postGroupMsg.content = dHelper.getStringOr("content", "");
					postGroupMsg.face = dHelper.getStringOr("face", "");
					postGroupMsg.type = type;
					listener.onGroupMessage(postGroupMsg);
					break;
				case 20:
					// 访客通知
					VisitorRecord visitorRecord = new VisitorRecord();
					visitorRecord.uid = dHelper.getInt("uid");
					visitorRecord.uname = dHelper.getStringOr("uname", "");
					visitorRecord.face = dHelper.getStringOr("face", "");
					// The visitor count comes from the "money" field. The record travels in the
					// attachment of a GroupMessage built with type 20, and no mwsId is set on it.
					visitorRecord.count = dHelper.getInt("money");
					visitorRecord.time = dateline;
					GroupMessage visitorMsg = new GroupMessage(20);
					visitorMsg.attachment = visitorRecord;
					listener.onRecordEvent(visitorMsg);
					break;
				case 21:
					// 礼物记录通知
					GiftRecord giftRecord = new GiftRecord();
					giftRecord.uid = dHelper.getInt("uid");
					giftRecord.uname = dHelper.getStringOr("uname", "");
					giftRecord.face = dHelper.getStringOr("face", "");
					giftRecord.gift.giftId = dHelper.getStringOr("giftid", "");
					giftRecord.gift.imageUrl = dHelper.getStringOr("giftimg", "");
					giftRecord.gift.name = dHelper.getStringOr("giftname", "");
					giftRecord.gift.price = dHelper.getInt("giftprice");
					giftRecord.time = dateline;
					// The gift record travels in the photoInfo field of a GroupMessage built with
					// type 21.
					GroupMessage giftMsg = new GroupMessage(21);
					giftMsg.photoInfo = giftRecord;
					listener.onRecordEvent(giftMsg);
					break;
				case 23:
				case 24:
					// 群成员增加
					// 群成员减少
					if (dHelper == null) {
						new StringBuilder("GroupMemberChangeMsg helper == null! type:+").append(type)
								.append(" dateline:").append(dateline);
						CommonUtils.clearState();
					}
					// Membership changes read the group image from "gface" and set no uid. Type 23
					// goes to onGroupMemberAdded and 24 to onGroupMemberRemoved.
					msgReceived = new GroupMessage();
					msgReceived.mwsId = mWsid;
					msgReceived.gid = dHelper.getInt("gid");
					msgReceived.uname = dHelper.getStringOr("uname", "");
					msgReceived.gname = dHelper.getStringOr("gname", "");
					msgReceived.face = dHelper.getStringOr("gface", "");
					msgReceived.gtype = dHelper.getInt("gtype");
					msgReceived.members = dHelper.getInt("members");
					msgReceived.time = dateline;
					msgReceived.type = type;
					if (type == 23)
						listener.onGroupMemberAdded(msgReceived);
					else
						listener.onGroupMemberRemoved(msgReceived);
					break;
			}
		}
		// The acknowledgement is the current mark followed by "|w", for example "101|w". It is
		// sent for any non-empty array even if no entry raised the mark, and never for an empty
		// array.
		if (msgCount > 0) {
			send(maxWsid + "|w");
			new StringBuilder("send maxWsid:").append(maxWsid);
			CommonUtils.clearState();
		}
	}
	
	public void onFragment(Framedata fragment) {
		new StringBuilder("received fragment: ").append(new String(fragment.getPayloadData().array()));
		CommonUtils.warmUp();
	}
	
	@Override
	public void onClose(int code, String reason, boolean remote) {
		if (!isOpen())
			CommonUtils.warmUp();
		// The listener receives only the remote flag; the close code and reason are not passed on.
		if (listener != null)
			listener.onClosed(remote);
		new StringBuilder("Connection closed by ").append(remote ? "remote peer" : "us");
		CommonUtils.clearState();
		new StringBuilder("onClose code:").append(code).append(" reason:")
				.append(reason).append(" remote:").append(remote);
		CommonUtils.clearState();
	}
	
	@Override
	public void onError(Exception ex) {
		ex.printStackTrace();
		CommonUtils.clearState();
		// The listener gets a bare notification; the exception itself is only printed.
		if (listener != null)
			listener.onErrorOccurred();
	}
}
