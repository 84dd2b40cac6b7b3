/*
 * Renders diary posts as rows of a list, choosing one of three row layouts from viewMode and
 * subMode, and plays one voice note at a time. getView inflates a row once, caches its views in a
 * DiaryItemHolder and hooks up shared listeners; every later call only rebinds data, tags and ids
 * for the new position. Each row shows a time or author header, like names, replies, a video, a
 * shared-post block, a picture grid and a voice bar. Audio state lives in audioState: index is the
 * row, text is the url, and level is 0 when stopped, 1 while waiting for the file and 2 while
 * playing. startAudio fills that state, and onAudioLoaded plays a file only when its position
 * still matches audioState.index.
 */
package com.dordelix.view;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.ReplyListAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.model.DiaryPost;
import com.dordelix.model.DraftHolder;
import com.dordelix.model.NamePair;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.AudioFileLoader;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.EmoticonManager;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.TimeUtils;
import com.dordelix.utils.ProfileResources;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

public final class DiaryListAdapter extends BaseAdapter {

	/**
	 * Obtained from the system service in the constructor and used only for the three row layouts.
	 */
	private LayoutInflater inflater;

	/**
	 * Held by reference, and may be null: getCount treats null as an empty list.
	 */
	public ArrayList<DiaryPost> diaryList;

	EmoticonManager emojiManager;

	/**
	 * One player shared by every row. It is created lazily in playAudio, and only stopAudio
	 * releases it and sets it back to null.
	 */
	private MediaPlayer mediaPlayer;

	String bitmapCacheKey;

	int selectedIndex;

	String likeUrl = "http://member.diary.example/index.php?app=blog&act=dolike";

	/**
	 * Shared by every like-name chip: -2 is WRAP_CONTENT in both directions, and gravity 16 is
	 * Gravity.CENTER_VERTICAL.
	 */
	LinearLayout.LayoutParams likeItemParams;

	ReplyListAccesser replyListAccesser;

	boolean isSelfMode = false;

	/**
	 * Read once in the constructor from the Wi-Fi state, so later network changes are not seen. It
	 * picks the "_l" thumbnail over "_m" in the app2 layout and turns on video prefetch.
	 */
	boolean highQuality = false;

	DiaryActivity activity;
	int currentUid;
	/**
	 * Layout selection: viewMode 0 or 4 uses list_item_mydiary, viewMode 6 with subMode 2 uses
	 * list_item_nearbydiary_app2, and every other combination uses list_item_nearbydiary.
	 */
	int viewMode;
	int subMode;
	int colorYellow;
	int colorLikeBg;

	String likeText;
	String likedText;

	/**
	 * Points at the holder of the row most recently passed through getView, whether new or reused.
	 */
	public DiaryItemHolder currentHolder;

	/**
	 * Reused for the whole adapter lifetime: index, text and level are overwritten in place rather
	 * than replaced.
	 */
	DraftHolder audioState;

	/**
	 * Each listener is built once with a reference to this adapter and shared by every row.
	 * getView stores the row position or the holder in the tags and ids of the clicked views so
	 * the rows can be told apart.
	 */
	View.OnClickListener userIconListener = new UserClickListener(this);

	View.OnClickListener videoClickListener = new VideoClickListener(this);

	View.OnClickListener photoClickListener = new PicClickListener(this);

	View.OnLongClickListener longPressListener = new LongClickListener(this);

	View.OnClickListener contentClickListener = new DetailClickListener(this);

	View.OnClickListener moreClickListener = new DiaryItemClickListener(this);

	View.OnClickListener shareClickListener = new ShareDiaryClickListener(this);

	View.OnClickListener zanClickListener = new LikeClickListener(this);

	View.OnClickListener footClickListener = new ShareClickListener(this);

	View.OnClickListener likeItemClickListener = new PositionClickListener(
			this);

	DownloadCallback downloadCallback = new AudioDownloadCallback(this);

	View.OnClickListener audioClickListener = new ModeClickListener(this);

	View.OnClickListener commentClickListener = new CommentClickListener(this);

	/**
	 * Refers to this same adapter and is used inside getView to set currentHolder.
	 */
	DiaryListAdapter selfRef = this;

	/**
	 * The list is stored as given, without a copy. notifyDataSetChanged makes the list view call
	 * getView again for the visible rows.
	 */
	public void setDiaryList(ArrayList<DiaryPost> diaryList) {
		this.diaryList = diaryList;
		notifyDataSetChanged();
	}

	/**
	 * Caches colours, the like and liked strings, the owner uid and the Wi-Fi flag once. Rows
	 * bound later all use these values.
	 */
	public DiaryListAdapter(DiaryActivity diaryActivity,
			ArrayList<DiaryPost> diaryList, int mode, boolean isSelf,
			int subMode) {
		viewMode = mode;
		this.subMode = subMode;
		this.emojiManager = EmoticonManager.getInstance(diaryActivity);
		isSelfMode = isSelf;
		activity = diaryActivity;
		Resources res = activity.getResources();
		colorYellow = res.getColor(R.color.yellow);
		colorLikeBg = res.getColor(R.color.diary_item_like_bg);

		likeText = res.getString(R.string.like);
		likedText = activity.getResources().getString(R.string.liked);
		this.diaryList = diaryList;

		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		inflater = (LayoutInflater) diaryActivity
				.getSystemService("layout_inflater");
		MyApp.getInstance();
		currentUid = MyApp.getOwnerUid();

		likeItemParams = new LinearLayout.LayoutParams(-2,
				-2);
		likeItemParams.gravity = 16;

		audioState = new DraftHolder();

		highQuality = CommonUtils.isWifiConnected();
	}

	@Override
	public int getCount() {
		// A null list and an empty list both report 0 rows, so getView is never asked for a row
		// then.
		if (this.diaryList == null || this.diaryList.size() == 0) {
			return 0;
		}
		return this.diaryList.size();
	}

