/*
 * Shows another user's home page, with profile fields, level and money, gifts, recent diary
 * pictures, joined groups, followings and fans, and buttons to follow, befriend, chat, send gifts
 * and manage blacklists. getTitleResource runs first: it loads the cached home page row, or a
 * blank UserDetail, plus the local blacklist state, and sets the layout. onCreate then binds the
 * views, draws that data through updateViews, and either starts a pull refresh or sends the user
 * info request directly. The network tasks created here report to update(), which branches on the
 * reply status, changes userInfo, writes the local database and redraws. onDestroy clears the
 * activity field, so replies that arrive later only close the loading dialog.
 */
package com.dordelix.ui.userinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.model.EmptyData;
import com.dordelix.model.GiftItem;
import com.dordelix.model.GroupMessage;
import com.dordelix.model.UserDetail;
import com.dordelix.accesser.AskForFriendAccesser;
import com.dordelix.accesser.BlogBlacklistAccesser;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.accesser.DeleteFriendAccesser;
import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.accesser.PassOrDenyFriendAccesser;
import com.dordelix.accesser.RemoveBlackAccesser;
import com.dordelix.accesser.SetNickNameAccesser;
import com.dordelix.accesser.ShowUserAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.SendGiftDialog;
import com.dordelix.ui.contacts.ContactsNotificationActivity;
import com.dordelix.ui.contacts.PublicGroupActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.myinfo.WatchBigImage;
import com.dordelix.ui.settings.DordelixAgreementActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.PopupMenuHelper;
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
import java.util.HashMap;
import java.util.Observable;

/**
 * @description 用户信息界面
 */
public class UserInfoActivity extends BaseActivity implements View.OnClickListener, Updatable
{
    public final String TAG = "UserInfoActivity";

    //////////////////////////////////////用户头像/////////////////////////////
    ImageView headImageView;
    //////////////////////////////////////权限等级ImageView/////////////////////////////
    ImageView prImageView;
    //////////////////////////////////////用户笔记本/////////////////////////////
    LinearLayout diaryLayout;
    //////////////////////////////////////用户笔记本的三张图片/////////////////////////////
    ImageView[] diaryHeads = new ImageView[3];
    //////////////////////////////////////用户X加入的群之布局/////////////////////////////
    LinearLayout groupLayout;
    LinearLayout[] groupItemLayouts = new LinearLayout[3];
    TextView[] groupNameViews = new TextView[3];
    ImageView[] groupHeads = new ImageView[3];
    //////////////////////////////////////用户关注之布局/////////////////////////////
    LinearLayout[] followItemLayouts = new LinearLayout[3];
    TextView[] followNameViews = new TextView[3];
    ImageView[] followHeads = new ImageView[3];
    //////////////////////////////////////用户粉丝之布局/////////////////////////////
    LinearLayout[] fansItemLayouts = new LinearLayout[3];
    TextView[] fansNameViews = new TextView[3];
    ImageView[] fansHeads = new ImageView[3];
    //////////////////////////////////////用户个人信息之布局/////////////////////////////
    LinearLayout[] infoLayouts = new LinearLayout[7];

    /**
     * Popup item ids used when the viewed user is not blacklisted; the third entry is the
     * blacklist item. menuIdsBlacked differs only in that slot, which holds the cancel-blacklist
     * item. onOptionsItemSelected pairs each id array with its own menu layout and its own label
     * id array.
     */
    int[] menuIds = {R.id.userinfo_nickname, R.id.userinfo_report,
            R.id.userinfo_black, R.id.blog_black_info_ta, R.id.blog_black_info_my,
            R.id.my_info};
    int[] menuIdsBlacked = {R.id.userinfo_nickname, R.id.userinfo_report, R.id.cancel_black,
            R.id.blog_black_info_ta, R.id.blog_black_info_my, R.id.my_info};
    /**
     * Label view ids for the blacklisted menu layout; menuLabelIdsNormal below lists the ones for
     * the normal layout. Both have six entries, matching the six menu ids and the six-entry
     * menuLabelsVariant array passed with them.
     */
    int[] menuLabelIds = {R.id.htextView1, R.id.htextView2, R.id.htextView3,
            R.id.htextView4, R.id.htextView5, R.id.htextView6};
    int[] menuLabelIdsNormal = {R.id.nhtextView1, R.id.nhtextView2, R.id.nhtextView3,
            R.id.nhtextView4, R.id.nhtextView5, R.id.nhtextView6};

    String previousState = "0";
    String currentState = "0";
    /**
     * Network availability as last sampled. onCreate sets it, but the follow click samples it
     * again just before reading it, so the value from onCreate never decides whether a request is
     * sent.
     */
    boolean canFollow;
    LinearLayout[] giftItemLayouts = new LinearLayout[5];
    TextView[] giftNameViews = new TextView[5];
    TextView[] giftCountViews = new TextView[5];
    ImageView[] giftHeads = new ImageView[5];


    TextView nickView;
    TextView usernameView;
    TextView signView;
    TextView diaryTimeView;
    TextView diaryContentView;
    TextView schoolView;
    TextView addressView;
    TextView idView;
    LinearLayout addFriendLayout;
    TextView addFriendTextView;
    ImageView addFriendImageView;
    LinearLayout sendMsgLayout;
    TextView jobView;
    TextView tagView;
    ImageView backImageView;

    LinearLayout followLayout;
    TextView followTextView;
    ImageView followImageView;

    ImageView genderImageView;
    ImageView levelImageView;
    ImageView constellationImageView;
    TextView moneyTextView;
    ImageView djImageView;
    TextView djTextView;
    TextView rpTextView;
    LinearLayout writeLayout2;
    LinearLayout writeLayout1;
    LinearLayout writeLayout;

    /**
     * True when the owner's local black_list table holds this uid; getTitleResource reads it
     * first. update sets it on status 2407 and clears it on 2410. It chooses which popup layout,
     * id array and label id array the more button uses.
     */
    boolean isBlacklisted = false;

    /**
     * Label strings for the six menu slots, of which only slots 3 and 4 are non-zero. Slot 3 holds
     * a blog_black_info_ta or restore_black_info_ta string and slot 4 a blog_black_info_my or
     * restore_black_info_my string. The four variants cover each combination and are picked by
     * userInfo.blogBlack: 0 uses this one, 1 uses variant 3, 2 uses variant 2 and 3 uses variant
     * 4.
     */
    int[] menuLabelsVariant1 =
            {0, 0, 0, R.string.blog_black_info_ta, R.string.blog_black_info_my, 0};
    int[] menuLabelsVariant2 =
            {0, 0, 0, R.string.blog_black_info_ta,
             R.string.restore_black_info_my, 0};
    int[] menuLabelsVariant3 =
            {0, 0, 0, R.string.restore_black_info_ta,
             R.string.blog_black_info_my, 0};
    int[] menuLabelsVariant4 =
            {0, 0, 0, R.string.restore_black_info_ta,
             R.string.restore_black_info_my, 0};

    LinearLayout sendGiftLayout;

    LinearLayout giftHistoryLayout;
    /**
     * The gift pager and its indicator are bound to giftAdapter once in onCreate. updateViews
     * refills giftAdapter.gifts instead of creating a new adapter, so that binding stays valid.
     */
    ViewPagerFixed pager;
    GiftPagerAdapter giftAdapter;
    ViewPagerBinder pageIndicator;

    LinearLayout friendLayout; // 好友分组layout
    LinearLayout giftLayout; // 礼物部分layout
    LinearLayout giftSectionLayout;
    LinearLayout diaryEntryLayout; // 日记本layout
    LinearLayout prLayout; // 权限layout
    LinearLayout moneyLayout; // 家当layout

    /**
     * Parsed copies of the diary picture, group, following and fan JSON strings. Each updateViews
     * call rebuilds them from the matching userInfo fields.
     */
    SafeJsonArray diaryPictures;
    SafeJsonArray groupList;
    SafeJsonArray followList;
    SafeJsonArray fansList;

    ///////////////////////////////////////家当历史记录
    LinearLayout moneyHistoryLayout;

    // 直接发消息部分：
    LinearLayout friendMsgLayout;
    LinearLayout friendMsgCancelLayout;
    LinearLayout friendMsgOkLayout;

