/*
 * Shows and refreshes the signed-in user's profile page: age, constellation, money, level, gifts
 * and diary previews. onCreate binds every view, renders whatever UserDetail AppSettings already
 * holds, registers a receiver for the "BROADCAST_REFRESH" action and starts a header pull-refresh.
 * update2 sends a MyInfoAccesser request with this activity as its observer, and update receives
 * the JSON reply. On status "210", update copies the reply into userInfo, writes each field back
 * to AppSettings, then calls refreshUserView. refreshUserView reads the avatar and background URLs
 * from AppSettings rather than from userInfo, so the saves must come first. onDestroy clears
 * activity, so replies that arrive late only dismiss the loading dialog.
 */
package com.dordelix.ui.myinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.format.Time;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftItem;
import com.dordelix.model.UserDetail;
import com.dordelix.accesser.MyInfoAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;
import com.dordelix.ui.present.trade.GiftTradeListActivity;
import com.dordelix.ui.settings.DordelixAgreementActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ProfileResources;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Updatable;
import com.dordelix.view.adapter.GiftPagerAdapter;
import com.dordelix.view.adapter.ViewPagerBinder;
import com.dordelix.view.widget.ViewPagerFixed;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Observable;

/**
 * Profile page of the signed-in user. It first shows the cached profile from AppSettings, then
 * fetches a fresh copy and caches it again. Results arrive through Observer.update.
 */
