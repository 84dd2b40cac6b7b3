/*
 * Hosts the Hot feed. A ListView shows the fragment's items through HotNewsAdapter, pages are
 * fetched with HotMainAccesser, and update handles each observed result. FeedScrollListener,
 * RefreshClickListener, the pull view and the banner click all start loads through loadPage,
 * sharing page, lastTime and requesting. update advances page after each list, so a page of 2
 * afterwards means a first page, which replaces the list. On resume with rows already present,
 * CheckNewHotAccesser checks for new content, and checkNewMessage shows the banner when the stored
 * timestamps differ.
 */
package com.dordelix.ui.hot;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.CheckNewHotAccesser;
import com.dordelix.accesser.DiaryListAccesser;
import com.dordelix.accesser.HotMainAccesser;
import com.dordelix.model.DiscoverItem;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragment;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;

public final class HotFragment
	extends BaseFragment
	implements View.OnClickListener,
				Refreshable,
				Updatable {

	RelativeLayout emptyView;
	RelativeLayout retryView;
	TextView statusText;
	RelativeLayout newMsgView;

	public ImageView loadingImage;
	public AnimationDrawable loadingAnimation;

	MainTabActivity activity;
	ListView listView;
	public HotNewsAdapter adapter;
	PulltoRefreshView refreshView;
	DiscoverItem currentItem;

	String hotKey;

	/**
	 * Feed rows in display order. A first page clears and refills the list, and later pages are
	 * appended.
	 */
	ArrayList<DiscoverItem> items = new ArrayList<DiscoverItem>();
	boolean isRefresh = false;
	boolean loadingMore = false;
	/**
	 * The next page to request. It goes back to 1 on every full reload and goes up by one for each
	 * list result, even an empty one.
	 */
	public int page = 1;
	/**
	 * The viewTime of the last item received. refresh and FeedScrollListener send it as the cursor
	 * for footer loads, while full reloads send 0.
	 */
	long lastTime = 0;
	/**
	 * The previous firstVisibleItem, which FeedScrollListener compares against to detect downward
	 * scrolling.
	 */
	int lastFirstVisible;
	int lastIndex = 0;
	int scrollEnd;
	public boolean scrolling = false;
	/**
	 * True while a footer load is pending. refresh and FeedScrollListener set it, and update
	 * clears it on every result except a 2701 status.
	 */
	boolean requesting = false;
	/**
	 * Makes the first resume that finds rows already loaded skip the new-content check. Later
	 * resumes run the check.
	 */
	boolean firstResume = true;

	CheckNewHotAccesser refreshRequest;

	AbsListView.OnScrollListener scrollListener = new FeedScrollListener(
			this);

	HotMainAccesser feedRequest;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		new StringBuilder("onCreate++:").append(System.currentTimeMillis());
		CommonUtils.clearState();
		activity = (MainTabActivity) getActivity();
	}

	@Override
	public final View onCreateView (
			LayoutInflater inflater,
			ViewGroup container,
			Bundle savedInstanceState) {
		
		hotKey = AppSettings.getInstance().getValueOrDefault("INTENT_HOT",
				"");

		View rootView = inflater.inflate(R.layout.hot_main, null);

		listView = (ListView) rootView.findViewById(R.id.hot_list);
		newMsgView = (RelativeLayout) rootView
				.findViewById(R.id.RefreshNewMSG);
		newMsgView.setOnClickListener(this);
		adapter = new HotNewsAdapter(this);
		listView.setAdapter(adapter);
		listView.setOnScrollListener(scrollListener);

		refreshView = (PulltoRefreshView) rootView
				.findViewById(R.id.main_pull_refresh_view);
		refreshView.setRefreshListener(this);
		refreshView.setLoadListener(this);
		emptyView = (RelativeLayout) rootView.findViewById(R.id.no_hot);
		loadingImage = (ImageView) rootView.findViewById(R.id.flashview);
		statusText = (TextView) rootView.findViewById(R.id.htextView1);
		retryView = (RelativeLayout) rootView.findViewById(R.id.refresh);
		retryView.setOnClickListener(new RefreshClickListener(this));
	
		// A non-empty INTENT_HOT value goes to ParseHotListTask in the background when there are
		// no rows yet, and the empty view shows the loading animation meanwhile.
		if (hotKey != null && !hotKey.equals("")) {
			// items is a fragment field, so it can still hold rows when the view is recreated;
			// those rows are shown at once with no loading view.
			if (items == null || items.size() == 0) {
				ParseHotListTask parseTask = new ParseHotListTask(this);
				String[] params = new String[] { hotKey };
				parseTask.execute(params);
				emptyView.setVisibility(View.VISIBLE);
				showLoading();
				

				refreshView.setVisibility(View.GONE);
			} else {
				emptyView.setVisibility(View.GONE);
				if (loadingAnimation != null) {
					loadingAnimation.stop();
					
				}
				refreshView.setVisibility(View.VISIBLE);
				
			}
		} else {
			emptyView.setVisibility(View.VISIBLE);
			showLoading();
			
			refreshView.setVisibility(View.GONE);
		}
		listView.setOnItemClickListener(new FeedItemClickListener(this));
		return rootView;
	}

	/**
	 * Compares the stored KEY_LASTTIME with KEY_MVIEWTIME and shows the banner when KEY_LASTTIME
	 * is non-empty and differs. Unless the two already match, KEY_LASTTIME is then overwritten
	 * with KEY_MVIEWTIME. For example, "a" against "b" shows the banner and stores "b", so the
	 * next call returns early. An empty KEY_LASTTIME just takes the KEY_MVIEWTIME value without a
	 * banner.
	 */
	private void checkNewMessage() {
		String key = "KEY_LASTTIME";
		String moderator = "KEY_MVIEWTIME";
		String lastTime = AppSettings.obtainInstance().getValueOrDefault(
				key, "");
		String localLastTime = AppSettings.obtainInstance()
				.getValueOrDefault(moderator, "");

		if (!lastTime.equals("")) {
			if (localLastTime.equals(lastTime)) {
				return;
			} else {
				newMsgView.setVisibility(View.VISIBLE);
			}
		}

		AppSettings.obtainInstance().saveValue(key, localLastTime);
	}

	/**
	 * Every observed result arrives here. null means failure, an ArrayList is a page of
	 * DiscoverItem, and any other value is cast to a String and parsed as JSON whose status
	 * chooses between a timestamp check and failure.
	 */
	@Override
	public final void update(Observable obj, Object arg) {
		if (arg == null) {

			if (refreshView != null) {
				// On failure, page is still the page that was requested, so 1 means a header
				// refresh was pending.
				if (page == 1) {
					refreshView.finishHeaderRefresh();
				} else {
					refreshView.finishFooterLoad();
				}
			}
			requesting = false;
			if (statusText != null) {
				statusText.setText(R.string.hot_toast_load_failed);
			}

			if (retryView != null) {
				retryView.setVisibility(View.VISIBLE);
			}
			// Sends BROADCAST_STOP_ANIMATION through the application context so that any
			// registered receiver can stop its loading animation.
			Intent intent = new Intent("BROADCAST_STOP_ANIMATION");
			MyApp.getInstance().sendBroadcast(intent);

		} else {
			if (arg instanceof ArrayList) {
				// requesting is cleared here and on a failed load, so footer loads can resume.
				requesting = false;
				@SuppressWarnings("unchecked")
				ArrayList<DiscoverItem> temp = (ArrayList<DiscoverItem>) arg;

				checkNewMessage();
				// refresh sets loadingMore and only update2 clears it, so this toast can also
				// follow a banner or retry reload that comes after a footer load.
				if (loadingMore && (temp == null || temp.size() == 0)) {
					ToastUtils.showToast(activity,
							R.string.toast_no_more);
				}
				if (temp != null) {
					int size = temp.size();
					if (size > 0) {
						// The last item's viewTime becomes the cursor for the next page.
						lastTime = temp.get(size - 1).viewTime;
						// Only on Wi-Fi. Diary lists load only for app above 0 when the global
						// key is non-empty.
						if(CommonUtils.isWifiConnected()) {
							String key = DordelixDatabase.getInstance().queryGlobalKey();
							for (DiscoverItem item : temp) {	
								if(item != null) {					
									CommonUtils.openHotDetail(item.hid);
									if(item.app > 0 && key != null && !key.equals("")) {
										new DiaryListAccesser().loadList(activity, item.app, item.api);
									}
								}
							}
						}					
					}
					
								
					// For example, a reload asks for page 1, the result moves page to 2, and the
					// rows are replaced and the header finished. The next footer load asks for
					// page 2, moves page to 3, appends and finishes the footer.
					page++;

					if (page == 2) {
						items.clear();
					}
					items.addAll(temp);
				}

				if (emptyView != null) {
					emptyView.setVisibility(View.GONE);
					if (loadingAnimation != null) {
						loadingAnimation.stop();

					}
				}
				if (refreshView != null) {
					refreshView.setVisibility(View.VISIBLE);
				}
				if (retryView != null) {
					retryView.setVisibility(View.INVISIBLE);
				}

				if (adapter != null) {
					adapter.notifyDataSetChanged();
				}

				if (refreshView != null) {
					if (page == 2) {
						refreshView.finishHeaderRefresh();
					} else {
						refreshView.finishFooterLoad();
					}
				}
			} else {
				// A value that is neither null nor a list must be JSON text, or this cast throws.
				String s = (String) arg;
				SafeJsonObject json = new SafeJsonObject(s);
				String errCode = json.getStringOr("status", "");
				// Status 2701 is not treated as a failure. It only rechecks the stored timestamps
				// and leaves requesting, the status text and the retry view unchanged.
				if ("2701".equals(errCode)) {
					checkNewMessage();
				} else {
					requesting = false;
					if (statusText != null) {
						statusText.setText(R.string.hot_toast_load_failed);
					}

					if (retryView != null) {
						retryView.setVisibility(View.VISIBLE);
					}
					Intent intent = new Intent("BROADCAST_STOP_ANIMATION");
					MyApp.getInstance().sendBroadcast(intent);
				}
			}
		}
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {
	}

	/**
	 * Both accessers are detached and cancelled before activity is cleared, so no result handler
	 * runs against a null activity.
	 */
	@Override
	public final void onDestroy() {
		if (feedRequest != null) {
			feedRequest.deleteObserver(this);
			feedRequest.cancel();
		}
		if (refreshRequest != null) {
			refreshRequest.deleteObserver(this);
			refreshRequest.cancel();
		}
		activity = null;
		super.onDestroy();
	}

	/**
	 * Footer load-more from the pull view. It requests the current page with the lastTime cursor,
	 * and the requesting flag drops extra calls until update clears it.
	 */
	@Override
	public final void refresh() {
		if (!requesting) {
			loadingMore = true;
			isRefresh = false;
			requesting = true;
			loadPage(page, lastTime);
		}
	}

	/**
	 * Header pull-to-refresh. It restarts at page 1 with cursor 0 and clears KEY_LASTTIME, so
	 * checkNewMessage after the result stores KEY_MVIEWTIME without showing the banner. Unlike
	 * refresh, it does not check requesting.
	 */
	@Override
	public final void update2() {

		page = 1;
		isRefresh = true;
		loadingMore = false;
		String key = "KEY_LASTTIME";
		AppSettings.obtainInstance().saveValue(key, "");
		loadPage(page, 0);
		newMsgView.setVisibility(View.GONE);
	}

	/**
	 * Cancels any feed request still running and starts a fresh HotMainAccesser observed by this
	 * fragment, so the most recent call decides which page is loading.
	 */
	public final void loadPage(final int index, final long lastTime) {
		if (feedRequest != null) {
			feedRequest.cancel();
			feedRequest = null;

		}
		feedRequest = new HotMainAccesser();
		feedRequest.addObserver(this);
		feedRequest.loadPage(index, lastTime);
	}

	/**
	 * With no rows, the feed reloads from page 1. Otherwise every resume after the first creates
	 * or cancels and reuses CheckNewHotAccesser and asks it for new content, with the answer
	 * coming back through update.
	 */
	@Override
	public final void onResume() {
		super.onResume();
		if (items == null || items.size() == 0) {
			page = 1;
			String key = "KEY_LASTTIME";
			AppSettings.obtainInstance().saveValue(key, "");
			loadPage(page, 0);
		} else {
			if (!firstResume) {
				if (refreshRequest == null) {
					refreshRequest = new CheckNewHotAccesser();
				} else {
					refreshRequest.cancel();
				}
				refreshRequest.addObserver(this);
				refreshRequest.checkNewHot(activity);
			}
			firstResume = false;
		}
		adapter.notifyDataSetChanged();
	}

	/**
	 * The cast needs R.drawable.loading to inflate as an AnimationDrawable. The reference is kept
	 * so that update and onCreateView can stop it.
	 */
	public final void showLoading() {
		loadingImage.setImageResource(R.drawable.loading);
		loadingAnimation = (AnimationDrawable) loadingImage.getDrawable();

		loadingAnimation.start();
		if (statusText != null) {
			statusText.setText(R.string.hot_toast_loading);
		}
	}

	/**
	 * Tapping the new-message banner hides it, scrolls to the top, shows the header spinner and
	 * reloads page 1 with cursor 0.
	 */
	@Override
	public final void onClick(View v) {
		switch (v.getId()) {
		case R.id.RefreshNewMSG:
			newMsgView.setVisibility(View.GONE);
			page = 1;
			listView.requestFocusFromTouch();
			listView.smoothScrollToPosition(0);
			String key = "KEY_LASTTIME";
			AppSettings.obtainInstance().saveValue(key, "");
			if (refreshView != null) {
				refreshView.startRefreshing();
			}
			loadPage(page, 0);
			break;
		}
	}

	/**
	 * One shared handler, built with this fragment, that opens tag images of type 6 feed rows
	 * through TagClickListener.
	 */
	View.OnClickListener tagClickListener = new TagClickListener(this);
}
