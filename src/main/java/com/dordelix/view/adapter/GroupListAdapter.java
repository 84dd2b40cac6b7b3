/*
 * Turns a list of Contact items into list rows, each showing either a person or a group, chosen
 * per item by its flags bits. getView binds each row from the item and from the type column of the
 * local contacts table, which decides whether the row offers a chat button or a request button.
 * The click listeners created as fields share this adapter and find their item because getView
 * sets the clickable views' ids to the row position. Avatar downloads report back through
 * AvatarCallback, which starts a refresh thread held in avatarThread.
 */
package com.dordelix.view.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowGroupAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.Contact;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatListFragment;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.contacts.PublicGroupActivity;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ProfileResources;

import java.util.ArrayList;

public final class GroupListAdapter extends BaseAdapter {


	/**
	 * When non-null, newly inflated rows get followClickListener on the follow area and avatars
	 * load asynchronously with avatarCallback; otherwise avatars load through showImageOrDefault.
	 */
	ContactsNotificationActivity contactsActivity = null;

	/**
	 * Row i shows items.get(i), and listeners index this list with the clicked view's id, so
	 * positions in it must match the rows on screen.
	 */
	public ArrayList<Contact> items = new ArrayList<Contact>();

	/**
	 * Hold the most recent unfollow and follow tasks started by AddFriendClickListener; each tap
	 * replaces the stored one.
	 */
	FollowPeopleAccesser askFriendTask;
	FollowCancelAccesser addContactTask;

	/**
	 * When non-null, each newly inflated row's follow area gets joinGroupClickListener, whose
	 * requests report to this activity.
	 */
	PublicGroupActivity publicGroupActivity;
	Activity activity;

	/**
	 * Set by AvatarRefreshRunnable after each successful avatar download; the previous thread is
	 * interrupted before being replaced.
	 */
	Thread avatarThread;
	int avatarLoadCount = 0;

	/**
	 * Text colors resolved once in the constructor: gray for the followed state, yellow for follow
	 * and request actions, blue for the chat action.
	 */
	int grayColor;
	int yellowColor;
	int blueColor;
	/**
	 * Set by AskJoinGroupClickListener to the tapped group row's id before its input dialog opens.
	 */
	int selectedUid;

	private LayoutInflater inflater;
	FollowGroupAccesser joinGroupTask;
	
	/**
	 * Keeps the caller's list itself, not a copy, and uses the one activity as both
	 * contactsActivity and activity; publicGroupActivity is not set here.
	 */
	public GroupListAdapter(ContactsNotificationActivity ca, ArrayList<Contact> source) {
		contactsActivity = ca;
		activity = ca;
		items = source;
		Resources resources = ca.getResources();
		grayColor = resources.getColor(R.color.a9a9a9);
		yellowColor = resources.getColor(R.color.yellow);
		inflater = (LayoutInflater) ca.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		blueColor = ca.getResources().getColor(R.color.blue);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list shows no rows instead of failing.
		if (items == null || items.size() == 0) {
			return 0;
		}
		return items.size();
	}

	@Override
	public final Object getItem(int arg0) {
		return null;
	}

	@Override
	public final long getItemId(int arg0) {
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		UserViewHolder holder;
		// Listeners are attached only when a row view is inflated. Reused views keep them, and
		// each bind below resets the view ids that route clicks to the right item.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.grouplistadapter, null);
			holder = new UserViewHolder(this);

			holder.headImage = (ImageView) convertView.findViewById(R.id.grouplist_head);
			holder.timeText = (TextView) convertView.findViewById(R.id.grouplist_content);
			holder.replyText = (TextView) convertView.findViewById(R.id.grouplist_isAdmin);
			// contentLayout and footLayout resolve the same view, as do replyImage with actionIcon
			// and replyName with actionText. When both activities are set, followClickListener,
			// attached later, replaces joinGroupClickListener.
			holder.contentLayout = (LinearLayout) convertView.findViewById(R.id.grouplist_follow);
			holder.divider = convertView.findViewById(R.id.isAdmin_back);
			holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.isin);
			holder.statusIcon = (ImageView) convertView.findViewById(R.id.isin_img);
			holder.extraText = (TextView) convertView.findViewById(R.id.isin_text);
			holder.extraIcon = (ImageView) convertView.findViewById(R.id.admin);
			if(publicGroupActivity!=null){
			holder.contentLayout.setOnClickListener(joinGroupClickListener);
			}

