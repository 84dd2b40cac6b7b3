/*
 * Binds the fragment's list of GroupMessage notices to rows of one reused layout that holds a
 * request section and a result section. getView builds an InformViewHolder once per new view and
 * wires shared listeners. On every bind it tags buttons with the holder and content views with the
 * message, so listeners can find their row. The message type picks the section: requests go
 * through bindRequestStatus and group role notices through bindPassedView. The list is shared with
 * the fragment, so code that changes it calls notifyDataSetChanged.
 */
package com.dordelix.ui.inform;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserSetting;
import com.dordelix.accesser.PassOrDenyFriendAccesser;
import com.dordelix.accesser.SettingsPrivacyAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.ChatListFragment;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.SixStateListener;
import com.dordelix.utils.TimeUtils;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

public final class InformAdapter extends BaseAdapter {

	/**
	 * Supplies the item list, data manager, colors and texts used in binding; every listener
	 * reaches the data through this field.
	 */
	final InformFragment fragment;
	/**
	 * 接受/通过加好友 或加群申请
	 */
	View.OnClickListener itemClickListener = new ItemClickListener(this);
	/**
	 * Receives the six choices of the temporary chat dialog and forwards them to updateStatus as
	 * states 0 to 5.
	 */
	SixStateListener statusCallback = new StatusCallback(this);

	/**
	 * Opens that dialog for invite rows of temporary groups.
	 */
	View.OnClickListener tempChatSetClickListener = new TempChatSetClickListener(
			this);
	/**
	 * 忽略加好友 或加群申请
	 */
	View.OnClickListener rejectClickListener = new RejectClickListener(this);
	/**
	 * Handles the result-section button and dispatches on the message type.
	 */
	View.OnClickListener passClickListener = new PassClickListener(this);
	View.OnClickListener groupNameClickListener = new GroupNameClickListener(
			this);
	View.OnClickListener groupInfoClickListener = new GroupInfoClickListener(
			this);
	/**
	 * 打开用户资料页 或 群资料页
	 */
	View.OnClickListener contentClickListener = new ContentClickListener(this);
	/**
	 * Runs once the delete entry of the long-press menu is chosen, with the row's holder.
	 */
	TwoStateListener deleteCallback = new DeleteCallback(this);
	/**
	 * 删除item
	 */
	public View.OnLongClickListener itemLongClickListener = new ItemLongClickListener(
			this);
	/**
	 * Mode codes for bindRequestStatus: getView maps message type 3 to 0, 6 to 1, 8 to 2 and 7 to
	 * 3.
	 */
	public final int typeFriendRequest;
	public final int typeGroupJoin;
	public final int typeGroupInvite;
	public final int typeGroupJoinPass;
	/**
	 * Shared by every async avatar load; a finished download restarts the fragment's poll thread.
	 */
	DownloadCallback refreshCallback;
	private LayoutInflater inflater;
	/**
	 * Temporary chat setting labels, indexed by the 0 to 5 state that comes from the dialog.
	 */
	String[] rejectTexts;
	/**
	 * Scaled placeholder for temporary groups, decoded here and decoded again in getView if it is
	 * still null.
	 */
	Bitmap defaultAvatar;

