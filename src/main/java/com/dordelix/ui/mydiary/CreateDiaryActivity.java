/*
 * Screen for composing a diary entry from text, emoticons, photos, one voice clip and one video,
 * with category, visibility, comment permission, sync and location options. getTitleResource reads
 * the launch extras, parses the stored category JSON into blogTypeList and sets the layout, so the
 * findViewById calls in onCreate depend on it having run first. Each media button starts another
 * screen with startActivityForResult, and onActivityResult routes each result by request code into
 * imagePaths, audioPath or videoPath. The submit tap goes to saveClickListener, and update
 * receives the outcome and finishes on success. Back or home asks for confirmation whenever any
 * content is attached.
 */
package com.dordelix.ui.mydiary;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.Spinner;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.model.AllowedUserList;
import com.dordelix.model.PlaceInfo;
import com.dordelix.model.TimedItem;
import com.dordelix.accesser.SendDiaryAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.RecordVideo.RecordVideoActivity;
import com.dordelix.ui.RecordVideo.VideoViewActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.utils.task.DecodeSmallBitmapListTask;
import com.dordelix.utils.task.DecodeSmallBitmapTask;
import com.dordelix.view.EmotionEditText;
import com.dordelix.view.ImageGridAdapter;
import com.dordelix.view.SeeBigPicActivity;
import com.dordelix.view.SquareGridView;
import com.dordelix.view.widget.EmotionPanel;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Observable;
import java.util.Observer;

/**
 * 
 *  文章添加页
 *
 */
public class CreateDiaryActivity extends BaseActivity implements OnCompletionListener, View.OnClickListener{
	
	private View mEmotionListView, mFaceButtonLayout, mEmotionListContainer;
	private EmotionPanel mEmotionPanel;
	/* 日志类型 */
	int diaryType = 1;
	/* 群组ID */
	int groupId = 0;
	
	/**
	 * Cleared in onDestroy; onDismiss and update test it so they neither toast nor finish once
	 * teardown has begun.
	 */
	CreateDiaryActivity activityRef = null;
	
	/**
	 * from becomes the request code the caller gets back; type and groupid travel as INTENT_TYPE
	 * and INTENT_GID and are read back with defaults 1 and 0.
	 */
	public static void start(Activity activity, int from, int type, int groupid){
		Intent it = new Intent(activity, CreateDiaryActivity.class);
		it.putExtra("INTENT_TYPE", type);
		it.putExtra("INTENT_GID", groupid);
		activity.startActivityForResult(it, from);
	}
	
	String blogTypesJson;
	
	/**
	 * Holds typeIds and typeNames built in the same loop, so index i of one always matches index i
	 * of the other.
	 */
	BlogTypeList blogTypeList;
	
	String[] blogTypeNames;
	
	ArrayAdapter<String> blogTypeAdapter;
	
	String draftText;
	
	String draftTitle;
	
	/**
	 * 当前记录的类别消息
	 */
	Spinner blogTypeSpinner;
	
	SendDiaryAccesser netRequest;
	
	int selectedIndex = -1;
	
	int selectedPosition = -1;
	
	/**
	 * Besides choosing the title, does the screen's first setup: each key of the stored
	 * KEY_BLOGTYPES JSON becomes a type id and its string value the matching name, read with ""
	 * when absent. Type 3 gets the group-blog title and every other type the normal one.
	 */
	@Override
	public final int getTitleResource() {
		Intent it = getIntent();
		diaryType = it.getIntExtra("INTENT_TYPE", 1);
		groupId = it.getIntExtra("INTENT_GID", 0);
		
		blogTypesJson = AppSettings.obtainInstance().getValue("KEY_BLOGTYPES");
		
		BlogTypeList ret = new BlogTypeList(this);
		SafeJsonObject obj = new SafeJsonObject(blogTypesJson);
		Iterator<String> keys = obj.keys();
		
		String k;
		// A null key iterator leaves both lists empty, so the spinner later shows only its default
		// entry.
		if (keys != null) {
			while (keys.hasNext()) {
				k = keys.next();
				ret.typeIds.add(k);
				String v = obj.getStringOr(k, "");
				ret.typeNames.add(v);
			}
		}
		blogTypeList = ret;
		setContentView(R.layout.creatediary);
		
		activityRef = this;
		return (diaryType == 3) ? R.string.create_group_blog : R.string.creatediary_titel;
	}
	
