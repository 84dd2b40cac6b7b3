/*
 * Shows a hot item page in a WebView with a comment bar under it, and connects the page's
 * JavaScript to native screens. onCreate chooses what to load from the intent type: type 1 and
 * type 3 load fixed pages, and any other type loads a cached HTML copy of the item (with remote
 * scripts and styles swapped for local files) or, failing that, the item URL. Page script calls
 * HotDetailWebInterface, which stores share data and the long-pressed reply in fields that
 * shareHot, showReplyHint and deleteReply read later. Server answers come back through update,
 * which shows a toast by status and pushes new or deleted replies into the page through
 * javascript: URLs.
 */
package com.dordelix.ui.hot;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.accesser.SendMessageAccesser;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.model.TextData;
import com.dordelix.model.UserInfo;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.SplashActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.mydiary.DiaryCallback;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.PopupMenuHelper;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.utils.UrlCachedLoader;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.utils.share.WeChatShare;
import com.dordelix.view.SeeBigPicActivity;
import com.dordelix.view.widget.ChatBtnCallbacks;
import com.dordelix.view.widget.ChatBtnWidget;
import com.dordelix.wxapi.WXEntryActivity;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Observable;

import android.util.Base64;

public class HotDetailActivity
  extends BaseActivity
  implements View.OnClickListener
{
  /**
   * Reference to this activity, set in getTitleResource and cleared in onDestroy; the JavaScript
   * bridge checks it for null so late page calls after destruction return early.
   */
  HotDetailActivity activity;
  String authToken;
  WebSettings webSettings;
  WebView webView;
  DordelixDatabase userSession;
  String hotId;
  String hotTitle;
  View noHotView;
  View refreshView;
  ImageView flashView;
  String sessionId;
  /**
   * Read from the "type" extra: 1 loads the about page, 3 the registration policy page, and any
   * other value (0 by default) the hot item.
   */
  int type;
  boolean hideBottomBar;
  ChatBtnWidget bottomBar;
  ChatBtnCallbacks bottomBarListener;
  /**
   * Sender created for a forwarded chat share; update reads its msgType to decide whether to show
   * the forward toast.
   */
  SendMessageAccesser pendingChat;
  FeedbackAccesser pendingRequest;
  final String noReplyFlag = "noreplybar=1";
  final String logTag = "HotDetailActivity";
  String plainUrl;
  /**
   * Prefix put into the input box when replying; while it is non-empty the next successful comment
   * is sent to the page as a reply, and update then sets it to null.
   */
  String replyHint = "";
  /**
   * Holds the long-pressed reply's text and id; replyId 0 means no reply is selected.
   */
  LongClickData replyTarget = new LongClickData(this);
  
  @Override
  @SuppressLint("JavascriptInterface")
  public void onCreate(Bundle paramBundle)
  {
    // Every view and field read below (layout, type, hotId, hideBottomBar) is set in
    // getTitleResource, so that method must have run before this point.
    super.onCreate(paramBundle);
    // A missing network only produces a toast; loading still goes ahead, and the cache mode chosen
    // below decides what can be shown.
    if (!CommonUtils.isNetworkAvailable()) {
      ToastUtils.showToast(this, R.string.network_disable_msg);
    }
    this.userSession = DordelixDatabase.getInstance();
    this.webView = (WebView)findViewById(R.id.webView1);
    this.noHotView = findViewById(R.id.no_hot);
    this.flashView = (ImageView)findViewById(R.id.flashview);
    this.bottomBar = (ChatBtnWidget)findViewById(R.id.bottom_bar);
    // The comment bar is limited to text input: audio, plus and picture buttons are hidden.
    this.bottomBar.hideAudioButton();
    this.bottomBar.hidePlusButton();
    this.bottomBar.hidePictureButton();
    this.bottomBar.setHint(R.string.comment_hot);
    if (this.hideBottomBar) {
      this.bottomBar.setVisibility(View.GONE);
    } else {
      this.bottomBar.setVisibility(View.VISIBLE);
    }
    this.bottomBarListener = new CommentSender(this);
    this.bottomBar.setListener(this.bottomBarListener);
    this.webSettings = this.webView.getSettings();
    // WebSettings.LOAD_DEFAULT (-1) when online, LOAD_CACHE_ELSE_NETWORK (1) when offline so that
    // pages already cached can still appear.
    if (CommonUtils.isNetworkAvailable()) {
      this.webSettings.setCacheMode(-1);
    } else {
      this.webSettings.setCacheMode(1);
    }
    // 104857600 bytes is 100 MiB of app cache, stored in the same directory as the web databases.
    this.webSettings.setAppCacheMaxSize(104857600L);
    this.webSettings.setAppCachePath(CommonUtils.webViewCacheDir);
    this.webSettings.setDatabasePath(CommonUtils.webViewCacheDir);
    this.webSettings.setAppCacheEnabled(true);
    this.webSettings.setJavaScriptEnabled(true);
    // Exposes HotDetailWebInterface to page script under the name "Android"; only its
    // @JavascriptInterface methods can be called from the page.
    this.webView.addJavascriptInterface(new HotDetailWebInterface(), "Android");
    DordelixDatabase localDordelixDatabase = DordelixDatabase.getInstance();
    this.authToken = localDordelixDatabase.queryGlobalKey();
    // The auth token is encoded and then URL-escaped so it can be placed in the authcode query of
    // the type 1 page.
    String str1 = encodeText(this.authToken);
    this.plainUrl = buildHotUrl(this.hotId, false);
    // Unlike buildHotUrl, this address carries the user's uid; it is the default share link, and
    // the three-argument shareinfo resets shareLink back to it.
    this.hotPageUrl = "http://member.app-one.example/index.php?app=hot&act=hotview&dtype=1&hid=" + this.hotId + "&font=" + getFontSize() + "&uid=" + localDordelixDatabase.myUid;
    this.shareLink = this.hotPageUrl;
    new StringBuilder("url:").append(this.plainUrl);
    CommonUtils.clearState();
    CommonUtils.configureWebView(this.activity, this.webSettings, this.plainUrl, this.authToken);
    switch (this.type)
    {
    case 1: 
      String str2 = "https://www.app-one.example/public/about.php" + "?authcode=" + str1;
      this.webView.loadUrl(str2);
      break;
    case 3: 
      this.plainUrl = AppSettings.getInstance().getValue("REGPOLICY");
      this.webView.loadUrl(this.plainUrl);
      break;
    default: 
      // The cache is keyed by the admin variant of the item URL; only a non-empty cached page is
      // loaded from data, otherwise the plain URL is fetched.
      String str3 = UrlCachedLoader.get(buildHotUrl(this.hotId, true));
      if ((str3 != null) && (!str3.equals("")))
      {
        // swap the page's remote scripts and styles for locally stored copies
        String str4 = replaceLocalResource(replaceLocalResource(replaceLocalResource(replaceLocalResource(replaceLocalResource(replaceLocalResource(str3, "http://member.app-one.example/tpl/jquery.js", CommonUtils.jqueryScriptPath),
            "http://member.app-one.example/tpl/player/mediaelement-and-player.min.js",
            CommonUtils.mediaElementScriptPath), "http://member.app-one.example/tpl/player/mediaelementplayer.css",
            CommonUtils.mediaElementCssPath), "http://member.app-one.example/tpl/share.css", CommonUtils.shareCssPath),
            "http://member.app-one.example/tpl/view.css", CommonUtils.viewCssPath),
            "http://member.app-one.example/tpl/audio/audio.min.js", CommonUtils.audioScriptPath);
        // The base URL lets relative links inside the cached HTML resolve against the server host;
        // usingHtmlData records which of the two load paths was taken.
        this.webView.loadDataWithBaseURL("http://member.app-two.example/", str4, "text/html", "UTF-8", "");
        this.usingHtmlData = true;
        break;
      }
      this.usingHtmlData = false;
      this.webView.loadUrl(this.plainUrl);
      break;
    }
    this.noHotView.setVisibility(View.GONE);
    // The WebView and Chrome clients are attached after loadUrl has been called, and the retry
    // view is wired up before the loading dialog appears.
    this.webView.setWebViewClient(new HotDetailWebViewClient(this));
    this.webView.setWebChromeClient(new HotDetailChromeClient(this));
    this.refreshView = (RelativeLayout)findViewById(R.id.refresh);
    this.refreshView.setOnClickListener(new RetryClickListener(this));
    LoadingDialog.show(this.activity, this.activity, 0, false);
  }
  
  /**
   * Posts hid and the selected replyId to the delete endpoint with this activity as observer; a
   * "10002" answer in update calls delreply with replyTarget.replyId, so that id must stay
   * unchanged until the answer arrives.
   */
  public final void deleteReply()
  {
    GeneralAccesser localGeneralAccesser = new GeneralAccesser();
    localGeneralAccesser.url = "http://member.app-two.example/index.php?app=hot&act=hotreplydel";
    localGeneralAccesser.addObserver(this);
    HashMap localHashMap = new HashMap();
    localHashMap.put("hid", this.hotId);
    localHashMap.put("rid", new StringBuilder().append(this.replyTarget.replyId).toString());
    localGeneralAccesser.execute2(new Object[] { localHashMap });
  }
  
  /**
   * Builds the item page address from the hot id and current font letter, for example hid "42" at
   * the default size gives "...&hid=42&font=s", and with the flag set "...&hid=42&font=s&admin=1".
   */
  public static String buildHotUrl(String paramString, boolean paramBoolean)
  {
    String str = "http://member.app-two.example/index.php?app=hot&act=hotview&dtype=1&hid=" + paramString + "&font=" + getFontSize();
    if (paramBoolean) {
      str = str + "&admin=1";
    }
    return str;
  }
  
  /**
   * Replaces every occurrence of a remote URL in the HTML with a content URI for the local file
   * when that file exists and can be read. Otherwise the HTML comes back unchanged, and on Wi-Fi a
   * download starts so a later open can use the local copy. Null HTML gives null, and a null path
   * leaves the HTML as it is.
   */
  private static String replaceLocalResource(String paramString1, String paramString2, String paramString3)
  {
    if (paramString1 == null) {
      return null;
    }
    if (paramString3 == null) {
      return paramString1;
    }
    File localFile = new File(paramString3);
    if ((localFile.exists()) && (localFile.canRead())) {
      return paramString1.replace(paramString2, "content://com.dordelix" + paramString3);
    }
    if (CommonUtils.isWifiConnected()) {
      SplashActivity.download(paramString2, paramString3);
    }
    return paramString1;
  }
  
  /**
   * Encodes the token for the authcode query and then URL-escapes it as UTF-8, which every Java
   * runtime supports, so the catch branch would return the encoded but unescaped value.
   */
  private static String encodeText(String paramString)
  {
    String str = GetMsgService.encodeAuthCode(paramString);
    try
    {
      str = URLEncoder.encode(str, "UTF-8");
    }
    catch (UnsupportedEncodingException localUnsupportedEncodingException)
    {
      localUnsupportedEncodingException.printStackTrace();
    }
    return str;
  }
  
  /**
   * Besides returning the title string id, this sets the content view and copies the intent extras
   * into fields; a missing "type" extra gives 0, which selects the hot item page.
   */
  @Override
  public final int getTitleResource()
  {
    setContentView(R.layout.hotdetail_activity);
    this.activity = this;
    Intent localIntent = getIntent();
    this.type = localIntent.getIntExtra("type", 0);
    this.hotId = localIntent.getStringExtra("INTENT_ID");
    this.hotTitle = localIntent.getStringExtra("INTENT_TITLE");
    this.hideBottomBar = localIntent.getBooleanExtra("hide", false);
    return R.string.hot_detail;
  }
  
  @Override
  protected void onDestroy()
  {
    // Clearing the self reference makes later JavaScript bridge calls return early instead of
    // touching a destroyed activity.
    this.activity = null;
    PopupMenuHelper.dismissMenu();
    if (this.webView != null)
    {
      // Loading is stopped before destroy so no pending request calls back into a destroyed
      // WebView.
      this.webView.stopLoading();
      this.webView.destroy();
    }
    super.onDestroy();
  }
  
  @Override
  protected void onResume()
  {
    super.onResume();
    if (this.webView != null) {
      // Passes resume and pause on to the WebView so the page's timers and media follow the
      // activity lifecycle.
      this.webView.onResume();
    }
  }
  
  @Override
  protected void onPause()
  {
    if (this.webView != null) {
      this.webView.onPause();
    }
    super.onPause();
  }
  
  @Override
  public void onDismiss(DialogInterface paramDialogInterface) {}
  
  @Override
  public final void loadMembers() {}
  
  @Override
  protected void onStop()
  {
    if (this.webView != null) {
      // Calls the page's stopmedia function so audio or video stops when the activity is no longer
      // visible.
      this.webView.loadUrl("javascript:stopmedia()");
    }
    super.onStop();
  }
  
  /**
   * Opens an item page; a null context does nothing, and because no type is set the activity falls
   * through to the default item path.
   */
  public static void startHotDetail(Context paramContext, String paramString1, String paramString2, boolean paramBoolean)
  {
    if (paramContext != null)
    {
      Intent localIntent = new Intent(paramContext, HotDetailActivity.class);
      localIntent.putExtra("INTENT_ID", paramString1);
      localIntent.putExtra("INTENT_TITLE", paramString2);
      localIntent.putExtra("hide", paramBoolean);
      paramContext.startActivity(localIntent);
    }
  }
  
  /**
   * Opens the about page (type 1) with the comment bar hidden.
   */
  public static void startHotDetailByType(Context paramContext)
  {
    if (paramContext != null)
    {
      Intent localIntent = new Intent(paramContext, HotDetailActivity.class);
      localIntent.putExtra("type", 1);
      localIntent.putExtra("hide", true);
      paramContext.startActivity(localIntent);
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu paramMenu)
  {
    getMenuInflater();
    // Uses forwardClickListener and shareClickListener, which are assigned by field initializers
    // when the object is created, so they are already set when the menu is built.
    CommonUtils.setupRefreshMenu(this.activity, paramMenu, this.forwardClickListener, this.shareClickListener);
    return super.onCreateOptionsMenu(paramMenu);
  }
  
  String shareDesc = "";
  String shareIconUrl = "";
  String shareLink = "";
  byte[] shareThumb = null;
  ImageView shareImageView = null;
  boolean usingHtmlData = false;
  TwoStateListener collectionListener = new DetailToastCallback(this);
  
  @Override
  public boolean onOptionsItemSelected(MenuItem paramMenuItem)
  {
    return super.onOptionsItemSelected(paramMenuItem);
  }
  
  View.OnClickListener shareClickListener = new MenuClickListener(this);
  View.OnClickListener forwardClickListener = new ReloadClickListener(this);
  
  /**
   * Acts only after a reply was long-pressed (replyId not 0). For reply text "userA" the input
   * gets the reply string, a space, then "userA:". ShowInputRunnable is posted 500 ms later.
   */
  public final void showReplyHint()
  {
    if (this.replyTarget.replyId != 0)
    {
      this.replyHint = (this.activity.getResources().getString(R.string.reply) + " " + this.replyTarget.content + ":");
      this.bottomBar.setInputText(this.replyHint);
      new Handler().postDelayed(new ShowInputRunnable(this), 500L);
    }
  }
  
  /**
   * Does nothing when the context, the input view or the input method service is null.
   */
  private static void hideKeyboard(Context paramContext, EditText paramEditText)
  {
    if ((paramContext == null) || (paramEditText == null)) {
      return;
    }
    InputMethodManager localInputMethodManager = (InputMethodManager)paramContext.getSystemService("input_method");
    if (localInputMethodManager == null) {
      return;
    }
    localInputMethodManager.hideSoftInputFromWindow(paramEditText.getWindowToken(), 0);
  }
  
  @Override
  protected void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // Handles only request 3006 with Activity.RESULT_OK (-1) and non-null data; the result carries
    // the chosen contact and a draft message, which becomes a hot share with text "h|" plus the
    // hot id, for example "h|42".
    if ((paramInt1 == 3006) && (paramInt2 == -1) && (paramIntent != null))
    {
      Contact localContact = (Contact)paramIntent.getSerializableExtra("INTENT_OBJ");
      ChatMessage localChatMessage = (ChatMessage)paramIntent.getSerializableExtra("INTENT_MSG");
      localChatMessage.type = 7;
      localChatMessage.message = ("h|" + this.hotId);
      localChatMessage.title = getResources().getString(R.string.share_hot_info);
      localChatMessage.shareHid = CommonUtils.parseIntSafe(this.hotId);
      localChatMessage.shareCText = this.hotTitle;
      // When any masked flag bit is set, the message is addressed to a group: gid is the contact
      // id and the sender name is the user's own name. A contact with flags 0x20 gets gtype 2,
      // while 0x8 or 0x10 gives gtype 1. Otherwise it is a direct message named after the contact.
      if ((localContact.flags & 0x38) > 0)
      {
        localChatMessage.gid = localContact.userId;
        if (((localContact.flags & 0x8) > 0) || ((localContact.flags & 0x10) > 0)) {
          localChatMessage.gtype = 1;
        } else {
          localChatMessage.gtype = 2;
        }
        localChatMessage.gname = localContact.userName;
        localChatMessage.name = AppSettings.getInstance().getValue("KEY_USERNAME");
      }
      else
      {
        localChatMessage.gid = 0;
        localChatMessage.gname = "";
        localChatMessage.name = localContact.userName;
      }
      localChatMessage.fromUid = this.userSession.getOwnerUidNow();
      localChatMessage.toUid = localContact.userId;
      localChatMessage.birthday = localContact.birthday;
      localChatMessage.character = localContact.permission;
      localChatMessage.grade = localContact.grade;
      localChatMessage.face = localContact.avatar;
      localChatMessage.sendStatus = 0;
      localChatMessage.sex = localContact.sex;
      localChatMessage.time = MyApp.getInstance().getSessionTime();
      localChatMessage.isRead = 1;
      localChatMessage.newMsgCount = 0;
      localChatMessage.rowId = 0;
      // The message is saved locally first and the saved result is handed to the sender;
      // pendingChat keeps the sender so update can check its msgType.
      this.pendingChat = ChatActivity.createMessageSender(this, this.userSession.saveChatMessageSend(localChatMessage), localChatMessage);
    }
    // The superclass receives every result, including the one handled above.
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }
  
  @Override
  public void onClick(View paramView)
  {
    paramView.getId();
  }
  
  /**
   * Observer callback for the accessers: TextData comes from the chat sender, and any other
   * non-null value is treated as a JSON string with a "status" field.
   */
  @Override
  public void update(Observable paramObservable, Object paramObject)
  {
    if (paramObject == null) {
      return;
    }
    if ((paramObject instanceof TextData))
    {
      TextData localTextData = (TextData)paramObject;
      if (localTextData.success)
      {
        // A successful chat send shows the forward toast only when the pending sender's msgType is
        // 1; a failure shows the server message only when it is not empty.
        if ((this.pendingChat != null) && (this.pendingChat.msgType == 1))
        {
          ToastUtils.showToast(this.activity, R.string.send_forward_message_ok);
          hideKeyboard(this.activity, this.bottomBar.messageInput);
          if (this.bottomBar != null) {
            this.bottomBar.hideEmotionPanel();
          }
        }
      }
      else if ((localTextData.message != null) && (!localTextData.message.equals(""))) {
        ToastUtils.showToast(this.activity, localTextData.message);
      }
      return;
    }
    SafeJsonObject localSafeJsonObject = new SafeJsonObject((String)paramObject);
    String str1 = localSafeJsonObject.getStringOr("status", "");
    // Status codes are compared as strings, so a missing status gives "" and falls through to the
    // StatusCodeManager lookup.
    if ("237".equals(str1))
    {
      ToastUtils.showToast(this.activity, R.string.collection_ok);
      return;
    }
    if ("220".equals(str1))
    {
      ToastUtils.showToast(this.activity, R.string.share_ok);
      return;
    }
    // A new comment was accepted: the keyboard and emotion panel close, and the user name and
    // content are sent to the page's loadreply function.
    if ("10001".equals(str1))
    {
      ToastUtils.showToast(this.activity, R.string.send_message_ok);
      hideKeyboard(this.activity, this.bottomBar.messageInput);
      if (this.bottomBar != null) {
        this.bottomBar.hideEmotionPanel();
      }
      String str3 = AppSettings.getInstance().getValue("KEY_USERNAME");
      if ((str3 != null) && (!str3.equals(""))) {
        // Backslashes are doubled before quotes are escaped, so the values fit inside
        // single-quoted JavaScript arguments; for example it's becomes it\'s. Reversing the order
        // would double the backslashes just added.
        str3 = str3.replace("\\", "\\\\").replace("'", "\\'");
      }
      String str4 = localSafeJsonObject.getStringOr("content", "");
      if ((str4 != null) && (!str4.equals(""))) {
        str4 = str4.replace("\\", "\\\\").replace("'", "\\'");
      }
      // A non-empty reply hint means the comment answered a selected reply. Both the hint and
      // replyId are cleared afterwards, so the next comment is posted at top level with id 0.
      if ((this.replyHint != null) && (!this.replyHint.equals("")))
      {
        if (this.replyTarget.replyId != 0) {
          this.webView.loadUrl("javascript:loadreply(" + this.replyTarget.replyId + ",'" + str3 + "','" + str4 + "')");
        } else {
          this.webView.loadUrl("javascript:loadreply(0,'" + str3 + "','" + str4 + "')");
        }
        this.replyHint = null;
        this.replyTarget.replyId = 0;
        return;
      }
      this.webView.loadUrl("javascript:loadreply(0,'" + str3 + "','" + str4 + "')");
      return;
    }
    if ("10002".equals(str1))
    {
      ToastUtils.showToast(this.activity, R.string.delete_ok);
      // Removes the deleted reply from the page using the replyId chosen by the long press that
      // led to deleteReply.
      this.webView.loadUrl("javascript:delreply(" + this.replyTarget.replyId + ")");
      return;
    }
    // Any other status is mapped to a message; an empty or null message means no toast is shown.
    String str2 = StatusCodeManager.getInstance().getErrorMessage(str1);
    if ((str2 == null) || (str2.equals(""))) {
      return;
    }
    ToastUtils.showToast(this.activity, str2);
  }
  
  View.OnClickListener viewClickListener = new ActionClickListener(this);
  public FourStateListener chatListener = new ComplainCallback(this);
  public DiaryCallback diaryListener = new ShareCallback(this);
  MenuItem.OnMenuItemClickListener menuItemListener = new MoreMenuItemListener(this);
  MenuItem.OnMenuItemClickListener replyMenuItemListener = new ReloadMenuItemListener(this);
  ThreeStateListener refreshCallback = new RefreshCallback(this);
  TwoStateListener shareMenuListener = new HotDetailCallback(this);
  String hotPageUrl;
  final String hotUrlTemplate = "http://member.app-one.example/index.php?app=hot&act=hotview&dtype=1&hid=";
  /**
   * Menu item ids used by the hot detail menu helpers.
   */
  int[] menuItemIds = { R.id.hotdetail_share, R.id.hotdetail_forward_tochat, R.id.send_email, R.id.hotdetail_collection, R.id.hotdetail_create_blog, R.id.hotdetail_see_myblock, R.id.hotdetail_feedback };
  
  /**
   * Collects the page URL, title, description, thumbnail and icon into a ShareInfo and opens
   * WXEntryActivity with it under "INTENT_SHARE".
   */
  public final void shareHot()
  {
    String str = this.shareLink;
    String localUrl;
    // fall back to the stored link when the web view has no usable page address
    if ((this.webView == null) || ((localUrl = this.webView.getUrl()) == null) || (localUrl.contains("about:")) || (localUrl.equals(""))) {
      localUrl = str;
    }
    ShareInfo localShareInfo = new ShareInfo();
    localShareInfo.url = localUrl;
    localShareInfo.title = this.hotTitle;
    localShareInfo.text = this.shareDesc;
    // Integer division by 1024 means thumbnails of 33 KiB or more are replaced, for example 40000
    // bytes gives 39 > 32; the launcher icon's bytes are used in their place.
    if (this.shareThumb.length / 1024 > 32) {
      localShareInfo.thumbnail = WeChatShare.bitmapToBytes(BitmapFactory.decodeResource(this.activity.getResources(), R.drawable.ic_launcher));
    } else {
      localShareInfo.thumbnail = this.shareThumb;
    }
    // Falls back to the app icon address when the page supplied no image URL.
    if ((this.shareIconUrl != null) && (!this.shareIconUrl.equals(""))) {
      localShareInfo.imageUrl = this.shareIconUrl;
    } else {
      localShareInfo.imageUrl = "http://member.app-two.example/images/default/app_icon.png";
    }
    localShareInfo.cacheEnabled = false;
    localShareInfo.type = 3;
    Log.v("bytes\u5927\u5c0f", String.valueOf(localShareInfo.thumbnail.length));
    Intent localIntent = new Intent(this.activity, WXEntryActivity.class);
    Bundle localBundle = new Bundle();
    localBundle.putSerializable("INTENT_SHARE", localShareInfo);
    localIntent.putExtras(localBundle);
    startActivity(localIntent);
  }
  
  /**
   * Maps the stored font size to the page's font letter: 13 gives "s", 16 gives "m", 19 gives "l",
   * and any other value gives "s".
   */
  public static String getFontSize()
  {
    String str;
    switch (AppSettings.obtainInstance().getFontSize())
    {
    case 13: 
      str = "s";
      break;
    case 16: 
      str = "m";
      break;
    case 19: 
      str = "l";
      break;
    default: 
      str = "s";
    }
    return str;
  }
  
  /**
   * Methods called by page script through the "Android" object; they run off the UI thread, so
   * view changes are posted with runOnUiThread.
   */
  public class HotDetailWebInterface
  {
    final HotDetailActivity activity = HotDetailActivity.this;

    HotDetailWebInterface() {}
    
    @JavascriptInterface
    public void pageShow(int paramInt)
    {
      new StringBuilder(" pageShow value:").append(paramInt).append(" time:").append(System.currentTimeMillis());
      CommonUtils.warmUp();
      if (HotDetailActivity.this.activity == null) {
        return;
      }
    }
    
    @JavascriptInterface
    public void showdialog(String paramString)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      // The page's text is shown by ToastTask on the UI thread.
      HotDetailActivity.this.activity.runOnUiThread(new ToastTask(this, paramString));
    }
    
    @JavascriptInterface
    public void novideo()
    {
      CommonUtils.warmUp();
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      // Posts LayerTypeTask on the UI thread when the page reports it has no video.
      HotDetailActivity.this.activity.runOnUiThread(new LayerTypeTask(this));
    }
    
    @JavascriptInterface
    public void bigImg(String paramString)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      CommonUtils.warmUp();
      SeeBigPicActivity.startSingle(HotDetailActivity.this.activity, paramString);
    }
    
    /**
     * An empty global key means the user is not logged in and only a toast is shown; the user's
     * own non-zero uid opens MyInfo, and any other uid opens that user's profile.
     */
    @JavascriptInterface
    public void goHome(int paramInt)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      CommonUtils.warmUp();
      String str = DordelixDatabase.getInstance().queryGlobalKey();
      if (str.equals(""))
      {
        ToastUtils.showToast(HotDetailActivity.this.activity, R.string.toast_not_login);
      }
      else if ((paramInt == DordelixDatabase.getInstance().getOwnerUidNow()) && (paramInt != 0))
      {
        Intent localIntent2 = new Intent(HotDetailActivity.this.activity, MyInfo.class);
        HotDetailActivity.this.activity.startActivity(localIntent2);
      }
      else
      {
        Intent localIntent1 = new Intent(HotDetailActivity.this.activity, UserInfoActivity.class);
        localIntent1.putExtra("INTENT_TA_UID", paramInt);
        HotDetailActivity.this.activity.startActivity(localIntent1);
      }
    }
    
    /**
     * Decodes the Base64 thumbnail, keeping the previous shareThumb if decoding fails, stores the
     * icon URL and description, and resets shareLink to hotPageUrl before posting RefreshPageTask.
     */
    @JavascriptInterface
    public void shareinfo(String paramString1, String paramString2, String paramString3)
    {
      try
      {
        HotDetailActivity.this.shareThumb = Base64.decode(paramString1, Base64.DEFAULT);
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        localIllegalArgumentException.printStackTrace();
      }
      HotDetailActivity.this.shareIconUrl = paramString3;
      HotDetailActivity.this.shareDesc = paramString2;
      HotDetailActivity.this.shareLink = HotDetailActivity.this.hotPageUrl;
      HotDetailActivity.this.activity.runOnUiThread(new RefreshPageTask(this));
    }
    
    /**
     * Same as the three-argument form, except that a non-empty link from the page becomes
     * shareLink with the user's uid appended; an empty link keeps the previous shareLink.
     */
    @JavascriptInterface
    public void shareinfo(String paramString1, String paramString2, String paramString3, String paramString4)
    {
      try
      {
        HotDetailActivity.this.shareThumb = Base64.decode(paramString1, Base64.DEFAULT);
      }
      catch (IllegalArgumentException localIllegalArgumentException)
      {
        localIllegalArgumentException.printStackTrace();
      }
      HotDetailActivity.this.shareIconUrl = paramString3;
      HotDetailActivity.this.shareDesc = paramString2;
      if ((paramString4 != null) && (!paramString4.equals(""))) {
        HotDetailActivity.this.shareLink = (paramString4 + "&uid=" + HotDetailActivity.this.userSession.myUid);
      }
      HotDetailActivity.this.activity.runOnUiThread(new RefreshPageRetryTask(this));
    }
    
    @JavascriptInterface
    public void bloglist(String paramString1, String paramString2)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      // Note the argument order: the page's second argument is passed first to startDiaryByUrl.
      DiaryActivity.startDiaryByUrl(HotDetailActivity.this.activity, paramString2, paramString1, 0);
    }
    
    @JavascriptInterface
    public void blogview(int paramInt)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      DiaryActivity.startDiaryByBid(HotDetailActivity.this.activity, 10, paramInt);
    }
    
    @JavascriptInterface
    public void userbloglist(int paramInt)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      UserInfo localUserInfo = new UserInfo();
      localUserInfo.uid = paramInt;
      DiaryActivity.startDiaryForUser(HotDetailActivity.this.activity, localUserInfo);
    }
    
    @JavascriptInterface
    public void noreplybar(int paramInt)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      // The page's value is handed to ToggleVisibilityTask on the UI thread, which uses it to set
      // the comment bar's visibility.
      HotDetailActivity.this.activity.runOnUiThread(new ToggleVisibilityTask(this, paramInt));
    }
    
    @JavascriptInterface
    public void goGroup(int paramInt)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      CommonUtils.warmUp();
      // Requires a non-empty global key, like goHome, before opening the group screen.
      String str = DordelixDatabase.getInstance().queryGlobalKey();
      if (str.equals("")) {
        ToastUtils.showToast(HotDetailActivity.this.activity, R.string.toast_not_login);
      } else {
        GroupInfoActivity.start(HotDetailActivity.this.activity, paramInt);
      }
    }
    
    /**
     * Records the pressed reply's text and id in replyTarget, which showReplyHint and deleteReply
     * later read, then posts ShowContentTask on the UI thread.
     */
    @JavascriptInterface
    public void onLongClick(String paramString, int paramInt)
    {
      if (HotDetailActivity.this.activity == null) {
        return;
      }
      new StringBuilder("onLongClick userName:").append(paramString).append(" rid:").append(paramInt);
      CommonUtils.warmUp();
      HotDetailActivity.this.replyTarget.content = paramString;
      HotDetailActivity.this.replyTarget.replyId = paramInt;
      HotDetailActivity.this.activity.runOnUiThread(new ShowContentTask(this));
    }
  }
}