	@Override
	public Object getItem(int position) {
		// No bounds or null check: it relies on the caller passing a position below getCount.
		return this.diaryList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	/* 缓存图片 */
	public static void cacheSmallImage(DiaryPost item) {
		// Acts only on posts with exactly one picture. For example, extras[0] "/p/a.jpg" checks
		// "/p/a.jpg_s" and, if that file is absent, passes the cache path for key "/p/a.jpg_m"
		// together with the "_s" name to ImageFileCache.compareCachedSize.
		if ((item != null) && (item.extras != null) && (item.extras.size() == 1)) {
			String smallImageUrl = (String) item.extras.get(0) + "_s";

			File smallImageFile = new File(smallImageUrl);
			if (!smallImageFile.exists()) {

				String mediumImageCachePath = ImageFileCache
						.getCachePath(new StringBuilder(String
								.valueOf(((String) item.extras.get(0))))
								.append("_m").toString());
				ImageFileCache.compareCachedSize(mediumImageCachePath,
						smallImageUrl);
			}
		}
	}

	/**
	 * Runs in two phases. A null convertView means a new row: it inflates the layout, finds every
	 * view, attaches listeners and stores the holder as the view's tag. Then, for both new and
	 * reused rows, it rebinds every field from diaryList at this position, so each visibility is
	 * set in both directions to clear leftovers from the previous item.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DiaryItemHolder holder;

		if (convertView == null) {
			holder = new DiaryItemHolder(selfRef);

			// Fields that are found only in some layouts stay null in the others, so the binding
			// code below repeats this same viewMode and subMode test before touching them.
			if (viewMode == 0 || viewMode == 4) {
				convertView = inflater.inflate(R.layout.list_item_mydiary, null);

				holder.createTimeText = (TextView) convertView
						.findViewById(R.id.diary_time);
				holder.editTimeText = (TextView) convertView
						.findViewById(R.id.diary_date);

				holder.sourceText = (TextView) convertView
						.findViewById(R.id.textViewBlogLocation1);
				holder.readCountText = (TextView) convertView
						.findViewById(R.id.textViewSendFail);
				// The send-fail label carries the activity's resend listener; its tag is set to
				// the position later, but only in modes 0 and 5.
				holder.readCountText.setOnClickListener(activity.resendClickListener);
				holder.photoContainer = convertView
						.findViewById(R.id.layoutZanComment);
			} else if (viewMode == 6 && subMode == 2) {
				// The app2 layout has no picture grids, and it uses layoutImageSingleIcon with a
				// count badge instead.
				convertView = inflater.inflate(
						R.layout.list_item_nearbydiary_app2, null);

				holder.likeIcon = (ImageView) convertView
						.findViewById(R.id.imageViewUserIconApp2);
				holder.titleText = (TextView) convertView
						.findViewById(R.id.textViewUserNameApp2);
				holder.sourceText = (TextView) convertView
						.findViewById(R.id.textViewBlogLocation2);
				holder.weatherText = (TextView) convertView
						.findViewById(R.id.textViewBlogLocation1);

				holder.avatarLayout = convertView
						.findViewById(R.id.layoutImageSingleIcon);
				holder.authorText = (TextView) convertView
						.findViewById(R.id.textViewSingleIconBgNumer);

				holder.imageBlock = convertView
						.findViewById(R.id.layoutUserIconName);
				// The holder itself is the tag, so the user-icon listener can reach holder.item.
				holder.imageBlock.setOnClickListener(userIconListener);
				holder.imageBlock.setTag(holder);

			} else {
				convertView = inflater
						.inflate(R.layout.list_item_nearbydiary, null);

				holder.sourceText = (TextView) convertView
						.findViewById(R.id.textViewBlogLocation1);
				holder.readCountText = (TextView) convertView
						.findViewById(R.id.textViewSendFail);
				holder.readCountText.setOnClickListener(activity.resendClickListener);
				holder.photoContainer = convertView
						.findViewById(R.id.layoutZanComment);
				holder.contentBlock = convertView.findViewById(R.id.layoutIcons);

				holder.imageBlock = convertView
						.findViewById(R.id.layoutUserInfo);
				holder.imageBlock.setOnClickListener(userIconListener);
				holder.imageBlock.setTag(holder);

				holder.likeIcon = (ImageView) convertView
						.findViewById(R.id.imageViewUserIcon);

				holder.commentIcon = (ImageView) convertView
						.findViewById(R.id.imageViewSex);
				holder.shareIcon = (ImageView) convertView
						.findViewById(R.id.ImageViewGrade);
				holder.moreIcon = (ImageView) convertView
						.findViewById(R.id.ImageViewCharacter);
				holder.constellationIcon = (ImageView) convertView
						.findViewById(R.id.imageViewConstellation);

				holder.titleText = (TextView) convertView
						.findViewById(R.id.textViewUserName);

				holder.weatherLayout = convertView
						.findViewById(R.id.layoutGroupLocation);

				holder.contentText = (TextView) convertView
						.findViewById(R.id.textViewGroupLocation);
				holder.tagText = (TextView) convertView
						.findViewById(R.id.textViewGroupMembers);
				holder.weatherText = (TextView) convertView
						.findViewById(R.id.textViewNearByTopTime);

				holder.divider1 = convertView.findViewById(R.id.layoutLeftFace);
				holder.divider1.setOnClickListener(userIconListener);
				holder.divider1.setTag(holder);
			}

			// From here on, the views are found in every layout and share the same ids.
			holder.footerBar = convertView.findViewById(R.id.layoutShareContent);
			holder.likeButton = convertView.findViewById(R.id.content);
			holder.likeButton.setOnClickListener(contentClickListener);
			holder.likeButton.setTag(holder);
			holder.likeButton.setOnLongClickListener(longPressListener);

			holder.dateText = (TextView) convertView
					.findViewById(R.id.shareInfo);
			// The text size is taken from the activity when the row is created, so reused rows
			// keep the size they were built with.
			holder.dateText.setTextSize(activity.textSize);
			holder.dateText.setOnLongClickListener(longPressListener);
			holder.locationText = (TextView) convertView
					.findViewById(R.id.shareContent);
			holder.locationText.setTextSize(activity.textSize);

			holder.moodIcon = (ImageView) convertView
					.findViewById(R.id.share_icon);

			holder.moodLayout = convertView
					.findViewById(R.id.layoutTextMessage);

			holder.shareButton = convertView.findViewById(R.id.layoutContent);

			holder.tagLayout = convertView.findViewById(R.id.layoutMessageMore);
			holder.tagLayout.setTag(holder);
			holder.tagLayout.setOnClickListener(moreClickListener);

			holder.privacyText = (TextView) convertView
					.findViewById(R.id.textViewMessageMore);

			holder.messageText = (TextView) convertView
					.findViewById(R.id.MyDiaryAdapter_neirong_tv);
			holder.messageText.setOnLongClickListener(longPressListener);
			holder.messageText.setTextSize(activity.textSize);
			holder.photoLayoutP = convertView
					.findViewById(R.id.textViewBlogLocationLayout);

			holder.expandArrow = (ImageView) convertView
					.findViewById(R.id.MyDiaryAdapter_pinglun_img);

			holder.expandLayout = (LinearLayout) convertView
					.findViewById(R.id.layoutLike);

			holder.expandIcon = (ImageView) convertView
					.findViewById(R.id.MyDiaryAdapter_zan_img);
			holder.expandText = (TextView) convertView
					.findViewById(R.id.MyDiaryAdapter_zan_tv);
			holder.rowLayout = (Layoutr) convertView
					.findViewById(R.id.mydiary_zan);
			holder.bottomLayout = (LinearLayout) convertView
					.findViewById(R.id.layoutComment);

			// The position given here is only the one at creation; binding overwrites
			// commentAdapter.itemType with the current position each time.
			holder.commentAdapter = new CommentAdapter(activity, position);

			holder.divider2 = convertView.findViewById(R.id.divider);

			holder.commentCountText = (TextView) convertView
					.findViewById(R.id.MyDiaryAdapter_pinglun_no);

			holder.sourceLabel = (TextView) convertView
					.findViewById(R.id.MyDiaryAdapter_zan_no);

			holder.photoLayoutM = convertView
					.findViewById(R.id.MyDiaryAdapter_zan);
			holder.photoLayoutM.setOnClickListener(zanClickListener);
			holder.photoLayoutN = convertView
					.findViewById(R.id.MyDiaryAdapter_pinglun);
			holder.photoLayoutN.setOnClickListener(commentClickListener);

			holder.photoLayoutO = convertView
					.findViewById(R.id.MyDiaryAdapter_more);
			holder.photoLayoutO.setOnClickListener(activity.shareClickListener);

			holder.extraLayoutQ = (LinearLayout) convertView
					.findViewById(R.id.layoutAudioUI);
			holder.extraIconR = (ImageView) convertView
					.findViewById(R.id.MyDiaryAdapter_yuyin_btn);
			holder.extraIconR.setOnClickListener(audioClickListener);
			holder.extraTextS = (TextView) convertView
					.findViewById(R.id.TextViewAudioTime);

			// The grids are found only outside app2, matching the guard used when pictures are
			// bound.
			if ((viewMode != 6) || (subMode != 2)) {
				holder.nineImages[0] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo1);
				holder.nineImages[1] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo2);
				holder.nineImages[2] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo3);
				holder.nineImages[3] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo4);
				holder.nineImages[4] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo5);
				holder.nineImages[5] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo6);
				holder.nineImages[6] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo7);
				holder.nineImages[7] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo8);
				holder.nineImages[8] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo9);

				// All nine grid cells share one listener; the cell index is put in their ids
				// later, at bind time.
				for (int i = 0; i <= 8; i++)
					holder.nineImages[i].setOnClickListener(photoClickListener);
				holder.fourImages[0] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo41);
				holder.fourImages[1] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo42);
				holder.fourImages[2] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo43);
				holder.fourImages[3] = (ImageView) convertView
						.findViewById(R.id.MyDiaryAdapter_photo44);
				for (int i = 0; i <= 3; i++)
					holder.fourImages[i].setOnClickListener(photoClickListener);

				holder.photoLayoutJ = convertView
						.findViewById(R.id.layoutMultiPic);
				holder.photoLayoutK = convertView
						.findViewById(R.id.layoutMultiPic9);
				holder.photoLayoutL = convertView
						.findViewById(R.id.layoutMultiPic4);
			}

			holder.photoView = ((ImageView) convertView
					.findViewById(R.id.imageViewSingleIcon));
			holder.photoView.setOnClickListener(photoClickListener);

			holder.replyLayout = convertView.findViewById(R.id.layoutVideo);
			holder.replyText = (TextView) convertView
					.findViewById(R.id.TextViewVideoS);
			holder.avatarImage = (ImageView) convertView
					.findViewById(R.id.ImageViewVideoPic);
			holder.avatarImage.setOnClickListener(videoClickListener);

			// A separate "more" footer is inflated per holder but not attached here.
			// bindCommentList appends it to bottomLayout only when fewer replies are loaded than
			// replyCount.
			View footView = LayoutInflater.from(activity).inflate(
					R.layout.footview, null);
			holder.extraViewT = footView.findViewById(R.id.layoutMore);
			holder.extraViewT.setOnClickListener(footClickListener);

			selfRef.currentHolder = holder;

			// Storing the holder in the tag is what lets the else branch skip every findViewById
			// on reuse.
			convertView.setTag(holder);
		} else {
			holder = (DiaryItemHolder) convertView.getTag();
			selfRef.currentHolder = holder;
		}

		// The single picture gets id 0, the same index the first grid cell gets, while several
		// views carry the row position in their id for their listeners.
		holder.photoView.setId(0);
		holder.photoLayoutN.setId(position);
		holder.extraIconR.setId(position);
		holder.extraViewT.setId(position);
		holder.photoLayoutO.setId(position);

		// Fetched only after the holder is ready; every binding step below reads from this item.
		DiaryPost item = this.diaryList.get(position);

		holder.photoLayoutM.setTag(Integer.valueOf(position));

		holder.item = item;

		holder.avatarImage.setTag(Integer.valueOf(position));

		// The entryLimit mapping: 2 hides layoutZanComment and shows the send-fail label, 1 hides
		// both, and any other value shows the bar and hides the label.
		if ((viewMode == 0) || (viewMode == 5)) {

			holder.readCountText.setTag(Integer.valueOf(position));
			if (item.entryLimit == 2) {
				holder.photoContainer.setVisibility(View.GONE);

				holder.readCountText.setVisibility(View.VISIBLE);
			} else if (item.entryLimit == 1) {
				holder.photoContainer.setVisibility(View.GONE);

				holder.readCountText.setVisibility(View.GONE);
			} else {
				holder.photoContainer.setVisibility(View.VISIBLE);
				holder.readCountText.setVisibility(View.GONE);
			}
		} else if (viewMode == 4) {
			// Mode 4 always hides the label, because its entryLimit check above does not run.
			holder.readCountText.setVisibility(View.GONE);
		}

		if (viewMode == 6 && subMode == 2) {
			// An empty string counts the same as a null location.
			if ((item.location != null) && (!item.location.equals(""))) {
				holder.sourceText.setVisibility(View.VISIBLE);
				holder.sourceText.setText(item.location);
			} else {
				holder.sourceText.setVisibility(View.GONE);

				holder.sourceText.setVisibility(View.GONE);
			}
		} else if ((item.location != null) && (!item.location.equals(""))) {
			holder.photoLayoutP.setVisibility(View.VISIBLE);
			holder.sourceText.setVisibility(View.VISIBLE);
			holder.sourceText.setText(item.location);
		} else {
			holder.photoLayoutP.setVisibility(View.GONE);
			holder.sourceText.setVisibility(View.GONE);

			holder.sourceText.setVisibility(View.GONE);
		}

		// Every mode except the own-diary modes 0 and 4 shows a relative time and an author or
		// group header.
		if ((viewMode != 0) && (viewMode != 4)) {
			String publishTimeStr = TimeUtils.formatRelativeTime(activity,
					item.createdTime);
			holder.weatherText.setText(publishTimeStr);

			String avatarId, nickName;

			// App2 rows always show the author and skip the level, gender and constellation icons,
			// which that layout does not have.
			if (viewMode == 6 && subMode == 2) {
				avatarId = item.author.face;
				nickName = item.author.username;

				String thumbUrl = (String) avatarId + "_s";
				ImageFileCache.showImageWithDefault(holder.likeIcon,
						R.drawable.default_avatar_s, thumbUrl,
						"BROADCAST_MY_DIARY_LIST_UPDATE");
			} else if ((item.groupId == 0) || (viewMode == 10)
					|| (viewMode == 5)) {
				avatarId = item.author.face;
				nickName = item.author.username;
				holder.weatherLayout.setVisibility(View.GONE);
				holder.contentBlock.setVisibility(View.VISIBLE);

				holder.tagText.setVisibility(View.GONE);
				holder.shareIcon
						.setImageResource(ProfileResources
								.getRichLevelIcon(item.author.grade));
				holder.commentIcon.setImageResource(ProfileResources
						.getGenderIcon(item.author.sex));
				holder.moreIcon.setImageResource(ProfileResources
						.getPopularityLevelIcon(item.author.pr));
				holder.constellationIcon.setImageResource(ProfileResources
						.getConstellationIcon(item.author.birthday));

				String thumbUrl = (String) avatarId + "_s";
				ImageFileCache.showImageOrDefault(holder.likeIcon,
						R.drawable.default_avatar_s, thumbUrl,
						"BROADCAST_MY_DIARY_LIST_UPDATE");
			} else {
				avatarId = item.groupInfo.face;
				nickName = item.groupInfo.groupName;

				holder.contentBlock.setVisibility(View.GONE);
				holder.weatherLayout.setVisibility(View.VISIBLE);

				// A member count of 0 or less hides the "(n)" label; for example, 12 shows "(12)".
				if (item.groupInfo.memberCount > 0) {
					holder.tagText.setVisibility(View.VISIBLE);
					holder.tagText.setText("(" + item.groupInfo.memberCount
							+ ")");
				} else {
					holder.tagText.setVisibility(View.GONE);
				}

				holder.contentText.setText(item.groupInfo.location);

				String thumbUrl = (String) avatarId + "_s";
				ImageFileCache.showImageOrDefault(holder.likeIcon,
						R.drawable.default_avatar_s, thumbUrl,
						"BROADCAST_MY_DIARY_LIST_UPDATE");
			}
			holder.titleText.setText(nickName);
		} else {
			// Own-diary modes show the clock time in one view and a day label in another. A post
			// from today gets "HH:mm" and an empty day; a post from yesterday gets the yesterday
			// string; any other post gets "MM-dd" with no year.
			Context context = activity;
			int createdTime = item.createdTime;
			NamePair timeDisplay = new NamePair();

			// value holds the clock time, key the day (yesterday or MM-dd)
			formatTime: {
				if (context != null) {
					Calendar postTime = Calendar.getInstance();
					postTime.setTimeZone(TimeZone.getDefault());
					// createdTime is in seconds. Multiplying by 1000L makes the arithmetic long,
					// because int milliseconds would overflow for any current timestamp.
					postTime.setTimeInMillis(createdTime * 1000L);
					Calendar now = Calendar.getInstance();
					now.setTimeZone(TimeZone.getDefault());
					now.setTimeInMillis(System.currentTimeMillis());

					int postYear = postTime.get(Calendar.YEAR);
					int postMonth = postTime.get(Calendar.MONTH);
					int postDay = postTime.get(Calendar.DAY_OF_MONTH);
					int nowYear = now.get(Calendar.YEAR);
					int nowMonth = now.get(Calendar.MONTH);
					int nowDay = now.get(Calendar.DAY_OF_MONTH);

					String clockText = TimeUtils.padTwoDigits(postTime
							.get(Calendar.HOUR_OF_DAY))
							+ ":"
							+ TimeUtils.padTwoDigits(postTime
									.get(Calendar.MINUTE));

					if ((nowYear == postYear) && (postMonth == nowMonth)
							&& (postDay == nowDay)) {
						timeDisplay.value = clockText;
						break formatTime;
					}

					// Calendar is lenient by default, so setting day nowDay - 1 rolls back across
					// month and year edges. For example, on March 1 it becomes the last day of
					// February, and on January 1 it becomes December 31 of the year before.
					now.set(Calendar.DAY_OF_MONTH, nowDay - 1);
					if ((now.get(Calendar.YEAR) == postYear)
							&& (postMonth == now.get(Calendar.MONTH))
							&& (postDay == now.get(Calendar.DAY_OF_MONTH))) {
						timeDisplay.value = clockText;
						timeDisplay.key = context.getResources().getString(
								R.string.yesterday);
						break formatTime;
					}

					timeDisplay.value = clockText;
					timeDisplay.key = TimeUtils.padTwoDigits(postTime
							.get(Calendar.MONTH) + 1)
							+ "-"
							+ TimeUtils.padTwoDigits(postTime
									.get(Calendar.DAY_OF_MONTH));
				}
			}

			// A null value or key only occurs when the context is null; the views are cleared
			// then, so a reused row shows no stale time.
			if (timeDisplay.value != null)
				holder.createTimeText.setText(timeDisplay.value);
			else {
				holder.createTimeText.setText("");
			}

			if (timeDisplay.key != null)
				holder.editTimeText.setText(timeDisplay.key);
			else {
				holder.editTimeText.setText("");
			}
		}

		// likedText and likeText are cached in the constructor, so this step makes no resource
		// lookup per row.
		if (item.isLiked) {
			holder.expandText.setText(likedText);
			holder.expandIcon.setImageResource(R.drawable.liked);
		} else {
			holder.expandText.setText(likeText);
			holder.expandIcon.setImageResource(R.drawable.like);
		}

		// Gated on likeCount, but the label and chips are counted from item.comments. For example,
		// 1200 entries show "(999+)", while 7 show "(7)".
		if ((item.likeCount != 0) && (item.comments != null)) {
			int likeCount = item.comments.size();

			if (likeCount > 999)
				holder.sourceLabel.setText("(999+)");
			else {
				holder.sourceLabel.setText("(" + likeCount + ")");
			}

			holder.sourceLabel.setVisibility(View.VISIBLE);

			if ((viewMode != 6) || (subMode != 2)) {
				// Old chips are removed first because the row may be reused from another post.
				holder.rowLayout.removeAllViews();

				// One chip is inflated for each entry in comments, with no upper limit.
				for (int i = 0; i < likeCount; i++) {

					View likeItem = View.inflate(activity,
							R.layout.layout_like_item, null);
					((TextView) likeItem.findViewById(R.id.textView))
							.setText(" " + item.comments.get(i).userName + " ");

					// The chip id holds its index in comments and the tag holds that user's id for
					// likeItemClickListener.
					likeItem.setId(i);
					likeItem.setTag(Integer.valueOf(item.comments
							.get(i).userId));
					likeItem.setOnClickListener(likeItemClickListener);
					likeItem.setLayoutParams(likeItemParams);
					holder.rowLayout.addView(likeItem);
				}

				holder.expandLayout.setVisibility(View.VISIBLE);

				// The divider between likes and replies is shown only when the post also has
				// replies.
				if (item.replyCount != 0) {
					holder.divider2.setVisibility(View.VISIBLE);
				} else {
					holder.divider2.setVisibility(View.GONE);
				}
			}
		} else {
			holder.sourceLabel.setVisibility(View.GONE);
			if ((viewMode != 6) || (subMode != 2)) {
				holder.expandLayout.setVisibility(View.GONE);
			}
		}

		if (item.replyCount != 0) {
			// Counts above 999 are capped in the label, the same way the like count is.
			if (item.replyCount > 999) {
				holder.commentCountText.setText("(999+)");
			} else
				holder.commentCountText.setText("(" + item.replyCount + ")");
			if ((viewMode != 6) || (subMode != 2)) {
				// The comment adapter is pointed at this post's replies before bindCommentList
				// asks it for views.
				holder.commentAdapter.comments = item.replyItems;
				holder.commentAdapter.itemType = position;

				holder.commentAdapter.notifyDataSetChanged();

				bindCommentList(holder, item);

				holder.bottomLayout.setVisibility(View.VISIBLE);
			}

			// The comment icon shows whether isReplied is set; a post with no replies always shows
			// the empty icon.
			if (item.isReplied)
				holder.expandArrow.setImageResource(R.drawable.commented);
			else
				holder.expandArrow.setImageResource(R.drawable.nocomment);
		} else {
			holder.commentCountText.setText("");
			holder.expandArrow.setImageResource(R.drawable.nocomment);
			if ((viewMode != 6) || (subMode != 2)) {
				holder.bottomLayout.setVisibility(View.GONE);
			}
		}

		// A video string of 5 characters or fewer is treated as no video.
		if ((item.video == null) || (item.video.length() <= 5)) {
			holder.replyLayout.setVisibility(View.GONE);
		} else {
			if ((item.videoTime != null) && (!item.videoTime.equals(""))) {
				// The duration is shown with a trailing double quote, as in 12".
				holder.replyText.setText(item.videoTime + "\"");
			} else {
				holder.replyText.setText("");
			}

			holder.replyLayout.setVisibility(View.VISIBLE);

			ImageFileCache.showImageOrDefault(holder.avatarImage,
					R.drawable.black, item.videoPic,
					"BROADCAST_MY_DIARY_LIST_UPDATE");

			// Over Wi-Fi the video file is requested in advance with a null callback, so nothing
			// is notified when it finishes.
			if (highQuality)
				AudioFileLoader.getAudioFile(item.video, position, null);
		}
		// A positive shareId makes this a share: the shared-post footer replaces the normal
		// content block.
		if (item.shareId > 0) {
			holder.shareButton.setVisibility(View.GONE);
			holder.footerBar.setVisibility(View.VISIBLE);

			// With no usable share image, a non-empty shareAudio still shows the audio badge in
			// moodIcon.
			if ((item.shareImage == null) || (item.shareImage.length() <= 5)) {
				if ((item.shareAudio != null) && (!item.shareAudio.equals(""))) {
					holder.moodIcon.setVisibility(View.VISIBLE);
					holder.moodIcon.setImageResource(R.drawable.sharedpo_audio);
				} else {
					holder.moodIcon.setVisibility(View.GONE);
				}

			} else {
				holder.moodIcon.setVisibility(View.VISIBLE);
				// A share image ending in "m.jpg" is loaded as is; any other share image gets "_s"
				// appended for its small version.
				if ((item.shareImage != null)
						&& (item.shareImage.endsWith("m.jpg"))) {
					ImageFileCache.showImageWithDefault(holder.moodIcon,
							R.drawable.load_image, item.shareImage,
							"BROADCAST_MY_DIARY_LIST_UPDATE");
				} else {

					String thumbUrl = (String) item.shareImage + "_s";
					ImageFileCache.showImageWithDefault(holder.moodIcon,
							R.drawable.load_image, thumbUrl,
							"BROADCAST_MY_DIARY_LIST_UPDATE");
				}
			}

			// A share with no comment of its own shows a fixed caption, chosen by whether
			// shareDiaryId is positive.
			if ((item.text == null) || (item.text.equals(""))) {
				holder.dateText.setVisibility(View.VISIBLE);
				if (item.shareDiaryId > 0)
					holder.dateText.setText(R.string.share_hot_info);
				else {
					holder.dateText.setText(R.string.share_blog_info);
				}
			} else {
				String trimmed = item.text.trim();

				// Text made only of whitespace hides the comment view entirely. Otherwise the
				// original, untrimmed text is converted to emoticon spans.
				if ((trimmed == null) || (trimmed.equals(""))) {
					holder.dateText.setVisibility(View.GONE);
				} else {
					CharSequence content = this.emojiManager
							.toImageSpans(item.text);

					// Falls back to the raw text if toImageSpans returns null.
					holder.dateText.setText(content != null ? content
							: item.text);

					holder.dateText.setVisibility(View.VISIBLE);
				}
			}

			// A shareDeleteStatus of 1 replaces the shared text with the deleted notice, whatever
			// shareText holds.
			if (item.shareDeleteStatus == 1) {
				holder.locationText.setText(R.string.blog_deleted);
			} else if ((item.shareText == null) || (item.shareText.equals(""))) {
				holder.locationText.setText("");
			} else {
				CharSequence content = this.emojiManager
						.toImageSpans(item.shareText);

				holder.locationText.setText(content != null ? content
						: item.shareText);
			}

		} else {
			holder.shareButton.setVisibility(View.VISIBLE);
			holder.footerBar.setVisibility(View.GONE);

			// The literal text "0" is treated the same as empty.
			if ((item.text == null) || (item.text.equals(""))
					|| (item.text.equals("0"))) {
				holder.moodLayout.setVisibility(View.GONE);

				holder.messageText.setVisibility(View.GONE);
				holder.tagLayout.setVisibility(View.GONE);
			} else {
				holder.moodLayout.setVisibility(View.VISIBLE);
				holder.tagLayout.setVisibility(View.GONE);
				holder.messageText.setVisibility(View.VISIBLE);

				CharSequence content = this.emojiManager
						.toImageSpans(item.text);

				holder.messageText.setText(content != null ? content
						: item.text);
			}

			if ((viewMode != 6) || (subMode != 2)) {
				// Each grid cell's id is set to its index, 0 to 8, so the shared picture listener
				// can tell which cell was tapped.
				for (int i = 0; i <= 8; i++) {
					holder.nineImages[i].setId(i);
				}

				// Whether pictures are shown is decided by the image field, but the picture count
				// and urls come from extras.
				if ((item.image == null) || (item.image.equals(""))
						|| (item.image.length() < 5)) {
					for (int i = 0; i < 9; i++)
						holder.nineImages[i].setVisibility(View.GONE);
					holder.photoView.setVisibility(View.GONE);

					holder.photoLayoutJ.setVisibility(View.GONE);
				} else {
					// More than 9 urls are cut to the first 9.
					int total = item.extras.size();

					if (total > 9)
						total = 9;

					if (total == 1) {
						for (int i = 0; i < 9; i++)
							holder.nineImages[i].setVisibility(View.GONE);
						holder.photoLayoutJ.setVisibility(View.GONE);
						holder.photoView.setVisibility(View.VISIBLE);
						String itemUrl = (String) item.extras.get(0);

						// The single picture is bound only if its url has at least 8 characters,
						// enough to hold the two size fields.
						if (itemUrl.length() >= 8) {

							// Posts whose entryLimit is neither 1 nor 2 are remote: the size is
							// read from the url and the "_m" version is loaded. Entry limits 1 and
							// 2 decode a local file instead.
							if ((item.entryLimit != 2)
									&& (item.entryLimit != 1)) {

								// the file name ends with the picture's width and height, four digits each
								String sWidth = itemUrl.substring(
										itemUrl.length() - 8,
										itemUrl.length() - 4);
								// For example, a url ending in "06400480" gives w = 640 and h =
								// 480. If computeScaleFactor then returns 2.0, the size becomes
								// 320 x 240 dp before conversion to pixels.
								int w = CommonUtils.parseIntSafe(sWidth);
								int h = CommonUtils.parseIntSafe(itemUrl
										.substring(itemUrl.length() - 4));
								new StringBuilder("singlePic filename:")
										.append(itemUrl).append(" width:")
										.append(w).append(" height:")
										.append(h);
								CommonUtils.clearState();
								float scale = CommonUtils.computeScaleFactor(w,
										h);
								// Only a factor above 1 shrinks the picture; smaller pictures keep
								// their own size.
								if (scale > 1.0F) {
									h = (int) (h / scale);
									w = (int) (w / scale);
								}
								// The minimum size reserves space before the image loads, so the
								// row height does not jump.
								int displayH = (int) DensityUtil.dipToPx(activity, h);
								int displayW = (int) DensityUtil.dipToPx(activity, w);
								holder.photoView.setMinimumWidth(displayW);
								holder.photoView.setMinimumHeight(displayH);

								String imageUrlWithSuffix = new StringBuilder(
										String.valueOf(itemUrl)).append("_m")
										.toString();
								ImageFileCache.showImageWithPlaceholder(
										holder.photoView, imageUrlWithSuffix,
										"BROADCAST_MY_DIARY_LIST_UPDATE");
							} else {
								// The in-memory cache is checked before decoding the file, and a
								// freshly decoded bitmap is put back into it, so a rebind skips
								// decoding.
								Bitmap image = ImageFileCache
										.getCachedBitmap(itemUrl);
								if (image == null) {
									image = BitmapFactory.decodeFile(itemUrl);
								}
								if (image != null) {
									ImageFileCache.cacheBitmap(itemUrl,
											image);
									int w = image.getWidth();
									int h = image.getHeight();
									float scale = CommonUtils.computeScaleFactor(w,
											h);
									if (scale > 1.0F) {
										h = (int) (h / scale);
										w = (int) (w / scale);
									}
									int displayH = (int) DensityUtil.dipToPx(activity, h);
									int displayW = (int) DensityUtil.dipToPx(activity, w);
									holder.photoView.setMinimumWidth(displayW);
									holder.photoView.setMinimumHeight(displayH);
									// Colour 0 is fully transparent and removes any placeholder
									// background.
									holder.photoView.setBackgroundColor(0);
									holder.photoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
									holder.photoView.setImageBitmap(image);
								}
							}
							// Set only when the url is long enough, so a shorter url keeps
							// whatever tag the reused view had before.
							holder.photoView.setTag(Integer.valueOf(position));
						}
					} else {
						holder.photoLayoutJ.setVisibility(View.VISIBLE);
						holder.photoView.setVisibility(View.GONE);

						// Exactly 4 pictures use the 2 x 2 grid. Any other count from 2 to 9 fills
						// the first cells of the 3 x 3 grid.
						if (total == 4) {
							holder.photoLayoutK.setVisibility(View.GONE);
							holder.photoLayoutL.setVisibility(View.VISIBLE);

							for (int i = 0; i < 4; i++) {
								holder.fourImages[i].setId(i);
								holder.fourImages[i].setTag(Integer.valueOf(position));

								// Entry limits 1 and 2 load the raw path; other posts load the
								// "_s" thumbnail.
								if ((item.entryLimit == 2)
										|| (item.entryLimit == 1)) {
									ImageFileCache
											.showImageWithDefault(
													holder.fourImages[i],
													R.drawable.load_image,
													(String) item.extras.get(i),
													"BROADCAST_MY_DIARY_LIST_UPDATE");
								} else {
									ImageFileCache.showImageWithDefault(
											holder.fourImages[i], R.drawable.load_image,
											(String) item.extras.get(i) + "_s",
											"BROADCAST_MY_DIARY_LIST_UPDATE");
								}
							}
						} else {
							holder.photoLayoutK.setVisibility(View.VISIBLE);
							holder.photoLayoutL.setVisibility(View.GONE);

							for (int i = 0; i < total; i++) {
								holder.nineImages[i].setVisibility(View.VISIBLE);

								holder.nineImages[i].setTag(Integer.valueOf(position));

								if ((item.entryLimit == 2)
										|| (item.entryLimit == 1)) {
									ImageFileCache
											.showImageWithDefault(
													holder.nineImages[i],
													R.drawable.load_image,
													(String) item.extras.get(i),
													"BROADCAST_MY_DIARY_LIST_UPDATE");
								} else {
									ImageFileCache.showImageWithDefault(
											holder.nineImages[i], R.drawable.load_image,
											(String) item.extras.get(i) + "_s",
											"BROADCAST_MY_DIARY_LIST_UPDATE");
								}
							}

							// Cells past total are hidden; for example, 5 pictures hide cells 5 to
							// 8 left over from a previous row.
							for (int i = total; i < 9; i++) {
								holder.nineImages[i].setVisibility(View.GONE);
							}
						}
					}
				}

			} else if ((item.image == null) || (item.image.equals(""))
					|| (item.image.equals(null)) || (item.image.length() < 5)
					|| (item.extras == null) || (item.extras.size() == 0)) {
				// App2 rows show only the first picture, plus a count badge when there is more
				// than one.
				holder.avatarLayout.setVisibility(View.GONE);
			} else {
				int total = item.extras.size();

				holder.avatarLayout.setVisibility(View.VISIBLE);
				if (total > 1) {
					holder.authorText.setVisibility(View.VISIBLE);
					holder.authorText.setText(new StringBuilder(String.valueOf(total)).toString());
				} else {
					holder.authorText.setVisibility(View.GONE);
				}
				holder.photoView.setTag(Integer.valueOf(position));

				String imageUrl = (String) item.extras.get(0);
				String thumbUrl = null;
				// Over Wi-Fi the large "_l" version is loaded; otherwise the medium "_m" version
				// is loaded.
				if (highQuality)
					thumbUrl = (String) imageUrl + "_l";
				else {
					thumbUrl = (String) imageUrl + "_m";
				}

				ImageFileCache.showImageWithDefault(holder.photoView,
						R.drawable.load_image, thumbUrl,
						"BROADCAST_MY_DIARY_LIST_UPDATE");
			}

			// Posts without audio hide the whole voice bar.
			if ((item.audio == null) || (item.audio.equals(""))) {
				showAudioBar(holder, false, false);
			} else {
				DraftHolder audioHolder = audioState;

				// The pause icon is shown only on the row that audioState points at, and only
				// while it is waiting (level 1) or playing (level 2).
				if (audioHolder.index == position) {
					if ((audioHolder.level == 1) || (audioHolder.level == 2)) {
						showAudioBar(holder, true, true);
					} else {
						showAudioBar(holder, true, false);
					}
				} else {
					showAudioBar(holder, true, false);
				}

				holder.extraTextS.setText(item.audioTime + "\"");

				// The audio file is requested with downloadCallback on every bind of a row that
				// has audio, not only when play is tapped.
				AudioFileLoader.getAudioFile(item.audio, position,
						downloadCallback);
			}

		}

		return convertView;
	}

	/**
	 * Syncs bottomLayout's children with replyItems, reusing existing child views. For example, 5
	 * children and 3 replies rebind 3 views and remove indices 4 and 3.
	 */
	private static void bindCommentList(DiaryItemHolder holder, DiaryPost item) {
		if ((item.replyItems == null) || (item.replyItems.size() == 0)) {
			holder.expanded = false;
			holder.bottomLayout.removeAllViews();
		} else {
			// The footer is taken out first so that getChildCount counts only reply views.
			if (holder.expanded) {
				holder.bottomLayout.removeView(holder.extraViewT);
			}

			int total = item.replyItems.size();
			int totalBefore = holder.bottomLayout.getChildCount();

			// reuse the existing child views, add any missing ones
			for (int j = 0; j < total; j++) {
				if (j < totalBefore) {
					View targetView = holder.bottomLayout.getChildAt(j);

					holder.commentAdapter.getView(j, targetView, null);
				} else {
					View newView = holder.commentAdapter.getView(j, null, null);

					holder.bottomLayout.addView(newView);
				}
			}

			// Views are removed from the end so the indices still to be removed stay valid.
			for (int j = totalBefore - 1; j >= total; j--) {
				holder.bottomLayout.removeViewAt(j);
			}

			// For example, 3 loaded replies with replyCount 10 append the "more" footer and set
			// expanded, so the next bind removes the footer first.
			if (item.replyItems.size() < item.replyCount) {
				holder.bottomLayout.addView(holder.extraViewT);
				holder.expanded = true;
			}
		}
	}

	public void onAudioLoaded(int position, String url) {
		// A position of -1 or a null url is treated as a failed load, and nothing is played.
		if ((position == -1) || (url == null)) {
			new StringBuilder("audioPlay ERR pos:").append(position)
					.append("url:").append(url);
			CommonUtils.clearState();
		} else if (audioState.index == position) {
			// A url that differs from audioState.text does not stop playback: the downloaded url
			// is still played.
			if (!url.equals(audioState.text)) {
				new StringBuilder("audioPlay ERR url:").append(url)
						.append(" mUrl:").append(audioState.text);
				CommonUtils.clearState();
			}

			CommonUtils.clearState();
			// The cached file path for the url is passed to playAudio together with the row.
			String cachePath = ImageFileCache.getCachePath(url);
			this.playAudio(cachePath, position);
		} else {
			// A download for a row that is no longer current is not played.
			new StringBuilder("load ok. but not current. NowPos:").append(audioState.index)
					.append(" downloadPos:").append(position);
			CommonUtils.clearState();
		}
	}

	/**
	 * isPlay is read only when isShow is true; a hidden bar keeps whatever icon it had.
	 */
	private static void showAudioBar(DiaryItemHolder holder, boolean isShow,
			boolean isPlay) {
		if (isShow) {
			holder.extraLayoutQ.setVisibility(View.VISIBLE);

			if (isPlay) {
				holder.extraIconR.setImageResource(R.drawable.ic_pause);
			} else {
				holder.extraIconR.setImageResource(R.drawable.ic_play);
			}
		} else {
			holder.extraLayoutQ.setVisibility(View.GONE);
		}
	}

	public void stopAudioFor(String url) {
		// Only the voice note currently in audioState is stopped. The player is kept for reuse,
		// not released.
		if ((url != null) && (url.equals(audioState.text))) {
			if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying()))
				this.mediaPlayer.stop();
			audioState.level = 0;
		}
	}

	/**
	 * Releases the player and sets it to null, so the next playAudio builds a new one. It also
	 * resets level to 0.
	 */
	public void stopAudio() {
		if ((this.mediaPlayer != null) && (this.mediaPlayer.isPlaying()))
			this.mediaPlayer.stop();
		if (this.mediaPlayer != null) {
			this.mediaPlayer.release();
			this.mediaPlayer = null;
		}
		audioState.level = 0;
	}

	private void playAudio(String filePath, int pos) {
		// If a note is already playing, that player is released first, so two notes never play at
		// once.
		if (audioState.level == 2) {
			stopAudio();
		}

		if (this.mediaPlayer == null)
			this.mediaPlayer = new MediaPlayer();
		try {
			// reset lets a player that has been used before accept a new data source.
			this.mediaPlayer.reset();
			this.mediaPlayer.setDataSource(filePath);
			this.mediaPlayer.prepare();
			this.mediaPlayer.start();
			CommonUtils.warmUp();
			// level and index change only after start succeeds. If any step above throws, the
			// state stays as it was, for example level 1 from startAudio.
			audioState.level = 2;
			audioState.index = pos;
			this.mediaPlayer
					.setOnCompletionListener(new PlaybackCompletionListener(
							this));
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void openUserInfo(int uid) {
		// A uid of 0 or less is ignored. The owner's own uid opens MyInfo, and any other uid opens
		// that user's profile.
		if (uid > 0) {
			MyApp.getInstance();
			if (uid == MyApp.getOwnerUid()) {
				Intent intent = new Intent(this.activity, MyInfo.class);
				activity.startActivity(intent);
			} else {
				UserInfoActivity.startUserInfo(activity, uid);
			}
		}
	}

	public void startAudio(ImageView audioIcon, int position, String url) {
		// The row and url are recorded before the file is requested, so a later onAudioLoaded can
		// check them against the download.
		audioState.index = position;

		audioState.text = url;
		audioIcon.setImageResource(R.drawable.ic_pause);

		// Level 1 means the file is still pending. It becomes 2 in playAudio, which runs at once
		// when AudioFileLoader already has a path.
		audioState.level = 1;

		String filepath = AudioFileLoader.getAudioFile(url, position,
				downloadCallback);
		if (filepath != null)
			playAudio(filepath, position);
	}

	public void toggleAudio(ImageView audioIcon, int position, String url) {
		// Tapping the current row only resets level and switches the icon to play; the player
		// itself is not touched here.
		if (audioState.index == position) {
			audioIcon.setImageResource(R.drawable.ic_play);
			audioState.level = 0;
		} else {
			startAudio(audioIcon, position, url);
		}
	}

	public void restartAudio(ImageView audioIcon, int position, String url) {
		// Unlike toggleAudio, this always stops and releases the player before deciding whether to
		// start the new row.
		stopAudio();
		if (audioState.index == position) {
			audioIcon.setImageResource(R.drawable.ic_play);
			audioState.level = 0;
		} else {
			startAudio(audioIcon, position, url);
		}
	}

}