	/**
	 * 保存按钮
	 */
	View.OnClickListener saveClickListener = new CreateDiarySubmitListener(this);
	
	LinearLayout visibleLayout;
	
	CheckBox syncCheckBox;
	
	CheckBox showLocationCheckBox;

	PlaceInfo place;
	
	String locationText;
	
	TextView currentLocationView;
	
	ImageView faceButtonImage;
	/**
	 * 图像添加
	 */
	LinearLayout picLayout;
	/**
	 * 语音添加
	 */
	LinearLayout voiceLayout;
	/**
	 * 视频添加
	 */
	LinearLayout videoLayout ;
	
	@Override
	public final void loadMembers() {}

	/**
	 * 对象所列举的信息
	 */
	AllowedUserList blogPermission;

	LinearLayout voicePlayLayout;

	ImageButton audioButton;
	
	ImageButton audioDeleteButton;
	
	TextView commentHintView;
	
	/**
	 * 评论机能
	 */
	LinearLayout commentLayout;
	
	/**
	 * 视频回放面板
	 */
	ImageView videoThumbView;
	
	LinearLayout videoPlayLayout;
	
	ImageButton videoDeleteButton;
	
	ImageView playVideoButton;
	
	MediaController mediaController;

	/**
	 * 拍摄或选择的源文件的绝对路径
	 */
	String photoPath;
	
	/**
	 * 拍照文件名
	 */
	String cameraPhotoPath;
	
	ImageGridAdapter picAdapter;
	
	SquareGridView picGrid;
	
	/**
	 * Photos in grid order; the empty-content checks and the fewer-than-nine rule in onClick read
	 * its size.
	 */
	ArrayList<String> imagePaths = new ArrayList<String>();
	
	/**
	 * 输入面板
	 */
	EmotionEditText contentEdit;
	
	/**
	 * 可视的内容的说明
	 */
	TextView visibilityText;
    
	TextView audioLabel;
	final int MODE_IDLE = 0;
	final int MODE_ACTIVE = 1;
	
	/**
	 * pendingState uses these two constants but is also set to 2 when a visibility user list comes
	 * back on request 100.
	 */
	int syncState = MODE_IDLE;
	int pendingState = MODE_IDLE;
	/* 评论权限: "0" 所有人, "1" 好友 */
	String replyPermission = "0";
	
	MediaPlayer audioPlayer;

	/**
	 * True only between a successful start in playAudio and the next stop; toggleAudio reads it to
	 * choose between starting and stopping.
	 */
	boolean audioPlaying = false;
	String audioPath = "";
	int audioSeconds = 0;
	
	boolean pickedFlag = false;
	
	/**
	 * Makes the first onResume clear the stored IMAGEFILELIST after any restore step in that same
	 * call has already run.
	 */
	boolean firstResume = true;
	
	/**
	 * 表情框是否隐藏
	 */
	boolean emotionHidden = true;
	
	/**
	 * Empty string means no video; a set value is a name relative to CommonUtils.cacheDir, not a
	 * full path.
	 */
	String videoPath = "";
	
	int videoSeconds = 0;
	