public class MyInfo extends BaseActivity implements View.OnClickListener,
		Updatable {

	/**
	 * Registered in onCreate for "BROADCAST_REFRESH" and unregistered in onDestroy; the two calls
	 * must stay paired, since unregistering a receiver that was never registered throws
	 * IllegalArgumentException.
	 */
	BroadcastReceiver rev = new MyInfoRefreshReceiver(this);
	/**
	 * Passed to CommonUtils.setupHomeMoreMenu together with the settings icon when the options
	 * menu is built.
	 */
	MenuItem.OnMenuItemClickListener settingsMenuListener = new MyInfoEditClickListener(
			this);

	/**
	 * Each of these view arrays is sized to match the number of view ids bound to it in onCreate:
	 * three per friend-type section, five for gifts.
	 */
	TextView[] jrgNameTexts = new TextView[3];
	TextView[] followNameTexts = new TextView[3];
	// 关注
	TextView[] fansNameTexts = new TextView[3];
	// 粉丝
	TextView[] giftNameTexts = new TextView[5];
	// 礼物名
	TextView[] giftCountTexts = new TextView[5];
	// 礼物数量
	ImageView[] jrgHeadImages = new ImageView[3];
	// 一些圆形头像
	ImageView[] followHeadImages = new ImageView[3];
	// 关注
	ImageView[] fansHeadImages = new ImageView[3];
	// 粉丝
	ImageView[] giftImages = new ImageView[5];
	// 礼物圆形头像
	LinearLayout[] infoRows = new LinearLayout[8];
	/**
	 * Three diary preview slots; refreshUserView hides all of them, then shows one per entry in
	 * the last-diary JSON array.
	 */
	ImageView[] diaryHeadImages = new ImageView[3];
	/**
	 * Starts with a scaled default cover and is replaced asynchronously from the cached
	 * KEY_BACKGROUND URL.
	 */
	ImageView backgroundImage;
	// 背景
	ImageView avatarImage;
	// 圆形头像
	TextView usernameText, ageText, moneyText, rpText;
	// 用户名,年龄,金豆,人气值
	TextView signText, idText, schoolText, addressText, statusText;
	// 签名,ID,学校,地址,状态
	ImageView levelImage, rpImage;
	// 等级图,人气图
	TextView levelText;
	// 等级
	TextView zodiacText, jobText;
	// 星座,职业
	ImageView genderImage, zodiacImage;
	// 性别,星座图
	RelativeLayout createDiaryButton;
	// 写日记按钮
	LinearLayout writeDiaryEmpty, writeDiaryHint, writeDiaryPlaceholder;
	// 日记本块区域
	LinearLayout addFriendEmpty, addFriendHint;
	// 加朋友
	LinearLayout groupEmpty, groupHint;
	// 分组
	LinearLayout followEmpty, followHint;
	// 关注
	LinearLayout fansEmpty, fansHint;
	// 粉丝
	LinearLayout[] jrgLayouts = new LinearLayout[3];
	LinearLayout[] followLayouts = new LinearLayout[3];
	LinearLayout[] fansLayouts = new LinearLayout[3];
	LinearLayout[] giftLayouts = new LinearLayout[5];
	LinearLayout giftContainer, jrgLayout, diaryEntry;
	TextView giftCountText;
	LinearLayout noGiftLayout, manageGiftButton, giftHistoryButton,
			moneyHistoryButton, prLayout, moneyLayout;
	// 空背景+收到为空提示;管理礼品按钮;礼物交易明细;金豆明细
	String ageString, zodiacName, birthYear, birthMonth, birthDay;
	// 几岁,星座,出生日期
	String followCount = "0";
	String fansCount = "0";
	/**
	 * Built in onCreate and bound to viewPager; refreshUserView clears and refills its gifts list
	 * on each render.
	 */
	GiftPagerAdapter giftAdapter;
	PulltoRefreshView refreshView;
	ViewPagerFixed viewPager;
	ViewPagerBinder pageIndicator;
	/**
	 * Its imageType field is set before WatchBigImage is launched: 1 for the background, 0 for the
	 * avatar.
	 */
	MyApp app;
	/**
	 * Set in onCreate and nulled in onDestroy; update checks it so a reply that arrives after
	 * destruction does not touch the views.
	 */
	Activity activity;
	/**
	 * May be null when nothing is cached yet; refreshUserView then renders nothing, and update
	 * creates a fresh UserDetail on the first successful reply.
	 */
	UserDetail userInfo;
	/**
	 * Holds the parsed last-diary list from the most recent render.
	 */
	SafeJsonArray diaryJsonArray;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		app = (MyApp) getApplication();
		userInfo = AppSettings.getInstance().loadUserInfo();
		// findViewById only finds these views once the layout is set, and in this class
		// getTitleResource is what calls setContentView.
		refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		// Only the header pull is used; update ends it with finishHeaderRefresh.
		refreshView.disableFooter();

		// This activity is an Updatable, and its update2 is what issues the profile request.
		refreshView.setRefreshListener(this);
		diaryEntry = (LinearLayout) findViewById(R.id.mydiary);
		diaryEntry.setOnClickListener(this);
		backgroundImage = (ImageView) findViewById(R.id.myinfo_backimg);
		// A scaled default cover is shown until the asynchronous load in refreshUserView supplies
		// the real background.
		backgroundImage.setImageBitmap(CommonUtils.decodeResourceScaled(
				this.getResources(), R.drawable.defaultpersonalcover));
		avatarImage = (ImageView) findViewById(R.id.myinfo_head);

		usernameText = (TextView) findViewById(R.id.myinfo_username);
		ageText = (TextView) findViewById(R.id.myinfo_age);
		moneyText = (TextView) findViewById(R.id.myinfo_jd);
		rpText = (TextView) findViewById(R.id.myinfo_rp);
		signText = (TextView) findViewById(R.id.myinfo_sign);
		idText = (TextView) findViewById(R.id.myinfo_ID);
		schoolText = (TextView) findViewById(R.id.myinfo_school);
		addressText = (TextView) findViewById(R.id.myinfo_addr);
		statusText = (TextView) findViewById(R.id.myinfo_zt);
		levelImage = (ImageView) findViewById(R.id.myinfo_dj_img);
		rpImage = (ImageView) findViewById(R.id.myinfo_rp_img);
		diaryHeadImages[0] = (ImageView) findViewById(R.id.myinfo_diary_head1);
		diaryHeadImages[1] = (ImageView) findViewById(R.id.myinfo_diary_head2);
		diaryHeadImages[2] = (ImageView) findViewById(R.id.myinfo_diary_head3);

		jobText = (TextView) findViewById(R.id.myinfo_job);
		levelText = (TextView) findViewById(R.id.myinfo_dj);
		genderImage = (ImageView) findViewById(R.id.myinfo_xb);
		zodiacImage = (ImageView) findViewById(R.id.myinfo_xz);
		zodiacText = (TextView) findViewById(R.id.myinfo_xingzuo);
		avatarImage.setImageResource(R.drawable.default_avatar_s);

		noGiftLayout = (LinearLayout) findViewById(R.id.nogift_back);
		manageGiftButton = (LinearLayout) findViewById(R.id.Managegift);
		manageGiftButton.setOnClickListener(this);
		diaryHeadImages[0] = (ImageView) findViewById(R.id.myinfo_diary_head1);
		diaryHeadImages[1] = (ImageView) findViewById(R.id.myinfo_diary_head2);
		diaryHeadImages[2] = (ImageView) findViewById(R.id.myinfo_diary_head3);
		jrgLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_jrg1);
		jrgLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_jrg2);
		jrgLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_jrg3);
		jrgLayout = (LinearLayout) findViewById(R.id.myinfo_jrg);
		jrgNameTexts[0] = (TextView) findViewById(R.id.myinfo_jrg_tv1);
		jrgNameTexts[1] = (TextView) findViewById(R.id.myinfo_jrg_tv2);
		jrgNameTexts[2] = (TextView) findViewById(R.id.myinfo_jrg_tv3);
		jrgHeadImages[0] = (ImageView) findViewById(R.id.myinfo_jrg_head1);
		jrgHeadImages[1] = (ImageView) findViewById(R.id.myinfo_jrg_head2);
		jrgHeadImages[2] = (ImageView) findViewById(R.id.myinfo_jrg_head3);
		followLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_gz);
		// 关注
		followLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_gz2);
		// 关注
		followLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_gz3);
		// 关注
		followNameTexts[0] = (TextView) findViewById(R.id.myinfo_gz_tv1);
		followNameTexts[1] = (TextView) findViewById(R.id.myinfo_gz_tv2);
		followNameTexts[2] = (TextView) findViewById(R.id.myinfo_gz_tv3);
		followHeadImages[0] = (ImageView) findViewById(R.id.myinfo_gz_head1);
		followHeadImages[1] = (ImageView) findViewById(R.id.myinfo_gz_head2);
		followHeadImages[2] = (ImageView) findViewById(R.id.myinfo_gz_head3);
		fansLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_fs);
		// 粉丝
		fansLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_fs2);
		// 粉丝
		fansLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_fs3);
		// 粉丝
		fansNameTexts[0] = (TextView) findViewById(R.id.myinfo_fs_tv1);
		fansNameTexts[1] = (TextView) findViewById(R.id.myinfo_fs_tv2);
		fansNameTexts[2] = (TextView) findViewById(R.id.myinfo_fs_tv3);
		fansHeadImages[0] = (ImageView) findViewById(R.id.myinfo_fs_head1);
		fansHeadImages[1] = (ImageView) findViewById(R.id.myinfo_fs_head2);
		fansHeadImages[2] = (ImageView) findViewById(R.id.myinfo_fs_head3);
		giftLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_gift1);
		// 礼物

		giftLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_gift2);
		// 礼物

		giftLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_gift3);
		// 礼物

		giftLayouts[3] = (LinearLayout) findViewById(R.id.myinfo_gift4);
		// 礼物

		giftLayouts[4] = (LinearLayout) findViewById(R.id.myinfo_gift5);
		// 礼物

		giftNameTexts[0] = (TextView) findViewById(R.id.myinfo_gift_tv1);
		giftNameTexts[1] = (TextView) findViewById(R.id.myinfo_gift_tv2);
		giftNameTexts[2] = (TextView) findViewById(R.id.myinfo_gift_tv3);
		giftNameTexts[3] = (TextView) findViewById(R.id.myinfo_gift_tv4);
		giftNameTexts[4] = (TextView) findViewById(R.id.myinfo_gift_tv5);
		giftImages[0] = (ImageView) findViewById(R.id.myinfo_gift_head1);
		giftImages[1] = (ImageView) findViewById(R.id.myinfo_gift_head2);
		giftImages[2] = (ImageView) findViewById(R.id.myinfo_gift_head3);
		giftImages[3] = (ImageView) findViewById(R.id.myinfo_gift_head4);
		giftImages[4] = (ImageView) findViewById(R.id.myinfo_gift_head5);
		giftCountTexts[0] = (TextView) findViewById(R.id.myinfo_gift_tv1_c);
		giftCountTexts[1] = (TextView) findViewById(R.id.myinfo_gift_tv2_c);
		giftCountTexts[2] = (TextView) findViewById(R.id.myinfo_gift_tv3_c);
		giftCountTexts[3] = (TextView) findViewById(R.id.myinfo_gift_tv4_c);
		giftCountTexts[4] = (TextView) findViewById(R.id.myinfo_gift_tv5_c);
		giftContainer = (LinearLayout) findViewById(R.id.myinfo_gift);
		giftHistoryButton = (LinearLayout) findViewById(R.id.gift_history);
		giftHistoryButton.setOnClickListener(this);
		moneyHistoryButton = (LinearLayout) findViewById(R.id.money_history);
		moneyHistoryButton.setOnClickListener(this);
		prLayout = (LinearLayout) findViewById(R.id.layout_pr);
		moneyLayout = (LinearLayout) findViewById(R.id.layout_money);
		prLayout.setOnClickListener(this);
		moneyLayout.setOnClickListener(this);
		// The first five profile rows are forced visible; rows 5 to 7 are only looked up.
		infoRows[0] = (LinearLayout) findViewById(R.id.layout_zt);
		infoRows[0].setVisibility(View.VISIBLE);
		infoRows[1] = (LinearLayout) findViewById(R.id.layout_addr);
		infoRows[1].setVisibility(View.VISIBLE);
		infoRows[2] = (LinearLayout) findViewById(R.id.layout_sign);
		infoRows[2].setVisibility(View.VISIBLE);
		infoRows[3] = (LinearLayout) findViewById(R.id.layout_school);
		infoRows[3].setVisibility(View.VISIBLE);
		infoRows[4] = (LinearLayout) findViewById(R.id.layout_job);
		infoRows[4].setVisibility(View.VISIBLE);
		infoRows[5] = (LinearLayout) findViewById(R.id.layout_gz);
		infoRows[6] = (LinearLayout) findViewById(R.id.layout_fans);
		infoRows[7] = (LinearLayout) findViewById(R.id.myinfo_gift);
		writeDiaryEmpty = (LinearLayout) findViewById(R.id.Myinfo_write);
		writeDiaryHint = (LinearLayout) findViewById(R.id.Myinfo_write1);
		writeDiaryPlaceholder = (LinearLayout) findViewById(R.id.Myinfo_write2);
		createDiaryButton = (RelativeLayout) findViewById(R.id.create_diary);
		createDiaryButton.setOnClickListener(this);
		addFriendEmpty = (LinearLayout) findViewById(R.id.Myinfo_addfriend);
		addFriendHint = (LinearLayout) findViewById(R.id.Myinfo_addfriend1);
		groupEmpty = (LinearLayout) findViewById(R.id.Myinfo_group);
		groupHint = (LinearLayout) findViewById(R.id.Myinfo_group1);
		followEmpty = (LinearLayout) findViewById(R.id.Myinfo_follow);
		followHint = (LinearLayout) findViewById(R.id.Myinfo_follow1);
		fansEmpty = (LinearLayout) findViewById(R.id.Myinfo_fans);
		fansHint = (LinearLayout) findViewById(R.id.Myinfo_fans1);
		jrgLayout.setOnClickListener(this);

		giftCountText = (TextView) findViewById(R.id.gift_count);
		pageIndicator = (ViewPagerBinder) findViewById(R.id.indicator);
		viewPager = (ViewPagerFixed) findViewById(R.id.pager);
		// The adapter exists before the first render, so refreshUserView can fill it straight
		// away.
		giftAdapter = new GiftPagerAdapter(activity, true);
		viewPager.setAdapter(giftAdapter);
		pageIndicator.bindViewPager(viewPager);

		noGiftLayout.setOnClickListener(this);
		getApplication();
		backgroundImage.setOnClickListener(this);
		avatarImage.setOnClickListener(this);
		// Renders the cached profile immediately, so the page is populated before the network
		// reply arrives.
		refreshUserView();

		// BROADCAST_REFRESH
		IntentFilter filter = new IntentFilter();
		// The receiver is only triggered by this exact action string.
		filter.addAction("BROADCAST_REFRESH");
		registerReceiver(rev, filter);
		if (refreshView != null) {
			// Starts the header refresh so a new copy is requested right after the cached render.
			refreshView.startRefreshing();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(final Menu menu) {
		CommonUtils.setupHomeMoreMenu(activity, menu, settingsMenuListener,
				R.drawable.settings);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		item.getItemId();
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	/**
	 * Turns a birthday given as a string of epoch seconds into {age, constellation name, year,
	 * month, day}. Age is simply the current year minus the birth year, so month and day are
	 * ignored. A string that cannot be parsed leaves the stamp at 0, the epoch, and yields a year
	 * from the epoch and the matching age.
	 */
	public static String[] splitBirthday(String param) {
		SimpleDateFormat fastDateFormatter = new SimpleDateFormat("yyyy-MM-dd");
		long stamp = 0;
		String secondStamp = "";
		try {
			// The input is in seconds, while Date expects milliseconds, hence the factor of 1000.
			stamp = Long.parseLong(param) * 1000;
		} catch (Exception e) {
		}
		try {
			// The fixed "yyyy-MM-dd" pattern is what lets the substrings below cut at positions
			// 0-4, 5-7 and 8 onward. The date is formatted in the device's default time zone.
			secondStamp = fastDateFormatter.format(new Date(stamp));
		} catch (Exception e) {
		}

		// The current year is taken in the GMT+8 zone, while the birth date above uses the device
		// zone; near a year boundary the two can differ.
		Time d1 = new Time("GMT+8");
		d1.setToNow();
		int tmp_time = d1.year;
		String currYear = tmp_time + "";

		String birthYear = secondStamp.substring(0, 4);
		String birthMonth = secondStamp.substring(5, 7);
		String birthDay = secondStamp.substring(8, secondStamp.length());

		// The constellation is looked up from the raw seconds string, not from the parsed date.
		String xingzuo = ProfileResources.getConstellationName(param);
		int age = Integer.parseInt(currYear) - Integer.parseInt(birthYear);

		// Callers depend on this order: index 0 is the age, 1 the constellation name, and 2 to 4
		// the year, month and day strings.
		return new String[] { new String(String.valueOf(age)),
				new String(xingzuo), new String(birthYear),
				new String(birthMonth), new String(birthDay) };
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	public DownloadCallback diaryImageCallback = new AlbumImageCallback(
			this);
	DownloadCallback backgroundCallback = new HeadImageCallback(this);
	DownloadCallback avatarCallback = new CoverImageCallback(this);

	@Override
	public void update(final Observable observable, final Object data) {
		// Ends the pull-refresh animation first, so it stops even when the activity is already
		// gone or the reply failed.
		refreshView.finishHeaderRefresh();
		// A null activity means onDestroy has run; only the loading dialog is dismissed.
		if (activity == null) {
			LoadingDialog.dismiss();
			return;
		}

		if (data != null) {

			// The accesser delivers the raw JSON text as the observed data.
			String msg = (String) data;
			CommonUtils.warmUp();
			SafeJsonObject json = new SafeJsonObject(msg);
			String status = json.getStringOr("status", "");

			// "210" is the only status treated as success; any other value is mapped to a message
			// by StatusCodeManager.
			if (status.equals("210")) {
				// Creates a new profile when nothing was cached, so the field copies below never
				// act on null.
				if (userInfo == null) {
					userInfo = new UserDetail();
				}
				userInfo.getExtra().userId = json.getInt("uid");
				userInfo.getExtra().avatar = json.getStringOr("face", "");
				userInfo.background = json.getStringOr("background", "");
				userInfo.blogs = json.getInt("blogs");
				userInfo.getExtra().userName = json.getStringOr("username", "");
				userInfo.getExtra().birthday = json.getLong("birthday");
				userInfo.money = json.getInt("money");
				userInfo.getExtra().permission = json.getInt("pr");
				userInfo.getExtra().grade = json.getIntOr("grade", 0);
				userInfo.getExtra().sign = json.getStringOr("sign", "");
				userInfo.jamId = json.getInt("jam_id");
				userInfo.school = json.getStringOr("school", "");
				userInfo.address = json.getStringOr("address", "");
				userInfo.getExtra().tag = json.getStringOr("tag", "");
				userInfo.job = json.getStringOr("job", "");
				userInfo.getExtra().sex = json.getInt("sex");
				// flags is set to 1 on every successful load.
				userInfo.getExtra().flags = 1;

				userInfo.giftJson = json.getStringOr("gift", "");
				userInfo.lastBlogJson = json.getStringOr("lastblog", "");
				userInfo.groupListJson = json.getStringOr("grouplist", "");
				userInfo.followListJson = json.getStringOr("followlist", "");
				userInfo.fansListJson = json.getStringOr("fanslist", "");
				userInfo.giftCount = json.getIntOr("giftcount", 0);
				// A birthday of 0 stores neutral values, age "0" and an empty constellation,
				// instead of calling splitBirthday.
				if ((userInfo.getExtra().birthday == 0)) {
					AppSettings.getInstance().saveValue("myinfo_age", "0");
					AppSettings.getInstance().saveValue("myinfo_xz", "");
					AppSettings.getInstance().saveValue("myinfo_yy", "0");
					AppSettings.getInstance().saveValue("myinfo_mm", "0");
					AppSettings.getInstance().saveValue("myinfo_dd", "0");
				} else {
					final String[] ages = MyInfo.splitBirthday(""
							+ userInfo.getExtra().birthday);
					final String age = ages[0];
					final String birthYear = ages[2];
					final String birthMonth = ages[3];
					final String birthDay = ages[4];
					AppSettings.getInstance().saveValue("myinfo_age", age);
					// The constellation is computed again from the raw seconds; it is the same
					// call splitBirthday makes for ages[1].
					AppSettings.getInstance().saveValue("myinfo_xz",
							ProfileResources.getConstellationName(""
									+ userInfo.getExtra().birthday));
					AppSettings.getInstance().saveValue("myinfo_yy", birthYear);
					AppSettings.getInstance().saveValue("myinfo_mm", birthMonth);
					AppSettings.getInstance().saveValue("myinfo_dd", birthDay);

				}

				// The key strings are used exactly as written, so any reader must use the same
				// spelling. KEY_FACE and KEY_BACKGROUND must be saved before refreshUserView,
				// because that method loads its image URLs from these keys.
				AppSettings.getInstance().saveInt("KEY_PR",
						userInfo.getExtra().permission);
				AppSettings.getInstance().saveValue("KEY_FACE",
						userInfo.getExtra().avatar);
				AppSettings.getInstance().saveValue("KEY_BACKGROUND",
						userInfo.background);
				AppSettings.getInstance().saveLong("KEY_BIRTHDAY",
						userInfo.getExtra().birthday);
				AppSettings.getInstance().saveValue("KEY_GroupListJSON",
						userInfo.groupListJson);
				AppSettings.getInstance().saveInt("KEY_GIFT_COUNT",
						userInfo.giftCount);
				AppSettings.getInstance().saveValue("KEY_FansListJSON",
						userInfo.fansListJson);
				AppSettings.getInstance().saveValue("KEY_FOllowListJSON",
						userInfo.followListJson);
				AppSettings.getInstance().saveValue("KEY_LastBolgJSON",
						userInfo.lastBlogJson);
				AppSettings.getInstance().saveValue("KEY_GiftJSON", userInfo.giftJson);
				AppSettings.getInstance().saveInt("KEY_GRADE",
						userInfo.getExtra().grade);

				AppSettings.getInstance().saveValue("KEY_USERNAME",
						userInfo.getExtra().userName);
				AppSettings.getInstance().saveValue("myinfo_sign",
						userInfo.getExtra().sign);
				AppSettings.getInstance().saveValue("myinfo_school", userInfo.school);
				AppSettings.getInstance().saveValue("myinfo_addr", userInfo.address);
				AppSettings.getInstance().saveInt("KEY_MONEY", userInfo.money);
				AppSettings.getInstance().saveInt("KEY_JAMID",
						userInfo.jamId);
				AppSettings.getInstance().saveValue("myinfo_job", userInfo.job);
				// The "favor" value goes straight from the reply into settings; it is not kept on
				// userInfo.
				AppSettings.getInstance().saveValue("myinfo_fav", json.getStringOr("favor", ""));
				AppSettings.getInstance().saveInt("KEY_SEX", userInfo.getExtra().sex);
				AppSettings.getInstance().saveValue("myinfo_zt", userInfo.getExtra().tag);
				AppSettings.getInstance().saveInt("KEY_BLOGS", userInfo.blogs);
				CommonUtils.flushState();
				// Re-renders from the updated userInfo; refreshUserView also dismisses the loading
				// dialog.
				refreshUserView();
			} else {
				ToastUtils.showToast(this, StatusCodeManager.getInstance()
						.getErrorMessage(status));
				LoadingDialog.dismiss();
			}
		} else {
			// A null payload means no reply text, so a generic error toast is shown.
			ToastUtils.showToast(this, R.string.default_error_msg);
			LoadingDialog.dismiss();
		}
	}

	@Override
	public final int getTitleResource() {
		// Sets the layout as a side effect before returning the title string; the view lookups in
		// onCreate depend on this having run.
		setContentView(R.layout.myinfo);
		return R.string.Myinfo_tilte;
	}

	@Override
	public final void loadMembers() {
	}

	@Override
	protected void onActivityResult(final int request, final int result,
			final Intent data) {
		// Request code 0 is ignored completely, and not even passed to super.
		if (request != 0) {
			// A request code of 2 with RESULT_OK reloads the profile from the AppSettings cache,
			// not from the network, and re-renders it.
			if (request == 2 && result == RESULT_OK) {
				userInfo = AppSettings.getInstance().loadUserInfo();
				refreshUserView();
			}
			super.onActivityResult(request, result, data);
		}
	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {
		case R.id.gift_history:

			// Gift history and money history open the same screen; the "No" extra selects which,
			// with 1 for gifts and 0 for money.
			Intent giftIntent = new Intent(this,
					GoldBeanAndPresentActivity.class);

			giftIntent.putExtra("No", 1);
			startActivity(giftIntent);
			break;
		case R.id.money_history:

			Intent moneyIntent = new Intent(this,
					GoldBeanAndPresentActivity.class);

			moneyIntent.putExtra("No", 0);
			startActivity(moneyIntent);
			break;
		case R.id.Managegift:

			Intent intent = new Intent(this, GiftTradeListActivity.class);
			startActivity(intent);
			break;
		case R.id.create_diary:
			CreateDiaryActivity.start(this, 1, 2, 0);
			break;

		case R.id.mydiary:

			DiaryActivity.startDiaryList(activity);
			// 日记list
			break;
		// Tapping the empty-gift panel opens the same gift-history screen, with "No" set to 1.
		case R.id.nogift_back:

			Intent noGiftIntent = new Intent(this,
					GoldBeanAndPresentActivity.class);

			noGiftIntent.putExtra("No", 1);
			startActivity(noGiftIntent);
			break;

		// The URL is read from KEY_BACKGROUND in the cache, not from userInfo.background.
		case R.id.myinfo_backimg:
			// imageType 1 marks the background and 0 the avatar before WatchBigImage opens. The
			// URL comes from the cached preference, not from userInfo.
			app.imageType = 1;
			Intent intent_b = new Intent(MyInfo.this, WatchBigImage.class);
			intent_b.putExtra("INTENT_URL",
					AppSettings.getInstance().getValue("KEY_BACKGROUND"));
			startActivityForResult(intent_b, 10);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;
		case R.id.myinfo_head:
			// The avatar URL likewise comes from the cached KEY_FACE value.
			app.imageType = 0;
			Intent intent_h = new Intent(MyInfo.this, WatchBigImage.class);
			intent_h.putExtra("INTENT_URL",
					AppSettings.getInstance().getValue("KEY_FACE"));
			// onActivityResult only passes request code 10 on to super; it causes no refresh.
			startActivityForResult(intent_h, 10);
			overridePendingTransition(android.R.anim.fade_in,
					android.R.anim.fade_out);
			break;

		// The popularity and money rows both open the same about page.
		case R.id.layout_pr:

			openAboutPage();

			break;
		case R.id.layout_money:

			openAboutPage();

			break;

		}
	}

	/**
	 * Opens the about page in DordelixAgreementActivity, with an auth code appended as the
	 * authcode query parameter.
	 */
	private void openAboutPage() {
		String MYINFO = "https://www.service.example/public/about.php";
		// The auth code is derived from the global key stored in DordelixDatabase.
		String key = GetMsgService.encodeAuthCode(DordelixDatabase.getInstance()
				.queryGlobalKey());
		try {
			// URL-encoding keeps characters such as '+', '/' and '=' intact in the query string.
			// UTF-8 is a charset every Java platform must support, so the catch path, which keeps
			// the raw key, is reached only in theory.
			key = URLEncoder.encode(key, "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		String agreementURL = new StringBuilder(MYINFO).append("?authcode=")
				.append(key).toString();
		DordelixAgreementActivity.startAgreement(activity, agreementURL, 0);
	}

	/**
	 * Writes every profile view from userInfo. It does nothing at all when userInfo is null, and
	 * in that case the loading dialog also stays up.
	 */
	public final void refreshUserView() {
		if (userInfo != null) {
			// Same zero-birthday rule as in update: age "0" and empty date parts, without calling
			// splitBirthday.
			if (userInfo.getExtra().birthday == 0) {
				ageString = "0";
				zodiacName = "";
				birthYear = "0";
				birthMonth = "0";
				birthDay = "0";
			} else {
				String[] ages = MyInfo.splitBirthday(""
						+ userInfo.getExtra().birthday);
				ageString = ages[0];
				zodiacName = ages[1];
				birthYear = ages[2];
				birthMonth = ages[3];
				birthDay = ages[4];
			}
			final String suiString = this.getResources().getString(
					R.string.Myinfo_sui);

			if (userInfo.getExtra().birthday == 0) {
				ageText.setText("0" + suiString);
			} else {
				ageText.setText(ageString + suiString);
			}

			// The avatar loads from the cached KEY_FACE URL with "_s" appended, and the background
			// from KEY_BACKGROUND as stored. The default drawables show until each download
			// finishes.
			ImageFileCache.showImageAsync(avatarImage, R.drawable.default_avatar_s, AppSettings.getInstance().getValue("KEY_FACE") + "_s", avatarCallback);
			ImageFileCache.showImageAsync(backgroundImage, R.drawable.defaultpersonalcover, AppSettings.getInstance().getValue("KEY_BACKGROUND"), backgroundCallback);
			// A positive giftCount shows the count in parentheses and the manage and history
			// buttons; zero or a negative count shows the empty-gift panel instead.
			if (userInfo.giftCount > 0) {
				giftCountText.setText("(" + userInfo.giftCount + ")");
				noGiftLayout.setVisibility(View.GONE);
				manageGiftButton.setVisibility(View.VISIBLE);
				giftHistoryButton.setVisibility(View.VISIBLE);
			} else {
				noGiftLayout.setVisibility(View.VISIBLE);
				manageGiftButton.setVisibility(View.GONE);
				giftHistoryButton.setVisibility(View.GONE);
			}

			// This block runs after the giftCount block and sets the history button again: visible
			// once the gift JSON has at least one entry, hidden when the JSON is empty. The JSON
			// therefore decides the button's final state when the two disagree.
			if ((userInfo.giftJson != null) && !userInfo.giftJson.equals("")) {
				final SafeJsonArray arr = new SafeJsonArray(userInfo.giftJson);
				int len = arr.size();
				if (giftAdapter == null) {
					giftAdapter = new GiftPagerAdapter(activity, true);
				}
				// Clearing first stops repeated refreshes from adding the same gifts again.
				giftAdapter.gifts.clear();

				for (int i = 0; i < len; i++) {
					SafeJsonObject tmp = arr.getObject(i);
					// Entries that are not JSON objects are skipped; each kept entry takes its
					// name, image URL and count from "gift_name", "gift_img" and "nums".
					if (tmp != null) {
						GiftItem entry = new GiftItem();
						entry.name = tmp.getStringOr("gift_name", "");
						entry.imageUrl = tmp.getStringOr("gift_img", "");
						entry.count = tmp.getInt("nums");
						giftAdapter.gifts.add(entry);
					}
					giftHistoryButton.setVisibility(View.VISIBLE);
					if (giftAdapter == null) {
						giftAdapter = new GiftPagerAdapter(activity, true);
						viewPager.setAdapter(giftAdapter);
						pageIndicator.bindViewPager(viewPager);
					}
					giftAdapter.notifyDataSetChanged();
				}
			} else {
				giftHistoryButton.setVisibility(View.GONE);
			}
			usernameText.setText(userInfo.getExtra().userName);
			// The icon is chosen from the numeric birthday and the name from its string form; a
			// birthday of 0 is passed through to both as is.
			zodiacImage
					.setImageResource(ProfileResources.getConstellationIcon(userInfo.getExtra().birthday));
			zodiacText.setText(ProfileResources.getConstellationName(""
					+ userInfo.getExtra().birthday));
			// An empty or null sign, school, address, status or job shows the NOtWrite string.
			if ((userInfo.getExtra().sign != null) && !userInfo.getExtra().sign.equals("")) {
				signText.setText(userInfo.getExtra().sign);
			} else {
				signText.setText(R.string.NOtWrite);
			}
			final String id = this.getResources().getString(R.string.ID);
			idText.setText(id + userInfo.jamId);

			if (userInfo.school != null&&!userInfo.school.equals("")) {
				schoolText.setText(userInfo.school);
			} else {
				schoolText.setText(R.string.NOtWrite);
			}
			if (userInfo.address != null&&!userInfo.address.equals("")) {
				addressText.setText(userInfo.address);
			} else {
				addressText.setText(R.string.NOtWrite);
			}

			if (userInfo.getExtra().tag != null&&!userInfo.getExtra().tag.equals("")) {
				statusText.setText(userInfo.getExtra().tag);
			} else {
				statusText.setText(R.string.NOtWrite);
			}
			if (userInfo.job != null&&!userInfo.job.equals("")) {
				jobText.setText(userInfo.job);
			} else {
				jobText.setText(R.string.NOtWrite);
			}
			// The popularity icon and number both come from the "pr" value stored in permission.
			rpImage.setImageResource(ProfileResources.getPopularityLevelIcon(userInfo.getExtra().permission));
			rpText.setText(userInfo.getExtra().permission + "");
			levelImage.setImageResource(ProfileResources
					.getRichLevelIcon(userInfo.getExtra().grade));
			levelText.setText("LV" + userInfo.getExtra().grade);
			String dene =this.getResources().getString(R.string.unit_money);
			// Money below 10000 is shown as a whole number. Larger amounts are divided by 10000
			// and followed by the unit_money string, with the number of decimals depending on the
			// range.
			if(userInfo.money <10000){
				moneyText.setText(""+userInfo.money);
			}else if(userInfo.money>=10000&&userInfo.money<100000){
				// Example: 15000 gives 1.5, which formats as "1.50" followed by the unit string.
				float t = (float)userInfo.money/10000;
				DecimalFormat df=new DecimalFormat("0.00");

				moneyText.setText(df.format(t)+dene);
			}else if(userInfo.money>=100000&&userInfo.money<1000000){
				// Example: 123456 gives 12.3456, which formats as "12.3"; this range always has
				// two integer digits.
				float t = (float)userInfo.money/10000;
				DecimalFormat df=new DecimalFormat("00.0");

				moneyText.setText(df.format(t)+dene);
			}else{
				// Integer division truncates: 2345678 becomes 234 with no decimals.
				int m =(userInfo.money)/10000;
				moneyText.setText(m+dene);
			}

			// A sex value of 1 shows the male icon and 2 the female icon; any other value shows
			// the unknown-gender icon.
			if (userInfo.getExtra().sex == 1) {
				genderImage.setBackgroundResource(R.drawable.men);
			} else if (userInfo.getExtra().sex == 2) {
				genderImage.setBackgroundResource(R.drawable.women);
			}else {
				genderImage.setBackgroundResource(R.drawable.gender_unknown);
			}
			createDiaryButton.setVisibility(View.VISIBLE);
			// The diary area has three states: previews from lastBlogJson, a placeholder when
			// blogs is positive but there is no preview list, or the write-diary prompt. The diary
			// entry row is visible in all three.
			if ((userInfo.lastBlogJson != null) && (!userInfo.lastBlogJson
					.equals(""))) {
				writeDiaryHint.setVisibility(View.VISIBLE);
				writeDiaryPlaceholder.setVisibility(View.GONE);
				writeDiaryEmpty.setVisibility(View.GONE);
				diaryEntry.setVisibility(View.VISIBLE);
				this.diaryJsonArray = new SafeJsonArray(userInfo.lastBlogJson);
				if (diaryJsonArray != null) {
					int diarySize = diaryJsonArray.size();
					if (diarySize > 0) {
						diaryEntry.setVisibility(View.VISIBLE);
					}
					// Hiding all three slots first keeps images from an earlier, longer list from
					// staying visible after a shorter one is rendered.
					for (int i = 0; i < 3; i++) {
						this.diaryHeadImages[i].setVisibility(View.GONE);
					}
					for (int i = 0; i < diarySize; i++) {
						// Each array element is an image URL, and "_s" is appended to it just as
						// for the avatar.
						ImageFileCache.showImageWithCallback(diaryHeadImages[i], R.drawable.load_image, diaryJsonArray.getStringOr(i, "") + "_s", diaryImageCallback);
						diaryHeadImages[i].setVisibility(View.VISIBLE);
					}
				}
			} else if (userInfo.blogs > 0) {
				writeDiaryEmpty.setVisibility(View.GONE);
				writeDiaryHint.setVisibility(View.GONE);
				writeDiaryPlaceholder.setVisibility(View.VISIBLE);
				diaryEntry.setVisibility(View.VISIBLE);
			} else {
				writeDiaryEmpty.setVisibility(View.VISIBLE);
				writeDiaryHint.setVisibility(View.GONE);
				writeDiaryPlaceholder.setVisibility(View.GONE);
				diaryEntry.setVisibility(View.VISIBLE);
			}
			// This is the success path's dismissal of the loading dialog, including when the
			// render comes from the cache in onCreate.
			LoadingDialog.dismiss();
		}
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void onDestroy() {
		// Pairs with registerReceiver in onCreate.
		unregisterReceiver(rev);
		// Setting activity to null is what makes a late update return early.
		activity = null;
		super.onDestroy();
	}

	/**
	 * Holds the most recent profile request, so the next update2 can cancel it.
	 */
	MyInfoAccesser userInfoRequest;

	@Override
	public final void update2() {
		// Any outstanding request is cancelled before a new one starts, so repeated pulls do not
		// stack requests.
		if (userInfoRequest != null) {
			userInfoRequest.cancel();
		}
		userInfoRequest = new MyInfoAccesser();
		// This activity is registered as the observer, so the reply comes back through update.
		userInfoRequest.addObserver(this);
		final HashMap<String, Object> map = new HashMap<String, Object>();
		// The request is sent with a single, empty parameter map.
		Object[] params = { map };
		userInfoRequest.execute2(params);
	}
}
