/*
 * Shows a scrolling list of diary posts in one of several modes chosen by the INTENT_TYPE extra:
 * the user's own diary (0), the nearby, followed and friends lists (1–3), another user's diary
 * (4), a group's diary (5), a list loaded from a given url (6) and a single post in detail (10).
 * getTitleResource reads the intent, fetches the database and sets the layout. onCreate then fills
 * diaryItems from the database or the static url cache and starts a pull refresh. Accessers
 * registered with this activity report back through update, which passes list pages to
 * handleDiaryPage and other results to the like, delete, reply and send handlers. diaryItems, the
 * adapter's list and pageNumber are the shared state that these paths edit together.
 */
package com.dordelix.ui.mydiary;

import android.app.ActionBar;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.BlogDraft;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.CommentReply;
import com.dordelix.model.Contact;
import com.dordelix.model.DiaryPage;
import com.dordelix.model.DiaryPost;
import com.dordelix.model.EmptyData;
import com.dordelix.model.FlagData;
import com.dordelix.model.GroupJoinRecord;
import com.dordelix.model.PageLifecycle;
import com.dordelix.model.PlainItem;
import com.dordelix.model.TextData;
import com.dordelix.model.TimedItem;
import com.dordelix.model.UserInfo;
import com.dordelix.model.UserSetting;
import com.dordelix.accesser.BlogBlacklistAccesser;
import com.dordelix.accesser.DiaryDeleteAccesser;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.accesser.DiaryListAccesser;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.accesser.LikeAccesser;
import com.dordelix.accesser.ModifyGroupInfoAccesser;
import com.dordelix.accesser.ReplyDeleteAccesser;
import com.dordelix.accesser.SendMessageAccesser;
import com.dordelix.accesser.UserInfoAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.service.GetMsgService;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.PostCommentActivity;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.ui.chat.SendGiftDialog;
import com.dordelix.ui.myinfo.WatchBigImage;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ProfileResources;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.utils.share.WeChatShare;
import com.dordelix.view.CommentViewHolder;
import com.dordelix.view.DiaryListAdapter;
import com.dordelix.view.EmotionEditText;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;
import com.dordelix.wxapi.WXEntryActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

/**
 * Activity that owns the list, its blog header, the options menu and the proximity sensor
 * handling. Its many listener fields are each constructed with this instance, so they can read and
 * change its fields directly.
 */