			holder.nameText = (TextView) convertView.findViewById(R.id.grouplist_name);
			holder.replyImage = (ImageView) convertView.findViewById(R.id.grouplist_follow_img);
			holder.replyName = (TextView) convertView.findViewById(R.id.grouplist_follow_text);
			holder.replyLayout = (LinearLayout) convertView.findViewById(R.id.grouplist_userinfo);

			holder.footLayout = (LinearLayout) convertView.findViewById(R.id.grouplist_follow);
			holder.statusText = (TextView) convertView.findViewById(R.id.members);
			if(contactsActivity!=null){
				holder.footLayout.setOnClickListener(followClickListener);
			}
			holder.actionIcon = (ImageView) convertView.findViewById(R.id.grouplist_follow_img);
			holder.actionText = (TextView) convertView.findViewById(R.id.grouplist_follow_text);

			holder.dateText = (TextView) convertView.findViewById(R.id.grouplist_addr);
			holder.picture3 = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_pr);
			holder.picture2 = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_lv);
			holder.pictureIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xb);
			holder.picture1 = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xz);
			holder.countText = (TextView) convertView.findViewById(R.id.grouplist_userinfo_tag);

			convertView.setTag(holder);
		} else {
			holder = (UserViewHolder) convertView.getTag();
		}

		// Each branch below sets the visibility and content of the views it uses, because a reused
		// row still carries the state of the item it showed before.
		Contact item = items.get(position);

		// The id is the row position, read back with getId by the listeners. footLayout is the
		// same view as contentLayout, so join taps get this id too.
		holder.footLayout.setId(position);
		holder.nameText.setText(item.userName);

		// The chat or request button carries the position as well, for the same reason.
		holder.statusLayout.setId(position);
		// person entry
		if ((item.flags & 0x207) > 0) {
			// Reads this user's stored type for the current owner, masked with 519 (bits 1, 2, 4
			// and 512); no matching row gives -1.
			DordelixDatabase db = DordelixDatabase.getInstance();
			int type = db.queryFirstIntNow("select type from contacts where owner = " + db.getOwnerUidNow() + " and uid = '"
					+ item.userId + "' and (type & 519)>0");
			// -1: no matching contact row
			if (type == -1) {
				// 512 has bit 1 clear, so an unknown user gets the add-friend button. A stored
				// type of 3 has bit 1 set and gets the chat button.
				type = 512;
			}
			if ((type & 1) > 0) {
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusLayout.setOnClickListener(chatClickListener);
				holder.statusIcon.setImageResource(R.drawable.btn_chat);
				holder.extraText.setText(R.string.searchResult_sendmsg);
				holder.extraText.setTextColor(blueColor);
			} else {
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusLayout.setOnClickListener(addFriendClickListener);
				holder.statusIcon.setImageResource(R.drawable.btn_addfriend);
				holder.extraText.setText(R.string.searchResult_people);
				holder.extraText.setTextColor(yellowColor);
			}

			holder.timeText.setText(item.sign);
			// The follow area is hidden on the row of the signed-in user, matched against the
			// stored KEY_UID.
			if (item.userId != AppSettings.obtainInstance().getIntValue("KEY_UID")) {
				// Flags bit 4 shows the gray followed state; without it the row shows a yellow
				// follow action.
				if ((item.flags & 4) > 0) {
					holder.footLayout.setVisibility(View.VISIBLE);
					holder.actionIcon.setImageResource(R.drawable.btn_followed);
					holder.actionText.setText(R.string.UserInfo_followed);
					holder.actionText.setTextColor(grayColor);
				} else {
					holder.footLayout.setVisibility(View.VISIBLE);
					holder.actionIcon.setImageResource(R.drawable.btn_addfollow);
					holder.actionText.setText(R.string.UserInfo_follow);
					holder.actionText.setTextColor(yellowColor);
				}
			} else {
				holder.footLayout.setVisibility(View.GONE);
			}
			// This runs after the follow choice above, so a userType from 0 to 3 always hides the
			// follow area. Type 1 shows the owner badge, 2 the admin badge, and 0 and 3 no badge.
			// For example, userType 2 gives the admin badge and no follow button, while userType 5
			// keeps the follow button and hides all badges.
			if (item.userType >= 0 && item.userType < 4) {

				if (item.userType == 1) {
					holder.divider.setVisibility(View.VISIBLE);
					holder.extraIcon.setVisibility(View.VISIBLE);
					holder.replyText.setVisibility(View.VISIBLE);
					holder.replyText.setText(R.string.grouplist_owner);
					holder.divider.setBackgroundResource(R.drawable.searchbtn);
					holder.extraIcon.setImageResource(R.drawable.group_owner);

				} else if (item.userType == 2) {
					holder.divider.setVisibility(View.VISIBLE);
					holder.extraIcon.setVisibility(View.VISIBLE);
					holder.replyText.setVisibility(View.VISIBLE);
					holder.replyText.setText(R.string.grouplist_isAdmin);
					holder.divider.setBackgroundResource(R.drawable.group_admin_bg);

					holder.extraIcon.setImageResource(R.drawable.group_admin);

				} else {
					holder.extraIcon.setVisibility(View.GONE);
					holder.replyText.setVisibility(View.GONE);
					holder.divider.setVisibility(View.GONE);
				}
				holder.footLayout.setVisibility(View.GONE);
			}else{
				holder.replyText.setVisibility(View.GONE);
				holder.divider.setVisibility(View.GONE);
				holder.extraIcon.setVisibility(View.GONE);
			}
			// These two views are filled only in the group branch, so they are hidden here in case
			// the reused row last showed a group.
			holder.dateText.setVisibility(View.GONE);
			holder.statusText.setVisibility(View.GONE);
			holder.replyLayout.setVisibility(View.VISIBLE);
			holder.timeText.setText(item.sign);
			// A null or empty tag hides the text; otherwise it is shown in parentheses, so tag
			// "vip" gives "(vip)".
			if (item.tag == null || item.tag.equals("")) {
				holder.countText.setVisibility(View.GONE);
			} else {
				holder.countText.setVisibility(View.VISIBLE);
				holder.countText.setText("(" + item.tag + ")");
			}
			// The level, popularity and constellation icons come from ProfileResources using
			// grade, permission and birthday. Sex 1 and 2 pick the gender icons, and any other
			// value picks the unknown one.
			holder.picture2.setImageResource(ProfileResources.getRichLevelIcon(item.grade));
			if (item.sex == 1) {
				holder.pictureIcon.setBackgroundResource(R.drawable.men);
			} else if (item.sex == 2) {
				holder.pictureIcon.setBackgroundResource(R.drawable.women);
			} else {
				holder.pictureIcon.setBackgroundResource(R.drawable.gender_unknown);
			}

			holder.picture3.setImageResource(ProfileResources.getPopularityLevelIcon(item.permission));
			holder.picture1.setImageResource(ProfileResources.getConstellationIcon(item.birthday));

			// A null avatar or "-1" sets the default image directly. Otherwise the avatar key with
			// "_s" appended is loaded, asynchronously with avatarCallback when contactsActivity is
			// set, or else through showImageOrDefault with the BROADCAST_DOWNLOAD_HEADIMAGE
			// action.
			if (item.avatar != null && !item.avatar.equals("-1")) {
				if (contactsActivity != null) {
					ImageFileCache.showImageAsync(holder.headImage, R.drawable.default_avatar_s, item.avatar + "_s", avatarCallback);
				} else {
					ImageFileCache.showImageOrDefault(holder.headImage, R.drawable.default_avatar_s, item.avatar + "_s", "BROADCAST_DOWNLOAD_HEADIMAGE");
				}
			} else {
				holder.headImage.setImageResource(R.drawable.default_avatar_s);
			}
			// Runs last, so on the row matching the database's myUid both the status button and
			// the follow area are hidden, whatever was chosen above.
			if (DordelixDatabase.getInstance().myUid == item.userId) {
				holder.statusLayout.setVisibility(View.GONE);
				holder.contentLayout.setVisibility(View.GONE);
			}
		} else {
			// group entry
			DordelixDatabase db = DordelixDatabase.getInstance();
			// The same lookup for groups, masked with 1080 (bits 8, 16, 32 and 1024); bit 8 in the
			// stored type selects the group chat button.
			int type = db.queryFirstIntNow("select type from contacts where owner = " + db.getOwnerUidNow() + " and uid = '"
					+ item.userId + "' and (type & 1080)>0");
			// -1: no matching contact row
			if (type == -1) {
				// 1024 has bit 8 clear, so a group with no contacts row gets the request button
				// handled by AskJoinGroupClickListener. A stored type of 8 or 1032 gets chat
				// instead.
				type = 1024;
			}
			if ((type & 8) > 0) {
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusLayout.setOnClickListener(chatGroupClickListener);
				holder.statusIcon.setImageResource(R.drawable.btn_chat);
				holder.extraText.setText(R.string.searchResult_sendmsg);
				holder.extraText.setTextColor(blueColor);
			} else {
				holder.statusLayout.setVisibility(View.VISIBLE);
				holder.statusLayout.setOnClickListener(askFriendClickListener);
				holder.statusIcon.setImageResource(R.drawable.btn_addfriend);
				holder.extraText.setText(R.string.searchResult_people);
				holder.extraText.setTextColor(yellowColor);
			}

			// A member count of 0 or less hides the count, while 25 is shown as "(25)".
			if (item.memberCount > 0) {
				holder.statusText.setText("(" + item.memberCount + ")");
				holder.statusText.setVisibility(View.VISIBLE);
			} else {
				holder.statusText.setVisibility(View.GONE);
			}
			// In group rows the badge background and icon are hidden, and only the role text marks
			// owner (1) or admin (2).
			holder.divider.setVisibility(View.GONE);
			holder.extraIcon.setVisibility(View.GONE);
			if (item.userType == 1) {
				holder.replyText.setVisibility(View.VISIBLE);
				holder.replyText.setText(R.string.grouplist_owner);
			} else if (item.userType == 2) {
				holder.replyText.setVisibility(View.VISIBLE);
				holder.replyText.setText(R.string.grouplist_isAdmin);
			} else {
				holder.replyText.setVisibility(View.GONE);
			}
			holder.timeText.setText(item.groupInfo);
			holder.dateText.setText(item.groupLocation);
			holder.dateText.setVisibility(View.VISIBLE);
			// The strip with the tag and the level, gender and constellation icons is hidden for
			// groups.
			holder.replyLayout.setVisibility(View.GONE);
			// Starts from the default group image, which the flag checks below may replace.
			holder.headImage.setImageResource(R.drawable.default_group_s);
			// Flags are tested in the order 0x10, 8, 0x20, so the first match wins: flags 0x18
			// show "followed". Only the final case, with none of these bits set, hides the follow
			// area and loads the group's own avatar.
			if ((item.flags & 0x10) > 0) {
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.replyImage.setImageResource(R.drawable.btn_followed);
				holder.replyName.setText(R.string.grouplist_followed);
				holder.replyName.setTextColor(grayColor);
			} else if ((item.flags & 8) > 0) {
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.replyImage.setImageResource(R.drawable.btn_addfollow);
				holder.replyName.setText(R.string.grouplist_follow);
				holder.replyName.setTextColor(yellowColor);
			} else if ((item.flags & 0x20) > 0) {
				// With bit 0x20 set, the head image is picked by ChatListFragment.getAvatarRes
				// from the member count.
				holder.headImage.setImageResource(ChatListFragment.getAvatarRes(item.memberCount));
			} else {
				holder.contentLayout.setVisibility(View.GONE);
				// "-1" keeps the default group image. Any other key, with "_s" appended, is loaded
				// the same two ways as for persons.
				if (item.avatar.equals("-1")) {
					holder.headImage.setImageResource(R.drawable.default_group_s);
				} else {
					if (contactsActivity != null) {
						ImageFileCache.showImageAsync(holder.headImage, R.drawable.default_group_s, item.avatar + "_s", avatarCallback);
					} else {
						ImageFileCache.showImageOrDefault(holder.headImage, R.drawable.default_group_s, item.avatar + "_s", "BROADCAST_DOWNLOAD_HEADIMAGE");
					}
				}

			}

		}

		return convertView;
	}

	/**
	 * These field initializers run before the constructor body, so every listener exists before
	 * the first getView, and each one holds this adapter.
	 */
	DownloadCallback avatarCallback = new AvatarCallback(this);

	/**
	 * followClickListener serves the follow area of rows in the contacts screen;
	 * joinGroupClickListener serves the same area on the public group screen.
	 */
	View.OnClickListener followClickListener = new AddFriendClickListener(this);

	View.OnClickListener  joinGroupClickListener = new JoinGroupClickListener(this);
	
	/**
	 * chatClickListener and addFriendClickListener serve the status button of person rows, and
	 * chatGroupClickListener and askFriendClickListener serve that of group rows. getView chooses
	 * between them from the contact type bits.
	 */
	View.OnClickListener chatClickListener = new OpenChatClickListener(this);

	View.OnClickListener chatGroupClickListener = new OpenGroupChatClickListener(this);

	View.OnClickListener askFriendClickListener = new AskJoinGroupClickListener(this);

	View.OnClickListener addFriendClickListener = new AskFriendClickListener(this);
	
	
}