	@Override
	public void onCreate(Bundle bundle){
		
		super.onCreate(bundle);
		
		picGrid = (SquareGridView) findViewById(R.id.mydiaryaddimg);
		
		syncCheckBox = (CheckBox) findViewById(R.id.checkbox1);
		syncCheckBox.setChecked(true);
		
		mEmotionListContainer = findViewById(R.id.layout_emotion_list);
		mEmotionListContainer.setVisibility(View.GONE);
		
		mFaceButtonLayout = findViewById(R.id.layoutBtnFace);
		mFaceButtonLayout.setOnClickListener(this);
		
		showLocationCheckBox = (CheckBox) findViewById(R.id.checkboxShowCurrentLocation);
		showLocationCheckBox.setChecked(false);

		faceButtonImage = (ImageView) findViewById(R.id.btnFace);
		
		currentLocationView = (TextView) findViewById(R.id.textViewCurrentLocation);
		
		// 读取系统的值
		place = AppSettings.loadRoamingLocation(false);
		
		String locString = null;
		
		// Builds "name,address", or whichever of the two is non-empty; e.g. name Cafe and address
		// Main St give "Cafe,Main St". With both empty locString stays null and the location row
		// keeps the visibility set in the layout.
		if (place != null) {
			String name = null;
			if(place.name != null && !place.name.equals("")){
				name = place.name;
			}
			if(name != null){
				// 没有输入地址的话，以项目为基础
				if(place.address != null && !place.address.equals("")){
					locString = name + "," + place.address;
				}else{
					locString = name;
				}
			}else{
				// 没有输入项目的话，以地址为基础
				if(place.address != null && !place.address.equals("")){
					locString = place.address;
				}
			}
		}
		
		this.locationText = locString;
		
		final View layoutCurrentLocation = (View) findViewById(R.id.layoutShowCurrentLocation);
		if (locString != null && !locString.equals("")) {
			layoutCurrentLocation.setVisibility(View.VISIBLE);
		}
		
		//设定复选框事件
		showLocationCheckBox.setOnClickListener(new LocationCheckListener(this));
		
		
		audioLabel = (TextView) findViewById(R.id.create_audio);
		audioButton = (ImageButton) findViewById(R.id.imageButton1);
		audioDeleteButton = (ImageButton) findViewById(R.id.imageButton2);
		
		commentHintView = (TextView) findViewById(R.id.creatediary_coment);
		contentEdit = (EmotionEditText) findViewById(R.id.create_text);
		contentEdit.setOnTouchListener(new DiaryTouchListener(this));
		
		visibilityText = (TextView) findViewById(R.id.creatediary_kejian);
		picLayout = (LinearLayout) findViewById(R.id.diary_pic);
		voiceLayout = (LinearLayout) findViewById(R.id.diary_voice);
		videoLayout = (LinearLayout) findViewById(R.id.diary_video);
		voicePlayLayout = (LinearLayout)findViewById(R.id.voice_layout);
		
		videoThumbView = (ImageView)findViewById(R.id.videoView);
		
		/** 设置视频播放控制栏 */
		mediaController = new MediaController(this);
		mediaController.setVisibility(View.INVISIBLE);
		
		videoPlayLayout = (LinearLayout)findViewById(R.id.video_layout);
		videoDeleteButton = (ImageButton)findViewById(R.id.video_delete);
		playVideoButton = (ImageView)findViewById(R.id.playVideo);
		
		playVideoButton.setOnClickListener(this);
		videoDeleteButton.setOnClickListener(this);
		videoPlayLayout.setVisibility(View.GONE);
		
		picLayout.setOnClickListener(this);
		voiceLayout.setOnClickListener(this);
		videoLayout.setOnClickListener(this);

		

		blogTypeSpinner = (Spinner) findViewById(R.id.spinner1);
			
		// The spinner list is the stored names followed by one default entry at index sz, so
		// position i below sz lines up with typeIds.get(i); e.g. two stored types give three
		// entries with the default last.
		if (blogTypeList != null) {
			int sz = blogTypeList.typeNames.size();
			
			blogTypeNames = new String[sz + 1];
			for(int i = 0 ; i < sz ; i++){
				blogTypeNames[i] = blogTypeList.typeNames.get(i);
			}
			blogTypeNames[sz] = getResources().getString(R.string.spinner_default_blogtype);
		}
	
		
		if (blogTypeNames != null) {
			blogTypeAdapter = new ArrayAdapter<String>(
					this, R.layout.spinner_item,blogTypeNames);
			blogTypeAdapter
					.setDropDownViewResource(R.layout.spinner_drapdown_item);
			blogTypeSpinner.setAdapter(blogTypeAdapter);
		}
		
		
		//spinner 绑定事件
		blogTypeSpinner.setOnItemSelectedListener(new CategorySelectListener(this));
		// Position 0 is the first stored category, or the default entry when none are stored.
		blogTypeSpinner.setSelection(0);
		
		visibleLayout = (LinearLayout)findViewById(R.id.diary_visible);
		visibleLayout.setOnClickListener(this);
		commentLayout = (LinearLayout)findViewById(R.id.everyone_comment);
		commentLayout.setOnClickListener(this);
		
		
		// 我的文章,将选项设为为不可视
		if(diaryType == 3){
			visibleLayout.setVisibility(View.GONE);
			commentLayout.setVisibility(View.GONE);
			
			TextView tx = (TextView)findViewById(R.id.textViewCheckBoxInfo);
			tx.setText(R.string.sync_to_mydiary);
		}
		
		audioLabel.setOnClickListener(this);
		
		audioButton.setOnClickListener(this);
		audioDeleteButton.setOnClickListener(this);
		picGrid.setOnItemClickListener(new PhotoItemClickListener(this));
		//添加适配器
		picAdapter = new ImageGridAdapter(this,imagePaths);
		picGrid.setAdapter(picAdapter);
		// The grid stays hidden until photos arrive through request 4 or 97.
		picGrid.setVisibility(View.GONE);
		
		mEmotionListView = findViewById(R.id.emotion_list);
		mEmotionPanel = new EmotionPanel(activityRef, mEmotionListView);
		mEmotionPanel.setEmotionListener(new FaceKeyboardListener(this));
		
	}
	