	public InformAdapter(final InformFragment fr) {
		fragment = fr;
		typeFriendRequest = 0;
		typeGroupJoin = 1;
		typeGroupInvite = 2;
		typeGroupJoinPass = 3;
		refreshCallback = new RefreshCallback(this);
		// The inflater comes from fragment.activity, so the fragment must already have its
		// activity when the adapter is built.
		inflater = (LayoutInflater) fragment.activity.getSystemService(
				Context.LAYOUT_INFLATER_SERVICE);
		rejectTexts = fragment.getResources().getStringArray(
				R.array.reject_invite);
		defaultAvatar = CommonUtils.decodeResourceScaled(fragment.getResources(),
				R.drawable.tempgavatar, CommonUtils.reqWidth,
				CommonUtils.reqHeight);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the list view can show the adapter before any items are
		// set.
		return fragment.items != null ? fragment.items.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * 设置为临时群组消息后调用
	 */
	public void updateStatus(int state, InformViewHolder viewHolder) {
		CommonUtils.clearState();
		// Only states 0 to 5 are applied; each one indexes rejectTexts and is stored as state + 1.
		// For example, state 2 saves fwTempChat 3 locally and sends 3 through the privacy
		// accessor.
		if (state >= 0 && state <= 5) {
			// State 0 shows its label alone; states 1 to 5 also append the fragment's toastText to
			// the button and the toast.
			if (state == 0) {
				ToastUtils.showToast(
						fragment.activity,
						fragment.alreadyText + " "
								+ rejectTexts[state]);
				viewHolder.tempChatSetButton.setText(rejectTexts[state]);
			} else {
				viewHolder.tempChatSetButton.setText(rejectTexts[state]
						+ fragment.toastText);
				ToastUtils.showToast(
						fragment.activity,
						fragment.alreadyText + " "
								+ rejectTexts[state] + " "
								+ fragment.toastText);
			}
			int uid = fragment.dataManager.getOwnerUidNow();
			// A setting row must exist for the current owner, since the model is changed without a
			// null check; the local copy is saved before the value is sent.
			UserSetting model = fragment.dataManager.findUserSettingByOwner(uid);
			model.fwTempChat = state + 1;
			fragment.dataManager.updateUserSetting(model,
					uid);
			SettingsPrivacyAccesser accesser = new SettingsPrivacyAccesser();
			accesser.setTempChatPrivacy(state + 1);
		} else {
			CommonUtils.clearState();
		}
	}

	/**
	 * 接受 或 拒绝入群申请
	 */
	public void submitRequest(GroupMessage item, boolean isDeny) {
		// Each call creates a new accessor that the fragment observes, so the outcome is delivered
		// to the fragment rather than to this adapter.
		fragment.statusInfo = new PassOrDenyFriendAccesser();
		fragment.statusInfo.addObserver(fragment.self);
		LoadingDialog.show(fragment.activity, fragment.activity,
				0, false);
		// Code "2" denies and "1" accepts; RejectClickListener passes true here and
		// ItemClickListener passes false.
		if (isDeny) {
			fragment.statusInfo.passOrDenyFriend("2", item);
		} else {
			fragment.statusInfo.passOrDenyFriend("1", item);
		}
	}

	public void openUserInfo(GroupMessage item) {
		// Null items are ignored, so listeners can pass tags that were never set.
		if (item != null) {
			Intent intent = new Intent(fragment.activity, UserInfoActivity.class);
			intent.putExtra(
					"INTENT_TA_UID",
					item.uid);
			fragment.activity.startActivity(intent);
		}
	}

	public void openGroupInfo(GroupMessage item) {
		if (item != null) {
			// Only gtype 1 groups open a page here; gtype 2 and temporary gtype 3 rows do nothing.
			if (item.gtype == 1) {
				Intent intent = new Intent(fragment.activity, GroupInfoActivity.class);
				intent.putExtra("INTENT_GID", item.gid);
				fragment.activity.startActivity(intent);
			}
		}
	}

	public void openChat(GroupMessage item) {
		if (item != null) {
			// A nonzero gid means the notice concerns a group, so a group chat opens; otherwise a
			// private chat opens with the sender's uid.
			if (item.gid != 0) {
				ChatActivity.startGroupChat(fragment.activity, item.gid,
						item.gtype, item.gname, item.face, 0, item.isAdmin);
			} else {
				ChatActivity.startPrivateChat(fragment.activity, item.uid,
						item.uname, item.face,
						1);
			}
		}
	}

	/**
	 * Fills the request section in two steps: a switch on the mode sets title, color and detail
	 * text, then model.status sets the buttons. Status 0 shows action buttons, while 1, 2 and 3
	 * show a result.
	 */
	private void bindRequestStatus(InformViewHolder viewHolder, GroupMessage model, int type) {
		// A recycled row may still show the result section, so it is hidden before this one is
		// shown.
		viewHolder.passLayout.setVisibility(View.GONE);
		viewHolder.reqLayout.setVisibility(View.VISIBLE);
		viewHolder.reqTimeText.setText(TimeUtils
				.formatRelativeTime(fragment.activity, model.time));
		// Reset on every bind because invite and join-pass modes hide the content text on the same
		// recycled view.
		viewHolder.contentText.setVisibility(View.VISIBLE);
		switch (type) {
		// A friend request titles the row with the user, in the active color.
		case 0:
			viewHolder.nameText.setText(model.uname);
			viewHolder.nameText
					.setTextColor(fragment.activeColor);
			viewHolder.contentText.setText(model.content);
			break;
		// Group modes title the row with the group name in the inactive color and show the user in
		// the separate name text.
		case 1:
			viewHolder.nameText
					.setTextColor(fragment.inactiveColor);
			viewHolder.nameText.setText(model.gname);
			viewHolder.userNameText.setText(model.uname);
			viewHolder.infoText.setText(R.string.group_join_info);
			viewHolder.contentText.setText(model.content);
			break;
		case 2:
			viewHolder.nameText
					.setTextColor(fragment.inactiveColor);
			viewHolder.nameText.setText(model.gname);
			viewHolder.userNameText.setText(model.uname);
			viewHolder.infoText.setText(R.string.group_invite_info);
			viewHolder.contentText.setVisibility(View.GONE);
			break;
		case 3:
			viewHolder.contentText.setVisibility(View.GONE);
			viewHolder.infoText.setText(R.string.group_join_pass_info);
			viewHolder.nameText.setText(model.gname);
			viewHolder.nameText
					.setTextColor(fragment.inactiveColor);
			viewHolder.userNameText.setText(model.uname);
			break;
		default:
			break;
		}
		// Each branch sets only some of the button views; the others keep the state left by the
		// row's previous bind.
		if (model.status == 0) {
			viewHolder.acceptButton.setVisibility(View.VISIBLE);
			viewHolder.statusText.setVisibility(View.GONE);
			if (type == 1) {
				viewHolder.rejectButton.setVisibility(View.VISIBLE);
				viewHolder.rejectButton.setText(R.string.ignore);
				viewHolder.acceptButton
						.setText(R.string.group_enable_join);
			} else if (type == 2) {
				// Temporary groups (gtype 3) use the separate temp-chat buttons that getView has
				// already made visible for them.
				if (model.gtype == 3) {
					viewHolder.tempChatRejectButton.setVisibility(View.VISIBLE);
					viewHolder.tempChatAcceptButton.setVisibility(View.VISIBLE);
					viewHolder.tempChatRejectButton.setText(R.string.ignore);
					viewHolder.tempChatAcceptButton.setText(R.string.UserInfo_accept);
					viewHolder.tempChatStatusText.setVisibility(View.GONE);
				} else {
					viewHolder.rejectButton.setVisibility(View.VISIBLE);
					viewHolder.rejectButton.setText(R.string.ignore);
					viewHolder.acceptButton.setText(R.string.UserInfo_accept);
				}
			} else if (type == 3) {
				// Join-pass has no reject action; its accept button starts a chat, because
				// ItemClickListener sends type 7 to openChat.
				viewHolder.rejectButton.setVisibility(View.GONE);
				viewHolder.acceptButton.setText(R.string.start_chat);
			} else if (type == 0) {
				viewHolder.acceptButton.setText(R.string.UserInfo_accept);
				viewHolder.acceptButton.setVisibility(View.VISIBLE);
				viewHolder.rejectButton.setVisibility(View.VISIBLE);
				viewHolder.rejectButton.setText(R.string.UserInfo_reject);
			}
		} else if (model.status == 3) {
			if (model.gtype == 3) {
				viewHolder.tempChatStatusText.setVisibility(View.VISIBLE);
				viewHolder.tempChatStatusText.setText(R.string.ignored);
				viewHolder.tempChatRejectButton.setVisibility(View.GONE);
				viewHolder.tempChatAcceptButton.setVisibility(View.GONE);
			} else {
				viewHolder.acceptButton.setVisibility(View.GONE);
				viewHolder.rejectButton.setVisibility(View.GONE);
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.statusText.setText(R.string.ignored);
			}
		} else if (model.status == 2) {
			if (model.gtype == 3) {
				viewHolder.tempChatStatusText.setVisibility(View.VISIBLE);
				viewHolder.tempChatStatusText.setText(R.string.rejected);
				viewHolder.tempChatRejectButton.setVisibility(View.GONE);
				viewHolder.tempChatAcceptButton.setVisibility(View.GONE);
			} else {
				viewHolder.acceptButton.setVisibility(View.GONE);
				viewHolder.rejectButton.setVisibility(View.GONE);
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.statusText.setText(R.string.rejected);
			}
		} else if (model.status == 1) {
			// An accepted temporary group invite offers only the start-chat button.
			if (model.gtype == 3) {
				viewHolder.tempChatStatusText.setVisibility(View.GONE);
				viewHolder.tempChatAcceptButton.setText(R.string.start_chat);
				viewHolder.tempChatRejectButton.setVisibility(View.GONE);
				viewHolder.tempChatAcceptButton.setVisibility(View.VISIBLE);
			} else if (1 == type) {
				viewHolder.acceptButton.setVisibility(View.GONE);
				viewHolder.rejectButton.setVisibility(View.GONE);
				viewHolder.statusText.setVisibility(View.VISIBLE);
				viewHolder.statusText.setText(R.string.joined);
			} else {
				viewHolder.acceptButton.setVisibility(View.VISIBLE);
				viewHolder.rejectButton.setVisibility(View.GONE);
				viewHolder.statusText.setVisibility(View.GONE);
				viewHolder.acceptButton.setText(R.string.start_chat);
			}
		}
	}

	/**
	 * Fills the result section for group role notices. textRes is the message line and isRemoved
	 * hides the button, as for types 15 and 16. Types 13 and 14 keep a group-page button that
	 * PassClickListener handles.
	 */
	private void bindPassedView(InformViewHolder viewHolder, GroupMessage model,
			int textRes, boolean isRemoved) {
		viewHolder.reqLayout.setVisibility(View.GONE);
		viewHolder.passLayout.setVisibility(View.VISIBLE);
		viewHolder.passTimeText.setText(TimeUtils
				.formatRelativeTime(fragment.activity, model.time));
		viewHolder.passNameText.setText(model.gname);
		if (isRemoved) {
			viewHolder.passButton.setVisibility(View.GONE);
		} else {
			viewHolder.passButton.setText(R.string.see_group_main_page);
		}
		viewHolder.info2Text.setText(textRes);
		viewHolder.info1Text.setVisibility(View.GONE);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		InformViewHolder viewHolder;
		// For a new view, the layout is inflated, each child is looked up once, shared listeners
		// are attached and the holder is kept in the view tag. Recycled views skip all of this.
		if (convertView == null) {
			viewHolder = new InformViewHolder(this);
			// Inflated without a parent, so the list does not supply layout parameters for the row
			// root.
			convertView = inflater.inflate(R.layout.list_item_inform_person,
					null);
			// The long press covers the whole row; ItemLongClickListener reads the holder from the
			// row tag set below.
			convertView
					.setOnLongClickListener(itemLongClickListener);
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.imageViewInformIcon);
			viewHolder.icon.setOnClickListener(contentClickListener);
			viewHolder.reqLayout = convertView
					.findViewById(R.id.layoutFriendsReqReq);
			viewHolder.contentText = (TextView) convertView
					.findViewById(R.id.textViewFReqReqContent);
			viewHolder.statusText = (TextView) convertView
					.findViewById(R.id.textViewFReqReqStatus);
			viewHolder.acceptButton = (Button) convertView
					.findViewById(R.id.buttonFReqReqAccept);
			viewHolder.rejectButton = (Button) convertView
					.findViewById(R.id.buttonFReqReqReject);
			viewHolder.acceptButton.setOnClickListener(itemClickListener);
			viewHolder.rejectButton.setOnClickListener(rejectClickListener);
			viewHolder.nameText = (TextView) convertView
					.findViewById(R.id.textViewFReqReqName);
			viewHolder.nameText.setOnClickListener(contentClickListener);
			viewHolder.userNameText = (TextView) convertView
					.findViewById(R.id.textViewGroupReqUName);
			viewHolder.userNameText.setOnClickListener(groupNameClickListener);
			viewHolder.infoText = (TextView) convertView
					.findViewById(R.id.textViewInfo);
			// In the person list the reject button first reads ignore and the user name is hidden;
			// bindRequestStatus may later overwrite the text.
			if (fragment.isPerson) {
				viewHolder.rejectButton.setText(R.string.ignore);
				viewHolder.userNameText.setVisibility(View.GONE);
			}
			viewHolder.reqTimeText = (TextView) convertView
					.findViewById(R.id.textViewFReqReqTime);
			viewHolder.passTimeText = (TextView) convertView
					.findViewById(R.id.textViewFReqPassTime);
			viewHolder.passLayout = convertView
					.findViewById(R.id.layoutFriendsReqPass);
			viewHolder.passButton = (Button) convertView
					.findViewById(R.id.buttonFReqPass);
			viewHolder.passButton.setOnClickListener(passClickListener);
			viewHolder.passNameText = (TextView) convertView
					.findViewById(R.id.textViewFReqPassName);
			viewHolder.info1Text = (TextView) convertView
					.findViewById(R.id.textViewInfo1);
			viewHolder.info2Text = (TextView) convertView
					.findViewById(R.id.textViewInfo2);
			viewHolder.reqButtons = convertView
					.findViewById(R.id.layoutReqButtons);
			viewHolder.tempGroupButtons = convertView
					.findViewById(R.id.layoutTempGroupButtons);
			viewHolder.tempChatSetText = (TextView) convertView
					.findViewById(R.id.textTempChatSet);
			viewHolder.tempChatAcceptButton = (Button) convertView
					.findViewById(R.id.buttonTempChatAccept);
			viewHolder.tempChatRejectButton = (Button) convertView
					.findViewById(R.id.buttonTempChatReject);
			viewHolder.tempChatSetButton = (Button) convertView
					.findViewById(R.id.buttonTempChatSet);
			viewHolder.tempChatStatusText = (TextView) convertView
					.findViewById(R.id.textViewTempChatStatus);
			viewHolder.tempChatAcceptButton.setOnClickListener(itemClickListener);
			viewHolder.tempChatRejectButton.setOnClickListener(rejectClickListener);
			viewHolder.tempChatSetButton
					.setOnClickListener(tempChatSetClickListener);
			int uid = fragment.dataManager.getOwnerUidNow();
			UserSetting userSettingModel = fragment.dataManager.findUserSettingByOwner(uid);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (InformViewHolder) convertView.getTag();
		}
		// The position and tags are refreshed on every bind, because a recycled view may now show
		// another item and the listeners use them to find their row.
		GroupMessage model = fragment.items.get(position);
		viewHolder.position = position;
		viewHolder.passButton.setTag(model);
		viewHolder.acceptButton.setTag(viewHolder);
		viewHolder.rejectButton.setTag(viewHolder);
		viewHolder.tempChatAcceptButton.setTag(viewHolder);
		viewHolder.tempChatRejectButton.setTag(viewHolder);
		viewHolder.tempChatSetButton.setTag(viewHolder);
		// The normal button row is the default; temporary groups switch to their own row below.
		viewHolder.tempGroupButtons.setVisibility(View.GONE);
		viewHolder.reqButtons.setVisibility(View.VISIBLE);
		viewHolder.passButton.setVisibility(View.VISIBLE);
		// The avatar depends on gtype: 3 uses the fixed placeholder, 1 a downloaded group face, 2
		// an image chosen from the members, and any other value a user face.
		if (model.gtype == 3) {
			// If decoding fails again, the icon keeps the image from the row's previous bind.
			if (defaultAvatar == null) {
				defaultAvatar = CommonUtils
						.decodeResourceScaled(fragment
								.getResources(), R.drawable.tempgavatar,
								CommonUtils.reqWidth,
								CommonUtils.reqHeight);
			}
			if (defaultAvatar != null) {
				viewHolder.icon.setImageBitmap(defaultAvatar);
			}
			viewHolder.tempGroupButtons.setVisibility(View.VISIBLE);
			viewHolder.reqButtons.setVisibility(View.GONE);
		} else if (model.gtype == 1) {
			ImageFileCache.showImageAsync(viewHolder.icon,
					R.drawable.default_group_s, model.face
							+ "_s", refreshCallback);
		} else if (model.gtype == 2) {
			viewHolder.icon.setImageResource(ChatListFragment
					.getAvatarRes(model.members));
		} else {
			ImageFileCache.showImageAsync(viewHolder.icon,
					R.drawable.default_avatar_s, model.face
							+ "_s", refreshCallback);
		}
		// These tags are read by ContentClickListener and GroupNameClickListener.
		viewHolder.icon.setTag(model);
		viewHolder.nameText.setTag(model);
		viewHolder.userNameText.setTag(model);
		// The message type chooses the section. Types 3, 6, 7 and 8 are requests, 4 and 5 fill the
		// result section inline, and 13 to 16 are group role notices. Other types keep what the
		// recycled view last showed.
		switch (model.type) {
		case 3:
			bindRequestStatus(viewHolder, model, typeFriendRequest);
			break;
		case 4:
			// Type 4 shows info1 and hides info2, and type 5 does the reverse, so both must be set
			// on recycled rows.
			viewHolder.passLayout.setVisibility(View.VISIBLE);
			viewHolder.reqLayout.setVisibility(View.GONE);
			viewHolder.passTimeText.setText(TimeUtils.formatRelativeTime(
					fragment.activity, model.time));
			viewHolder.passNameText.setText(model.uname);
			viewHolder.passButton.setText(R.string.start_chat);
			viewHolder.info1Text.setText(R.string.friends_reqpass_info1);
			viewHolder.info1Text.setVisibility(View.VISIBLE);
			viewHolder.info2Text.setVisibility(View.GONE);
			break;
		case 5:
			viewHolder.reqLayout.setVisibility(View.GONE);
			viewHolder.passLayout.setVisibility(View.VISIBLE);
			viewHolder.passTimeText.setText(TimeUtils
					.formatRelativeTime(fragment.activity,
							model.time));
			viewHolder.passNameText.setText(model.uname);
			viewHolder.passButton
					.setText(R.string.see_ta_home);
			viewHolder.info2Text.setText(R.string.followed);
			viewHolder.info1Text.setVisibility(View.GONE);
			break;
		case 13:
			bindPassedView(viewHolder, model, R.string.group_manager_info,
					false);
			break;
		case 14:
			bindPassedView(viewHolder, model, R.string.group_owner_info, false);
			break;
		case 15:
			bindPassedView(viewHolder, model,
					R.string.group_manager_canceled_info, true);
			break;
		case 16:
			bindPassedView(viewHolder, model, R.string.group_removed_info, true);
			break;
		case 7:
			bindRequestStatus(viewHolder, model, typeGroupJoinPass);
			break;
		case 6:
			bindRequestStatus(viewHolder, model, typeGroupJoin);
			break;
		case 8:
			bindRequestStatus(viewHolder, model, typeGroupInvite);
			break;
		default:
			break;
		}
		return convertView;
	}

}
