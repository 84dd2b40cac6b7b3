/*
 * Shows a group's home page and routes taps to the screens for that group. onCreate binds the
 * views and registers groupInfoReceiver. It then renders the page cached for this owner and gid,
 * if there is one, and sends GetGroupInfoAccesser, whose reply reaches update(). A 2434 reply is
 * copied into groupDetail, saved back to the cache and rendered through updateViews, which ends in
 * updateButtons. groupDetail and myRole are the shared state that update, updateViews,
 * updateButtons, onClick and onActivityResult all read. The code relies on getTitleResource
 * running before the lookups in onCreate, because it reads groupId and sets the layout.
 */
package com.dordelix.ui.groupinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.FriendRequestAccesser;
import com.dordelix.accesser.GetGroupInfoAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.GroupInfo;
import com.dordelix.model.GroupMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.inform.InformActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.myinfo.WatchBigImage;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;
import java.util.Observable;

/**
 * 群主页. Shows a group from the local home_page_group cache first and then from the
 * app=group&act=showgroup reply (status "2434"), which is cached again. The role of the current
 * user (isjoin: 1 owner, 2 admin, 3 member, other values not a member) decides what can be done
 * here: owner and admin edit the texts and images, members open the chat and the settings, others
 * ask to join.
 */
public class GroupInfoActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Set to this in onCreate and passed wherever the helpers take an Activity or Context.
	 */
	Activity activity;
	DordelixDatabase database;
	/**
	 * Read from INTENT_GID in getTitleResource and 0 when the extra is missing; sent as the gid
	 * parameter and passed on to every screen opened from here.
	 */
	int groupId;
	/**
	 * Copied from groupDetail.isJoin in updateViews. It stays 0 until a page is rendered, so the
	 * first updateButtons call without a cache treats the user as a non-member.
	 */
	int myRole;
	/**
	 * Null until the cache or the 2434 reply fills it. While null, onClick ignores every tap and
	 * updateButtons hides the join button.
	 */
	GroupInfo groupDetail;

	TextView nameText;
	TextView infoText;
	TextView locationText;
	TextView ownerNameText;
	TextView memberCountText;
	View editLayout;
	View ownerLayout;
	View membersLayout;
	View diaryLayout;
	View chatButton;
	View joinButton;
	View inviteButton;
	View settingsButton;

	ImageView groupFaceImage;
	DownloadCallback groupFaceCallback = new GroupIconImageCallback(this);
	ImageView coverImage;
	DownloadCallback coverCallback = new GroupCoverImageCallback(this);
	ImageView ownerAvatarImage;
	DownloadCallback ownerAvatarCallback = new GroupFaceImageCallback(this);

	/**
	 * Rebuilt on every updateViews from memberListJson; null when memlist was empty.
	 */
	SafeJsonArray memberList;
	/**
	 * Three slots, filled from the first three entries of memberList.
	 */
	ImageView[] memberAvatarImages = new ImageView[3];
	DownloadCallback memberAvatarCallback = new GroupAvatarListCallback(this);
	/**
	 * Rebuilt on every updateViews from lastBlogJson; null when lastblog was empty.
	 */
	SafeJsonArray photoList;
	ImageView[] photoImages = new ImageView[3];
	DownloadCallback photoCallback = new GroupPhotoGridCallback(this);

	// 入群申请
	GroupMessage informMessage;
	View informView;
	TextView informNameText;

	/**
	 * update compares observables by identity with this field to tell this reply from others; it
	 * is cancelled in onDestroy.
	 */
	GetGroupInfoAccesser groupRequest;
	FriendRequestAccesser requestAccesser;

	/**
	 * Registered for two actions in onCreate and also called directly there to read the current
	 * invitation.
	 */
	BroadcastReceiver groupInfoReceiver = new GroupInfoReceiver(this);

	/**
	 * Starts the group home page of gid. A null context does nothing.
	 */
	public static void start(Context ctx, int gid) {
		// A null context does nothing instead of failing on the Intent constructor.
		if (ctx != null) {
			Intent intent = new Intent(ctx, GroupInfoActivity.class);
			intent.putExtra("INTENT_GID", gid);
			ctx.startActivity(intent);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		database = DordelixDatabase.getInstance();

		coverImage = (ImageView) findViewById(R.id.groupinfo_cover);
		groupFaceImage = (ImageView) findViewById(R.id.groupinfo_face);
		editLayout = findViewById(R.id.groupinfo_edit);
		nameText = (TextView) findViewById(R.id.groupinfo_name);
		infoText = (TextView) findViewById(R.id.groupinfo_info);
		locationText = (TextView) findViewById(R.id.groupinfo_location);
		informView = findViewById(R.id.groupinfo_inform);
		informNameText = (TextView) findViewById(R.id.groupinfo_inform_name);
		ownerLayout = findViewById(R.id.groupinfo_owner);
		ownerAvatarImage = (ImageView) findViewById(R.id.groupinfo_owner_face);
		ownerNameText = (TextView) findViewById(R.id.groupinfo_owner_name);
		membersLayout = findViewById(R.id.groupinfo_members_layout);
		memberCountText = (TextView) findViewById(R.id.groupinfo_members);
		memberAvatarImages[0] = (ImageView) findViewById(R.id.groupinfo_member1);
		memberAvatarImages[1] = (ImageView) findViewById(R.id.groupinfo_member2);
		memberAvatarImages[2] = (ImageView) findViewById(R.id.groupinfo_member3);
		diaryLayout = findViewById(R.id.groupinfo_diary_layout);
		photoImages[0] = (ImageView) findViewById(R.id.groupinfo_photo1);
		photoImages[1] = (ImageView) findViewById(R.id.groupinfo_photo2);
		photoImages[2] = (ImageView) findViewById(R.id.groupinfo_photo3);
		chatButton = findViewById(R.id.groupinfo_chat);
		joinButton = findViewById(R.id.groupinfo_join);
		inviteButton = findViewById(R.id.groupinfo_invite);
		settingsButton = findViewById(R.id.groupinfo_settings);

		// The launcher itself only reacts for owner and admin.
		editLayout.setOnClickListener(new EditGroupInfoLauncher(this));
		groupFaceImage.setOnClickListener(this);
		coverImage.setOnClickListener(this);
		informView.setOnClickListener(this);
		ownerLayout.setOnClickListener(this);
		membersLayout.setOnClickListener(this);
		diaryLayout.setOnClickListener(this);
		chatButton.setOnClickListener(this);
		joinButton.setOnClickListener(this);
		inviteButton.setOnClickListener(this);
		settingsButton.setOnClickListener(this);

		// Registered here and unregistered in onDestroy.
		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK");
		filter.addAction("BROADCAST_CHANGE_IMG_GROUP");
		registerReceiver(groupInfoReceiver, filter);

		// The cached page is shown at once; without one the loading dialog waits for the reply.
		groupDetail = database.findHomePageGroup(database.getReadableDatabase(), database.getOwnerUidNow(), groupId);
		if (groupDetail != null) {
			// The cached contact row holds name, face, info, location and member count. These are
			// copied into the detail fields because updateViews reads only those.
			groupDetail.getDetail().groupName = groupDetail.getExtra().userName;
			groupDetail.getDetail().face = groupDetail.getExtra().avatar;
			groupDetail.getDetail().info = groupDetail.getExtra().groupInfo;
			groupDetail.getDetail().location = groupDetail.getExtra().groupLocation;
			groupDetail.getDetail().memberCount = groupDetail.getExtra().memberCount;
			updateViews();
		} else {
			// No cache, so myRole is 0 and groupDetail is null: chat, settings, invite and join
			// all stay hidden until the reply arrives.
			updateButtons();
			LoadingDialog.show(this, this, 0, true);
		}
		// The newest invitation to this group, read the same way as when one arrives.
		groupInfoReceiver.onReceive(this, new Intent("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK"));

		groupRequest = new GetGroupInfoAccesser();
		groupRequest.addObserver(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", groupId + "");
		// Runs asynchronously; the reply, or null on failure, arrives in update().
		groupRequest.execute2(new Object[] { params });
	}

	@Override
	public final int getTitleResource() {
		// Runs before onCreate's view lookups, so groupId and the layout are ready when onCreate
		// needs them.
		groupId = getIntent().getIntExtra("INTENT_GID", 0);
		setContentView(R.layout.groupinfoactivity);
		return R.string.groupinfo_title;
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	public void update(Observable observable, Object data) {
		// Any reply, successful or not, ends the loading dialog that onCreate opened when there
		// was no cache.
		LoadingDialog.dismiss();
		if (data == null) {
			// A failed request only toasts when nothing is shown yet. With a cached page on
			// screen, the stale page stays without an error.
			if (observable == groupRequest && groupDetail == null) {
				ToastUtils.showToast(activity, R.string.default_error_msg);
			}
			return;
		}
		String result = (String) data;
		// Missing keys fall back to the given defaults, so a reply without status yields "" and
		// goes to the else branch.
		SafeJsonObject json = new SafeJsonObject(result, (byte) 0);
		String status = json.getStringOr("status", "");
		if (observable == groupRequest && status.equals("2434")) {
			if (groupDetail == null) {
				// A cached object is reused, and every field below is overwritten from the reply.
				groupDetail = new GroupInfo();
			}
			groupDetail.groupId = groupId;
			groupDetail.isJoin = json.getIntOr("isjoin", 0);
			groupDetail.getDetail().groupId = groupId;
			groupDetail.getDetail().groupName = json.getStringOr("gname", "");
			groupDetail.getDetail().face = json.getStringOr("face", "");
			groupDetail.getDetail().background = json.getStringOr("background", "");
			groupDetail.getDetail().info = json.getStringOr("ginfo", "");
			groupDetail.getDetail().location = json.getStringOr("glocation", "");
			groupDetail.getDetail().memberCount = json.getIntOr("members", 0);
			groupDetail.getDetail().blogs = json.getIntOr("blogs", 0);
			groupDetail.getDetail().dateline = json.getStringOr("dateline", "");
			groupDetail.getDetail().groupType = json.getStringOr("gtype", "");
			// Without an owner object, the owner fields keep their previous values, or their
			// defaults on a new object.
			SafeJsonObject owner = json.getObject("owner");
			if (owner != null) {
				groupDetail.getOwner().uid = owner.getIntOr("uid", 0);
				groupDetail.getOwner().jamId = owner.getIntOr("jam_id", 0);
				groupDetail.getOwner().username = owner.getStringOr("username", "");
				groupDetail.getOwner().birthday = owner.getLong("birthday");
				groupDetail.getOwner().sex = owner.getIntOr("sex", 0);
				groupDetail.getOwner().grade = owner.getIntOr("grade", 0);
				groupDetail.getOwner().pr = owner.getIntOr("pr", 0);
				groupDetail.getOwner().face = owner.getStringOr("face", "");
			}
			groupDetail.getPermissions().showMember = json.getIntOr("showmember", 0);
			groupDetail.getPermissions().invite = json.getIntOr("invite", 0);
			groupDetail.getPermissions().showBlog = json.getIntOr("showblog", 0);
			groupDetail.getPermissions().postBlog = json.getIntOr("postblog", 0);
			// The member list and the last diary photos are kept as raw JSON strings; updateViews
			// parses them on each render.
			groupDetail.memberListJson = json.getStringOr("memlist", "");
			groupDetail.lastBlogJson = json.getStringOr("lastblog", "");
			// The group's contact row (joined, followed or personal group) keeps name, face and
			// texts; it is saved with the page only when it exists.
			groupDetail.getExtra().userId = groupId;
			groupDetail.getExtra().userName = groupDetail.getDetail().groupName;
			groupDetail.getExtra().avatar = groupDetail.getDetail().face;
			groupDetail.getExtra().groupInfo = groupDetail.getDetail().info;
			groupDetail.getExtra().groupLocation = groupDetail.getDetail().location;
			groupDetail.getExtra().memberCount = groupDetail.getDetail().memberCount;
			// Saved before rendering, so the next visit starts from this reply.
			database.saveHomePageGroup(groupDetail);
			updateViews();
		} else {
			// Replies to the join request (2431) and errors. A reply without a status is already
			// the message text.
			String message = status.equals("") ? result : StatusCodeManager.getInstance().getMessageFromResponse(status, json);
			ToastUtils.showToast(activity, message);
		}
	}

	/**
	 * Fills the page from groupDetail: texts, images of group, owner, first three members and
	 * first three diary photos, and the buttons of the current role.
	 */
	final void updateViews() {
		// myRole follows the latest data each time the page is rendered, so updateButtons below
		// sees the current role.
		myRole = groupDetail.isJoin;
		nameText.setText(groupDetail.getDetail().groupName);
		infoText.setText(groupDetail.getDetail().info);
		locationText.setText(groupDetail.getDetail().location);
		String face = groupDetail.getDetail().face;
		// A null or empty face shows the default group image, and no download is started.
		if (face == null || face.equals("")) {
			groupFaceImage.setImageResource(R.drawable.default_group_s);
		} else {
			// The group face, the owner face and the member faces are requested with "_s" appended
			// to their key; the cover is requested with its key as stored.
			ImageFileCache.showImageAsync(groupFaceImage, R.drawable.default_group_s, face + "_s", groupFaceCallback);
		}
		String cover = groupDetail.getDetail().background;
		if (cover == null || cover.equals("")) {
			coverImage.setImageResource(R.drawable.group_cover);
		} else {
			ImageFileCache.showImageAsync(coverImage, R.drawable.group_cover, cover, coverCallback);
		}
		ownerNameText.setText(groupDetail.getOwner().username);
		String ownerFace = groupDetail.getOwner().face;
		if (ownerFace == null || ownerFace.equals("")) {
			ownerAvatarImage.setImageResource(R.drawable.default_avatar_s);
		} else {
			ImageFileCache.showImageAsync(ownerAvatarImage, R.drawable.default_avatar_s, ownerFace + "_s", ownerAvatarCallback);
		}
		// The member count is formatted into the groupinfo_member_count string resource.
		memberCountText.setText(String.format(getResources().getString(R.string.groupinfo_member_count),
				groupDetail.getDetail().memberCount));

		// At most three member avatars and three photos have a place on the page.
		for (int i = 0; i < 3; i++) {
			memberAvatarImages[i].setVisibility(View.GONE);
			photoImages[i].setVisibility(View.GONE);
		}
		memberList = null;
		if (groupDetail.memberListJson != null && !groupDetail.memberListJson.equals("")) {
			memberList = new SafeJsonArray(groupDetail.memberListJson);
			// Capped at three. Example: five members fill all three slots. Two members show slots
			// 0 and 1, and slot 2 stays hidden.
			int count = memberList.size() > 3 ? 3 : memberList.size();
			for (int i = 0; i < count; i++) {
				SafeJsonObject member = memberList.getObject(i);
				// A null entry leaves its slot hidden, so visible avatars can have gaps.
				if (member != null) {
					String memberFace = member.getStringOr("face", "");
					memberAvatarImages[i].setVisibility(View.VISIBLE);
					if (memberFace.equals("")) {
						memberAvatarImages[i].setImageResource(R.drawable.default_avatar_s);
					} else {
						ImageFileCache.showImageAsync(memberAvatarImages[i], R.drawable.default_avatar_s,
								memberFace + "_s", memberAvatarCallback);
					}
				}
			}
		}
		photoList = null;
		if (groupDetail.lastBlogJson != null && !groupDetail.lastBlogJson.equals("")) {
			photoList = new SafeJsonArray(groupDetail.lastBlogJson);
			int count = photoList.size() > 3 ? 3 : photoList.size();
			for (int i = 0; i < count; i++) {
				photoImages[i].setVisibility(View.VISIBLE);
				// Photos use showImageWithCallback with the load_image placeholder. An entry that
				// is not a string becomes just "_s".
				ImageFileCache.showImageWithCallback(photoImages[i], R.drawable.load_image,
						photoList.getStringOr(i, "") + "_s", photoCallback);
			}
		}
		updateButtons();
	}

	/**
	 * Members get chat and settings, others the join button. Invite follows the group's invite
	 * setting as the member list does: everyone when it is 1, else owner and admin only.
	 */
	final void updateButtons() {
		// Roles 1 owner, 2 admin and 3 member count as joined; any other value, including the
		// initial 0, does not.
		boolean member = myRole == 1 || myRole == 2 || myRole == 3;
		chatButton.setVisibility(member ? View.VISIBLE : View.GONE);
		settingsButton.setVisibility(member ? View.VISIBLE : View.GONE);
		// Join is shown only to non-members, and only once groupDetail exists.
		joinButton.setVisibility(member || groupDetail == null ? View.GONE : View.VISIBLE);
		// Example: role 2 always sees invite. Role 3 sees it only when invite is 1. Role 0 never
		// sees it.
		boolean invite = myRole == 1 || myRole == 2
				|| (member && groupDetail != null && groupDetail.getPermissions().invite == 1);
		inviteButton.setVisibility(invite ? View.VISIBLE : View.GONE);
	}

	@Override
	public void onClick(View v) {
		// Nothing opens before the group is known.
		if (groupDetail == null) {
			return;
		}
		Intent intent;
		switch (v.getId()) {
		case R.id.groupinfo_face:
			openImage(groupDetail.getDetail().face, 0);
			break;
		case R.id.groupinfo_cover:
			openImage(groupDetail.getDetail().background, 1);
			break;
		case R.id.groupinfo_inform:
			// Invitations are answered in the notices.
			startActivity(new Intent(this, InformActivity.class));
			break;
		case R.id.groupinfo_owner:
			// Tapping the owner opens the user's own MyInfo screen when the owner is the logged-in
			// uid, and the owner's profile otherwise.
			if (appConfig.getIntValue("KEY_UID") == groupDetail.getOwner().uid) {
				startActivity(new Intent(this, MyInfo.class));
			} else {
				UserInfoActivity.startUserInfo(activity, groupDetail.getOwner().uid);
			}
			break;
		case R.id.groupinfo_members_layout:
			intent = new Intent(this, GroupMemberListActivity.class);
			intent.putExtra("INTENT_GID", groupId);
			// Role and invite setting are passed as strings, e.g. myRole 3 becomes "3".
			intent.putExtra("isAdmin", String.valueOf(myRole));
			intent.putExtra("invite", String.valueOf(groupDetail.getPermissions().invite));
			startActivity(intent);
			break;
		case R.id.groupinfo_diary_layout:
			// The edit flag is true for owner and admin; the post flag follows the group's
			// postblog permission.
			DiaryActivity.startGroupDiary(activity, groupDetail.getOwner().uid, groupId, myRole == 1 || myRole == 2,
					groupDetail.getPermissions().postBlog == 1, myRole, groupDetail.getDetail().groupName,
					groupDetail.getDetail().location, groupDetail.getDetail().face, groupDetail.getDetail().background);
			break;
		case R.id.groupinfo_chat:
			ChatActivity.startGroupChat(activity, groupId, 1, groupDetail.getDetail().groupName,
					groupDetail.getDetail().face, groupDetail.getDetail().memberCount, myRole == 1 || myRole == 2 ? 1 : 0);
			break;
		case R.id.groupinfo_join:
			String hint = getResources().getString(R.string.UserInfo_askforfriend_hint);
			// The join reason is entered in this input dialog; GroupNameSubmitCallback receives
			// what is submitted.
			LoadingDialog.showInputDialog(activity, new GroupNameSubmitCallback(this), R.string.groupinfo_join,
					R.string.UserInfo_askforfriend_cancel, R.string.UserInfo_askforfriend_ok, hint, true, false, true);
			break;
		case R.id.groupinfo_invite:
			intent = new Intent(this, GroupInviteActivity.class);
			intent.putExtra("gid", groupId);
			intent.putExtra("gname", groupDetail.getDetail().groupName);
			intent.putExtra("share", "");
			intent.putExtra("sign", groupDetail.getDetail().info);
			intent.putExtra("face", groupDetail.getDetail().face);
			startActivity(intent);
			break;
		case R.id.groupinfo_settings:
			intent = new Intent(this, GroupSettingActivity.class);
			intent.putExtra("isjoin", myRole);
			intent.putExtra("INTENT_GID", groupId);
			// gtype is kept as a string in the detail and converted here with parseIntSafe.
			intent.putExtra("gtype", CommonUtils.parseIntSafe(groupDetail.getDetail().groupType));
			intent.putExtra("gname", groupDetail.getDetail().groupName);
			intent.putExtra("gface", groupDetail.getDetail().face);
			intent.putExtra("members", groupDetail.getDetail().memberCount);
			// Request code 12 is checked in onActivityResult to close this page after leaving or
			// handing over the group.
			startActivityForResult(intent, 12);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows the face (imageType 0) or cover (1) large. Owner and admin get the change bar there,
	 * whose upload ends in BROADCAST_CHANGE_IMG_GROUP.
	 */
	private void openImage(String url, int imageType) {
		// The image kind is stored on the application object before launch, not passed in the
		// intent.
		MyApp.getInstance().imageType = imageType;
		Intent intent = new Intent(this, WatchBigImage.class);
		// A null url is sent as "", so the viewer always receives a string.
		intent.putExtra("INTENT_URL", url == null ? "" : url);
		intent.putExtra("group", true);
		// type is true only for owner and admin.
		intent.putExtra("type", myRole == 1 || myRole == 2);
		intent.putExtra("id", groupId);
		startActivity(intent);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// 11: the edited texts come back from EditGroupInfoActivity.
		if (requestCode == 11 && resultCode == RESULT_OK && data != null) {
			nameText.setText(data.getStringExtra("gname"));
			infoText.setText(data.getStringExtra("ginfo"));
			locationText.setText(data.getStringExtra("glocation"));
			if (groupDetail != null) {
				groupDetail.getDetail().groupName = data.getStringExtra("gname");
				groupDetail.getDetail().info = data.getStringExtra("ginfo");
				groupDetail.getDetail().location = data.getStringExtra("glocation");
			}
		}
		// 12: the settings report RESULT_OK after leaving the group or handing it over.
		if (requestCode == 12 && resultCode == RESULT_OK) {
			// The result is passed on to whoever opened this page, and the page closes, since the
			// user is no longer a member.
			setResult(RESULT_OK);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onDestroy() {
		// Matches the registration in onCreate.
		unregisterReceiver(groupInfoReceiver);
		if (groupRequest != null) {
			groupRequest.cancel();
		}
		super.onDestroy();
	}
}