	@Override
    protected void onDestroy() {
    	// activityRef is cleared before stopping audio so any dismiss or result callback during
    	// teardown skips its toast and finish.
    	activityRef = null;
        
    	stopAudio();
    	
        super.onDestroy();
    }
	
	/**
	 * While true, onStop writes imagePaths to settings and onResume reads them back; the flag
	 * itself survives recreation through the saved state.
	 */
	boolean photoGalleryMode = false;

	
	/**
	 * 保存已选择的图片列表
	 */
	@Override
	public void onStop() {
		super.onStop();
		
		if (photoGalleryMode) {
			if (imagePaths != null) {
				int sz = imagePaths.size();
				
				String imgList = "";
				for (int i = 0; i < sz; ++i) {
					if (i == 0) {
						imgList = imagePaths.get(i);
					} else {
						imgList += "@" + imagePaths.get(i);
					}
				}
				if (!imgList.equals("")) {
					appConfig.saveValue("IMAGEFILELIST", imgList);
				}
			}
		}
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onConfigurationChanged(Configuration newConfig) {

		super.onConfigurationChanged(newConfig);
	}
	
	@SuppressWarnings("deprecation")
	@Override
	public void onResume() {
		super.onResume();
		if (photoGalleryMode) {
			// Replaces imagePaths only when a non-empty list is stored, skipping empty pieces
			// produced by the "@" split.
			String imgList = appConfig.getValueOrDefault("IMAGEFILELIST", "");
			if (!imgList.equals("")) {
				if (imagePaths != null) {
					imagePaths.clear();
				}
				String[] imgLists = imgList.split("@");
				
				int sz = imgLists.length;
				for (int i = 0; i < sz; ++i) {
					if (!imgLists[i].equals("")) {
						
						if (imagePaths == null) {
							imagePaths = new ArrayList<String>();
						}
						imagePaths.add(imgLists[i]);
					}
				}
			}
		}
		// The thumbnail is rebuilt from the cache file on each resume, since videoPath can be set
		// again by onRestoreInstanceState after recreation.
		if(!videoPath.equals("")){
			//创建缩略图
			Bitmap bm = ThumbnailUtils.createVideoThumbnail( CommonUtils.cacheDir + this.videoPath,MediaStore.Images.Thumbnails.MINI_KIND);	
			
			BitmapDrawable bdw = new BitmapDrawable(bm);
			videoThumbView.setBackgroundDrawable(bdw);
			videoPlayLayout.setVisibility(View.VISIBLE);
		}else{
			videoPlayLayout.setVisibility(View.GONE);
		}
		

		if(firstResume){
		 // 清空保存的图片列表
			appConfig.saveValue("IMAGEFILELIST", "");
			
			firstResume = false;
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		/**
		 *	add（）的第一个参数表示组别，第二个参数表示Id,第三个参数表示顺序，第四个参数是要显示的内容。 
		 */
		MenuItem item = menu.add(0, 0, 1, R.string.mydiary_save);
		item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		
		View v = View.inflate(activityRef, R.layout.create_diary_send_btn, null);
		v.setOnClickListener(saveClickListener);
		v.setId(0);
		
		item.setActionView(v);
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean result = true;
		switch (item.getItemId()) {
		// Same rule as onBackPressed: finish at once when text, audio, photos and video are all
		// empty, otherwise ask before discarding.
		case android.R.id.home:
			//判断文章是否为空
			if(contentEdit.getText().toString().getBytes().length==0
					&&audioPath.equals("")&&imagePaths.size()==0&&videoPath.equals("")){
				finish();				
			}else{
			//不为空，弹出确认窗口
				LoadingDialog.showConfirmDialog(this, null,new CreateDiaryDialogListener(this),0,
				 R.string.createcancle_content,R.string.createcancle_cancle,R.string.createcancle_ok);		
			}
			break;

		default:
			result = super.onOptionsItemSelected(item);
			break;
		}

		return result;
	}
	/**
	 * Starts a background thumbnail decode with thumbSize 70 and reports to taskObserver; a null
	 * path does nothing.
	 */
	private void uploadImage(String path){
		if (path != null) {
			DecodeSmallBitmapTask task = new DecodeSmallBitmapTask(path);
			task.thumbSize = 70;
			task.addObserver(taskObserver);
			task.execute();
		}
	}
	
	Observer taskObserver = new DiaryImageObserver(this);
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
 	    // 取消时不处理
        if(resultCode==0)return;
		
		//拍照返回
		if (requestCode == 2) {
			//如果拍照成功的话
			if(cameraPhotoPath != null){
				//拍照后的源文件的地址
				photoPath = CommonUtils.photoDir + cameraPhotoPath;
				// The camera file is CommonUtils.photoDir plus the stored file name; with no name
				// the grid is only refreshed.
				uploadImage(photoPath);
				}
			else{
				//没有拍照返回的情况下
				if(picAdapter!=null){
					//重设
					picAdapter.notifyDataSetChanged();}
			}
		}else if(requestCode == 101){
			// The preview launched from request 3 must return RESULT_OK before the picked file is
			// decoded.
			if(resultCode == Activity.RESULT_OK){
				uploadImage(photoPath);
			}
		}else if (requestCode == 3) {

			if (data != null) {

				Uri originalUri = data.getData();

				if (originalUri != null) {

					// Resolves the picked content URI to a file path through the MediaStore DATA
					// column, then opens it full-size with request 101 instead of decoding
					// straight away.
					String[] proj = { MediaStore.Images.Media.DATA };
					Cursor cursor = getContentResolver().query(originalUri, proj,
							null, null, null);

					if (cursor != null) {
						//将指向按到第一行。
						if (cursor.moveToFirst()) {
							int column_index = cursor.getColumnIndex(proj[0]);
							if (column_index >= 0
									&& column_index < cursor.getColumnCount()) {

								photoPath = cursor.getString(column_index);
		                        //关闭游标
								cursor.close();
								
								SeeBigPicActivity.startWithUrl(activityRef, 101, photoPath, 1);
							}
						}
						// Closes the cursor on every path that skipped the close above, such as no
						// rows or a missing column.
						if (!cursor.isClosed()) {
							cursor.close();
						}
					}
				}
			}
       //删除照片，由 delete那边返回过来的时间
		}else if(requestCode == 97) {
			if(imagePaths != null) {
				imagePaths.clear();
				} else {
					imagePaths = new ArrayList<String>();
				}
			
			// The returned list replaces the whole photo list, so deletions made in DeletePhoto
			// take effect here; the grid is shown only if any remain.
			imagePaths.addAll(data.getExtras().getStringArrayList("listfromdel"));
			if(imagePaths.size()>0){
				picGrid.setVisibility(View.VISIBLE);}
			else{
				picGrid.setVisibility(View.GONE);}
			if(picAdapter != null){
				picAdapter.notifyDataSetChanged();
			}
		}else if(requestCode == 1){
			if (data != null){
				String sound = data.getStringExtra("INTENT_AUDIO_SOUND_PATH");
				
				if(sound != null){
					// The label shows seconds followed by a double quote, e.g. 12 becomes 12".
					int secs = data.getIntExtra("INTENT_AUDIO_SOUND_TIME", 0);

					audioPath = sound;
					audioSeconds = secs;
					
					audioLabel.setText(String.valueOf(audioSeconds) + "\"");
					audioButton.setBackgroundResource(R.drawable.ic_play);
					voicePlayLayout.setVisibility(View.VISIBLE);
				}
			}
		}else if(requestCode == 100){
			
			if(resultCode == Activity.RESULT_OK){
				
				if(data != null){
					blogPermission = (AllowedUserList) data.getSerializableExtra("INTENT_OBJ");
				}
				
				// A successful visibility selection also unchecks and locks the sync checkbox.
				pendingState = 2;
				
				syncCheckBox.setEnabled(false);
				syncCheckBox.setChecked(false);
			}
			
		}else if(requestCode == 4){
			
			if(resultCode == Activity.RESULT_OK){
				if (data != null){
					ArrayList<String> list = data.getStringArrayListExtra("INTENT_PIC_ARRAY");
					
					if(list != null){
						// All returned paths go through one task that reports to the same observer
						// as single photos; the grid is shown even when the list is null.
						DecodeSmallBitmapListTask task = new DecodeSmallBitmapListTask("");
						task.thumbSize = 70;
						task.addObserver(taskObserver);
						task.execute(list);
						
					}
					picGrid.setVisibility(View.VISIBLE);
				}
			
				}
		}else if(requestCode == 5){
			if(resultCode == Activity.RESULT_OK){
				if (data != null){
				
					// The thumbnail is shown on screen and also compressed and saved in the cache
					// under the video name with ".mp4" replaced; thumbPath keeps where it was
					// saved.
					videoPath = data.getStringExtra("INTENT_VIDEO_PATH");
					videoSeconds = data.getExtras().getInt("INTENT_VIDEO_TIME");
					
					//创建缩略图
					Bitmap bm = ThumbnailUtils.createVideoThumbnail( CommonUtils.cacheDir + this.videoPath,MediaStore.Images.Thumbnails.MINI_KIND);	
					
					BitmapDrawable bdw = new BitmapDrawable(bm);
					videoThumbView.setBackgroundDrawable(bdw);
									
					byte[] md = ImageFileCache.compressBitmapToBytes(bm);
					thumbPath = ImageFileCache.saveToCacheDir(this.videoPath.replace(".mp4", "thunmb"),md);
					
					videoUri = Uri.parse(CommonUtils.cacheDir + this.videoPath);
					videoPlayLayout.setVisibility(View.VISIBLE);
				}
			}
		}super.onActivityResult(requestCode, resultCode, data);
		
	}

	
	String thumbPath;
	
	
	private Uri videoUri;
	
	@Override
	public void onClick(View view) {
		
		switch (view.getId()) {
			case R.id.diary_pic:
				// The photo source menu appears only while fewer than nine photos are attached; at
				// nine or more the tap does nothing.
				if(imagePaths.size()<9){
					//弹出对话框
					LoadingDialog.showMenu(this, null, new ImagePickCallback(this), R.string.photopick_xj, R.string.photopick_xc);}
				break;
			case R.id.diary_voice:
				toggleAudio();
				break;
			case R.id.diary_video:
				startActivityForResult(new Intent(this,RecordVideoActivity.class),5);
				break;
			case R.id.layoutBtnFace:
				// Alternates between the emoticon panel and the soft keyboard; emotionHidden
				// records which is showing and the face icon follows it.
				if (emotionHidden) {
					emotionHidden = false;
					// 隐藏软键盘，显示表情框
					((InputMethodManager) activityRef.getSystemService(Context.INPUT_METHOD_SERVICE))
							.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
					mEmotionListContainer.setVisibility(View.VISIBLE);
					faceButtonImage.setImageResource(R.drawable.check_touxiangbk);
					break;
				}
				// 隐藏表情框，显示软键盘
				emotionHidden = true;
				mEmotionListContainer.setVisibility(View.GONE);
				contentEdit.requestFocus();
				((InputMethodManager) activityRef.getSystemService(Context.INPUT_METHOD_SERVICE))
						.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, InputMethodManager.HIDE_IMPLICIT_ONLY);
				faceButtonImage.setImageResource(R.drawable.btn_face);
				break;
			case R.id.playVideo:
				
				String url = CommonUtils.cacheDir + videoPath;
				
				VideoViewActivity.start(activityRef, url);
				break;
			// Clearing path, thumbnail path and duration is enough for onResume and the
			// empty-content checks to treat the video as gone.
			case R.id.video_delete:
				videoPlayLayout.setVisibility(View.GONE);
				
				videoPath = "";
				thumbPath = "";
				videoSeconds = 0;
				break;
			case R.id.imageButton1:
			case R.id.create_audio:
				toggleAudio();
				break;
			case R.id.imageButton2:
				// Removes the voice clip: resets label and icon, clears path and length, stores -1
				// under KEY_CREATEDIARY_AUDIO and stops any playback.
				audioLabel.setText(R.string.creatediary_voice_hint);
				audioButton.setBackgroundResource(R.drawable.audio_record);
				audioPath = "";
				audioSeconds = 0;
				appConfig.saveValue("KEY_CREATEDIARY_AUDIO", "-1");
				
				voicePlayLayout.setVisibility(View.GONE);
				
				stopAudio();
				break;
		case R.id.diary_visible:
			
			//选择框的出现
			LoadingDialog.showMenu(this, null, new PsnVisibilityCallback(this),R.string.choosepsn_all, 
					R.string.choosepsn_good,R.string.choosepsn_fav).show();
			break;
		case R.id.everyone_comment:
			//选择评论框的出现
			LoadingDialog.showMenu(this, null, new PsnTypeCallback(this),R.string.choosepsn_all, 
					R.string.comment_friend);
			break;
			default:
			break;
		
		}
		
	}
	
