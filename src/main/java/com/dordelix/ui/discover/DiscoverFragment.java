/*
 * Builds the Discover tab from a list of DiscoverItem. A DiscoveryAccesser started in onCreate
 * reports to update, which stores the list in cachedItems and passes it to renderItems to draw
 * views into container. Type 7 items become a four-image card, type 8 items become a titled grid
 * of three-image rows, and a "more" footer follows. Because the load can finish before
 * onCreateView has set inflater and container, renderItems does nothing until a container exists,
 * and onCreateView then redraws the cached list or starts LoadDiscoverTask. onResume reloads once
 * CACHE_EXPIRE_MS has passed since lastLoadTime.
 */
package com.dordelix.ui.discover;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.DiscoveryAccesser;
import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseFragment;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.DiscoveryImage;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public final class DiscoverFragment extends BaseFragment {
	/**
	 * Set in onCreateView. While it is null, renderItems returns at once and update only caches
	 * the list.
	 */
	LinearLayout container;
	String discoverKey;
	MainTabActivity activity;
	public int margin;
	public int smallMargin;
	public int titleHeight;
	private LayoutInflater inflater;
	/**
	 * HashMap put replaces earlier entries, so a URL that appears in several items keeps only the
	 * view added last.
	 */
	public HashMap<String, View> viewsByUrl = new HashMap<String, View>(); // 将URL与VIEW相对应
	public DiscoveryAccesser hotLoader = null;
	/**
	 * Holds the last list delivered by update. onCreateView reads it to redraw without reloading,
	 * and ItemClickListener reads it to find the tapped grid image.
	 */
	ArrayList<DiscoverItem> cachedItems = null;
	boolean firstLoad = true;
	Animation clickAnimation;
	/**
	 * Public and non-final, so other code can change the window that onResume compares against.
	 */
	public static long CACHE_EXPIRE_MS = 1000L * 60 * 5; // 缓存的时间为5分钟，如果5分钟都没有刷新，那么就要强行刷新
	long lastLoadTime;
	/**
	 * Position of the last type 8 item in the current render, or -1 if there is none. It is used
	 * only to skip the footer when the list is a single type 8 item.
	 */
	int titleIndex = -1;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The cast requires the host to be a MainTabActivity. The pixel sizes below depend on its
		// display density.
		activity = (MainTabActivity) getActivity();
		margin = dpToPx(activity, 10);
		smallMargin = dpToPx(activity, 4);
		titleHeight = dpToPx(activity, 64);
		// The request starts before any view exists, so its result may arrive while container is
		// still null.
		loadData();
		clickAnimation = AnimationUtils.loadAnimation(activity, R.anim.pic_click_animation);
	}

	/**
	 * Keeps one DiscoveryAccesser. The first call creates it, and later calls cancel the running
	 * load before starting again. lastLoadTime is stamped when the request is made, not when it
	 * completes, so the window in onResume counts from the request.
	 */
	private void loadData() {
		if (hotLoader == null)
			hotLoader = new DiscoveryAccesser();
		else
			hotLoader.cancel();
		hotLoader.addObserver(this);
		hotLoader.load();
		lastLoadTime = System.currentTimeMillis();
	}

	@Override
	public final void update(Observable o, Object arg) {
		if (arg != null) {
			if (arg instanceof ArrayList) {
				cachedItems = (ArrayList<DiscoverItem>) arg;
				renderItems(cachedItems);
			} else if (container != null)
				container.removeAllViews();
		}

	}

	/**
	 * Clears the container and rebuilds every view; items with types other than 7 and 8 add
	 * nothing. Example: [type 7, type 8 with 5 images] gives a card with full margins, then a
	 * title block. That block has two rows, holding images 0 to 2, then images 3 and 4 with a
	 * hidden third slot. The "more" footer comes last.
	 */
	public final void renderItems(ArrayList<DiscoverItem> items) {
		if (items == null || items.size() == 0 || container == null)
			return;

		container.removeAllViews();
		titleIndex = -1;
		int len = items.size();
		for (int i = 0; i < len; i++) {
			DiscoverItem item = items.get(i);
			switch (item.type) {
			case 7:
				// Only the item at position 0 gets a top margin, so later cards stack with margin
				// below each one.
				if (i == 0)
					addTypeOneItem(item, true, i);
				else
					addTypeOneItem(item, false, i);
				firstLoad = false;
				break;
			case 8:
				titleIndex = i;
				// Each type 8 item becomes a white vertical block holding its title, then one
				// inflated row per three images.
				LinearLayout titleLayout = new LinearLayout(activity);
				titleLayout.setOrientation(LinearLayout.VERTICAL);
				titleLayout.setBackgroundColor(Color.WHITE);

				LinearLayout discoverTitle = (LinearLayout) inflater.inflate(
						R.layout.discovery_title_layout, null);
				TextView title = (TextView) discoverTitle
						.findViewById(R.id.discover_title);
				android.widget.LinearLayout.LayoutParams titleParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				titleParams.setMargins(margin, margin, margin, margin);
				discoverTitle.setLayoutParams(titleParams);
				titleLayout.addView(discoverTitle);

				// Rounds up imageLen / 3: 7 images give 7/3+1 = 3 rows, 6 give 2, and 0 give 0
				// rows, leaving only the title.
				int imageLen = item.images.size();
				int rowCount = 0;

				// 如果个数正好是3的倍数，那么有几个除以以个，如果有余数，就要加1，否则为0
				if (imageLen % 3 == 0)
					rowCount = imageLen / 3;
				else
					rowCount = imageLen / 3 + 1;
				for (int row = 0; row < rowCount; row++) {
					LinearLayout layout = (LinearLayout) inflater.inflate(
							R.layout.discovery_type2_layout, null);
					TextView[] titles = new TextView[] {
							(TextView) layout.findViewById(R.id.textView1),
							(TextView) layout.findViewById(R.id.textView2),
							(TextView) layout.findViewById(R.id.textView3) };
					ImageView[] images = new ImageView[] {
							(ImageView) layout.findViewById(R.id.imageView1),
							(ImageView) layout.findViewById(R.id.imageView2),
							(ImageView) layout.findViewById(R.id.imageView3) };
					// ItemTouchListener plays clickAnimation on press and returns false, so the
					// click listener set below still fires.
					images[0].setOnTouchListener(touchListener);
					images[1].setOnTouchListener(touchListener);
					images[2].setOnTouchListener(touchListener);
					ImageView[] covers = new ImageView[] {
							(ImageView) layout.findViewById(R.id.cover1),
							(ImageView) layout.findViewById(R.id.cover2),
							(ImageView) layout.findViewById(R.id.cover3) };
					String url;
					// Slot k of row r shows image r*3+k; for example, row 1 holds images 3, 4 and
					// 5.
					int index1 = row * 3;
					int index2 = row * 3 + 1;
					int index3 = row * 3 + 2;
					if (index1 < imageLen) {
						titles[0].setText(item.images.get(index1).title);
						url = item.images.get(index1).image;
						ImageFileCache.showImageWithDefault(images[0],
								R.drawable.load_image, url,
								"BROADCAST_REFRESH_DISCOVER");
						// ItemClickListener finds the DiscoveryImage from these two values: the id
						// as the index into item.images, and the tag as the owning item. Both must
						// keep these meanings.
						images[0].setId(index1);
						images[0].setOnClickListener(itemClickListener);
						images[0].setTag(item);
						viewsByUrl.put(url, images[0]);
					} else {
						titles[0].setVisibility(View.INVISIBLE);
						images[0].setVisibility(View.INVISIBLE);
						covers[0].setVisibility(View.INVISIBLE);
					}
					if (index2 < imageLen) {
						titles[1].setText(item.images.get(index2).title);
						url = item.images.get(index2).image;
						ImageFileCache.showImageWithDefault(images[1],
								R.drawable.load_image, url,
								"BROADCAST_REFRESH_DISCOVER");
						images[1].setId(index2);
						images[1].setOnClickListener(itemClickListener);
						images[1].setTag(item);
						viewsByUrl.put(url, images[1]);
					} else {
						titles[1].setVisibility(View.INVISIBLE);
						images[1].setVisibility(View.INVISIBLE);
						covers[1].setVisibility(View.INVISIBLE);
					}
					if (index3 < imageLen) {
						titles[2].setText(item.images.get(index3).title);
						url = item.images.get(index3).image;
						ImageFileCache.showImageWithDefault(images[2],
								R.drawable.load_image, url,
								"BROADCAST_REFRESH_DISCOVER");
						images[2].setId(index3);
						images[2].setOnClickListener(itemClickListener);
						images[2].setTag(item);
						viewsByUrl.put(url, images[2]);
					} else {
						titles[2].setVisibility(View.INVISIBLE);
						images[2].setVisibility(View.INVISIBLE);
						covers[2].setVisibility(View.INVISIBLE);
					}

					// 只有设置好这些以后，才可以安全的添加view
					int lastRow = rowCount - 1;
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.MATCH_PARENT,
							LinearLayout.LayoutParams.MATCH_PARENT);
					// The last row gets the full margin below it; inner rows get the smaller gap.
					if (row == lastRow)
						params.setMargins(0, 0, 0, margin);
					else
						params.setMargins(0, 0, 0, smallMargin);
					layout.setLayoutParams(params);
					titleLayout.addView(layout);
				}

				title.setText(item.title);
				android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.MATCH_PARENT,
						LinearLayout.LayoutParams.MATCH_PARENT);
				// As with type 7 cards, only a block at position 0 gets a top margin.
				if (i == 0)
					params.setMargins(margin, margin, margin, margin);
				else
					params.setMargins(margin, 0, margin, margin);
				titleLayout.setLayoutParams(params);
				container.addView(titleLayout);
				break;
			}
		}
		// A list made of a single type 8 item gets no footer. Every other list that reaches this
		// point ends with the "more" footer, including a single type 7 card.
		if (len == 1 && titleIndex == 0)
			return;
		LinearLayout discoverOpen = (LinearLayout) inflater.inflate(
				R.layout.discovery_more_layout, null);
		TextView title = (TextView) discoverOpen
				.findViewById(R.id.discover_title);
		title.setText(R.string.discovery_more);
		android.widget.LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, titleHeight);
		params2.setMargins(margin, 0, margin, margin);
		discoverOpen.setLayoutParams(params2);
		discoverOpen.setOnClickListener(new OpenDiscoveryMoreClickListener(this));
		if (container != null)
			container.addView(discoverOpen);
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup parent,
			Bundle savedInstanceState) {
		// inflater must be stored before renderItems runs, since every card and row is inflated
		// from it.
		this.inflater = inflater;
		discoverKey = AppSettings.getInstance().getValueOrDefault(
				"KEY_DISCOVER", "");
		View view = inflater.inflate(R.layout.newdiscovery_layout, null);
		container = (LinearLayout) view.findViewById(R.id.back_layout);
		// With nothing cached, LoadDiscoverTask is started with the stored discover key. Otherwise
		// the cached list is drawn into this new container, as when the view is recreated after
		// being destroyed.
		if (cachedItems == null || cachedItems.size() == 0) {
			new LoadDiscoverTask(this).execute(discoverKey);
		} else
			renderItems(cachedItems);
		return view;
	}

	/**
	 * Inflates a card showing at most four URLs from item.imageList; extra URLs are ignored. A
	 * null list leaves the image views as the layout defines them. The card's id is its list
	 * position, and taps go to moreClickListener.
	 */
	private void addTypeOneItem(final DiscoverItem item, boolean isFirst,
			int index) {
		LinearLayout typeView = (LinearLayout) inflater.inflate(
				R.layout.discovery_type1_layout, null);
		TextView title = (TextView) typeView.findViewById(R.id.discover_title);
		ImageView msg_notice = (ImageView) typeView
				.findViewById(R.id.msg_notice);
		ImageView[] images = new ImageView[] {
				(ImageView) typeView.findViewById(R.id.imageView1),
				(ImageView) typeView.findViewById(R.id.imageView2),
				(ImageView) typeView.findViewById(R.id.imageView3),
				(ImageView) typeView.findViewById(R.id.imageView4) };
		SafeJsonArray picArray = item.imageList;
		String url;
		if (picArray != null) {
			int picLen = picArray.size();
			// Caps the count at the four image views in the layout; for example, 6 URLs show the
			// first 4.
			if (picLen >= 4)
				picLen = 4;
			for (int k = 0; k < picLen; k++) {
				url = picArray.getStringOr(k, "");
				ImageFileCache.showImageWithDefault(images[k],
						R.drawable.load_image, url,
						"BROADCAST_REFRESH_DISCOVER");
				viewsByUrl.put(url, images[k]);
				images[k].setVisibility(View.VISIBLE);
			}
		}
		title.setText(item.title);
		msg_notice.setVisibility(View.INVISIBLE);

		android.widget.LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		if (isFirst)
			params.setMargins(margin, margin, margin, margin);
		else
			params.setMargins(margin, 0, margin, margin);
		typeView.setLayoutParams(params);
		typeView.setOnClickListener(moreClickListener);
		// The card id is the item's index in the rendered list.
		typeView.setId(index);
		container.addView(typeView);
	}

	@Override
	public final void onDestroy() {
		super.onDestroy();
	}

	@Override
	public final void onResume() {
		// Reloads only when more than 1000*60*5 = 300000 ms have passed since the last request.
		// Coming back within that window keeps the current views.
		if (System.currentTimeMillis() - lastLoadTime > CACHE_EXPIRE_MS)
			loadData();
		super.onResume();
	}

	/**
	 * Rounds to the nearest pixel: 10 dp at density 1.5 gives (int)(15 + 0.5) = 15, and 4 dp at
	 * 1.5 gives (int)(6.5) = 6.
	 */
	private static int dpToPx(Context context, float dp) {
		final float scale = context.getResources().getDisplayMetrics().density;
		int pixels = (int) (dp * scale + 0.5f);
		return pixels;
	}

	/**
	 * These field initializers run when the fragment is constructed, so all three listeners exist
	 * before onCreate or any render uses them.
	 */
	View.OnTouchListener touchListener = new ItemTouchListener(this);
	View.OnClickListener itemClickListener = new ItemClickListener(this);
	View.OnClickListener moreClickListener = new DiscoverListClickListener(this);

	/**
	 * Returns null when discover_list is missing; otherwise it returns one item per non-null
	 * object, in order. A missing type reads as 1. Objects whose type is neither 7 nor 8 are still
	 * added, with their type field left unset.
	 */
	public static ArrayList<DiscoverItem> parseDiscoverList(
			SafeJsonObject discoverJson) {
		SafeJsonArray listArr = discoverJson.getArray("discover_list");
		if (listArr != null) {
			ArrayList<DiscoverItem> cacheItems = new ArrayList<DiscoverItem>();
			int count = listArr.size();
			for (int i = 0; i < count; i++) {
				SafeJsonObject obj = listArr.getSafeObject(i);
				if (obj != null) {
					DiscoverItem item = new DiscoverItem();
					int type = obj.getIntOr("type", 1);
					switch (type) {
					case 7:
						item.hid = obj.getStringOr("hid", "0");
						item.bid = obj.getStringOr("bid", "0");
						item.uid = obj.getIntOr("uid", 0);
						item.gid = obj.getIntOr("gid", 0);
						item.userList = obj.getIntOr("userlist", 0);
						item.groupList = obj.getIntOr("grouplist", 0);
						item.viewTime = obj.getLong("viewtime");
						// subject and title are both read from the "title" key.
						item.subject = obj.getStringOr("title", "");
						item.imageList = obj.getArray("imagelist");
						item.app = obj.getIntOr("app", 0);
						item.title = obj.getStringOr("title", "");
						item.api = obj.getStringOr("api", "");
						item.type = 7;
						item.noReplyBar = obj.getIntOr("noreplybar", 0);
						break;
					case 8:
						item.title = obj.getStringOr("title", "");
						SafeJsonArray imageArr = obj.getArray("list");
						// This break skips the type assignment below, so an object without a list
						// is added with only its title set.
						if (imageArr == null)
							break;
						int len = imageArr.size();
						DiscoveryImage image;
						for (int k = 0; k < len; k++) {
							SafeJsonObject imageObj = imageArr.getSafeObject(k);
							if (imageObj != null) {
								image = new DiscoveryImage();
								image.api = imageObj.getStringOr("api", "");
								// Grid images take their URL from the c_image key.
								image.image = imageObj.getStringOr(
										"c_image", "");
								image.hotList = imageObj.getIntOr("hotlist", 0);
								image.title = imageObj.getStringOr("title", "");
								image.app = imageObj.getIntOr("app", 0);
								image.uid = imageObj.getIntOr("uid", 0);
								image.gid = imageObj.getIntOr("gid", 0);
								image.userList = imageObj.getIntOr("userlist", 0);
								image.groupList = imageObj
										.getIntOr("grouplist", 0);
								image.subject = imageObj.getStringOr("subject", "");
								image.hid = imageObj.getStringOr("hid", "0");
								image.bid = imageObj.getStringOr("bid", "0");
								image.noReplyBar = imageObj.getIntOr("noreplybar", 0);
								item.images.add(image);
							}
						}
						item.type = 8;
						break;
					}
					cacheItems.add(item);
				}
			}
			return cacheItems;
		}
		return null;
	}
}
