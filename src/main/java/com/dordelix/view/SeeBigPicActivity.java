/*
 * Full-screen image pager that shows pictures from labels passed in the launching intent or, in
 * chat mode, from a database cursor over a conversation's image messages. Static starters pack the
 * extras (type, labels wrapped as ToggleState, start index, forward flag). onCreate reads them,
 * picks a cursor-backed or list-backed adapter, positions the pager and sets which bottom controls
 * each type shows. Pages come from createPageView. loadLargeImage and loadSmallImage choose a
 * cached variant by the label suffixes "_ll", "_l" and "_s", and setupZoomView wires gestures once
 * a bitmap is set. A forward result arrives in onActivityResult, which builds and sends a
 * ChatMessage, and update reports the outcome.
 */
package com.dordelix.view;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.SendMessageAccesser;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.model.TextData;
import com.dordelix.model.ToggleState;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.view.widget.ViewPagerFixed;
import com.dordelix.view.widget.scroll.ImageTagHolder;

import com.dordelix.lib.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class SeeBigPicActivity extends BaseActivity implements
        View.OnClickListener {
	
	/**
	 * Set to this in getTitleResource; used as the Context for inflating, toasts and registering
	 * the download receiver.
	 */
	BaseActivity activity;

	PagerAdapter adapter;
	ArrayList<View> recycledViews = new ArrayList<View>();
	ArrayList<View> spareViews = new ArrayList<View>();
	LayoutInflater inflater;

	/**
	 * Start page. In list mode it is clamped in onCreate; in chat mode it is replaced by the count
	 * of earlier image messages.
	 */
	int index = 0;
	/**
	 * List-mode items. Each label is the base key for every cache lookup, and the enabled and
	 * pending flags decide progress-bar visibility and the save suffix.
	 */
	ArrayList<ToggleState> urlList;
	ViewPagerFixed pager;
	int type;
	
	boolean enableForward;
	/**
	 * One slot per list item, allocated only when the list is non-empty; stays null in chat mode.
	 */
	View[] imageViews;
	
	TextView indexInfoView;
	
	View cancelButton;
	View okButton;
	View bottomLayout;
	CheckBox largeCheckBox;
	View largeLayout;
	TextView forwardLabel;
	
	int pendingIndex = 0;

	Thread workerThread;
	
	SendMessageAccesser forwardTask;

	
	/**
	 * A non-zero gid selects the group-chat query in onCreate; zero selects the private chat with
	 * toUid.
	 */
	int gid, ownerUid, toUid, msgId;
	Cursor cursor;
	DordelixDatabase chatDb;
	
	
	/**
	 * 100 dp converted to pixels for the current screen density.
	 */
	int thumbnailSize;

	/**
	 * Only TYPE_CHAT switches to the cursor data source; the other types differ only in which
	 * bottom controls onCreate shows.
	 */
	private static final int TYPE_HEADIMAGE = 1;
	private static final int TYPE_SHOW_AND_CHOOSE_FACE = 2;
	private static final int TYPE_CHAT = 3;
	private static final int TYPE_GALLERY = 4;

	
	/**
	 * Keyed by item label and read by loadLargeImage: a true entry means the large variant is
	 * requested, while a missing or false entry shows the hint and falls back to loadSmallImage.
	 */
	HashMap<String, Boolean> loadingFlags = new HashMap<String, Boolean>();
	
	
	/**
	 * @param act
	 * @param requestCode should delivered back result
	 * @param url 
	 * @param type
	 */
	public static void startWithUrl(Activity act, int requestCode, String url, int type) {
		// Wraps the single label so it goes through the same intent packing as a list.
		ArrayList<String> list = new ArrayList<String>();
		list.add(url);
        startWithUrls(act, requestCode, list, type);
    }
	
	private static void startWithUrls(Activity act, int requestCode, ArrayList<String> urlList, int type) {

		// Items are built with enabled false and pending true, so saveImage keeps the plain label
		// without the "_l" suffix. The start index is always 0 and the type is whatever the caller
		// passes.
		ArrayList<ToggleState> photoList = new ArrayList<ToggleState>();
		boolean pending = true;
        boolean enable = false;
		for (int i = 0, count = urlList.size(); i < count; i++) {
			ToggleState photo = new ToggleState();
			photo.enabled = enable;
			photo.pending = pending;
			photo.label = urlList.get(i);
			photoList.add(photo);
			
		}
        Intent intent = new Intent(act, SeeBigPicActivity.class);
        intent.putExtra("INTENT_URL", photoList);
        intent.putExtra("INTENT_INTEGER", 0);
		intent.putExtra("INTENT_TYPE", type);
		
        // Started for a result so that the OK button's label and large-image flag reach the caller
        // under requestCode.
        act.startActivityForResult(intent, requestCode);
        act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * A null list gives an empty item list. Every item gets pending false and enabled set to flag;
	 * the type is fixed to TYPE_SHOW_AND_CHOOSE_FACE, forwarding is on, and no result is returned.
	 * With flag false, saveImage appends "_l" and setProgressVisible keeps the progress bar
	 * hidden.
	 */
	public static void startWithFlags(Activity act, boolean flag, ArrayList<String> urlList, int index) {

		ArrayList<ToggleState> photoList = new ArrayList<ToggleState>();
		boolean pending = false;
        boolean enable = flag;
        
        if (urlList != null) {
	    		for (int i = 0, count = urlList.size(); i < count; i++) {
	    			ToggleState photo = new ToggleState();
	    			photo.enabled = enable;
	    			photo.pending = pending;
	    			photo.label = urlList.get(i);
	    			photoList.add(photo);
	    		}
        }
        Intent intent = new Intent(act, SeeBigPicActivity.class);
        intent.putExtra("INTENT_ENABLE_FORWARD", true);
        intent.putExtra("INTENT_URL", photoList);
        intent.putExtra("INTENT_INTEGER", index);
		intent.putExtra("INTENT_TYPE", TYPE_SHOW_AND_CHOOSE_FACE);
        
        act.startActivity(intent);
        
        act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	/**
	 * Opens one label with enabled true, so its progress bar can be shown while loading.
	 */
	public static void startSingle(Activity act, String url) {
        ArrayList<String> urlList = new ArrayList<String>();
        urlList.add(url);
        startWithFlags(act, true, urlList, 0);
    }
	
	
	/**
	 * 
	 * @param act
	 * @param toUid
	 * @param gid group id
	 * @param msgId
	 * @param enableFwd
	 */
	public static void startChat(Activity act, int toUid, int gid, int msgId, boolean enableFwd) {
        // No labels are sent; onCreate rebuilds the pages from the chat database using the two ids
        // and the message id.
        Intent intent = new Intent(act, SeeBigPicActivity.class);
        intent.putExtra("INTENT_TO_UID", toUid);
        intent.putExtra("INTENT_GID", gid);
        intent.putExtra("INTENT_ID", msgId);
        intent.putExtra("INTENT_ENABLE_FORWARD", enableFwd);  
		intent.putExtra("INTENT_TYPE", TYPE_CHAT);
        act.startActivity(intent);
        
        act.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        defaultColor = getResources().getColor(R.color.send_big_pic_default);
        thumbnailSize = (int) DensityUtil.dipToPx(activity, 100.0F);
        
        chatDb = DordelixDatabase.getInstance();
        ownerUid = chatDb.getOwnerUidNow();
        
		Intent intent = getIntent();
		urlList = (ArrayList<ToggleState>) intent.getSerializableExtra("INTENT_URL");
		Bundle b = intent.getExtras();
		// Bundle.getInt returns 0 when the key is absent, as with startChat, whose index is
		// recomputed below anyway.
		index = b.getInt("INTENT_INTEGER");

		// Defaults to true when the caller did not set the flag.
		enableForward = intent.getBooleanExtra("INTENT_ENABLE_FORWARD", true);
		
		// Intents without a type are treated as TYPE_SHOW_AND_CHOOSE_FACE.
		type = intent.getIntExtra("INTENT_TYPE", TYPE_SHOW_AND_CHOOSE_FACE);
		
		if (type==TYPE_CHAT) {
			toUid = intent.getIntExtra("INTENT_TO_UID", 0);
			gid = intent.getIntExtra("INTENT_GID", 0);
			msgId = intent.getIntExtra("INTENT_ID", 0);
			SQLiteDatabase db = chatDb.getReadableDatabase();
			// Example: if the matching image messages (type 8 or 1) have _id 3, 7 and 12 and msgId
			// is 12, the count below is 2, so the pager opens on the third page.
			if (gid != 0) {
				cursor = chatDb.queryGroupChatTypes(
						db, gid, ownerUid);
				if(cursor!=null) {
					// position of the opened message among the group's image messages
					index = db == null ? 0 : chatDb.queryFirstInt(db, "select COUNT(*) from chat_msg where owner = '" +ownerUid+"' and gid = '"+gid+"'and  ((type = 8) or (type = 1)) "
							 + " and _id<"+msgId);
				}
			} else {
				cursor = chatDb.queryPrivateChatTypes(db, toUid, ownerUid);
				if(cursor!=null) {
					// position of the opened message among the private chat's image messages
					index = db == null ? 0 : chatDb.queryFirstInt(db, "select COUNT(*) from chat_msg where owner = '" +ownerUid+"' and  gid = 0  and  ((type = 8) or (type = 1)) "
							 + " and ((from_uid = '" +ownerUid+"' and to_uid = '"+toUid+"') or (from_uid = '" +toUid+"' and to_uid = '"+ownerUid+"'))" + " and _id<"+msgId);
				}
			}
		} else {
			// List-mode clamp. A negative index becomes 0, and so does any index when the list is
			// null or has fewer items than the index; for example, index 5 with 3 items becomes 0.
			if (index < 0) {
				new StringBuilder("mIndex :").append(index).append(" set to 0(mIndex<0)");
				CommonUtils.tearDown();
				index = 0;
			}
			if (urlList == null || urlList.size() < index) {
				new StringBuilder("mIndex :").append(index).append(" set to 0");
				CommonUtils.tearDown();
				index = 0;
			}
		}
		
		
		inflater = LayoutInflater.from(activity);
		
		pager = (ViewPagerFixed) findViewById(R.id.pager);
		
		largeLayout = findViewById(R.id.largeLayout);
		largeLayout.setOnClickListener(this);
		forwardLabel = (TextView) findViewById(R.id.textView1);
		forwardLabel.setOnClickListener(this);
		largeCheckBox = (CheckBox) findViewById(R.id.checkBoxLarge);
		largeCheckBox.setOnCheckedChangeListener(new SelectCheckListener(this));
		okButton = findViewById(R.id.buttonOK);
		cancelButton = findViewById(R.id.buttonCancel);
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
		
		indexInfoView = (TextView) findViewById(R.id.textViewChatIndexInfo);
		
		bottomLayout = findViewById(R.id.layoutBottom);
		
		// The "n/total" counter is shown only when there is more than one page, counted from the
		// cursor in chat mode and from the list otherwise.
		if(type==TYPE_CHAT) {
			adapter = new BigPicCursorAdapter(this);
			if(cursor==null || cursor.getCount()<=1) {
				indexInfoView.setVisibility(View.GONE);
			} else {
				indexInfoView.setVisibility(View.VISIBLE);
			}
			pager.setOnPageChangeListener(new CountPageListener(this));
			
		} else {
			if(urlList==null || urlList.size()<=1) {
				indexInfoView.setVisibility(View.GONE);
			} else {
				indexInfoView.setVisibility(View.VISIBLE);
			}
			
			if(urlList!=null && urlList.size()>0) {
				imageViews = new View[urlList.size()];
			}
			adapter = new BigPicListAdapter(this);
			pager.setOnPageChangeListener(new PagerCountListener(this));
		}
		
		pager.setAdapter(adapter);
		pager.setCurrentItem(index);
		// Counter text is one-based: index 2 with 5 pages reads "3/5".
		indexInfoView.setText((index+1) + "/" + adapter.getCount());
		
		// Head-image mode shows OK and Cancel. Gallery mode shows OK and the large-image checkbox
		// row but hides Cancel. Chat, face and unknown types hide the whole bottom bar.
		switch (type) {
		case TYPE_HEADIMAGE:
			bottomLayout.setVisibility(View.VISIBLE);
			break;
		case TYPE_SHOW_AND_CHOOSE_FACE:
		case TYPE_CHAT:
			bottomLayout.setVisibility(View.GONE);
			break;
		case TYPE_GALLERY:
			bottomLayout.setVisibility(View.VISIBLE);
			cancelButton.setVisibility(View.GONE);
			largeLayout.setVisibility(View.VISIBLE);
			break;

		default:
			bottomLayout.setVisibility(View.GONE);
			break;
		}
		
		IntentFilter filter = new IntentFilter();// 过滤器
		filter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");// 添加action
		// Registered on every create; onDestroy unregisters it, so each create must be paired with
		// a destroy.
		activity.registerReceiver(downloadReceiver, filter);
	}
	
	BroadcastReceiver downloadReceiver = new HeadImageReceiver(this);
	
	/**
	 * requestWindowFeature is called before setContentView, as Android requires; this method also
	 * sets the activity field used throughout onCreate.
	 */
	@Override
	public final int getTitleResource() {
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.seebigimgviewpager);
		activity = this;
		
		return 0;
	}
	
	@Override
	public final void loadMembers() {
	}

	ThreeStateListener imageListener = new ChatOpenCallback(this);

	TwoStateListener resultListener = new ImageLoadCallback(this);
    
	/**
	 * Expects a BigPicViewHolder and ignores null. The "_l" suffix is added only when the item is
	 * neither enabled nor pending: an item from startWithFlags(false) saves as "label_l", while
	 * one from startWithUrl saves under its plain label. The toast shows the target directory
	 * before prepareSharedImage is called with that key.
	 */
	public final void saveImage(Object data) {
	    BigPicViewHolder holder = (BigPicViewHolder) data;
	    if (holder != null) {
	        String label = "";
	        ToggleState item = holder.photoItem;
	        if (item != null) {
	            label = item.label;
	            if (!(item.enabled || item.pending)) {
	                label += "_l";
	            }
	        }
	        String savePosition = getResources().getString(R.string.save_to);
	        ToastUtils.showToast(activity, savePosition + CommonUtils.dcimDir);
            ImageFileCache.prepareSharedImage(label);
	    }
	}
	

	int defaultColor;

	/**
	 * shows the progress bar only when visible is set and the item is not a plain large image
	 * @param viewHolder
	 * @param visible
	 */
	public static void setProgressVisible(BigPicViewHolder viewHolder, boolean visible) {
		if((viewHolder.photoItem==null || viewHolder.photoItem.enabled) && visible) {
			viewHolder.progressBar.setVisibility(View.VISIBLE);
		} else {
			viewHolder.progressBar.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Width and height of -1 equal MATCH_PARENT, letting the image fill the page. A new
	 * ImageTagHolder is created on each call and replaces any earlier one, and its long-click
	 * listener is bound to this holder.
	 */
	public final void setupZoomView(BigPicViewHolder viewHolder) {
		setProgressVisible(viewHolder, false);
		viewHolder.progressBar.setVisibility(View.GONE);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewHolder.imageView.getLayoutParams();
		params.width = -1;
		params.height = -1;

		viewHolder.imageHelper = new ImageTagHolder(viewHolder.imageView);
		viewHolder.imageHelper.setLongClickListener(new ImageLongClickListener(this, viewHolder));
		viewHolder.imageHelper.setClickListener(new ImageClickListener(this));
	}
	

	/**
	 * Shared by every page built in createPageView; the listener for the large-image button is
	 * created the same way, once per activity.
	 */
	View.OnClickListener pageClickListener = new CloseClickListener(this);
	
	View.OnClickListener buttonClickListener = new ThumbnailClickListener(this);

	/**
	 * The holder is set as the tag of both the page root and the large-image button, so their
	 * click listeners can get back to it. For items that are not enabled, the progress bar is
	 * hidden from the start.
	 */
	public final View createPageView(ToggleState photoItem) {
		BigPicViewHolder viewHolder = new BigPicViewHolder(this);
		
		RelativeLayout pageLayout = (RelativeLayout) inflater.inflate(R.layout.imageadapter, null);
		pageLayout.setOnClickListener(pageClickListener);
		
		viewHolder.photoItem = photoItem;
		viewHolder.imageView = (ImageView) pageLayout.findViewById(R.id.ImageViewPicBig);
		
		viewHolder.progressBar = (ProgressBar) pageLayout.findViewById(R.id.progressBar1);
		viewHolder.hintView = pageLayout.findViewById(R.id.layoutSeeLargeBmp);
		viewHolder.mainView = pageLayout.findViewById(R.id.BtnSeeLargeBmp);
		viewHolder.mainView.setTag(viewHolder);
		viewHolder.mainView.setOnClickListener(buttonClickListener);
		if(!(viewHolder.photoItem==null || viewHolder.photoItem.enabled)) {
			viewHolder.progressBar.setVisibility(View.GONE);
		}
		
		pageLayout.setTag(viewHolder);
		return pageLayout;
	}

    /**
     * For label "abc", "abc_ll" is looked up through getCachedBitmap and then loadCachedFile; a
     * hit is stored with cacheBitmap and shown with zoom and no hint. On a miss with a true
     * loading flag, showAvatar is called with "abc_l" as its first key if isCachedOnDisk finds it,
     * otherwise with "abc_s", and always with "abc_ll" as the second. Without the flag, the hint
     * appears and loadSmallImage runs. A null photoItem does nothing.
     */
    public final void loadLargeImage(final BigPicViewHolder viewHolder) {
        if(viewHolder.photoItem != null) {
        		Bitmap bitmap = ImageFileCache.getCachedBitmap(viewHolder.photoItem.label + "_ll");
        		if(bitmap==null) {
        			bitmap = ImageFileCache.loadCachedFile(viewHolder.photoItem.label + "_ll");
        		}
        		if(bitmap!=null) {
        			ImageFileCache.cacheBitmap(viewHolder.photoItem.label + "_ll", bitmap);
    				viewHolder.imageView.setImageBitmap(bitmap);
    				setupZoomView(viewHolder);
    				viewHolder.hintView.setVisibility(View.GONE);
    				viewHolder.progressBar.setVisibility(View.GONE);
        		} else {
        			Boolean id = loadingFlags.get(viewHolder.photoItem.label);
        			if(id!=null && id) {
        				viewHolder.hintView.setVisibility(View.GONE);
						if(ImageFileCache.isCachedOnDisk(viewHolder.photoItem.label + "_l")) {
							setupZoomView(viewHolder);
							viewHolder.progressBar.setVisibility(View.VISIBLE);
							ImageFileCache.showAvatar(viewHolder.imageView, viewHolder.photoItem.label + "_l", viewHolder.photoItem.label + "_ll", 5);
        		        } else {
    		        		viewHolder.progressBar.setVisibility(View.VISIBLE);
    		        		ImageFileCache.showAvatar(viewHolder.imageView, viewHolder.photoItem.label + "_s", viewHolder.photoItem.label + "_ll", 5);
        		        }
        			} else {
					viewHolder.hintView.setVisibility(View.VISIBLE);
					loadSmallImage(viewHolder);
        			}
        		}
        }
    }

	/**
	 * Requires a non-null photoItem, which is dereferenced at once. The "_l" bitmap comes from
	 * getCachedBitmap, then loadCachedFile, and a file hit is stored with cacheBitmap. If both
	 * miss, the progress bar is shown and showAvatar gets the "_s" and "_l" keys, returning before
	 * zoom setup.
	 */
	public final void loadSmallImage(final BigPicViewHolder viewHolder) {
		Bitmap bitmap = ImageFileCache.getCachedBitmap(viewHolder.photoItem.label + "_l");
		if (bitmap == null) {
		    		bitmap = ImageFileCache.loadCachedFile(viewHolder.photoItem.label + "_l");
		    		if(bitmap==null) {
		    			setProgressVisible(viewHolder, true);
		    			viewHolder.progressBar.setVisibility(View.VISIBLE);
		    			ImageFileCache.showAvatar(viewHolder.imageView, viewHolder.photoItem.label + "_s", viewHolder.photoItem.label + "_l", 5);
		    			return;
		    		}
		    		ImageFileCache.cacheBitmap(viewHolder.photoItem.label + "_l", bitmap);
		}
		viewHolder.imageView.setImageBitmap(bitmap);
		setupZoomView(viewHolder);
	}

	/**
	 * The fade transition is applied after finish so that closing mirrors the fade used by the
	 * starters.
	 */
	public final void close() {
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}
	
	/**
	 * The cursor is non-null only in chat mode; closing it here ends its use by the cursor
	 * adapter.
	 */
	@Override
	public void onDestroy() {
	    super.onDestroy();
		unregisterReceiver(downloadReceiver);
		if (cursor != null) {
			cursor.close();
		}
	}
	
	/**
	 * Read when a forward result comes back: if it is enabled the message type becomes 8,
	 * otherwise 1.
	 */
	ToggleState currentItem;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Acts only on request code 3006 with RESULT_OK and non-null data; the data must carry a
	    // Contact under INTENT_OBJ and a ChatMessage under INTENT_MSG.
	    if (requestCode == 3006 && resultCode == Activity.RESULT_OK && data != null){
			Contact contact = (Contact) data.getSerializableExtra("INTENT_OBJ");
			final ChatMessage chatRecord = (ChatMessage) data.getSerializableExtra("INTENT_MSG");
			chatRecord.type = 1;
			if(currentItem!=null && currentItem.enabled){
				chatRecord.type = 8;
			}
			// Any of bits 0x08, 0x10 or 0x20 marks a group target. 0x08 or 0x10 gives gtype 1, and
			// 0x20 alone gives gtype 2; for example, flags 0x20 give gtype 2 and flags 0x18 give
			// gtype 1. A group message takes gid from the contact's userId and the sender name
			// from settings, while a private message has gid 0 and the contact's name.
			if((contact.flags & 0x38) > 0){
				chatRecord.gid = contact.userId;
				chatRecord.gname = contact.userName;
				chatRecord.name = AppSettings.getInstance().getValue("KEY_USERNAME");
				if((contact.flags & 8) > 0 || (contact.flags & 0x10) > 0) {
					chatRecord.gtype = 1;
				} else if((contact.flags & 0x20) > 0) {
					chatRecord.gtype = 2;
				}
			}else{
				chatRecord.gid = 0;
				chatRecord.gname = "";
				chatRecord.name = contact.userName;
			}						
			// Sender and recipient fields are filled before saveChatMessageSend, whose return
			// value is passed with the record to createMessageSender.
			chatRecord.fromUid = chatDb.getOwnerUidNow();
			chatRecord.toUid = contact.userId;
			chatRecord.birthday = contact.birthday;
			chatRecord.character = contact.permission;
			chatRecord.grade = contact.grade;
			chatRecord.face = contact.avatar;
			chatRecord.sendStatus = 0;
			chatRecord.sex = contact.sex;
			chatRecord.time = MyApp.getInstance().getSessionTime();
			chatRecord.isRead = 1;
			chatRecord.newMsgCount = 0;
			chatRecord.rowId = 0;
			// Kept so that update can check its msgType when the send result arrives.
			forwardTask = ChatActivity.createMessageSender(this, chatDb.saveChatMessageSend(chatRecord), chatRecord);
	    }
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void update(Observable arg0, Object arg1) {
		if(arg1!=null && arg1 instanceof TextData) {
			TextData data = (TextData) arg1;
			if(data.success){
				if(forwardTask!=null && forwardTask.msgType==1){
					ToastUtils.showToast(activity, R.string.send_forward_message_ok);
				}
				
			} else {
				if(data.message!=null && !data.message.equals("")) {
					ToastUtils.showToast(activity, data.message);
				}
			}
		}
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.buttonOK:
			if(urlList!=null && urlList.size()>0) {
				ToggleState item = urlList.get(0);
				if(item!=null) {
					String url = item.label;
					Intent data = new Intent();
					data.putExtra("INTENT_URL", url);
					if(largeCheckBox!=null && largeCheckBox.isChecked()) {
						data.putExtra("INTENT_BOOLEAN", true);
					}
					setResult(Activity.RESULT_OK, data);
				}
			}
			close();
			break;
		case R.id.buttonCancel:
			close();
			break;
		
		case R.id.largeLayout:
			largeCheckBox.setChecked(!largeCheckBox.isChecked());
			break;
		case R.id.textView1:
			largeCheckBox.setChecked(!largeCheckBox.isChecked());
			break;

		default:
			break;
		}
	
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
			
	}

	
}
