/*
 * Screen for choosing up to a limited number of pictures from a path list passed in the intent.
 * getTitleResource reads the intent, builds items and sets the content view. onCreate then finds
 * the views, shows the counter, attaches a PicAdapter to the grid, and shows either the grid with
 * a confirm button or an empty-state text. PicToggleListener changes the selection and
 * ConfirmClickListener returns selectedPaths to the caller. PicsObserver can swap in a new item
 * list and a new adapter.
 */
package com.dordelix.view.widget;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.lib.ui.util.DensityUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

public class PickMultplePicActivity extends BaseActivity {
	Activity activity;
	GridView gridView;
	PicAdapter adapter;

	/**
	 * Each entry pairs a path with its selected flag; selectedPaths holds the chosen paths in the
	 * order they were picked.
	 */
	ArrayList<PicItem> items = new ArrayList<PicItem>();
	ArrayList<String> selectedPaths = new ArrayList<String>();

	int count;
	String title;
	/**
	 * Starts at 95 and is converted by DensityUtil.dipToPx in onCreate.
	 */
	public int quality = 95;
	HashMap<Integer, Bitmap> bitmapCache = new HashMap<Integer, Bitmap>();
	BitmapDrawable placeholder;
	int maxCount;
	TextView countText;
	RelativeLayout confirmLayout;
	Thread loadThread;
	TextView emptyText;

	Observer observer = new PicsObserver(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		quality = (int) DensityUtil.dipToPx(activity, quality);
		gridView = (GridView) this.findViewById(R.id.multiplepic);
		confirmLayout = (RelativeLayout) findViewById(R.id.btn_confirm);
		countText = (TextView) findViewById(R.id.count);
		title = getResources().getString(R.string.PickMultiplePic_toast);
		// findViewById and maxCount here depend on getTitleResource having already run, since that is
		// where the content view is set and maxCount and items are filled.
		countText.setText(title + "(0/" + maxCount + ")");
		emptyText = (TextView) findViewById(R.id.no_pic);
		adapter = new PicAdapter(this, activity);
		gridView.setAdapter(adapter);
		// With no pictures, only the empty text is shown, and the confirm button and grid are
		// hidden.
		if (items == null || items.size() == 0) {
			emptyText.setVisibility(View.VISIBLE);
			confirmLayout.setVisibility(View.GONE);
			gridView.setVisibility(View.GONE);
		} else {
			emptyText.setVisibility(View.GONE);
			confirmLayout.setVisibility(View.VISIBLE);
			gridView.setVisibility(View.VISIBLE);
		}
		confirmLayout.setOnClickListener(new ConfirmClickListener(this));
	}

	@Override
	public final int getTitleResource() {
		Intent intent = getIntent();
		// init max selectable count
		int alreadyHaved = intent.getIntExtra("INTENT_ALREADY_HAVED_COUNT", 0);
		// 9 in total across both sources: if the caller already has 3, maxCount is 6.
		maxCount = 9 - alreadyHaved;
		ArrayList<String> list = intent.getStringArrayListExtra("ImageList");
		if (list != null) {
			int count = list.size();
			for (int i = 0; i < count; i++) {
				PicItem data = new PicItem();
				data.selected = false;
				data.path = list.get(i);
				items.add(data);
			}
		}
		setContentView(R.layout.pickmultiplepic_activity);
		return R.string.PickMultiplePic_title;
	}

	@Override
	public final void loadMembers() {
	}

	View.OnClickListener itemClickListener = new PicToggleListener(this);
	@Override
	public void onStop() {
		// Interrupting only asks the background load thread to stop.
		if (loadThread != null)
			loadThread.interrupt();
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Recycles the placeholder bitmap that PicAdapter created, so that drawable must not be
		// drawn after this.
		bitmapCache.clear();
		if (placeholder != null)
			placeholder.getBitmap().recycle();
	}

}