    /**
     * Handles to requests that may still be running. They are kept so that onDestroy, or a newer
     * request of the same kind, can cancel them.
     */
    DeleteFriendAccesser contactTask;
    RemoveBlackAccesser removeBlackTask;
    ShowUserAccesser userInfoTask;
    PassOrDenyFriendAccesser friendMsgTask;
    SendGoldBeanDialog moneyDialog;

    ImageView rpImageView; // 权限等级ImageView

    /**
     * The pending friend request notice that the accept and decline buttons answer. Those clicks
     * read its apid and set its status, and the RESULT_OK reply writes it back through contactDb.
     */
    GroupMessage friendApply;
    /**
     * Database singleton, assigned in getTitleResource. update, onClick and the nickname and
     * blacklist branches all use it, so getTitleResource must have run before any of them.
     */
    DordelixDatabase contactDb;
    AskForFriendAccesser askFriendTask;
    BlogBlacklistAccesser loadTask;
    SetNickNameAccesser updateTask;
    FeedbackAccesser bindTask;

    /**
     * The record updateViews draws. After getTitleResource it is either the cached row or a blank
     * UserDetail with only uid and extra.userId set. The 210 reply overwrites its fields in place.
     */
    UserDetail userInfo;
    /**
     * Uid of the viewed user, from the INTENT_TA_UID extra with 0 as the default. User info
     * requests send it as uid and follow requests send it as touid.
     */
    int userId;

    /**
     * Read by the 2413 reply: an empty newNickname brings back originalNickname and deletes the
     * stored nickname, and any other value is shown and saved. newNickname must be non-null by
     * then, because equals is called on it.
     */
    String originalNickname;
    String newNickname; // 重新赋的nickname
    TextView friendMsgTextView;
    FollowCancelAccesser unfollowTask;
    FollowPeopleAccesser followTask;

    // 个人主页下拉刷新部分
    PulltoRefreshView refreshView;
    ScrollView scrollView;
    /**
     * Registered in onCreate for the contact-insert and gift-refresh broadcasts and unregistered
     * in onDestroy. The receiver is built with a reference to this activity.
     */
    BroadcastReceiver pushReceiver = new UserInfoReceiver(this);
    TextView giftCountView;
    TextView noGiftView;
    // 礼物相关部分：
    SendGiftDialog giftDialog;

    MyApp app;
    /**
     * Resolved once in onCreate. Gold marks an active friend or follow button and white an
     * inactive one, both in updateViews and in the accept click.
     */
    int whiteColor;
    int goldenColor;
    /**
     * Starts true and is cleared only in getTitleResource, when no cached home page row exists for this
     * uid. onCreate uses it to choose how the first request is made.
     */
    boolean hasLocalData = true;
    /**
     * Set in getTitleResource and onCreate, and cleared first thing in onDestroy. update takes a
     * null value to mean the page is gone and only closes the loading dialog.
     */
    Activity activity; // 界面的activity

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // Every findViewById below needs the content view to be in place already. In this class
        // setContentView happens only in getTitleResource.
        super.onCreate(savedInstanceState);
        // 界面的activity
        activity = this;
        app = (MyApp) getApplication();

        // Network state is sampled here, and sampled again on each follow click.
        canFollow = CommonUtils.isNetworkAvailable();

        // 隐藏底部的加载更多
        refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
        // Only the header refresh is used on this page, so the load-more footer is turned off, and
        // this activity is registered as the refresh listener.
        refreshView.disableFooter();
        refreshView.setRefreshListener(this);
        scrollView = (ScrollView) findViewById(R.id.sc);
        // 金和白色的颜色
        goldenColor = getResources().getColor(R.color.golden);
        whiteColor = getResources().getColor(R.color.white);
        backImageView = (ImageView) findViewById(R.id.userinfo_backimg);
        // A scaled default cover fills the view until updateViews starts the asynchronous load of
        // userInfo.background with the same default.
        backImageView.setImageBitmap(CommonUtils.decodeResourceScaled(
                getResources(), R.drawable.defaultpersonalcover));
        backImageView.setOnClickListener(this);

        addFriendLayout = (LinearLayout) findViewById(R.id.userinfo_addfriend);
        headImageView = (ImageView) findViewById(R.id.userinfo_head);
        headImageView.setOnClickListener(this);
        usernameView = (TextView) findViewById(R.id.userinfo_username);
        genderImageView = (ImageView) findViewById(R.id.userinfo_xb);
        levelImageView = (ImageView) findViewById(R.id.userinfo_lv);
        constellationImageView = (ImageView) findViewById(R.id.userinfo_xz);
        prImageView = (ImageView) findViewById(R.id.userinfo_pr);
        idView = (TextView) findViewById(R.id.userinfo_ID);
        signView = (TextView) findViewById(R.id.myinfo_sign);

        friendLayout = (LinearLayout) findViewById(R.id.myinfo_friend);
        // The friend group section is hidden here, and no code in this class makes it visible
        // again.
        friendLayout.setVisibility(View.GONE);
        diaryContentView = (TextView) findViewById(R.id.myinfo_diary_content);
        diaryTimeView = (TextView) findViewById(R.id.myinfo_diary_time);
        diaryLayout = (LinearLayout) findViewById(R.id.mydiary);
        writeLayout2 = (LinearLayout) findViewById(R.id.Myinfo_write2);
        writeLayout1 = (LinearLayout) findViewById(R.id.Myinfo_write1);
        writeLayout = (LinearLayout) findViewById(R.id.Myinfo_write);
        addFriendImageView = (ImageView) findViewById(R.id.userinfo_addfriend_image);

        djImageView = (ImageView) findViewById(R.id.myinfo_dj_img);
        rpImageView = (ImageView) findViewById(R.id.myinfo_rp_img);
        djTextView = (TextView) findViewById(R.id.myinfo_dj);
        moneyTextView = (TextView) findViewById(R.id.myinfo_jd);
        rpTextView = (TextView) findViewById(R.id.myinfo_rp);

        // 获取礼物部分布局
        giftLayout = (LinearLayout) findViewById(R.id.userinfo_gift);
        // Clicking the gift area opens a two-choice menu, money or gift, handled by
        // UserInfoGiftCallback in onClick.
        giftLayout.setOnClickListener(this);

        addressView = (TextView) findViewById(R.id.myinfo_addr);
        followLayout = (LinearLayout) findViewById(R.id.userinfo_follow);
        followTextView = (TextView) findViewById(R.id.userinfo_follow_tv);
        followImageView = (ImageView) findViewById(R.id.userinfo_follow_image);
        addFriendTextView = (TextView) findViewById(R.id.userinfo_addfriend_tv);
        jobView = (TextView) findViewById(R.id.myinfo_job);
        nickView = (TextView) findViewById(R.id.userinfo_nick);
        schoolView = (TextView) findViewById(R.id.myinfo_school);