	/**
	 * With no clip, opens recording as request 1. Otherwise a playing clip is stopped and the icon
	 * shows play; an idle clip is started and the icon follows audioPlaying, with an error toast
	 * when starting failed.
	 */
	private void toggleAudio() {
		if (audioPath == null || audioPath.equals("")) {
			startActivityForResult(new Intent(this, RecordSoundActivity.class), 1);
		} else {
			if (audioPlaying) {
				playAudio(audioPath);
				setPlayState(false);
			} else {
				playAudio(audioPath);
				setPlayState(audioPlaying);
				if (!audioPlaying) {
					ToastUtils.showToast(this, R.string.default_error_msg);
				}
			}
		}
	}
	
	public final void setPlayState(boolean isPlaying) {
		if (isPlaying) {
			audioButton.setBackgroundResource(R.drawable.ic_pause);
		} else {
			audioButton.setBackgroundResource(R.drawable.ic_play);
		}
	}
	
	
	/**
	 * 取消发送通知的标志
	 */
	boolean cancelToastEnabled = true;
	/**
	 * Shows the cancelled-post toast on dismissal unless update has already run, which clears
	 * cancelToastEnabled, or the screen is being destroyed.
	 */
	@Override
	public void onDismiss(DialogInterface dialog) {
		
		if (cancelToastEnabled && activityRef != null) {
			ToastUtils.showToast(activityRef, R.string.cancel_post_diary_toast);
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		cancelToastEnabled = false;
		LoadingDialog.dismiss();

		if (data != null && data instanceof TimedItem) {
			TimedItem timedItem = (TimedItem) data;
			if (timedItem.success) {
				ToastUtils.showToast(this, R.string.create_diary_ok);
				setResult(Activity.RESULT_OK, new Intent());
				if (activityRef != null) {
					if (diaryType == 2) {
						DiaryActivity.startDiaryList((Context) activityRef);
					}
					finish();
				}
			}else{
				ToastUtils.showToast(this, timedItem.message);
			}
		}else{
			ToastUtils.showToast(this, R.string.default_error_msg);
		}
	}
	
	int pendingFlag;
	
	/**
	 * Stops, releases and drops the player so the next playAudio builds a new one; with no player
	 * it only resets audioPlaying.
	 */
	private void stopAudio() {
		if (audioPlayer != null) {
			if (audioPlayer.isPlaying()) {
				audioPlayer.stop();
			}
			audioPlayer.release();
			audioPlayer = null;
		}
		audioPlaying = false;
	}
	
    /**
     * 根据语音的路径播放音频，正在播放时则停止。
     */
    private void playAudio(String fileUrl) {
		
        // Each start releases any previous player and builds a new one from the file path.
        if (!audioPlaying) {
            if (audioPlayer != null) {
                audioPlayer.release();
            }
            audioPlayer = new MediaPlayer();
            File file = new File(fileUrl);
    		
            try {
                audioPlayer.setDataSource(file.getAbsolutePath());
                audioPlayer.prepare();
                //开始播放音频
                audioPlayer.start();
    

                CommonUtils.warmUp();
                // Set only after prepare and start succeed; a caught exception leaves it false,
                // which toggleAudio reports with a toast.
                audioPlaying = true;
 
               audioPlayer.setOnCompletionListener(new AudioCompletionListener(this));  
            } catch (IllegalArgumentException e) {

                e.printStackTrace();
            } catch (SecurityException e) {

                e.printStackTrace();
            } catch (IllegalStateException e) {

                e.printStackTrace();
            } catch (IOException e) {

                e.printStackTrace();
            }
        } else {
            // Stops without releasing; the player stays allocated until the next start or
            // stopAudio, and playback restarts from the beginning.
            if (audioPlayer.isPlaying()) {
                audioPlayer.stop();
            }
            audioPlaying = false;
        }
        
    }
    
    @Override
    public void onBackPressed() {
    	// Text counts as content when its byte length is non-zero, so any character at all
    	// triggers the discard confirmation.
    	if(contentEdit.getText().toString().getBytes().length==0
				&&audioPath.equals("")&&imagePaths.size()==0&&videoPath.equals("")){
    		finish();
    	}else{
    		//不为空，弹出确认窗口
			LoadingDialog.showConfirmDialog(this, null,new CreateDiaryDialogListener(this),0,
			 R.string.createcancle_content,R.string.createcancle_cancle,R.string.createcancle_ok);	
    	}
    }
	
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
       
    	outState.putBoolean("photogalary",photoGalleryMode);
    	outState.putString("mCameraPhotoPath", cameraPhotoPath);
    	outState.putString("videoPath", videoPath);
    	outState.putString("thumbImgPath", thumbPath);
    	outState.putInt("video_time", videoSeconds);
    	super.onSaveInstanceState(outState);
    }
   
    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // Runs after onStart and before onResume, so the restored videoPath is what onResume uses
        // to rebuild the thumbnail.
        super.onRestoreInstanceState(savedInstanceState);
        photoGalleryMode = savedInstanceState.getBoolean("photogalary");
        cameraPhotoPath = savedInstanceState.getString("mCameraPhotoPath");
        videoPath = savedInstanceState.getString("videoPath");
        videoSeconds = savedInstanceState.getInt("video_time");
        thumbPath = savedInstanceState.getString("thumbImgPath");
    }

    @Override
    public void onStart(){
    	super.onStart();
    }
    
    @Override
    public void onPause(){
    	super.onPause();
    }
    
    @Override
    public void onCompletion(MediaPlayer mp) {
      
           // Shows the play-video button again whenever a player reporting to this listener
           // finishes.
           playVideoButton.setVisibility(View.VISIBLE);
    }
   
}