public class DiaryActivity extends BaseActivity implements SensorEventListener,View.OnClickListener,PageLifecycle,Refreshable,
Updatable{  
	
	/**
	 * Last page-one result of each url list (type 6), keyed by url and shared by all instances.
	 * onCreate starts from a new ArrayList holding the cached entries, so adding or removing rows
	 * there leaves the cached list as it was.
	 */
	private static HashMap<String,ArrayList<DiaryPost>> diaryListCache=new HashMap<String,ArrayList<DiaryPost>>();
	/**
	 * Time in milliseconds at which each url entry was cached. onCreate refreshes a cached url
	 * list only when this is more than 60000 ms old, so an entry cached 30 seconds earlier is
	 * shown without a refresh.
	 */
	public static HashMap<String,Long> diaryCacheTime=new HashMap<String,Long>();
	
	int myUid;
	private SensorManager sensorManager;
	private AudioManager audioManager;
	private Sensor proximitySensor;
	Thread messageThread;
	Thread loadThread;
	
	//for the group data
	public int appId;
	public String title;
	public String url;
	
	final String TAG = "DiaryActivity";
	DiaryListAdapter adapter = null;
	
	View noDiaryView;
	
	DiaryActivity activity;
	PulltoRefreshView pullRefreshView;
	ListView diaryListView;
	View headerView;
	TextView emptyHintView;
	/**
	 * Page number that the next loadList asks for. It starts at 1, is moved to 2 when a cached url
	 * list is shown, is reset to 1 by update2 and grows by one after each non-empty page.
	 */
	volatile int pageNumber=1;
	
	private String listUrl="http://member.example/index.php?app=blog&act=bloglist";
	public UserInfo userProfile;
	boolean networkConnected;
	View allLayout;
	ArrayList<DiaryPost> diaryItems=new ArrayList<DiaryPost>();
	public LikeAccesser likeRequest;
	
	DiaryDeleteAccesser deleteAccesser;
	DiaryListAccesser diaryRequest;
	
	FeedbackAccesser sendQueue;
	ReplyDeleteAccesser commentSender;
	BlogBlacklistAccesser blacklistRequest;
	SendMessageAccesser forwardSender;
	public int queryUid;
	public int queryGid;
	public String groupLocation;
	public int queryBid;
	
	/**
	 * Group permissions taken from the intent. onCreateOptionsMenu shows the group post menu only
	 * to a manager, or to a joined member when everyone may post.
	 */
	public boolean isManager=false,enableEveryonePost=false,isJoined=false;
	int[] tabIds=new int[]{R.id.diary_new,R.id.diary_mine};
	/**
	 * Mode of the list, set from INTENT_TYPE in getTitleResource; most branches in this class test
	 * it.
	 */
	public int diaryType=0;
	SaveDiaryListTask saveTask;
	public int heartbeatTicks=14;
	int refreshTicks=0;
	public int textSize;
	public int commentTextSize;
	ImageView headView;
	TextView nameView,locationView;
	ImageView backgroundView;
	ImageView levelView,sexView,prView,constellationView;
	View iconsLayout;
	DordelixDatabase diaryDb;
	
	int firstVisibleItem;
	int scrollState=0;
	int visibleItemCount;
	int lastVisibleIndex=0;
	
	/**
	 * autoRefreshChecked makes checkAutoRefresh act only once. loadingMore blocks a second
	 * next-page load until a DiaryPage result arrives. noMoreData is set after an empty page and
	 * cleared by update2.
	 */
	boolean autoRefreshChecked=false;
	boolean loadingMore=false;
	boolean noMoreData=false;

	View refreshView;
	/**
	 * Sixty seconds, the same span that onCreate compares against diaryCacheTime.
	 */
	public final long cacheExpiryMs=60000L;
	
	int[] menuTitles=new int[]{  
		R.string.share_to_myblog,
		R.string.share_to_weixin,
		R.string.forward_to_chat,
		R.string.tadiary_shouchang,
		R.string.tadiary_gift,
		R.string.tadiary_report,
		R.string.blog_black_info_ta,
		R.string.blog_black_info_my
	};
	
	/**
	 * These listeners are created in field initializers, so they exist before onCreate runs, while
	 * the activity field is still null.
	 */
	View.OnClickListener headClickListener=new DiaryHeaderClickListener(this);
	BroadcastReceiver receiver=new DiaryBroadcastReceiver(this);
	MenuItem.OnMenuItemClickListener menuItemListener=new DiaryMenuItemClickListener(this);
	View.OnClickListener optionClickListener=new DiaryTabClickListener(this);
	DownloadCallback coverImageCallback=new DiaryCoverCallback(this);
	DownloadCallback headImageCallback=new DiaryAvatarCallback(this);
	public DiaryCallback itemActionListener=new DiaryShareCallback(this);
	ThreeStateListener popupHelper=new DiaryItemActionCallback(this);
	public View.OnClickListener shareClickListener=new DiaryItemClickListener(this);
	public View.OnClickListener resendClickListener=new DiaryResendDeleteListener(this);
	public FourStateListener dialogListener=new ComplainReasonCallback(this);
	public View.OnLongClickListener longClickListener=new DiaryItemLongClickListener(this);
	public View.OnClickListener replyClickListener=new ReplyClickListener(this);
	AbsListView.OnScrollListener scrollListener=new DiaryScrollListener(this);
	
	/**
	 * Empties both static maps together, so no url keeps a time without a list.
	 */
	public static void clearCache() {
		diaryCacheTime.clear();
		diaryListCache.clear();
	}
	
	/**
	 * Stores a list and its time under the same url. onCreate reads both, so they are always
	 * written together.
	 */
	public static void cacheDiaryList(String url,ArrayList<DiaryPost> list) {
		diaryCacheTime.put(url, System.currentTimeMillis());
		diaryListCache.put(url, list);
	}
	
	@Override public void onCreate(Bundle state) {
		super.onCreate(state);
		// myUid comes from diaryDb, which in this class only getTitleResource assigns, so that
		// method must have run before this line.
		myUid=diaryDb.myUid;
		
		activity=this;
		// Diary and comment text follow the font size setting.
		textSize=appConfig.getFontSize();
		commentTextSize=appConfig.getFontSize();
		networkConnected = CommonUtils.isNetworkConnected(activity);
		pullRefreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		allLayout=findViewById(R.id.layoutDiaryAll);
		noDiaryView=findViewById(R.id.no_diary);
		refreshView=findViewById(R.id.refresh);
		refreshView.setOnClickListener(this);
		
		diaryListView = (ListView) findViewById(R.id.mydiary_list);
		headerView=View.inflate(activity, R.layout.blog_title, null);	
		// The blog header is not added for the detail view (10) or for url lists with appId 2. The
		// header view is still inflated, so its child views can be looked up below.
		if (diaryType!=10 && !(diaryType==6 && appId==2)) {
			diaryListView.addHeaderView(headerView);
		}
		if (diaryType==6) {
			// For url lists the cached page is used if one exists. pageNumber is moved on so that
			// the next load asks for page 2.
			diaryItems=diaryListCache.get(url);
			if (diaryItems==null) {
				diaryItems=new ArrayList<DiaryPost>();
			} else {
				diaryItems=new ArrayList<DiaryPost>(diaryItems);
				++pageNumber;
			}
		} else { //my diary is loaded from database
			// Other modes start from the rows stored in the database for this type and uid. Own
			// (0) and group (5) lists also show the drafts that are still waiting to be sent.
			diaryItems = diaryDb.queryBlogList(diaryType,queryUid);
			if (diaryType==0 || diaryType==5) {
				this.addQueuedDiaries();
			}
		}

		adapter = new DiaryListAdapter(this, diaryItems,diaryType,isManager,appId);
		emptyHintView = (TextView) headerView.findViewById(R.id.mydiary_tv1);
		emptyHintView.setOnClickListener(this);
		
		diaryListView.setAdapter(adapter);
		diaryListView.setOnScrollListener(this.scrollListener);

		// The detail view has a single post, so only pull-to-refresh is wired up and the footer
		// load is turned off.
		if (diaryType != 10) {
			pullRefreshView.setRefreshListener(this);
			pullRefreshView.setLoadListener(this);
		} else {
			pullRefreshView.disableFooter();
			pullRefreshView.setRefreshListener(this);
		}

		int savedType=diaryType;
		iconsLayout=headerView.findViewById(R.id.layoutIcons);
		backgroundView=(ImageView) headerView.findViewById(R.id.imageViewBackGround);
		locationView=(TextView) headerView.findViewById(R.id.textViewGroupLocation);
		nameView=(TextView) headerView.findViewById(R.id.textViewName);
		headView=(ImageView) headerView.findViewById(R.id.imageViewHead);
		levelView=(ImageView) headerView.findViewById(R.id.userinfo_lv);
		sexView=(ImageView) headerView.findViewById(R.id.userinfo_xb);
		prView=(ImageView) headerView.findViewById(R.id.userinfo_pr);
		constellationView=(ImageView) headerView.findViewById(R.id.userinfo_xz);
		//fill in the user header fields if needed
		showUserHeader(userProfile);	
		headView.setOnClickListener(headClickListener);
		backgroundView.setOnClickListener(this);
		diaryType=savedType;
		
		diaryListView.setDivider(null);
		// With no items and a network, every mode except 1–3 refreshes at once and shows the empty
		// hint. Without a network the list is hidden and the no-diary view is shown.
		if (diaryItems == null || diaryItems.size()==0) {
			if (networkConnected) {
				//force the first refresh if the page is empty
				if(diaryType!=1 && diaryType!=3 && diaryType!=2) {
					this.requestRefresh();
				}
				emptyHintView.setVisibility(View.VISIBLE);
			} else {
				noDiaryView.setVisibility(View.VISIBLE);
				emptyHintView.setVisibility(View.GONE);
				pullRefreshView.setVisibility(View.GONE);			
			}
		} else {
			pullRefreshView.setVisibility(View.VISIBLE);
			adapter.diaryList=diaryItems;
			adapter.notifyDataSetInvalidated();
			
			// A non-empty list is still refreshed, except in modes 1–3. Url lists with an appId
			// above 0 refresh only when their cache entry is more than 60000 ms old.
			if(diaryType!=1 && diaryType!=3 && diaryType!=2) {
				if (6==diaryType && appId>0) {
					long currentTime=System.currentTimeMillis();
					if (currentTime-diaryCacheTime.get(url).longValue()>60000L) {
						this.requestRefresh();
					}
				} else {
					this.requestRefresh();
				}
				
			}
			emptyHintView.setVisibility(View.GONE);
		} 

		// The own diary also asks the server for the user's profile. It arrives in update as a
		// UserInfo and redraws the header.
		if (diaryType==0) {
			requestSelfInfo(this);
		}
		
		//register broadcast receiver
		IntentFilter intentFilter = new IntentFilter();
		// Receiver for list update, create result, audio download and service alive broadcasts; it
		// is unregistered in onDestroy.
		intentFilter.addAction("BROADCAST_MY_DIARY_LIST_UPDATE");
		intentFilter.addAction("BROADCAST_CREATE_DIARY_RESULT");
		intentFilter.addAction("BROADCAST_MY_DIARY_AUDIO_DOWNLOAD_OK");
		intentFilter.addAction("BROADCAST_SERVICE_IS_ALIVE_TO_CLIENT");
		this.registerReceiver(receiver, intentFilter);	
		
		// The proximity sensor found here is registered in onResume and unregistered in onPause
		// and onDestroy.
		this.audioManager = (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);
		this.sensorManager= (SensorManager) this.getSystemService(Context.SENSOR_SERVICE);
		this.proximitySensor = sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}
	
	/**
	 * merge the queued diaries into the list
	 */
	private void addQueuedDiaries() {
		// Reads the owner's queued sends for this group and prepends them to diaryItems as posts,
		// each keeping its draft in attachment.
		DordelixDatabase db=diaryDb;
		int gid=this.queryGid;
		// Picks the owner's queued posts for this group (data2 equal to queryGid, which is 0 for
		// personal posts). A row is chosen when its send_status has either of its two lowest bits
		// set and its count is below 100, ordered oldest first.
		String query=(gid==0)?("select * from send_queue_data where owner = "+db.myUid+" and data2=0"
				+" and (send_status & 3)>0 and count<100 order by time"):
				("select * from send_queue_data where owner = "+db.myUid+" and data2="
				 +gid+" and (send_status & 3)>0 and count<100 order by time");

		ArrayList<BlogDraft> drafts=db.querySendQueue(query);
		int size=drafts.size();
		
		// Group drafts are shown with the user's own profile as author. Personal drafts keep
		// whatever author toRequest gives them.
		UserInfo ui=new UserInfo();
		if (this.queryGid!=0) {
			ui=this.buildSelfProfile(null);
		}
		
		for (int i=0;i<size;++i) {
			BlogDraft draft=drafts.get(i);
			DiaryPost item=draft.toRequest();
			item.attachment=draft;
			
			if (this.queryGid!=0) {
				item.author=ui;
			}
			// Each draft goes to index 0, so the oldest ends up lowest. Drafts at times 1, 2 and 3
			// end up at the top as 3, 2, 1, above the loaded posts.
			diaryItems.add(0,item);
		}
	}
	
	@Override protected void onPause() {
		// Stops any audio that is playing before the pause and redraws the rows so their play
		// state matches.
		if (adapter != null) {
			adapter.stopAudio();
			adapter.notifyDataSetChanged();
		}
		this.sensorManager.unregisterListener(this);
		super.onPause();
	}
	
	/* restarts the message service */
	@Override protected void onResume() {
		// Tick count is set two below the font size setting (14 for the default 16).
		this.heartbeatTicks=this.appConfig.getFontSize()-2;
		// The uid is read again on each resume, not kept from onCreate.
		myUid=diaryDb.getOwnerUidNow();
		
		// Except for another user's list, a group's list or an appId 2 url list, the header shows
		// the user's own profile. It is rebuilt from the settings on each resume, so edits made
		// elsewhere appear.
		if (this.diaryType!=5 && this.diaryType!=4 
				&& !(this.diaryType==6 && appId==2) ) {
			this.userProfile=buildSelfProfile(this.userProfile);
			this.showUserHeader(this.userProfile);
		}

		UserSetting setting=diaryDb.findUserSettingByOwner(myUid); 
		String server=this.appConfig.getValue("KEY_WB_BASE_URL"); 
		long delay=this.appConfig.getLongOrDefault("KEY_WB_HEARTBEAT_MS", 3000L); 
		// Passes the owner's setting, the global key, the server base url and the heartbeat delay
		// (3000 ms if unset) to the message service. It then hands the current message thread to
		// startMsgThread and keeps the thread that comes back.
		GetMsgService.sendSettings(this.activity,2,0,this.queryGid,setting,diaryDb.queryGlobalKey(),myUid,server,delay );
		messageThread=MainTabActivity.startMsgThread(messageThread, activity, this.diaryDb);
		
		this.sensorManager.registerListener(activity, this.proximitySensor, SensorManager.SENSOR_DELAY_NORMAL);		
		super.onResume();
	}

	/**
	 * Besides giving the title id, this reads the intent: it sets diaryType, the uids, the group
	 * flags and the profile, fetches the database and calls setContentView, so onCreate depends on
	 * it. It returns 0 for url lists, whose title, when one is given, goes straight onto the
	 * action bar.
	 */
	@Override public final int getTitleResource() {
		int titleId = 0;
		Intent intent = this.getIntent();
		this.diaryType = intent.getIntExtra("INTENT_TYPE", 0);
		this.queryUid = intent.getIntExtra("INTENT_UID", 0);
		this.queryGid = intent.getIntExtra("INTENT_GID", 0);
		this.queryBid = intent.getIntExtra("INTENT_BID", 0);
		this.isManager = intent.getBooleanExtra("INTENT_IS_MANAGER", false);
		// The default is true, unlike the other flags, so a caller that leaves this out lets
		// everyone post.
		this.enableEveryonePost = intent.getBooleanExtra("INTENT_ENABLE_EVERYONE_POST", true);
		this.isJoined=intent.getIntExtra("INTENT_IS_JOIN", 0)!=0;
		if (this.diaryType==5) {
			this.groupLocation = intent.getStringExtra("INTENT_GROUPLOCATION");
			// Group mode shows the UserInfo built by startGroupDiary, which holds the group's
			// name, cover and face.
			this.userProfile=(UserInfo)intent.getSerializableExtra("INTENT_OBJ");
		} else if (this.diaryType==4) {
			this.userProfile=(UserInfo)intent.getSerializableExtra("INTENT_OBJ");
			if (userProfile!=null) {
				// For another user's diary, the uid comes from the passed profile and overrides
				// INTENT_UID.
				this.queryUid=userProfile.uid;
			}
		} else if (6==diaryType) {
			this.title = intent.getStringExtra("INTENT_TITLE");
			this.url = intent.getStringExtra("INTENT_URL");
			this.appId = intent.getIntExtra("INTENT_APP", 0);
			// Url lists with appId 2 get no blog header, so no own profile is built for them.
			if (this.appId!=2) {
				this.userProfile=buildSelfProfile(this.userProfile);
			}
		} else {
			this.userProfile=buildSelfProfile(this.userProfile);
		}
		
		new StringBuilder("mType :").append(diaryType);
		CommonUtils.clearState();
		diaryDb = DordelixDatabase.getInstance();
		switch (diaryType) {
		case 0:
			titleId = R.string.my_diary;
			break;
		case 1:
			titleId = R.string.nearby_diary;
			break;
		case 2:
			titleId=R.string.discover_follow;
			break;
		case 3:
			titleId=R.string.discover_friend;
			break;
		case 4:
			titleId=R.string.ta_diaryList;
			break;
		case 5:
			titleId=R.string.group_blog;
			break;
		case 6:
			// Url lists set the layout here and return early, skipping the setContentView further
			// down.
			setContentView(R.layout.nearbydiaryactivity);
			ActionBar ab = this.getActionBar();
			if (ab!=null) {
				ab.setIcon(R.drawable.app_icon_selector);
				if (this.title!=null && !this.title.equals("")) {
					ab.setTitle(title);
					return titleId;
				}
			}
			return titleId;
		case 10:
			titleId=R.string.detail;
			break;
		default:
			titleId = R.string.my_diary;
			break;
		}
		setContentView(R.layout.nearbydiaryactivity);
		
		return titleId;
	}
	
	@Override public final void loadMembers() {
	}
	
	/**
	 * open a diary list by url 
	 */
	public static void startDiaryByUrl(Context c ,String title,String url,int appId) {
		// Each starter below does nothing for a null context. This one opens a url list (type 6),
		// which shows its cached page first if one exists.
		if (c!=null) {
			Intent i=new Intent(c,DiaryActivity.class);
			i.putExtra("INTENT_TYPE", 6);
			i.putExtra("INTENT_TITLE", title);
			i.putExtra("INTENT_URL", url);
			i.putExtra("INTENT_APP", appId);
			c.startActivity(i);	
		}
	}
	
	/**
	 * open a diary list of the given type by bid
	 */
	public static void startDiaryByBid(Context c ,int type,int bid) {
		// Opens a list of the given type filtered by bid; the bid goes with every loadList
		// request.
		if (c!=null) {
			Intent i=new Intent(c,DiaryActivity.class);
			i.putExtra("INTENT_TYPE", type);
			i.putExtra("INTENT_BID", bid);
			c.startActivity(i);	
		}
	}
	
	/**
	 * open a user's diary list
	 */
	public static void startDiaryForUser(Context c ,UserInfo ui) {
		// Opens another user's diary (type 4); getTitleResource takes the uid from the passed
		// profile.
		if (c!=null) {
			Intent i=new Intent(c,DiaryActivity.class);
			i.putExtra("INTENT_TYPE", 4);
			i.putExtra("INTENT_OBJ", ui);
			c.startActivity(i);	
		}
	}
	
	/**
	 * opens the diary detail page
	 */
	public static void startDiaryDetail(Context c ,UserInfo ui,int bid) {
		// Opens one post in detail (type 10) by bid. That view has no blog header and no footer
		// load.
		if (c!=null) {
			Intent i=new Intent(c,DiaryActivity.class);
			i.putExtra("INTENT_TYPE", 10);
			i.putExtra("INTENT_BID", bid);
			i.putExtra("INTENT_OBJ", ui);
			c.startActivity(i);	
		}
	}
	
	/**
	 * opens a group's diary list
	 */
	public static void startGroupDiary(Context c ,int groupUid,int groupId,boolean isManager,boolean enableEveryonePost,int isJoined,
			String title,String location,String face,String cover) {
		// Packs the group's title, cover and face into a UserInfo so that the header shows the
		// group the way it shows a profile. isJoined travels as an int, where nonzero means
		// joined.
		if (c!=null) {
			UserInfo ui=new UserInfo();
			ui.username=title;
			ui.background=cover;
			ui.face=face;
			Intent i=new Intent(c,DiaryActivity.class);
			i.putExtra("INTENT_TYPE", 5);
			i.putExtra("INTENT_GID", groupId);
			i.putExtra("INTENT_UID", groupUid);
			i.putExtra("INTENT_IS_MANAGER", isManager);
			i.putExtra("INTENT_ENABLE_EVERYONE_POST", enableEveryonePost);
			i.putExtra("INTENT_IS_JOIN", isJoined);
			i.putExtra("INTENT_GROUPLOCATION",location);
			i.putExtra("INTENT_OBJ", ui);
			c.startActivity(i);	
		}
	}
	
	/**
	 * open my diary
	 */
	public static void startDiaryList(Context c ) {
		// Opens the own diary with zero uid and gid, marked as joined, with posting for everyone
		// turned off.
		if (c!=null) {
			Intent i=new Intent(c,DiaryActivity.class);
			i.putExtra("INTENT_TYPE", 0);
			i.putExtra("INTENT_GID", 0);
			i.putExtra("INTENT_UID", 0);
			i.putExtra("INTENT_IS_MANAGER", false);
			i.putExtra("INTENT_ENABLE_EVERYONE_POST", false);
			i.putExtra("INTENT_IS_JOIN", 1);
			c.startActivity(i);	
		}
	}
	
	/**
	 * fills the profile of the logged in user from the settings
	 */
	public final UserInfo buildSelfProfile(UserInfo userProfile) {
		// Fills the given profile, or a new one, with the logged-in user's uid and with the face,
		// name, sex, grade, pr, birthday and background kept in the settings. Those fields of a
		// passed object are overwritten.
		if (userProfile==null) {
			userProfile=new UserInfo();
		}
		
		MyApp.getInstance();
		userProfile.uid=MyApp.getOwnerUid();
		userProfile.face = appConfig.getValue("KEY_FACE");
		userProfile.username = appConfig.getValue("KEY_USERNAME");
		userProfile.sex = appConfig.getIntValue("KEY_SEX");
		userProfile.grade = appConfig.getIntValue("KEY_GRADE");
		userProfile.pr= appConfig.getIntValue("KEY_PR");
		userProfile.birthday = appConfig.getLong("KEY_BIRTHDAY");
		userProfile.background=appConfig.getValue("KEY_BACKGROUND");
		
		return userProfile;
	}
	
	/**
	 * The result comes back through the activity's update as a UserInfo.
	 */
	public static void requestSelfInfo(BaseActivity activity) {
		UserInfoAccesser request = new UserInfoAccesser();
		request.addObserver(activity);
		request.requestUserInfo();
	}
	
	@Override protected void onDestroy() {
		this.sensorManager.unregisterListener(this);
		// audioManager may be unset if onCreate did not reach that line. The mode is put back to
		// normal because the proximity handler may have left it in call mode.
		if (this.audioManager==null) {
			this.audioManager= (AudioManager) this.getSystemService(Context.AUDIO_SERVICE);	
		}
		audioManager.setMode(AudioManager.MODE_NORMAL);
		this.unregisterReceiver(receiver);
		// With activity null, update ignores any results that arrive after destroy.
		activity = null;
		super.onDestroy();
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater menuInflater = this.getMenuInflater();
		
		switch (this.diaryType){
		case 0:
			CommonUtils.setupHomeMoreMenu(activity, menu,this.menuItemListener,R.drawable.add_post);
			break;
		case 4:
			CommonUtils.setupHomeMoreMenu(activity, menu,this.menuItemListener,0);
			break;
		case 5:
			// The group menu is shown only to a manager, or to a joined member when everyone may
			// post.
			if ((isManager || (enableEveryonePost && isJoined))) {
				menuInflater.inflate(R.menu.diary_group, menu);
			}
			break;
		case 10:
			menuInflater.inflate(R.menu.backtomain, menu);
			break;
		default:
			break;
		}
		return super.onCreateOptionsMenu(menu);
	}
	
	@Override public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.mydiary_new:
			this.openCreateDiary();
			return true;
		case R.id.backtomain:
			this.sendBroadcast(new Intent("BROADCAST_BACKTOMAIN"));
			return true;
		}
		return super.onOptionsItemSelected(item);
	}
	
	/**
	 * used by the list view to load the next page
	 */
	@Override public final void refresh() {
		// Skips the load while one is already running or after an empty page. The footer is still
		// closed in that case, so its spinner stops.
		if (this.loadingMore==false && this.noMoreData==false) {
			this.loadingMore=true;
			this.loadList(pageNumber);
		} else {
			pullRefreshView.finishFooterLoad();
		}
	}

	/**
	 * used by the list view to reload the first page
	 */
	@Override public final void update2() {
		// Resets paging for a pull-down refresh. noMoreData is cleared so that next-page loads
		// work again.
		pageNumber=1;
		loadList(pageNumber);
		noMoreData=false;
	}
	
	/**
	 * loads a page of diary items, cancelling a pending request
	 */
	public final void loadList(int pageNumber) {
		// Any pending list request is cancelled and dropped first, so at most one is held. The
		// uid, gid, bid, type and url filters all go with the page number.
		if (diaryRequest!=null) {
			diaryRequest.cancel();
			diaryRequest=null;
		}
		
		diaryRequest=new DiaryListAccesser();
		diaryRequest.addObserver(this);
		diaryRequest.loadByType(this,pageNumber,"",queryUid,queryGid,queryBid,diaryType,url);
	}

	/**
	 * 解析当前用户的信息
	 */
	public static UserInfo parseUserProfile(UserInfo user,SafeJsonObject obj) {
		// Returns the passed user unchanged when obj is null, and that user may itself be null.
		// Otherwise it fills the given or a new UserInfo, using empty strings and sex 0 for absent
		// fields.
		if (obj!=null) {
			if (user==null) {
				user=new UserInfo();
			}
		if (obj!=null) {
			user.uid = obj.getInt("uid");
			user.username = obj.getStringOr("username", "");
			user.birthday = obj.getLong("birthday");
			user.background = obj.getStringOr("background", "");
			user.sex = obj.getIntOr("sex", 0);
			user.grade= obj.getInt("grade");
			user.pr= obj.getInt("pr");
			user.face = obj.getStringOr("face", "");
		}
		}
		
		return user;
	}
	
	/**
	 * parses one diary item of a list response
	 */
	public static DiaryPost parseDiaryItem(SafeJsonObject obj,int diaryType,int filterUid) {
		// Returns null only for a null obj. Otherwise it builds one post from a list entry:
		// counts, flags, text, media, group, replies, likes, author, images and the shared post.
		DiaryPost item=null;
		if(obj!=null){
			item=new DiaryPost();
			item.type=diaryType;
			
			item.createdTime = obj.getInt("dateline");
			item.likeCount= obj.getInt("like");
			item.isLiked = obj.getInt("liked")==1;
			item.replyCount= obj.getInt("replies");
			item.isReplied = obj.getInt("replied")==1;
			item.webUrl= obj.getStringOr("weburl", "");
			item.text = obj.getStringOr("c_text", "");
			item.video = obj.getStringOr("c_video", "");
			if ( item.video != null && !item.video.equals("")) {
				// c_video holds up to three fields split on '|'. "v|p|30" gives video v, videoPic
				// p and videoTime 30; "v|p" sets the first two; a single field sets only the
				// video.
				String[] videoSplit = item.video.split("\\|");
				if (videoSplit!= null) {
					if (videoSplit.length==1) {
						item.video = videoSplit[0];
					} else if (videoSplit.length == 2) {
						item.video = videoSplit[0];
						item.videoPic = videoSplit[1];
					} else if (videoSplit.length >=3) {
						item.video = videoSplit[0];
						item.videoPic = videoSplit[1];
						item.videoTime = videoSplit[2]; 
					}
				}
			}
			item.location= obj.getStringOr("location", "");
			item.image = obj.getStringOr("c_image", "");
			
			item.shareId = obj.getInt("shareid");
			item.canReply = obj.getInt("canreply");
			item.canShare= obj.getInt("canshare");
			String audio = obj.getStringOr("c_audio", "");
			if (audio != null && !audio.equals("")) {
				// Audio is taken only when c_audio splits into exactly two parts. "a|12" gives
				// audio a and audioTime 12, while "a" alone leaves both unset.
				String[] audioStr = audio.split("\\|");
				if (audioStr!=null && audioStr.length==2) {
					item.audio = audioStr[0];
					item.audioTime = audioStr[1];
				}	
			}
			
			item.groupId = obj.getInt("gid");
			// Group info is read only when the post belongs to a group (gid above 0) and groupinfo
			// is present.
			if (item.groupId> 0) {
				SafeJsonObject group = obj.getObject("groupinfo");
				if (group!=null) {
					item.groupInfo.face= group.getStringOr("face", "");
					item.groupInfo.location= group.getStringOr("glocation", "");
					item.groupInfo.groupName= group.getStringOr("gname", "");
					item.groupInfo.memberCount= group.getInt("members");
					item.groupInfo.info = group.getStringOr("ginfo", "");
				}
			}
			
			item.boardId = obj.getInt("bid");
			item.likeIds = obj.getStringOr("likeAry", "");
			item.replyIds = obj.getStringOr("replyAry","");
			String replyStr = item.replyIds;
			// replyAry is JSON array text. Entries that are not objects are skipped.
			SafeJsonArray ac = new SafeJsonArray(replyStr);
			int replySize = ac.size();
			item.replyItems = new ArrayList<CommentReply>();	
			int myUid=DordelixDatabase.getInstance().getOwnerUidNow();
			for (int i = 0; i < replySize; i++) {
				SafeJsonObject replyObj = ac.getSafeObject(i);
				if (replyObj!=null) {
				CommentReply replyItem = new CommentReply();
				replyItem.dateline = replyObj.getInt("dateline");
				replyItem.rid = replyObj.getIntOr("rid",0);
				replyItem.touid = replyObj.getIntOr("touid",0);
				replyItem.uid = replyObj.getIntOr("uid",0);
				replyItem.toUsername = replyObj.getStringOr("tousername", "");
				replyItem.uname = replyObj.getStringOr("username", "");
				replyItem.rcontent = replyObj.getStringOr("rcontent", "");
				replyItem.type=item.type;
				replyItem.bid=item.boardId;
				// isReplied is also turned on when any reply is by the current user, whatever the
				// replied flag said.
				if (myUid==replyItem.uid) {
					item.isReplied=true;
				}
				item.replyItems.add(replyItem);
				}
			}
			
			parseLikes(item,item.likeIds);
			
			SafeJsonObject user = obj.getObject("userinfo");
			item.author=parseUserProfile(item.author,user);
			// In another user's diary, the author uid is forced to that user's uid, and an author
			// is created if userinfo was missing.
			if (diaryType==4) {
				if (item.author==null) {
					item.author=new UserInfo();
				}

				item.author.uid=filterUid;
			}
			parseImages(item);
			
			// Shared-post fields are read only for reshares. A del_status of 1 leaves the url,
			// text, image and audio of the shared post unset.
			if ( item.shareId > 0) {
				SafeJsonObject childShareAry = obj.getObject("shareAry");
				if (childShareAry!= null) {
					item.shareBoardId = childShareAry.getInt("bid");
					item.shareDiaryId = childShareAry.getInt("hid");
					item.shareDeleteStatus = childShareAry.getInt("del_status");
					if (item.shareDeleteStatus != 1) {
						item.shareUrl = childShareAry.getStringOr("url", "");
						item.shareText = childShareAry.getStringOr("c_text", "");
						item.shareImage = childShareAry.getStringOr("c_image", "");
						item.shareAudio = childShareAry.getStringOr("c_audio", "");
						item.shareDeleteStatus = childShareAry.getInt("del_status");
					}
				}
			}
		}
		return item;
		
	}
	
	/**
	 * parses the user info and the diary items of a list response into the page
	 */
	public static DiaryPage parseDiaryPage(DiaryPage response,SafeJsonObject obj,int diaryType,int filterUid) {
		// Appends to response.items without clearing them, so the caller passes in a fresh page.
		// Entries of blogAry that are not objects are skipped.
		SafeJsonObject user = obj.getObject("userinfo");
		response.userInfo=parseUserProfile(response.userInfo,user);
		SafeJsonArray ac = obj.getArray("blogAry");
		if(ac!=null){
			int size= ac.size();
			CommonUtils.clearState();
			for (int i = 0; i < size; i++) {
				SafeJsonObject itemObj = ac.getSafeObject(i);
				if (itemObj!=null) {
					response.items.add(parseDiaryItem(itemObj,diaryType,filterUid));
				}
			}
			return response;
		}
		return response;
	}

	/**
	 * parses the image list json of the item into its image urls
	 */
	public static void parseImages(DiaryPost detailItem) {
		// c_image is a JSON array of urls. Each one is appended to extras, with a non-string entry
		// added as "".
		SafeJsonArray jsonArray = new SafeJsonArray(detailItem.image);
		int size= jsonArray.size();
		for (int i =0 ;i<size;i++) {
			detailItem.extras.add(jsonArray.getStringOr(i, ""));
		}
	}
	
	/**
	 * parses the like list json of the item
	 */
	private static void parseLikes(DiaryPost detailItem,String allLike) {
		// The like records are stored in the post's comments list, which is replaced. Each record
		// takes the post's type, and the post's board id as its groupId.
		SafeJsonArray ts = new SafeJsonArray(allLike);
		detailItem.comments = new ArrayList<GroupJoinRecord>();
		int size = ts.size();
		AppSettings.getInstance().getIntValue("KEY_UID");
		for (int i = 0; i < size; i++) {
			SafeJsonObject likeUser = ts.getSafeObject(i);
			if (likeUser!=null) {
			GroupJoinRecord u = new GroupJoinRecord();
			u.userName= likeUser.getStringOr("username", "");
			u.userId= likeUser.getInt("uid");
			u.dateline= likeUser.getInt("dateline");
			u.type=detailItem.type;
			u.groupId=detailItem.boardId;
			detailItem.comments.add(u);
			}
		}
	}
	
	/**
	 * stores the refresh time of the discover lists and starts the pull refresh
	 */
	private void requestRefresh() {
		// For modes 1–3, the current time in seconds is saved under that mode's own key for
		// checkAutoRefresh to compare. Then the pull view starts refreshing, if it exists yet.
		switch(diaryType) {
		case 1:
			int autoAccess = (int) (System.currentTimeMillis() / 1000L);
			appConfig.saveInt("KEY_NEARBY_BLOG_UPDATE_TIME", autoAccess);
			break;
		case 2:
			autoAccess = (int) (System.currentTimeMillis() / 1000L);
			appConfig.saveInt("KEY_FOLLOW_BLOG_UPDATE_TIME", autoAccess);
			break;
		case 3:
			autoAccess = (int) (System.currentTimeMillis() / 1000L);
			appConfig.saveInt("KEY_FRIENDS_BLOG_UPDATE_TIME", autoAccess);
			break;
		default:
			break;
		}
		if ( this.pullRefreshView!=null ) {
			pullRefreshView.startRefreshing();
		}
	}
	
	/**
	 * fills in the header fields
	 */
	public final void showUserHeader(UserInfo u2) {
	// Does nothing for null. Otherwise it stores the profile, shows the name and loads the avatar
	// from face plus "_s". Groups show their location and a group cover default and hide the rank
	// icons. Other modes show the cover and the gender, constellation (from the birthday), pr and
	// grade icons.
	if (u2!=null) {
		this.userProfile =u2;
		nameView.setText(u2.username);
		ImageFileCache.showImageAsync(headView, R.drawable.default_avatar_s, u2.face+"_s", headImageCallback);
		if (diaryType==5) {
			this.locationView.setText(groupLocation);
			this.locationView.setVisibility(View.VISIBLE);
			this.iconsLayout.setVisibility(View.GONE);
			ImageFileCache.showImageAsync(this.backgroundView, R.drawable.group_cover, u2.background, coverImageCallback);
		} else {
			ImageFileCache.showImageAsync(this.backgroundView, R.drawable.defaultpersonalcover, u2.background,coverImageCallback);
			this.sexView.setImageResource(ProfileResources.getGenderIcon(u2.sex));
			this.constellationView.setImageResource(ProfileResources.getConstellationIcon(u2.birthday));
			this.prView.setImageResource(ProfileResources.getPopularityLevelIcon(u2.pr));
			this.levelView.setImageResource(ProfileResources.getRichLevelIcon(u2.grade));
		}
	}
		
	}
	
	/**
	 * Applies one list result. firstPage is taken before pageNumber can grow, so the spinner that
	 * gets finished is the one that started.
	 */
	private void handleDiaryPage(DiaryPage result) {
		boolean firstPage=pageNumber==1;
		if (result.success) {
			this.noDiaryView.setVisibility(View.GONE);
			// The detail view replaces the list outright with its single post.
			if (this.diaryType==10) {
				this.diaryItems=result.items;
			} else {
				// Page one replaces the items in place, keeping the list object the adapter holds,
				// and adds the queued drafts back for own and group lists. It then saves the page:
				// in a background task to the database, or into the url cache for type 6.
				if (pageNumber==1) {
					if (diaryType==4) {
						this.showUserHeader(result.userInfo);
					}
					diaryItems.clear();
					diaryItems.addAll(result.items);
					if (this.diaryType==0 || this.diaryType==5) {
						this.addQueuedDiaries();
					}
					adapter.setDiaryList(diaryItems);
					if (this.diaryType!=6) {
						// A previous save task, if there is one, is cancelled before a new one
						// starts with this page's items.
						if(saveTask!=null) {
							saveTask.cancel();
						}
						saveTask = new SaveDiaryListTask(this,"");
						saveTask.execute(result.items); //save in the background thread
					} else {
						cacheDiaryList(url,result.items);
					}
				} else {
					// Later pages are appended after the rows already shown.
					diaryItems.addAll(result.items);
				}
			}
				
			// Example: page 2 coming back empty while 20 items are shown sets noMoreData and shows
			// the "more empty" toast, and the list stays as it is.
			if (result.items.size()== 0 && diaryItems.size() == 0) {
				emptyHintView.setVisibility(View.VISIBLE);	
			} else {
				emptyHintView.setVisibility(View.GONE);
				pullRefreshView.setVisibility(View.VISIBLE);
				if (result.items.size() > 0) {
					new StringBuilder(" get list size:").append(result.items.size());
					CommonUtils.clearState();
					
					// pageNumber only advances after a non-empty page. The header/footer check
					// below uses the page number as it was on entry.
					pageNumber++;
					// On wifi, the shared diary id of each reshared post is passed to
					// CommonUtils.openHotDetail.
					if (CommonUtils.isWifiConnected()) {
						for (DiaryPost item : result.items) {
							if (item != null && item.shareId > 0) {
								CommonUtils.openHotDetail(item.shareDiaryId);
							}
						}
					}
				} else {
					noMoreData=true;
					ToastUtils.showToast(this,R.string.more_empty);
				}
				adapter.setDiaryList(diaryItems);
				adapter.notifyDataSetChanged();
			}
				
			if ( pullRefreshView != null ) {
				if (firstPage) {
					pullRefreshView.finishHeaderRefresh();
				} else {
					pullRefreshView.finishFooterLoad();
				}
			}
		} else {
			// On failure pageNumber stays unchanged, so the next attempt asks for the same page.
			if (pageNumber==1) {
				pullRefreshView.finishHeaderRefresh();	
			} else {
				pullRefreshView.finishFooterLoad();
			}
			ToastUtils.showToast(activity, result.errorMessage);
			if(adapter.getCount()==0) {
				emptyHintView.setVisibility(View.VISIBLE);
			}
			
			// A detail page that fails with error 5111 or 5213 closes the activity.
			if (this.diaryType==10 && ("5111".equals(result.errorCode) || "5213".equals(result.errorCode))
					&& this.activity!=null) {
				this.activity.finish();
			}
		}
	}
	
	/**
	 * handle the accesser callback
	 */
	@Override public void update(Observable o, Object arg) {
		// Ignored once activity is null after destroy. Otherwise it dispatches on the type of arg:
		// DiaryPage, UserInfo, FlagData, PlainItem, EmptyData (ignored), TextData and TimedItem,
		// and anything else is read as a raw JSON string keyed by status.
		if(this.activity!=null) {
		LoadingDialog.dismiss();
		if (arg != null) {
			//list page response
			if (arg instanceof DiaryPage) {
				new StringBuilder("update mType :").append(diaryType);
				CommonUtils.clearState();
				// loadingMore is cleared so that refresh can load again.
				loadingMore=false;
				this.handleDiaryPage((DiaryPage) arg);
			} else if (arg instanceof UserInfo) { //the header is loaded
				UserInfo userProfile = (UserInfo) arg;
				// The own and friends modes also write the profile to the settings for myUid.
				if ( diaryType == 0 || diaryType == 3) {
					UserInfo.write(userProfile,myUid,this.appConfig);
				}
				this.showUserHeader(userProfile);
			} else if (arg instanceof FlagData) { 
				handleLikeResult((FlagData) arg);
			} else if (arg instanceof PlainItem) { //delete entry result
				PlainItem result = (PlainItem) arg;
				// The position comes from deleteAccesser and is checked against the adapter's
				// list, which may have changed since the request was sent.
				if (result.success && deleteAccesser.position >= 0 && deleteAccesser.position < adapter.diaryList.size()) {
					DiaryPost item = adapter.diaryList.get(deleteAccesser.position);
					diaryDb.deleteBlogItem(item);
					adapter.diaryList.remove(deleteAccesser.position);
					
					//stop the audio of the removed item
					if (item!=null && item.audio != null && !item.audio.equals("")) {
						adapter.stopAudioFor(item.audio);
					}
					
					adapter.notifyDataSetChanged();
					if (adapter.diaryList.size()==0) {
						emptyHintView.setVisibility(View.VISIBLE);
					}
				}
				ToastUtils.showToast(this, result.message);
			} else if (!(arg instanceof EmptyData)) {
			if (arg instanceof TextData) {
				TextData result = (TextData) arg;
				if (result.success) {
					// The success toast is shown only for forwards whose msgType is 1.
					if (this.forwardSender!=null && this.forwardSender.msgType==1) {
						ToastUtils.showToast(activity, R.string.send_forward_message_ok);
					}
				} else {
					if (result.message!=null && !result.message.equals("")) {
						ToastUtils.showToast(activity, result.message);
					}
				}
			} else if (arg instanceof TimedItem) {
				TimedItem result = (TimedItem) arg;
				if (result.success) {
					//mark the queued item as sent
					if (this.adapter!=null && this.adapter.diaryList!=null) {
						int size=this.adapter.diaryList.size();
						for (int i=0;i<size;++i) {
							DiaryPost item=this.adapter.diaryList.get(i);
							// A queued row is matched to its result by the draft sendTimeMs, and
							// only the first match is marked.
							if (item.attachment!=null && result.timestamp==item.attachment.sendTimeMs) {
								item.entryLimit=4;
								item.attachment.sendStatus=4;
								adapter.notifyDataSetChanged();
								break;
							}
						}
					}
					ToastUtils.showToast(this.activity, R.string.create_diary_ok);
				} else {
					ToastUtils.showToast(activity, result.message);
				}
			} else { //handle all general status codes
				// All remaining results are raw JSON strings, and their status picks the branch.
				String result = (String) arg;
				SafeJsonObject jsonObject =new SafeJsonObject(result);
				String status = jsonObject.getStringOr("status", "");
				// Status 2305 carries a page of replies for one post. Each reply goes to the first
				// item with that bid and is saved, and that item's privacy field takes nextp.
				if (status.equals("2305")) {
					
					SafeJsonArray replyArray = jsonObject.getArray("list");
					if (replyArray != null) {
						int nextP = jsonObject.getInt("nextp");
						int diaryId = jsonObject.getInt("bid");
						for (int i = 0; i < replyArray.size(); i++) {
							SafeJsonObject replyObj = replyArray.getSafeObject(i);
							if (replyObj != null) {
								CommentReply item = new CommentReply();
								item.rid = replyObj.getInt("rid");
								item.uname = replyObj.getStringOr("username", "");
								item.uid = replyObj.getInt("uid");
								item.toUsername = replyObj.getStringOr("tousername", "");
								item.rcontent = replyObj.getStringOr("rcontent", "");
								item.dateline = replyObj.getInt("dateline");
								item.touid = replyObj.getInt("touid");
								SQLiteDatabase db=diaryDb.getWritableDatabase();
								
								for (int n = 0; n< diaryItems.size(); n++) {
									DiaryPost detailItem = diaryItems.get(n);
									if (detailItem.boardId == diaryId) {
										detailItem.privacy = nextP;
										ArrayList<CommentReply> replies = detailItem.replyItems;
										item.bid=detailItem.boardId;
										item.type=detailItem.type;
										replies.add(item);
										diaryDb.saveBlogItemReply(db, item);
										
										adapter.notifyDataSetChanged();
										break;
									}
								}
							}
						}
						
					}
				} else if (status.equals("2301")) {
					// Status 2301 removes the reply with that rid from the post with that bid, in
					// memory and in the database. replyCount goes down but never below zero.
					int diaryId = jsonObject.getInt("bid");
					int replyId = jsonObject.getInt("rid");
					for (int i = 0; i < diaryItems.size(); i++) {
						DiaryPost detailItem = diaryItems.get(i);
						if (detailItem.boardId == diaryId) {
							int size = detailItem.replyItems.size();
							for (int k = 0; k < size; k++) {
								CommentReply item = detailItem.replyItems.get(k);
								if (item.rid == replyId) {
									diaryDb.deleteBlogItemReply(item);
									detailItem.replyItems.remove(k);
									if(detailItem.replyCount>0) {
										detailItem.replyCount--;
										diaryDb.updateBlogItem(detailItem);
									}
									
									adapter.notifyDataSetChanged();
									break;
								}
							}
						}
					}
				} else if ("220".equals(status)) {
					ToastUtils.showToast(activity, R.string.share_ok);
					
				} else if (!status.equals("221") && !status.equals("2503") && !status.equals("2603")
						&& !status.equals("2801") && !status.equals("2802")) {
					// Status 2421 stores the new background, and 2412 is silent. Any other status
					// here shows its mapped message, if it has one.
					if (status.equals("2421")) {
						if (userProfile!=null) {
							userProfile.background = jsonObject.getStringOr("background", "");
						}
					} else if (!status.equals("2412")) {
						String errorMessage = StatusCodeManager.getInstance().getErrorMessage(status);
						if (errorMessage != null && !errorMessage.equals("")) {
							ToastUtils.showToast(activity, errorMessage);
						}
					}
				} else {
					// Statuses 221, 2503, 2603, 2801 and 2802 are list responses. On page one the
					// stored rows for this type and uid are deleted. The page is then parsed,
					// stored and passed to handleDiaryPage in the same way as a DiaryPage.
					SQLiteDatabase db=diaryDb.getWritableDatabase();
					if (pageNumber == 1) {
						diaryDb.deleteBlogItemCascade(db, diaryType,queryUid);
					}
					new StringBuilder("mType:").append(diaryType);
					CommonUtils.clearState();
					
					DiaryPage response=new DiaryPage();
					// A detail response carries one blogInfo with its userinfo, and it is not
					// written to the database.
					if (diaryType==10) {
						DiaryPost queryDetailItem=parseDiaryItem(jsonObject.getObject("blogInfo"),diaryType,0);
						queryDetailItem.author=parseUserProfile(null,jsonObject.getObject("userinfo"));
						response.items.add(queryDetailItem);
						
					} else {
						response=parseDiaryPage(response,jsonObject,diaryType,queryUid);
						diaryDb.insertBlogList(db,response.items);
					}
					
					response.success=true;
					handleDiaryPage(response);
				}
			}
			}
		} else {
			// A null result closes both spinners and shows the default error.
			if(pullRefreshView!=null) {
				pullRefreshView.finishHeaderRefresh();
				pullRefreshView.finishFooterLoad();
			}
			ToastUtils.showToast(activity, R.string.default_error_msg);
		}
		}
	}
	
	/**
	 * updates the like list of the liked or unliked item
	 */
	public final void handleLikeResult(FlagData likeResult) {
		// A locked result does nothing, not even a toast. likeRequest.likeType holds the list
		// position. selected adds the user's like at the front if it is missing, and isTop removes
		// it. likeCount is then set to the size of the list, so 3 likes plus the user's gives 4.
		if (!likeResult.isLocked) {
			if ((likeResult.selected || likeResult.isTop) && this.likeRequest.likeType >= 0 && likeRequest.likeType < adapter.diaryList.size()) {
				DiaryPost item = adapter.diaryList.get(likeRequest.likeType);
				SQLiteDatabase db=diaryDb.getWritableDatabase();
				if (likeResult.selected) {
					boolean found=false;
					for (GroupJoinRecord u : item.comments) {
						if (u!=null && u.userId == myUid) {
							found=true;
							break;
						}
					}
					//make sure the like is not existing
					if (!found) {
						GroupJoinRecord u = new GroupJoinRecord();
						u.userName=appConfig.getValue("KEY_USERNAME");
						u.userId= myUid;
						u.groupId=item.boardId;
						u.type=item.type;
						item.comments.add(0, u);
						diaryDb.saveBlogItemLike(db,u);
					}
					
					item.isLiked = true;
				} else if (likeResult.isTop) {
					item.isLiked = false;
					int size = item.comments.size();
					for (int i = 0; i < size; i++) {
						GroupJoinRecord u = item.comments.get(i);
						if (myUid == u.userId) {
							diaryDb.deleteBlogItemLike(u);
							item.comments.remove(i);
							break;
						}
					}
				}
				item.likeCount =item.comments.size();
				diaryDb.updateBlogItem(item);
				adapter.notifyDataSetChanged();
			}
			
			ToastUtils.showToast(this, likeResult.message);
		}
	}
	
	/**
	 * Lets a parent that received a result pass it on here.
	 */
	@Override public final void handleResult(int requestCode, int resultCode, Intent data) {
		this.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 2 is a reply written in PostCommentActivity. The reply goes to the top of the
		// post at INTENT_POS, the reply count goes up, and both the post row and the reply row are
		// written.
		if(requestCode == 2) {
			if (resultCode == RESULT_OK && data != null) {
				new StringBuilder(" mType:").append(diaryType);
				CommonUtils.clearState();
					int position = data.getIntExtra("INTENT_POS", -1);
					String msg=data.getStringExtra("text");
					int rid=data.getIntExtra("rid", 0);
					int touid=data.getIntExtra("INTENT_TO_UID", 0);
					String touname=data.getStringExtra("INTENT_USERNAME");
					
					if (diaryItems != null && position >=0 && position < diaryItems.size()) {
						DiaryPost diary = diaryItems.get(position);
						
						if (diary!= null){
							CommentReply comment = new CommentReply();
							SQLiteDatabase db=diaryDb.getWritableDatabase();
							comment.uname=diaryDb.queryUname(db);
							comment.dateline= MyApp.getInstance().getSessionTime();
							comment.rcontent = msg;
							comment.bid=diary.boardId;
							comment.type=diary.type;
							
							comment.touid=touid;
							comment.rid=rid;
							comment.uid=this.myUid;
							comment.toUsername=touname;
							diary.isReplied = true; 
							if ( diary.replyItems != null) {
								diary.replyItems.add(0, comment);
							} 
							diary.replyCount++;	
							if (diaryDb!=null) {
								DordelixDatabase database=diaryDb;
								if (diary!=null) {
									database.updateRecord(db,"blog_item", diary,database.myUid);
								}
								diaryDb.insertRow(db, "blog_item_reply", comment, diaryDb.myUid);
							}
							if (diaryListView != null && diaryListView.getVisibility() != View.VISIBLE) {
								diaryListView.setVisibility(View.VISIBLE);
							}
							if (adapter != null) {
								adapter.notifyDataSetChanged();
							}
						}
					}
			}
	
		} else if(1 == requestCode) {
			// Request 1 is a new post from the editor. Its draft is shown at the top like a queued
			// send, with the own profile as author in groups.
			if(resultCode == RESULT_OK) {
				BlogDraft draft=(BlogDraft)data.getSerializableExtra("INTENT_OBJ");
				DiaryPost item=draft.toRequest();
				item.attachment=draft;
				
				if (this.queryGid!=0) {
					item.author=this.buildSelfProfile(null);
				}
				diaryItems.add(0,item);
				if( adapter != null) {
					adapter.notifyDataSetChanged();
				} 
			} 
		} else if(requestCode == 3) {
			// Request 3 is a picked group background. It is shown at once and then sent with mode
			// 2 for queryGid.
			if(resultCode == RESULT_OK) {
				if(data == null) return;
				String pathStr = data.getExtras().getString("path");
				ImageFileCache.showImageOrResource(backgroundView, R.drawable.group_cover, pathStr);
				ModifyGroupInfoAccesser gpInfoAccesser=new ModifyGroupInfoAccesser();
				gpInfoAccesser.addObserver(this);
				gpInfoAccesser.setFaceOrBackground(this.queryGid,pathStr,2);
			} 
		} else if (requestCode==3006 && resultCode==RESULT_OK) {
	   		  // Request 3006 forwards a post to a chosen contact as a type 7 chat message. A
	   		  // message starting with "h|" gets the hot-share title instead of the blog one.
	   		  if (data!=null) {
	   		   Contact contact=(Contact)data.getSerializableExtra("INTENT_OBJ");
	   		   ChatMessage msg = (ChatMessage) data.getSerializableExtra("INTENT_MSG");
	   		   
	   		   msg.type=7;
	   		   
	   		   String content = msg.message;
	   		   msg.title = getResources().getString(R.string.share_blog_info); 

	   		   if (content != null) {
	   			String[] contentSplit = content.split("\\|");
	   			if (contentSplit!=null && contentSplit.length > 0 && "h".equals(contentSplit[0])) {
	   				msg.title = getResources().getString(R.string.share_hot_info); 
		   		}
	   		   }
	   		   
	   		   // Any of bits 0x08, 0x10 or 0x20 makes the message use the group fields. gtype
	   		   // is 1 when 0x08 or 0x10 is set, and 2 when only 0x20 is.
	   		   if ((contact.flags & 0x38)>0) {
	   			msg.gid=contact.userId;
	   			msg.gname=contact.userName;
	   			msg.name=appConfig.getValue("KEY_USERNAME");
	   			// Example: flags 0x20 give gtype 2 and 0x28 give gtype 1, while 0x04 takes the
	   			// personal branch with gid 0.
	   			if ((contact.flags & 8)<=0 && (contact.flags & 0x10)<=0) {
	   				msg.gtype=2;
	   			} else {
	   				msg.gtype=1;
	   			}
	   		   } else {
	   			   msg.gid=0;
	   			   msg.gname="";
	   			   msg.name=contact.userName;
	   		   }
	   		   
	   		   msg.fromUid=diaryDb.getOwnerUidNow();
	   		   msg.toUid=contact.userId;

	   		   msg.birthday=contact.birthday;
	   		   msg.character=contact.permission;
	   		   msg.grade=contact.grade;
	   		   msg.face=contact.avatar;
	   		   msg.isRead=0;
	   		   
	   		   msg.sex=contact.sex;
	   		   msg.time=MyApp.getInstance().getSessionTime();
	   		   msg.sendStatus=0;
	   		   msg.newMsgCount=0;
	   		   // The message is saved, and what the save returns goes with it to
	   		   // ChatActivity.createMessageSender. The send result arrives later in update as a
	   		   // TextData.
	   		   forwardSender=ChatActivity.createMessageSender(this,diaryDb.saveChatMessageSend(msg),msg);
	   		  }
		} else if(resultCode == 23) {
			CommonUtils.clearState();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override public void onDismiss(DialogInterface arg0) {
	}
    
    /**
     * start create diary activity
     */
    public final void openCreateDiary() {
    	// Groups open the editor in mode 3 with the gid, and own and other lists use mode 1. Modes
    	// 1–3 use mode 2 and start it from the parent activity.
    	if (this.queryGid!=0) {
    		CreateDiaryActivity.start(this,1,3,queryGid);	
    	} else if (this.diaryType!=1 && this.diaryType!=3 && this.diaryType!=2) {
    		CreateDiaryActivity.start(this,1,1,0);	
    	} else {
    		CreateDiaryActivity.start(this.getParent(),1,2,0);	
    	}
    }

	public final void onItemAction(Object obj) {
		itemActionListener.accept(obj);
	}
	
	/**
	 * asks before deleting the diary at the position
	 */
	public final void confirmDeleteDiary(int position) {
		// The position is passed along with the confirm dialog to DiaryReportCallback.
		DiaryReportCallback callback=new DiaryReportCallback(this);
		LoadingDialog.showConfirmDialog(this,Integer.valueOf(position),callback,R.string.MyDiaryAdapter_more_delete_titel,R.string.MyDiaryAdapter_more_delete_msg,
				R.string.MyDiaryAdapter_more_delete_cancle,R.string.MyDiaryAdapter_more_delete_OK).show();
	}
	
	/**
	 * only share the item already in the list
	 */
	public final void shareDiaryAt(int p) {
		// The position is checked against the adapter's list before sharing.
		if (p >= 0 && p < this.adapter.diaryList.size()) {
			this.shareDiary(this.adapter.diaryList.get(p));
		}		
	}

	/**
	 * A nonzero canShare blocks sharing. The result is a type 3 ShareInfo opened in
	 * WXEntryActivity, with the post's weburl as its url.
	 */
	public final void shareDiary(DiaryPost item) { 
		if (item != null) {
			 if (item.canShare!= 0) {
				 ToastUtils.showToast(activity, R.string.blog_disable_share);
			 } else {
				 ShareInfo shareInfo = new ShareInfo();
				 boolean enable = true; 
				 
				 String shareContent;
				 
				 // The text is the reshared or own text with emotions stripped and passed through
				 // truncateGbkBytes with 40. When that text is empty, the default share title is
				 // used instead.
				 if (item.shareId > 0) {
					 if (item.shareText != null && !item.shareText.equals("")) {
						 shareContent = EmotionEditText.stripEmotions(activity,item.shareText);
						 if (shareContent != null)
						 shareContent = CommonUtils.truncateGbkBytes(shareContent, 40);
					 } else {
						 shareContent = activity.getResources().getString(R.string.share_to_weixin_title); 
					 } 
				} else {
					 if (item.text != null && !item.text.equals("")) {
						 shareContent = EmotionEditText.stripEmotions(activity,item.text);
						 if (shareContent != null)
						 shareContent = CommonUtils.truncateGbkBytes(shareContent, 40);
					 } else {
						 shareContent = activity.getResources().getString(R.string.share_to_weixin_title); 
					 } 
				}
				if (item.shareId > 0) {
					// A reshared image longer than 5 characters is used. Names ending in "m.jpg"
					// are passed as they are, and others get "_s" appended, as own images do.
					// Audio-only posts use the bundled audio picture as thumbnail bytes.
					if (item.shareImage != null && item.shareImage.length() > 5) {
						
						if (item.shareImage != null && item.shareImage.endsWith("m.jpg")) {
							shareInfo.title = shareContent;
							shareInfo.text = shareContent;
							shareInfo.url = item.webUrl;
							shareInfo.imageUrl = item.shareImage;
							shareInfo.thumbnail = null;		
							shareInfo.cacheEnabled = enable;
							shareInfo.type = 3;
						} else {
							shareInfo.title = shareContent;
							shareInfo.text = shareContent;
							shareInfo.url = item.webUrl;
							shareInfo.imageUrl = item.shareImage+"_s";
							shareInfo.thumbnail = null;		
							shareInfo.cacheEnabled = enable;
							shareInfo.type = 3;
						}
						
					} else if (item.shareAudio != null && !item.shareAudio.equals("")){
						try {
							Bitmap videoPic=BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharedpo_audio);
							shareInfo.title = shareContent;
							shareInfo.text = shareContent;
							shareInfo.url = item.webUrl;
							shareInfo.imageUrl = "";
							shareInfo.thumbnail = WeChatShare.bitmapToBytes(videoPic);		
							shareInfo.cacheEnabled = false;
							shareInfo.type = 3;
						} catch (OutOfMemoryError e) {
						}
					} else {
						shareInfo.title = shareContent;
						shareInfo.text = shareContent;
						shareInfo.url = item.webUrl;
						shareInfo.imageUrl = "";
						shareInfo.thumbnail = null;		
						shareInfo.cacheEnabled = false;
						shareInfo.type = 3;
					}
				} else if (item.image != null && !item.image.equals("")){
					if (item.extras.size() > 0) {
						String imageSrc = item.extras.get(0);	
						shareInfo.title = shareContent;
						shareInfo.text = shareContent;
						shareInfo.url = item.webUrl;
						shareInfo.imageUrl = imageSrc+"_s";
						shareInfo.thumbnail = null;		
						shareInfo.cacheEnabled = enable;
						shareInfo.type = 3;
					} else if (item.audio != null&&!item.audio.equals("")){
						Bitmap videoPic=BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharedpo_audio);
						shareInfo.title = shareContent;
						shareInfo.text = shareContent;
						shareInfo.url = item.webUrl;
						shareInfo.imageUrl = "";
						shareInfo.thumbnail = WeChatShare.bitmapToBytes(videoPic);		
						shareInfo.cacheEnabled = false;
						shareInfo.type = 3;
					} else {
						shareInfo.title = shareContent;
						shareInfo.text = shareContent;
						shareInfo.url = item.webUrl;
						shareInfo.imageUrl = "";
						shareInfo.thumbnail = null;		
						shareInfo.cacheEnabled=enable;
						shareInfo.type = 3;
					}
				} else {
					if (item.audio != null&&!item.audio.equals("")){
						Bitmap videoPic=BitmapFactory.decodeResource(activity.getResources(), R.drawable.sharedpo_audio);
						shareInfo.title = shareContent;
						shareInfo.text = shareContent;
						shareInfo.url = item.webUrl;
						shareInfo.imageUrl = "";
						shareInfo.thumbnail = WeChatShare.bitmapToBytes(videoPic);		
						shareInfo.cacheEnabled = false;
						shareInfo.type = 3;
					} else {
 						shareInfo.title = shareContent;
 						shareInfo.text = shareContent;
 						shareInfo.url = item.webUrl;
 						shareInfo.imageUrl = "";
 						shareInfo.thumbnail = null;		
 						shareInfo.cacheEnabled=enable;
 						shareInfo.type = 3;
					} 
				} 
				Intent intent = new Intent(activity, WXEntryActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("INTENT_SHARE", shareInfo);
				intent.putExtras(bundle);
				startActivity(intent);
			} 
		} 
	}
	
	/**
	 * forwards the diary at position: call this only if it is in the same list adapter
	 */
	public final void forwardDiaryAt(int position) {
		if (position>=0 && position<this.adapter.diaryList.size()) {
			this.forwardDiary(this.adapter.diaryList.get(position));
		}
	}
	
	/**
	 * forwards a diary to a friend
	 */
	public final void forwardDiary(DiaryPost item) {
		// A nonzero canShare blocks forwarding. A reshare forwards the shared post's fields, and
		// an own post forwards its own bid, text, audio and first image. The suggest screen is
		// started from the parent in modes 1–3.
		if (item != null) {
			 if (item.canShare!= 0) {
				 ToastUtils.showToast(activity, R.string.blog_disable_forward);
			 } else {
				 ChatMessage msg = new ChatMessage();
    			
			 if (item.shareId > 0) {	
			     msg.shareBid=item.shareBoardId;
			     msg.shareHid=item.shareDiaryId;
			     msg.shareCText=item.shareText;
			     msg.shareCAudio=item.shareAudio;
			     msg.shareCImage=item.shareImage;
			     msg.shareUrl=item.shareUrl;
			     
			 } else { 
 				 msg.shareBid=item.boardId;
			     msg.shareCText=item.text;
			     msg.shareCAudio=item.audio;
				 if (item.extras!=null && item.extras.size()>0) {
				     msg.shareCImage=item.extras.get(0);
				 }
			     msg.shareUrl="";
			 }
				 
				 // Example: a reshare with shareBoardId 7 gives "b|7", and one with shareBoardId 0
				 // and shareDiaryId 9 gives "h|9", which the 3006 result branch titles as a hot
				 // share.
				 if (msg.shareBid > 0) {
			     msg.message="b|"+msg.shareBid;
				 } else {
			     msg.message="h|"+item.shareDiaryId;
				 }
				 
			     msg.type=7;
			     if(diaryType!=1 && diaryType!=3 && diaryType!=2) {
					 ChatActivity.startSuggestActivity(activity, msg);
			     } else {
					 ChatActivity.startSuggestActivity(activity.getParent(), msg);
			     } 
			 } 
		 } 
	}

	public final void favorDiary(Object obj) {
		DiaryPost item = (DiaryPost) obj;
		if(item != null) {
			GeneralAccesser accesser=new GeneralAccesser();
			HashMap<String, String> param = new HashMap<String, String>();
			param.put("bid", item.boardId+"");
			// The request is not observed, and the success toast is shown at once.
			accesser.execute3("http://member.example/index.php?app=blog&act=favorblog", new Object[]{ param});
			ToastUtils.showToast(activity,R.string.collection_ok);
		}
	}
	
	/**
	 * sends a gift to the owner of the list or the author of the item
	 */
	public final void giftDiary(Object data) {
		// In another user's diary the gift goes to that user. In the own diary it goes to the user
		// unless giftself is nonzero. Elsewhere it goes to the item's author, and is refused when
		// that author is the user and giftself is nonzero.
		UserSetting setting = diaryDb.findUserSettingByOwner(myUid);
		if (this.diaryType==4 && this.userProfile!=null) {
			new SendGiftDialog(activity,this.userProfile.uid).showDialog();
		} else if (this.diaryType==0){
			if ( setting!=null && setting.giftself!=0) {
				ToastUtils.showToast(activity, R.string.can_not_giftself);
			} else {
				new SendGiftDialog(activity,myUid).showDialog();
			}
		} else {
			DiaryPost item=(DiaryPost)data;
			if (item.author!=null) {
				if (setting!=null && setting.giftself!=0 && myUid==item.author.uid) {
					ToastUtils.showToast(activity, R.string.can_not_giftself);
				} else {
					new SendGiftDialog(activity,item.author.uid).showDialog();
				}
			}
		}
	}
	
	/**
	 * Shows the complain dialog with the four reasons from UserInfoActivity.feedbackStrings; the
	 * choice goes to dialogListener.
	 */
	public final void showUserInfo(Object data) {
		LoadingDialog.showComplainDialog(activity, data, this.dialogListener, 
				UserInfoActivity.feedbackStrings[0],UserInfoActivity.feedbackStrings[1],UserInfoActivity.feedbackStrings[2],UserInfoActivity.feedbackStrings[3]);
	}
	
	/**
	 * sends the chosen setting for the owner of the list or the author of the item
	 */
	public final void setDiaryPrivacy(Object data,int privacy) {
		// In another user's diary, the list owner is the target; elsewhere it is the item's
		// author, and nothing happens when there is none. The result comes to update, but the
		// set_ok toast is shown right away.
		if (this.diaryType==4 && this.userProfile!=null) {
			this.blacklistRequest=new BlogBlacklistAccesser();
			this.blacklistRequest.addObserver(this);
			this.blacklistRequest.blockUser(this.userProfile.uid, privacy);
		} else {
			DiaryPost item=(DiaryPost)data;
			if (item==null || item.author==null) {
				return;
			}
			this.blacklistRequest=new BlogBlacklistAccesser();
			this.blacklistRequest.addObserver(this);
			this.blacklistRequest.blockUser(item.author.uid, privacy);
		}
		ToastUtils.showToast(activity, R.string.set_ok);
	}
	

	public void deleteComment(View v) {
		// The view id holds the reply index inside the item, and the holder's type holds the item
		// index in the list.
		int position = v.getId();
		CommentViewHolder holder=(CommentViewHolder)v.getTag();
		if (holder != null && this.adapter!=null &&this.adapter.diaryList!=null) {
			int itemPosition=holder.type; 
			CommonUtils.clearState();
			if (itemPosition >=0 && itemPosition < adapter.diaryList.size()) {
				DiaryPost item= adapter.diaryList.get(itemPosition);
				if (item!=null && item.replyItems != null && position >=0 && position < item.replyItems.size()) {
					CommentReply comment= item.replyItems.get(position);
					// Deletion is offered for own-diary items, for posts by the user and for the
					// user's own replies. The confirm dialog carries the reply's rid.
					if (item.type==0||item.author.uid==myUid || comment.uid==myUid) { 
						int id=comment.rid;
						
						DiaryReportSubmitCallback callback=new DiaryReportSubmitCallback(this);
						LoadingDialog.showConfirmDialog(this,Integer.valueOf(id),callback,R.string.Comment_title,R.string.Comment_msg,
								R.string.Comment_delete_cancle,R.string.Comment_delete_OK).show();
					}
				}
			}
		}
		
	}

	/**
	 * Reads the view id and tag the same way deleteComment does. It opens PostCommentActivity with
	 * request code 2, so onActivityResult adds the reply, and in modes 1–3 it is started from the
	 * parent.
	 */
	public void replyComment(View v) {
		int position = v.getId();
		CommentViewHolder holder=(CommentViewHolder)v.getTag();
		if (holder != null && this.adapter!=null &&this.adapter.diaryList!=null) {
			int itemPosition=holder.type; 
			CommonUtils.clearState();
			if (itemPosition >=0 && itemPosition < adapter.diaryList.size()) {
				DiaryPost item= adapter.diaryList.get(itemPosition);
				if (item!=null && item.replyItems != null && position >=0 && position < item.replyItems.size()) {
					CommentReply comment= item.replyItems.get(position);
					Intent intent = new Intent(activity,PostCommentActivity.class);
					intent.putExtra("INTENT_POS", itemPosition);
					intent.putExtra("bid", item.boardId);
					intent.putExtra("INTENT_RID", comment.rid);
					intent.putExtra("INTENT_TO_UID", comment.uid);
					intent.putExtra("INTENT_USERNAME", comment.uname);
					String hintMessage = activity.getResources().getString(R.string.reply);
					intent.putExtra("INTENT_HINT", (hintMessage+" "+comment.uname));
					if(diaryType!=1 && diaryType!=3 && diaryType!=2) {
						activity.startActivityForResult(intent, 2);
						activity.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					} else {
						this.getParent().startActivityForResult(intent, 2);
						this.getParent().overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
					}
				}
			}
		}
	}
	
	@Override public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh: {
			// The network state is checked again on the retry view before refreshing.
			this.networkConnected=CommonUtils.isNetworkConnected(activity);
			if (this.networkConnected) {
				this.requestRefresh();
			}
			break;
		}
		case R.id.imageViewBackGround:
			// Only group and other-user lists open the cover at full size; group mode passes true.
			if (this.diaryType==5) {
				WatchBigImage.launch(activity,this.userProfile.background, true);
			} else if (this.diaryType==4) {
				WatchBigImage.launch(activity,this.userProfile.background, false);
			}
			
			break;
		case R.id.mydiary_tv1: {
			this.openCreateDiary();
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Shows a one-entry menu, and CopyTextCallback gets the content.
	 */
	public final void copyText(String content) {
		CopyTextCallback callback=new CopyTextCallback(this,content);
		LoadingDialog.showMenu(activity, null, callback,R.string.copy_text);
	}
	
	@Override  public void onSensorChanged(SensorEvent event) {	
		// A proximity reading at the sensor's maximum range sets normal audio mode, and any closer
		// reading sets in-call mode.
		if (event.values[0] == proximitySensor.getMaximumRange()) {			
			audioManager.setMode(AudioManager.MODE_NORMAL);
		} else {
			audioManager.setMode(AudioManager.MODE_IN_CALL);
		}
	}

	@Override public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}
    
	/**
	 * refreshes once: always when forced, else when the last refresh is at least 5 minutes old
	 */
	@Override public final void checkAutoRefresh(boolean force) {
		// Modes other than 1–3 have no stored time, so lastheadUpdate stays 0 and they always
		// refresh. Example: with 1000 s saved, a time of 1299 s gives 299 and no refresh, while at
		// 1300 s it refreshes.
		if(autoRefreshChecked==false) {
			autoRefreshChecked=true;
			if (force) {
				this.requestRefresh();
			} else {
				int lastheadUpdate=0;
				switch(diaryType) {
				case 1:
					lastheadUpdate = appConfig.getIntValue("KEY_NEARBY_BLOG_UPDATE_TIME");
					break;
				case 2:
					lastheadUpdate = appConfig.getIntValue("KEY_FOLLOW_BLOG_UPDATE_TIME");
					break;
				case 3:
					lastheadUpdate = appConfig.getIntValue("KEY_FRIENDS_BLOG_UPDATE_TIME");
					break;
				default:
					break;
				}
				
		  		if (System.currentTimeMillis()/1000L-lastheadUpdate>=300L) {
		  			this.requestRefresh();
		  		}
			}
		}
	}

	/**
	 * The page lifecycle calls run the activity's own resume, pause and destroy code directly.
	 */
	@Override public final void refreshPage() {
		this.onResume();
	}

	@Override public final void onHide() {
	     this.onPause();
	}
	
	@Override public final void onClose() {
	     this.onDestroy();
	}

}