        // Views are gathered into fixed arrays so that updateViews can fill each section by index.
        // The three-slot arrays match the maximum of three entries that updateViews shows per
        // list.
        diaryHeads[0] = (ImageView) findViewById(R.id.myinfo_diary_head1);
        diaryHeads[1] = (ImageView) findViewById(R.id.myinfo_diary_head2);
        diaryHeads[2] = (ImageView) findViewById(R.id.myinfo_diary_head3);
        groupItemLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_jrg1);
        groupItemLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_jrg2);
        groupItemLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_jrg3);
        groupLayout = (LinearLayout) findViewById(R.id.myinfo_jrg);
        groupLayout.setOnClickListener(this);
        groupNameViews[0] = (TextView) findViewById(R.id.myinfo_jrg_tv1);
        groupNameViews[1] = (TextView) findViewById(R.id.myinfo_jrg_tv2);
        groupNameViews[2] = (TextView) findViewById(R.id.myinfo_jrg_tv3);
        groupHeads[0] = (ImageView) findViewById(R.id.myinfo_jrg_head1);
        groupHeads[1] = (ImageView) findViewById(R.id.myinfo_jrg_head2);
        groupHeads[2] = (ImageView) findViewById(R.id.myinfo_jrg_head3);
        // 关注模块3个
        followItemLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_gz);
        followItemLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_gz2);
        followItemLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_gz3);
        followNameViews[0] = (TextView) findViewById(R.id.myinfo_gz_tv1);
        followNameViews[1] = (TextView) findViewById(R.id.myinfo_gz_tv2);
        followNameViews[2] = (TextView) findViewById(R.id.myinfo_gz_tv3);
        followHeads[0] = (ImageView) findViewById(R.id.myinfo_gz_head1);
        followHeads[1] = (ImageView) findViewById(R.id.myinfo_gz_head2);
        followHeads[2] = (ImageView) findViewById(R.id.myinfo_gz_head3);
        // 粉丝模块3个
        fansItemLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_fs);
        fansItemLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_fs2);
        fansItemLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_fs3);
        fansNameViews[0] = (TextView) findViewById(R.id.myinfo_fs_tv1);
        fansNameViews[1] = (TextView) findViewById(R.id.myinfo_fs_tv2);
        fansNameViews[2] = (TextView) findViewById(R.id.myinfo_fs_tv3);
        fansHeads[0] = (ImageView) findViewById(R.id.myinfo_fs_head1);
        fansHeads[1] = (ImageView) findViewById(R.id.myinfo_fs_head2);
        fansHeads[2] = (ImageView) findViewById(R.id.myinfo_fs_head3);
        // 获取各个模块layout
        infoLayouts[0] = (LinearLayout) findViewById(R.id.layout_zt);
        infoLayouts[1] = (LinearLayout) findViewById(R.id.layout_addr);
        infoLayouts[2] = (LinearLayout) findViewById(R.id.layout_sign);
        infoLayouts[3] = (LinearLayout) findViewById(R.id.layout_school);
        infoLayouts[4] = (LinearLayout) findViewById(R.id.layout_job);
        infoLayouts[5] = (LinearLayout) findViewById(R.id.layout_gz);
        infoLayouts[5].setOnClickListener(this);
        infoLayouts[6] = (LinearLayout) findViewById(R.id.layout_fans);
        infoLayouts[6].setOnClickListener(this);

        // 获取礼物模块
        giftItemLayouts[0] = (LinearLayout) findViewById(R.id.myinfo_gift1);
        giftItemLayouts[1] = (LinearLayout) findViewById(R.id.myinfo_gift2);
        giftItemLayouts[2] = (LinearLayout) findViewById(R.id.myinfo_gift3);
        giftItemLayouts[3] = (LinearLayout) findViewById(R.id.myinfo_gift4);
        giftItemLayouts[4] = (LinearLayout) findViewById(R.id.myinfo_gift5);
        giftNameViews[0] = (TextView) findViewById(R.id.myinfo_gift_tv1);
        giftNameViews[1] = (TextView) findViewById(R.id.myinfo_gift_tv2);
        giftNameViews[2] = (TextView) findViewById(R.id.myinfo_gift_tv3);
        giftNameViews[3] = (TextView) findViewById(R.id.myinfo_gift_tv4);
        giftNameViews[4] = (TextView) findViewById(R.id.myinfo_gift_tv5);
        giftHeads[0] = (ImageView) findViewById(R.id.myinfo_gift_head1);
        giftHeads[1] = (ImageView) findViewById(R.id.myinfo_gift_head2);
        giftHeads[2] = (ImageView) findViewById(R.id.myinfo_gift_head3);
        giftHeads[3] = (ImageView) findViewById(R.id.myinfo_gift_head4);
        giftHeads[4] = (ImageView) findViewById(R.id.myinfo_gift_head5);
        giftCountViews[0] = (TextView) findViewById(R.id.myinfo_gift_tv1_c);
        giftCountViews[1] = (TextView) findViewById(R.id.myinfo_gift_tv2_c);
        giftCountViews[2] = (TextView) findViewById(R.id.myinfo_gift_tv3_c);
        giftCountViews[3] = (TextView) findViewById(R.id.myinfo_gift_tv4_c);
        giftCountViews[4] = (TextView) findViewById(R.id.myinfo_gift_tv5_c);

        giftSectionLayout = (LinearLayout) findViewById(R.id.myinfo_gift);
        giftCountView = (TextView) findViewById(R.id.gift_count);
        noGiftView = (TextView) findViewById(R.id.nogift);
        giftHistoryLayout = (LinearLayout) findViewById(R.id.gift_history);
        // 直接发消息部分
        friendMsgLayout = (LinearLayout) findViewById(R.id.userinfo_msg);
        // diaryEntryLayout is looked up with the same id as diaryLayout, so both fields refer to
        // one view: diaryLayout carries the click listener and diaryEntryLayout is shown or hidden
        // by updateViews.
        diaryEntryLayout = (LinearLayout) findViewById(R.id.mydiary);
        friendMsgCancelLayout = (LinearLayout) findViewById(R.id.userinfo_msg_cancel);
        friendMsgOkLayout = (LinearLayout) findViewById(R.id.userinfo_msg_ok);

        friendMsgCancelLayout.setOnClickListener(this);
        friendMsgOkLayout.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        // 发送礼物部分
        sendGiftLayout = (LinearLayout) findViewById(R.id.sendgift);
        // The send-gift entry is visible on every profile opened through this activity.
        sendGiftLayout.setVisibility(View.VISIBLE);

        // 获取礼物viewpager
        pageIndicator = (ViewPagerBinder) findViewById(R.id.indicator);
        pager = (ViewPagerFixed) findViewById(R.id.pager);
        // The adapter is created and bound before any data arrives, so updateViews only has to
        // fill its gifts list and notify it.
        giftAdapter = new GiftPagerAdapter(activity, false);
        pager.setAdapter(giftAdapter);
        pageIndicator.bindViewPager(pager);
        // 权限部分
        prLayout = (LinearLayout) findViewById(R.id.userinfo_layout_pr);
        moneyLayout = (LinearLayout) findViewById(R.id.userinfo_layout_money);
        // 家当历史
        moneyHistoryLayout = (LinearLayout) findViewById(R.id.money_history);
        moneyHistoryLayout.setOnClickListener(this);
        prLayout.setOnClickListener(this);
        moneyLayout.setOnClickListener(this);
        sendGiftLayout.setOnClickListener(this);
        // Diary clicks go to their own listener object instead of the switch in onClick.
        diaryLayout.setOnClickListener(new OpenDiaryClickListener(this));
        // 发消息
        sendMsgLayout = (LinearLayout) findViewById(R.id.userinfo_sendmsg);
        sendMsgLayout.setOnClickListener(this);
        addFriendLayout.setOnClickListener(this);
        tagView = (TextView) findViewById(R.id.myinfo_zt);
        friendMsgTextView = (TextView) findViewById(R.id.userinfo_msg_tv);
        // The two actions registered here must stay paired with the unregisterReceiver call in
        // onDestroy, which throws if the receiver was never registered.
        IntentFilter iFilter = new IntentFilter();
        iFilter.addAction("BROADCAST_INFORM_MSG_CONTACTS_INSERT_OK");
        iFilter.addAction("BROADCAST_SEND_GIFT_REFRESH");
        registerReceiver(pushReceiver, iFilter);
        // Draws whatever getTitleResource produced before any network reply. That is either the cached
        // row or a blank UserDetail that carries only the uid.
        updateViews();
        // 开启线程去刷新数据
        if (hasLocalData)
        {
            if (refreshView != null)
            {
                // With a cached record, the page is already filled and only the refresh header is
                // started. The refresh listener is this activity, whose update2 issues the user
                // info request.
                refreshView.startRefreshing();
            }
        }
        else
        {
            // With no cached data there is nothing useful on screen yet. So a loading dialog is
            // shown and the request is sent at once rather than through the refresh header. Any
            // older request task is cancelled first. The reply reaches update, whose 210 branch
            // fills in userInfo, saves it and redraws.
            if (userInfoTask != null)
            {
                userInfoTask.cancel();
            }
            userInfoTask = new ShowUserAccesser();
            userInfoTask.addObserver(this);
            LoadingDialog.show(this, this, 0, true);
            HashMap<String, String> parameterMap = new HashMap<String, String>();
            parameterMap.put("uid", userId + "");
            userInfoTask.execute2(parameterMap);
        }
    }

    /**
     * Copies userInfo into the views, hides each section whose data is missing, and ends by
     * closing the loading dialog. It does nothing when userInfo is null. School, job and sign
     * count as missing when null, empty or the literal text null. Tag and address count as missing
     * only when null or empty.
     */
    private void updateViews()
    {
        if (userInfo != null)
        {
            String id = this.getResources().getString(R.string.ID);
            // The ID line is the localized ID prefix followed by jamId, e.g. prefix ID: and jamId
            // 1024 give ID:1024.
            idView.setText(new StringBuilder(id).append(userInfo.jamId)
                    .toString());
            //获取昵称和用户名账号信息
            if (userInfo.getExtra().userName != null
                  && userInfo.getExtra().nickname != null
                  && userInfo.getExtra().userName.equals(userInfo.getExtra().nickname))
            {
                nickView.setVisibility(View.GONE);
            }
            else
            {
                if (userInfo.getExtra().userName != null
                      && !userInfo.getExtra().userName.equals("null")
                      && !userInfo.getExtra().userName.equals(""))
                {
                    nickView.setText("  (" + userInfo.getExtra().userName + ")");
                }
                nickView.setVisibility(View.VISIBLE);
            }
            usernameView.setText(userInfo.getExtra().nickname);
            if (userInfo.school == null
                  || userInfo.school.equals("null")
                  || userInfo.school.equals(""))
            {
                infoLayouts[3].setVisibility(View.GONE);
            }
            else
            {
                infoLayouts[3].setVisibility(View.VISIBLE);
                schoolView.setText(userInfo.school);
            }
            if (userInfo.job == null
                  || userInfo.job.equals("null")
                  || userInfo.job.equals(""))
            {
                infoLayouts[4].setVisibility(View.GONE);
            }
            else
            {
                infoLayouts[4].setVisibility(View.VISIBLE);
                jobView.setText(userInfo.job);
            }
            /**
             * 个性签名
             * */
            if (userInfo.getExtra().sign == null
                  || userInfo.getExtra().sign.equals("null")
                  || userInfo.getExtra().sign.equals(""))
            {
                infoLayouts[2].setVisibility(View.GONE);
            }
            else
            {
                infoLayouts[2].setVisibility(View.VISIBLE);
                signView.setText(userInfo.getExtra().sign);
            }
            // Bit 1 of flags marks an existing friend. With flags 5 the button shows the
            // befriended icon and text in gold; with flags 4 it shows the add-friend icon and text
            // in white.
            if ((userInfo.getExtra().flags & 1) > 0)
            {
                addFriendImageView.setImageResource(R.drawable.home_bf);
                addFriendTextView.setText(R.string.UserInfo_addfriended);
                addFriendTextView.setTextColor(goldenColor);
            }
            else
            {
                addFriendImageView.setImageResource(R.drawable.home_addfriend);
                addFriendTextView.setText(R.string.UserInfo_addfriend);
                addFriendTextView.setTextColor(whiteColor);
            }
            /**
             * 增加TAG
             * */
            if (userInfo.getExtra().tag != null
                  && !userInfo.getExtra().tag.equals(""))
            {
                infoLayouts[0].setVisibility(View.VISIBLE);
                tagView.setText(userInfo.getExtra().tag);
            }
            else
            {
                infoLayouts[0].setVisibility(View.GONE);
            }
            /**
             * 显示地址信息
             * */
            if (userInfo.address != null && !userInfo.address.equals(""))
            {
                infoLayouts[1].setVisibility(View.VISIBLE);
                addressView.setText(userInfo.address);
            }
            else
            {
                infoLayouts[1].setVisibility(View.GONE);
            }
            /**
             * 显示关注图片
             * */
            if (userInfo.getExtra().isFollow == 1)
            {
                followImageView.setImageResource(R.drawable.home_followed);
                followTextView.setText(R.string.UserInfo_followed);
                followTextView.setTextColor(goldenColor);
            }
            else
            {
                followImageView.setImageResource(R.drawable.home_follow);
                followTextView.setText(R.string.UserInfo_follow);
                followTextView.setTextColor(whiteColor);
            }
            /**
             * 显示头像
             * */
            ImageFileCache.showImageAsync(headImageView, R.drawable.default_avatar_s, userInfo
                    .getExtra().avatar + "_s", this.headImageCallback);
            /**
             * 显示背景图片
             * */
            ImageFileCache.showImageAsync(backImageView, R.drawable.defaultpersonalcover,
                    userInfo.background, this.backImageCallback);
            /**
             * 显示家当等级、权限等级
             * */
            rpImageView.setImageResource(ProfileResources.getPopularityLevelIcon(userInfo.getExtra().permission));
            rpTextView.setText(userInfo.getExtra().permission + "");
            djImageView.setImageResource(ProfileResources.getRichLevelIcon(userInfo.getExtra().grade));
            djTextView.setText("LV" + userInfo.getExtra().grade);
            /**
             * 显示家当互动值
             * */
            String moneyStr = this.getResources().getString(R.string.unit_money);
            if (userInfo.money < 10000)
            {
                moneyTextView.setText(userInfo.money + "");
            }
            else if (userInfo.money >= 10000 && userInfo.money < 100000)
            {
                float money = (float) userInfo.money / 10000;
                DecimalFormat format = new DecimalFormat("0.00");
                moneyTextView.setText(format.format(money) + moneyStr);
            }
            else if (userInfo.money >= 100000 && userInfo.money < 1000000)
            {
                float money = (float) userInfo.money / 10000;
                DecimalFormat format = new DecimalFormat("00.0");
                moneyTextView.setText(format.format(money) + moneyStr);
            }
            else
            {
                int money = userInfo.money / 10000;
                moneyTextView.setText(money + moneyStr);
            }
            // A gift count of 0 shows the no-gift text and hides the history. Any other count is
            // shown in brackets, e.g. (12).
            if (userInfo.giftCount != 0)
            {
                giftCountView.setText("(" + userInfo.giftCount + ")");
                noGiftView.setVisibility(View.GONE);
                giftHistoryLayout.setVisibility(View.VISIBLE);
            }
            else
            {
                noGiftView.setVisibility(View.VISIBLE);
                giftHistoryLayout.setVisibility(View.GONE);
            }

            // Each gift object supplies gift_name, gift_img and nums, and null entries are
            // skipped. The list is cleared first, so redrawing does not duplicate gifts. Any
            // non-empty array makes the history visible, even when giftCount is 0, and
            // notifyDataSetChanged runs once per entry.
            if (userInfo.giftJson != null && !userInfo.giftJson.equals(""))
            {
                SafeJsonArray ja = new SafeJsonArray(userInfo.giftJson);
                int count = ja.size();

                if (giftAdapter == null)
                {
                    giftAdapter = new GiftPagerAdapter(activity, false);
                }
                giftAdapter.gifts.clear();
                for (int i = 0; i < count; i++)
                {
                    SafeJsonObject obj = ja.getObject(i);
                    if (obj != null)
                    {
                        GiftItem item = new GiftItem();
                        item.name = obj.getStringOr("gift_name", "");
                        item.imageUrl = obj.getStringOr("gift_img", "");
                        item.count = obj.getInt("nums");
                        giftAdapter.gifts.add(item);
                    }
                    giftHistoryLayout.setVisibility(View.VISIBLE);
                    if (giftAdapter == null)
                    {
                        giftAdapter = new GiftPagerAdapter(activity, false);
                        pager.setAdapter(giftAdapter);
                        pageIndicator.bindViewPager(pager);
                    }
                    giftAdapter.notifyDataSetChanged();
                }
            }
            /**
             * 设置笔记本社区
             * */
            if (userInfo.lastBlogJson != null && !userInfo.lastBlogJson.equals(""))
            {
                diaryEntryLayout.setVisibility(View.VISIBLE);

                writeLayout2.setVisibility(View.GONE);
                writeLayout1.setVisibility(View.VISIBLE);
                writeLayout.setVisibility(View.GONE);

                diaryPictures = new SafeJsonArray(userInfo.lastBlogJson);
                if (diaryPictures != null)
                {
                    int count = diaryPictures.size();
                    // Five pictures are capped to three. Two pictures fill slots 0 and 1 and leave
                    // slot 2 hidden.
                    count = count > 3 ? 3 : count;
                    if (count > 0)
                    {
                        diaryEntryLayout.setVisibility(View.VISIBLE);
                    }
                    // All three slots are hidden first, so a shorter list drawn after a longer one
                    // leaves no old thumbnail showing.
                    for (int i = 0; i < 3; i++)
                    {
                        diaryHeads[i].setVisibility(View.GONE);
                    }
                    String avatar = null;
                    for (int i = 0; i < count; i++)
                    {
                        avatar = diaryPictures.getStringOr(i, "");
                        ImageFileCache.showImageWithCallback(diaryHeads[i], R.drawable.load_image, avatar + "_s",
                                this.diaryImageCallback);
                        diaryHeads[i].setVisibility(View.VISIBLE);
                    }
                }
            }
            else if (userInfo.blogs > 0)
            {
                diaryEntryLayout.setVisibility(View.VISIBLE);

                writeLayout2.setVisibility(View.VISIBLE);
                writeLayout1.setVisibility(View.GONE);
                writeLayout.setVisibility(View.GONE);
            }
            else
            {
                diaryEntryLayout.setVisibility(View.GONE);
            }
            /**
             * 设置加入的群部分
             * */
            if (userInfo.groupListJson != null && !userInfo.groupListJson.equals(""))
            {
                groupList = new SafeJsonArray(userInfo.groupListJson);
                if (groupList != null && !groupList.equals(""))
                {
                    int count = groupList.size();
                    count = count > 3 ? 3 : count;
                    if (count > 0)
                    {
                        groupLayout.setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < 3; i++)
                    {
                        groupItemLayouts[i].setVisibility(View.GONE);
                    }
                    SafeJsonObject obj = null;
                    String name = null;
                    String icon = null;
                    for (int i = 0; i < count; i++)
                    {
                        obj = groupList.getObject(i);
                        if (obj != null)
                        {
                            name = obj.getStringOr("gname", "");
                            icon = obj.getStringOr("face", "");
                            if (name != null && !name.equals("null"))
                            {
                                groupItemLayouts[i].setVisibility(View.VISIBLE);
                                groupNameViews[i].setText(name);
                                // Backslashes are stripped from the face name before _s is
                                // appended, e.g. a\/b.jpg becomes a/b.jpg_s.
                                icon = icon.replace("\\", "");
                                ImageFileCache.showImageAsync(groupHeads[i],
                                        R.drawable.default_group_s, icon + "_s",
                                        this.groupImageCallback);
                            }
                        }
                    }
                }
                else
                {
                    groupLayout.setVisibility(View.GONE);
                }
            }
            else
            {
                groupLayout.setVisibility(View.GONE);
            }
            /**
             * 设置关注的人部分
             * */
            if (userInfo.followListJson != null && !userInfo.followListJson.equals(""))
            {
                followList = new SafeJsonArray(userInfo.followListJson);
                if (followList != null && !followList.equals(""))
                {
                    int count = followList.size();
                    count = count > 3 ? 3 : count;
                    if (count > 0)
                    {
                        infoLayouts[5].setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < 3; i++)
                    {
                        followItemLayouts[i].setVisibility(View.GONE);
                    }
                    SafeJsonObject obj = null;
                    String name = null;
                    String avatar = null;
                    for (int i = 0; i < count; i++)
                    {
                        obj = followList.getObject(i);
                        if (obj != null)
                        {
                            name = obj.getStringOr("username", "");
                            avatar = obj.getStringOr("face", "");
                            if (name != null && !name.equals("null"))
                            {
                                followItemLayouts[i].setVisibility(View.VISIBLE);
                                followNameViews[i].setText(name);
                                avatar = avatar.replace("\\", "");
                                ImageFileCache.showImageAsync(followHeads[i],
                                        R.drawable.default_avatar_s, avatar + "_s",
                                        this.followImageCallback);
                            }
                        }
                    }
                }
                else
                {
                    infoLayouts[5].setVisibility(View.GONE);
                }
            }
            else
            {
                infoLayouts[5].setVisibility(View.GONE);
            }
            /**
             * 设置粉丝部分
             * */
            if (userInfo.fansListJson != null && !userInfo.fansListJson.equals(""))
            {
                fansList = new SafeJsonArray(userInfo.fansListJson);
                if (fansList != null && !fansList.equals("null")
                      && !fansList.equals(""))
                {
                    int count = fansList.size();
                    count = count > 3 ? 3 : count;
                    if (count > 0)
                    {
                        infoLayouts[6].setVisibility(View.VISIBLE);
                    }
                    for (int i = 0; i < 3; i++)
                    {
                        fansItemLayouts[i].setVisibility(View.GONE);
                    }
                    SafeJsonObject obj = null;
                    String name = null;
                    String avatar = null;
                    for (int i = 0; i < count; i++)
                    {
                        obj = fansList.getObject(i);
                        if (obj != null)
                        {
                            name = obj.getStringOr("username", "");
                            avatar = obj.getStringOr("face", "");
                            if (name != null && !name.equals("null"))
                            {
                                fansItemLayouts[i].setVisibility(View.VISIBLE);
                                fansNameViews[i].setText(name);
                                avatar = avatar.replace("\\", "");
                                ImageFileCache.showImageAsync(fansHeads[i],
                                        R.drawable.default_avatar_s, avatar + "_s",
                                        this.fansImageCallback);
                            }
                        }
                    }
                }
                else
                {
                    infoLayouts[6].setVisibility(View.GONE);
                }
            }
            else
            {
                infoLayouts[6].setVisibility(View.GONE);
            }
            /**
             * 显示权限等级
             * */
            prImageView.setBackgroundResource(ProfileResources
                    .getPopularityLevelIcon(userInfo.getExtra().permission));
            levelImageView.setBackgroundResource(ProfileResources
                    .getRichLevelIcon(userInfo.getExtra().grade));
            genderImageView.setBackgroundResource(ProfileResources
                    .getGenderIcon(userInfo.getExtra().sex));
            // A birthday of 0 is treated as unknown and shows the gender_unknown drawable as a
            // background. Any other value picks a constellation icon.
            if (userInfo.getExtra().birthday != 0L)
            {
                constellationImageView.setImageResource(ProfileResources.getConstellationIcon(
                        userInfo.getExtra().birthday));
            }
            else
            {
                constellationImageView.setBackgroundResource(R.drawable.gender_unknown);
            }
            // Every path that redraws through this method also closes the loading dialog here.
            LoadingDialog.dismiss();
        }
    }

    public DownloadCallback fansImageCallback = new FansImageCallback(this);

    /**
     * Opens a profile. A non-zero uid equal to the owner's opens MyInfo, and any other uid opens
     * this activity with the uid as an extra. With owner 100, uid 100 opens MyInfo and uid 200
     * opens this page. uid 0 always opens this page. A null context does nothing.
     */
    public static void startUserInfo(Context context, int uid)
    {
        if (context != null)
        {
            int mid = DordelixDatabase.getInstance().getOwnerUidNow();
            if (mid == uid && uid != 0)
            {
                Intent intent1 = new Intent(context, MyInfo.class);
                context.startActivity(intent1);
            }
            else
            {
                Intent intent = new Intent(context, UserInfoActivity.class);
                // getTitleResource reads this key, with 0 as the default when it is absent.
                intent.putExtra("INTENT_TA_UID", uid);
                context.startActivity(intent);
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.userinfo, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy()
    {
        // activity is cleared before anything else, so a reply that arrives during teardown takes
        // the null branch in update. Each task that may be running is then cancelled, and tasks
        // that were never created are passed over by their null checks.
        activity = null;
        unregisterReceiver(pushReceiver);
        // Closes the more-menu popup if it is open.
        PopupMenuHelper.dismissMenu();
        if (this.userInfoTask != null)
        {
            this.userInfoTask.cancel();
        }
        if (this.followTask != null)
        {
            this.followTask.cancel();
        }
        if (this.askFriendTask != null)
        {
            this.askFriendTask.cancel();
        }
        if (this.unfollowTask != null)
        {
            this.unfollowTask.cancel();
        }
        if (this.contactTask != null)
        {
            this.contactTask.cancel();
        }
        if (this.friendMsgTask != null)
        {
            this.friendMsgTask.cancel();
        }
        if (bindTask != null)
        {
            this.bindTask.cancel();
        }
        if (this.updateTask != null)
        {
            this.updateTask.cancel();
        }
        if (this.loadTask != null)
        {
            this.loadTask.cancel();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        boolean ret = true;
        switch (item.getItemId())
        {
            // The back-to-main item only broadcasts BROADCAST_BACKTOMAIN. This activity does not
            // finish itself here.
            case R.id.backtomain:
            {
                Intent refreashIntent = new Intent("BROADCAST_BACKTOMAIN");
                MyApp.getInstance().sendBroadcast(refreashIntent);
                break;
            }
            case R.id.userinfo_more:
            {
                View v = findViewById(R.id.userinfo_more);
                // The blacklisted state picks the layout, id array and label id array; blogBlack
                // then picks the label variant. blogBlack 1, for example, gives
                // restore_black_info_ta in slot 3 and blog_black_info_my in slot 4. A blogBlack
                // outside 0 to 3 shows no menu.
                if (isBlacklisted)
                {
                    switch (userInfo.blogBlack)
                    {
                        case 0:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v,
                                    R.layout.layout_ta_homepage_menu_blacked,
                                    this.menuIdsBlacked, this.menuClickListener, menuLabelIds,
                                    menuLabelsVariant1);
                            break;
                        }
                        case 1:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v,
                                    R.layout.layout_ta_homepage_menu_blacked,
                                    this.menuIdsBlacked, this.menuClickListener, menuLabelIds,
                                    menuLabelsVariant3);
                            break;
                        }
                        case 2:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v,
                                    R.layout.layout_ta_homepage_menu_blacked,
                                    this.menuIdsBlacked, this.menuClickListener, menuLabelIds,
                                    menuLabelsVariant2);
                            break;
                        }
                        case 3:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v,
                                    R.layout.layout_ta_homepage_menu_blacked,
                                    this.menuIdsBlacked, this.menuClickListener, menuLabelIds,
                                    menuLabelsVariant4);
                            break;
                        }
                    }
                }
                else
                {
                    switch (userInfo.blogBlack)
                    {
                        case 0:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v, R.layout.layout_ta_homepage_menu,
                                    this.menuIds, this.menuClickListener, menuLabelIdsNormal, menuLabelsVariant1);
                            break;
                        }
                        case 1:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v, R.layout.layout_ta_homepage_menu,
                                    this.menuIds, this.menuClickListener, menuLabelIdsNormal, menuLabelsVariant3);
                            break;
                        }
                        case 2:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v, R.layout.layout_ta_homepage_menu,
                                    this.menuIds, this.menuClickListener, menuLabelIdsNormal, menuLabelsVariant2);
                            break;
                        }
                        case 3:
                        {
                            PopupMenuHelper.showMenuWithText(activity, v, R.layout.layout_ta_homepage_menu,
                                    this.menuIds, this.menuClickListener, menuLabelIdsNormal, menuLabelsVariant4);
                            break;
                        }
                    }
                }
                break;
            }
            default:
                ret = super.onOptionsItemSelected(item);
                break;
        }
        return ret;
    }

    @Override
    public void onStop()
    {
        super.onStop();
    }

    @Override
    public void onBackPressed()
    {
        // Back finishes the activity directly, without calling the superclass handler.
        finish();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * One listener object handles the items of both popup layouts.
     */
    View.OnClickListener menuClickListener = new UserInfoClickListener(this);

    @Override
    public void onDismiss(DialogInterface dialog)
    {
    }

    public static int[] feedbackStrings =
            {R.string.userinfo_feedback1, R.string.userinfo_feedback2, R.string.userinfo_feedback3,
             R.string.userinfo_feedback4};

    /**
     * The single observer for the requests created here. Null data is a generic failure. EmptyData
     * carries an error message and triggers a retry. The string RESULT_OK answers a friend
     * request. Any other string is parsed as JSON and handled by its status field.
     */
    @Override
    public void update(Observable observable, Object data)
    {
        if (activity == null)
        {
            LoadingDialog.dismiss();
        }
        else if (data != null)
        {
            // A blank record is made when none exists, so the branches below can write into
            // userInfo.getExtra() without checking for null.
            if (userInfo == null)
            {
                userInfo = new UserDetail();
                userInfo.uid = userId;
                userInfo.getExtra().userId = userId;
            }
            // On an error object the user info request is sent again with a fresh task, and the
            // error message is shown.
            if (data instanceof EmptyData)
            {
                EmptyData errorMsg = (EmptyData) data;
                if (userInfoTask != null)
                {
                    userInfoTask.cancel();
                }
                userInfoTask = new ShowUserAccesser();
                userInfoTask.addObserver(this);
                HashMap<String, String> parameterMap = new HashMap<String, String>();
                parameterMap.put("uid", userId + "");
                userInfoTask.execute2(parameterMap);
                ToastUtils.showToast(activity, errorMsg.message);
                LoadingDialog.dismiss();
            }
            else
            {
                // Any data other than EmptyData must be a String here, because the cast throws
                // otherwise.
                String result = (String) data;
                if (result.equals("RESULT_OK"))
                {
                    // The notice answered here (status set by the click) is answered in the notice list too.
                    this.contactDb.updateInformMsgNoDb(friendApply, this.contactDb.getOwnerUidNow());
                    // Even after RESULT_OK, the answer task's statuses 2429 and 2409 produce a
                    // toast with StatusCodeManager's message. friendMsgTask must be non-null
                    // whenever RESULT_OK arrives, since its resultStatus is read.
                    if ("2429".equals(friendMsgTask.resultStatus)
                          || "2409".equals(friendMsgTask.resultStatus))
                    {
                        String errMsg = StatusCodeManager.getInstance()
                                .getErrorMessage(friendMsgTask.resultStatus);
                        ToastUtils.showToast(activity, errMsg);
                    }
                    LoadingDialog.dismiss();
                }
                else
                {

                    // The reply is parsed as an object and its status string selects a branch. A
                    // missing status gives the empty string and falls through to the last branch.
                    SafeJsonObject jb = new SafeJsonObject(result, (byte) 0);
                    String status = jb.getStringOr("status", "");
                    // Status 2403 sets isFollow to 1 and flag bit 4, so flags 1 becomes 5. The
                    // contact is then saved for the owner and the page is redrawn.
                    if (status.equals("2403"))
                    {
                        userInfo.getExtra().isFollow = 1;
                        userInfo.getExtra().flags |= 4;
                        contactDb.saveContactFor(userInfo.getExtra(),
                                contactDb.getOwnerUidNow());
                        updateViews();
                    }
                    else if (status.equals("2405")) // 取消关注
                    {
                        userInfo.getExtra().isFollow = 0;
                        userInfo.getExtra().flags &= ~4;
                        contactDb.updateContactRecord(
                                contactDb.getWritableDatabase(),
                                "contacts", userInfo.getExtra());
                        updateViews();
                    }
                    else if (status.equals("2406"))
                    {
                        contactDb.updateContactFlags(
                                "contacts", userInfo.getExtra());
                        LoadingDialog.dismiss();
                    }
                    else if (status.equals("210"))
                    {
                        refreshView.finishHeaderRefresh();
                        userInfo.jamId = jb.getInt("jam_id");
                        if (userInfo.getExtra() == null)
                        {
                            userInfo.setExtra(new Contact());
                        }
                        userInfo.uid = userId;
                        userInfo.getExtra().userId = userId;
                        userInfo.getExtra().birthday = jb.getLong("birthday");
                        userInfo.getExtra().sex = jb.getInt("sex");
                        userInfo.getExtra().sign = jb.getStringOr("sign", "");
                        userInfo.job = jb.getStringOr("job", "");
                        userInfo.school = jb.getStringOr("school", "");
                        userInfo.getExtra().userName = jb.getStringOr("username", "");

                        // contactDb supplies the nickname shown, with the server username passed
                        // as the default.
                        userInfo.getExtra().nickname = contactDb.getNicknameOrDefault(userId,
                                userInfo.getExtra().userName);
                        userInfo.blogBlack = jb.getInt("blogblack");

                        userInfo.blogs = jb.getInt("blogs");
                        userInfo.money = jb.getInt("money");
                        userInfo.getExtra().grade = jb.getIntOr("grade", 0);
                        userInfo.getExtra().permission = jb.getInt("pr");
                        userInfo.getExtra().tag = jb.getStringOr("tag", "");
                        userInfo.address = jb.getStringOr("address", "");
                        userInfo.getExtra().avatar = jb.getStringOr("face", "");
                        // friends 1 sets bit 1, so flags 4 becomes 5. Otherwise flags 0 becomes
                        // 512, and any other value is passed to Contact.mergeFlags with 1. The
                        // isfollow step then sets or clears bit 4 on that result, so 512 with
                        // isfollow 1 ends as 516.
                        int friends = jb.getInt("friends");
                        int flag = userInfo.getExtra().flags;
                        if (friends == 1)
                        {
                            userInfo.getExtra().flags |= 1;
                        }
                        else
                        {
                            if (userInfo.getExtra().flags == 0)
                            {
                                userInfo.getExtra().flags = 512;
                            }
                            else
                            {
                                userInfo.getExtra().flags = Contact.mergeFlags(flag, 1);
                            }
                        }
                        userInfo.getExtra().isFollow = jb.getInt("isfollow");
                        // Bit 4 follows isfollow: set for 1, cleared otherwise.
                        if (userInfo.getExtra().isFollow == 1)
                        {
                            userInfo.getExtra().flags |= 4;
                        }
                        else
                        {
                            userInfo.getExtra().flags &= ~4;
                        }
                        userInfo.background = jb.getStringOr("background", "");
                        userInfo.giftCount = jb.getInt("giftcount");
                        userInfo.giftJson = jb.getStringOr("gift", "");
                        userInfo.lastBlogJson = jb.getStringOr("lastblog", "");
                        userInfo.groupListJson = jb.getStringOr("grouplist", "");
                        userInfo.followListJson = jb.getStringOr("followlist", "");
                        userInfo.fansListJson = jb.getStringOr("fanslist", "");
                        contactDb.saveHomePageContact(userInfo);
                        updateViews();
                    }
                    else if (status.equals("2407"))
                    {
                        ToastUtils.showToast(activity, StatusCodeManager.getInstance()
                                .getErrorMessage(status));
                        if (this.userInfoTask == null)
                        {
                            this.userInfoTask = new ShowUserAccesser();
                        }
                        else
                        {
                            userInfoTask.cancel();
                        }
                        userInfoTask.addObserver(this);
                        HashMap<String, String> parameterMap = new HashMap<String, String>();
                        parameterMap.put("uid", userId + "");
                        userInfoTask.execute2(parameterMap);
                        isBlacklisted = true;
                        LoadingDialog.dismiss();
                    }
                    else if (status.equals("2410"))
                    {
                        ToastUtils.showToast(activity, StatusCodeManager.getInstance()
                                .getErrorMessage(status));
                        isBlacklisted = false;
                        LoadingDialog.dismiss();
                    }
                    else if (status.equals("2413"))
                    {
                        LoadingDialog.dismiss();
                        if (userInfo != null)
                        {
                            // One writable handle is used both to read the owner uid and for the
                            // nickname and home page row writes. The row is saved after the redraw
                            // with the new nickname, so the cached page shows that nickname on the
                            // next visit.
                            SQLiteDatabase db = contactDb
                                    .getWritableDatabase();
                            int mid = contactDb.getOwnerUid(db);
                            if (newNickname.equals(""))
                            {
                                userInfo.getExtra().nickname = originalNickname;
                                contactDb.deleteNickname(db,
                                        userInfo.getExtra().userId, mid);
                            }
                            else
                            {
                                userInfo.getExtra().nickname = newNickname;
                                contactDb.saveNickname(db,
                                        userInfo.getExtra().userId, newNickname, mid);

                            }
                            updateViews();
                            contactDb.saveHomePageContactRow(db,
                                    mid, userInfo, true);
                        }
                        ToastUtils.showToast(activity, StatusCodeManager.getInstance()
                                .getErrorMessage(status));
                    }
                    else if (status.equals("2412"))
                    {
                        SQLiteDatabase db = contactDb.getWritableDatabase();
                        int mid = contactDb.getOwnerUid(db);
                        if (userInfo != null)
                        {
                            userInfo.blogBlack = jb.getInt("level");
                            contactDb.saveHomePageContactRow(db,
                                    mid, userInfo, true);
                        }
                        ToastUtils.showToast(activity, R.string.set_ok);
                    }
                    else if (status.equals("2511"))
                    {
                        SQLiteDatabase db = contactDb.getWritableDatabase();
                        int mid = contactDb.getOwnerUid(db);
                        if (userInfo != null)
                        {
                            userInfo.blogBlack = jb.getInt("level");
                            contactDb.saveHomePageContactRow(db,
                                    mid, userInfo, true);
                        }
                        ToastUtils.showToast(activity, R.string.set_ok);
                    }
                    else
                    {
                        // A reply that is not JSON is already the message text of its status.
                        ToastUtils.showToast(activity, status.equals("") && !result.equals("") ? result
                                : StatusCodeManager.getInstance().getErrorMessage(status));
                        refreshView.finishHeaderRefresh();
                        LoadingDialog.dismiss();
                    }
                }
            }
        }
        else
        {
            // With no data at all a generic error is shown, and both the refresh header and the
            // dialog are closed so that neither stays open.
            ToastUtils.showToast(activity, R.string.default_error_msg);
            refreshView.finishHeaderRefresh();
            LoadingDialog.dismiss();
        }
    }

    //详情回调监听回调函数
    public FourStateListener resultCallback = new ComplainCallback(this);

    /**
     * Each group of image slots has its own download listener, built with this activity.
     * updateViews passes them to ImageFileCache.
     */
    DownloadCallback headImageCallback = new AvatarLoadListener(this);
    DownloadCallback backImageCallback = new CoverLoadListener(this);
    public DownloadCallback diaryImageCallback = new GiftImageLoadListener(this);
    public DownloadCallback groupImageCallback = new GroupFaceLoadListener(this);
    public DownloadCallback followImageCallback = new AvatarFaceLoadListener(this);

    /**
     * Prepares the state onCreate depends on and sets the layout. It reads userId from the intent
     * and loads the cached home page row for userId and contactDb.myUid. If there is none, it
     * falls back to a blank record and clears hasLocalData. It also counts black_list rows for the
     * pair and returns the title string id.
     */
    @Override
    public final int getTitleResource()
    {
        activity = this;
        contactDb = DordelixDatabase.getInstance();
        userId = this.getIntent().getIntExtra("INTENT_TA_UID", 0);
        SQLiteDatabase db = contactDb.getWritableDatabase();
        userInfo = contactDb.findHomePageContact(db, userId, contactDb.myUid);
        if (userInfo == null)
        {
            hasLocalData = false;
            userInfo = new UserDetail();
            userInfo.uid = userId;
            userInfo.getExtra().userId = userId;
        }
        // The query is built by joining the two integer ids into the SQL text. One matching row
        // gives count 1 and isBlacklisted true, and 0 leaves it false.
        int count = this.contactDb
                .queryFirstIntNow("select COUNT(*) from black_list where owner = "
                        + contactDb.myUid + " and uid = "
                        + userId);
        isBlacklisted = count > 0;
        setContentView(R.layout.userinfo);
        return R.string.UserInfo_title;
    }

    /**
     * Nothing is loaded here; view lookup and the first request happen in onCreate.
     */
    @Override
    public final void loadMembers()
    {
    }

    @Override
    public void onClick(View v)
    {
        // Routes clicks from every view that registered this activity in onCreate. Ids with no
        // case do nothing.
        switch (v.getId())
        {
            case R.id.sendgift:
            {
                // A new gift dialog for this uid is created on each click.
                giftDialog = new SendGiftDialog(this, userId);
                giftDialog.showDialog();
                break;
            }
            case R.id.myinfo_jrg:
            {
                // The joined group list opens with INTENT_GROUP true and the viewed uid.
                Intent intent = new Intent(this, PublicGroupActivity.class);
                intent.putExtra("INTENT_GROUP", true);
                intent.putExtra("INTENT_UID", userId);
                startActivity(intent);
                break;
            }
            case R.id.layout_gz:
            {
                // Followings and fans open the same activity, with Tab 0 for followings and Tab 1
                // for fans. Both pass INTENT_OTHER true and the viewed uid.
                Intent intent = new Intent(this, ContactsNotificationActivity.class);
                intent.putExtra("INTENT_OTHER", true);
                intent.putExtra("Tab", 0);
                intent.putExtra("INTENT_UID", userId);
                startActivity(intent);
                break;
            }
            case R.id.layout_fans:
            {
                Intent intent = new Intent(this, ContactsNotificationActivity.class);
                intent.putExtra("INTENT_OTHER", true);
                intent.putExtra("Tab", 1);
                intent.putExtra("INTENT_UID", userId);
                startActivity(intent);
                break;
            }
            case R.id.money_history:
            {
                // The money history entry opens SendGoldBeanDialog for this uid.
                moneyDialog = new SendGoldBeanDialog(this, userId);
                moneyDialog.showDialog();
                break;
            }
            case R.id.userinfo_backimg:
            {
                // app.imageType is set to 1 for the cover and to 0 for the avatar before
                // WatchBigImage starts. The cover address is added only when userInfo exists, and
                // both viewers open with a fade.
                app.imageType = 1;
                Intent intent = new Intent(activity, WatchBigImage.class);
                if (userInfo != null)
                {
                    intent.putExtra("INTENT_URL", userInfo.background);
                }

                intent.putExtra("type", false);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case R.id.userinfo_head:
            {
                app.imageType = 0;
                Intent intent = new Intent(activity, WatchBigImage.class);
                intent.putExtra("INTENT_URL", userInfo.getExtra().avatar);
                intent.putExtra("type", false);
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                break;
            }
            case R.id.userinfo_layout_money:
            {
                // The money and permission areas open the same about page.
                openAboutPage();
                break;
            }
            case R.id.userinfo_layout_pr:
            {
                openAboutPage();
                break;
            }
            case R.id.userinfo_gift:
            {
                // The menu gets the uid boxed as an Integer along with the money and gift labels.
                // The choice goes to UserInfoGiftCallback.
                UserInfoGiftCallback giftCallback = new UserInfoGiftCallback(this);
                LoadingDialog.showMenu(activity, Integer.valueOf(userId),
                        giftCallback, R.string.userinfo_gift_money,
                        R.string.userinfo_gift_gift);
                break;
            }
            case R.id.userinfo_follow:
            {
                // Nothing happens when userInfo is null or when there is no network at the click.
                // Otherwise the current isFollow value picks follow or unfollow, and the reply is
                // handled by status in update().
                canFollow = CommonUtils.isNetworkAvailable();
                if (userInfo != null && canFollow)
                {
                    if (userInfo.getExtra().isFollow == 0)
                    {
                        followTask = new FollowPeopleAccesser();
                        followTask.addObserver(this);
                        HashMap<String, String> parameterMap = new HashMap<String, String>();
                        parameterMap.put("touid", userId + "");
                        // The dialog is shown as not cancelable, then hide is called once
                        // the request has started.
                        LoadingDialog.show(activity, activity, 0,
                                false);
                        followTask.execute2(parameterMap);
                        LoadingDialog.hide();
                    }
                    else
                    {
                        unfollowTask = new FollowCancelAccesser();
                        unfollowTask.addObserver(this);
                        HashMap<String, String> parameterMap1 = new HashMap<String, String>();
                        parameterMap1.put("touid", userId + "");
                        LoadingDialog.show(activity, activity,
                                0, false);
                        unfollowTask.execute2(parameterMap1);
                        LoadingDialog.hide();
                    }
                }
                break;
            }
            case R.id.userinfo_addfriend:
            {
                if (userInfo != null)
                {
                    // With bit 1 set, a confirm dialog asks before removal through
                    // DeleteFriendCallback. Otherwise an input dialog with a hint collects the
                    // request text for AddFriendCallback.
                    if ((userInfo.getExtra().flags & 1) != 0)
                    {
                        LoadingDialog.showConfirmDialog(this, null, new DeleteFriendCallback(this),
                                R.string.UserInfo_delFriend_title,
                                R.string.UserInfo_delFriend_msg,
                                R.string.UserInfo_delFriend_cancle,
                                R.string.UserInfo_delFriend_ok);
                    }
                    else
                    {
                        AddFriendCallback callback = new AddFriendCallback(this);
                        String txtStrings = getResources().getString(R.string.UserInfo_askforfriend_hint);
                        LoadingDialog.showInputDialog(this, callback, R.string.UserInfo_askforfriend,
                                R.string.UserInfo_askforfriend_cancel,
                                R.string.UserInfo_askforfriend_ok,
                                txtStrings, true, false, true);
                    }
                }
                break;
            }
            case R.id.userinfo_sendmsg:
            {
                if (userInfo != null)
                {
                    // isFriend is 1 when bit 1 is set, so flags 5 gives 1 and flags 4 gives 0.
                    int isFriend = (userInfo.getExtra().flags & 1) <= 0 ? 0 : 1;
                    ChatActivity.startPrivateChat(activity, userId, userInfo.getExtra().nickname,
                            userInfo.getExtra().avatar, isFriend);
                }
                break;
            }
            case R.id.userinfo_msg_cancel:
            {
                // Decline: any earlier answer task is cancelled, and the request goes out with
                // type 2 and the notice apid. The notice status becomes 2 and bit 1 is cleared
                // locally before the reply. friendApply must be non-null here.
                if (friendMsgTask != null)
                {
                    friendMsgTask.cancel();
                }
                friendMsgTask = new PassOrDenyFriendAccesser();
                friendMsgTask.addObserver(this);
                HashMap<String, String> parameterMap1 = new HashMap<String, String>();
                parameterMap1.put("type", "2");
                parameterMap1.put("apid", friendApply.apid);
                LoadingDialog.show(this, this, 0, false);
                friendMsgTask.execute2(parameterMap1);
                this.friendApply.status = 2;
                this.userInfo.getExtra().flags &= ~1;
                this.friendMsgLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.userinfo_msg_ok:
            {
                // Accept: the request goes out with type 1, and the notice status becomes 1. Bit 1
                // is set, the contact is saved and the page is redrawn. The button is drawn as
                // befriended at once, and updateViews draws it the same way from bit 1.
                if (friendMsgTask != null)
                {
                    friendMsgTask.cancel();
                }
                friendMsgTask = new PassOrDenyFriendAccesser();
                friendMsgTask.addObserver(this);
                HashMap<String, String> parameterMap1 = new HashMap<String, String>();
                parameterMap1.put("type", "1");
                parameterMap1.put("apid", friendApply.apid);
                LoadingDialog.show(this, this, 0, false);
                friendMsgTask.execute2(parameterMap1);
                this.friendApply.status = 1;
                addFriendImageView.setImageResource(R.drawable.home_bf);
                addFriendTextView.setText(R.string.UserInfo_addfriended);
                addFriendTextView.setTextColor(goldenColor);
                this.friendMsgLayout.setVisibility(View.GONE);
                userInfo.getExtra().flags |= 1;
                DordelixDatabase.getInstance().saveContactFor(userInfo.getExtra(),
                        this.contactDb.getOwnerUidNow());
                updateViews();
                break;
            }
            default:
                break;
        }
    }

    private void openAboutPage()
    {
        // The global key goes through GetMsgService.encodeAuthCode, is URL-encoded as UTF-8, and
        // is appended as the authcode parameter of a fixed about page address. If encoding throws,
        // the unencoded value is used. The page opens through DordelixAgreementActivity.
        String key = GetMsgService.encodeAuthCode(DordelixDatabase.getInstance().queryGlobalKey());
        try
        {
            key = URLEncoder.encode(key, "UTF-8");
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        String url = "https://www.service.example/public/about.php";
        String agreementUrl = url + "?authcode=" + key;
        DordelixAgreementActivity.startAgreement(activity, agreementUrl, 0);
    }

    // 下拉刷新时重新请求用户信息
    @Override
    public final void update2()
    {
        // Any earlier user info request is dropped before the new one starts, so only the latest
        // reply reaches update(). That reply ends the header refresh.
        if (this.userInfoTask != null)
        {
            this.userInfoTask.cancel();
        }
        userInfoTask = new ShowUserAccesser();
        userInfoTask.addObserver(this);
        HashMap<String, String> parameterMap = new HashMap<String, String>();
        parameterMap.put("uid", userId + "");
        userInfoTask.execute2(parameterMap);
    }
}
