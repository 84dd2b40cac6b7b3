/*
 * Shows a paged list of Contact rows from the URL passed as INTENT_URL. getTitleResource reads the
 * extras and sets the layout, onCreate requests page 1 through UserListAccesser, and update merges
 * each page into items for HotUserListAdapter. refresh and update2 both go through loadPage, which
 * replaces the accesser on every call. The refreshing and loadingMore flags tell finishPending
 * which pull-view indicator to close.
 */
package com.dordelix.ui.hot;

import android.annotation.SuppressLint;
import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.UserListAccesser;
import com.dordelix.model.Contact;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.Observable;

@SuppressLint("NewApi") public class HotUserListActivity extends BaseActivity implements Refreshable, Updatable {
	/**
	 * The next page to request. Each list result advances it, so a value of 2 afterwards means a
	 * first page arrived.
	 */
	int page = 1;
	HotUserListAdapter adapter;
	ArrayList<Contact> items = new ArrayList<Contact>();
	PulltoRefreshView refreshView;
	Activity activity;
	ListView listView;

	int tickCount = 0;
	public String title;
	String url;
	Thread refreshThread;
	/**
	 * update2 sets refreshing and refresh sets loadingMore, each clearing the other, and update
	 * never resets them. Together they describe the last pull gesture.
	 */
	boolean refreshing = false;
	boolean loadingMore = false;

	@SuppressLint("NewApi")
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		ActionBar mActionBar = getActionBar();
		if (mActionBar != null) {
			mActionBar.setIcon(R.drawable.app_icon_selector);

			// title is only set if getTitleResource has already run, meaning BaseActivity called
			// it during super.onCreate.
			if (title != null && !title.equals("")) {
				mActionBar.setTitle(title);
			}
			int actionBarTitleId = Resources.getSystem().getIdentifier(
					"action_bar_title", "id", "android");
			TextView title = (TextView) findViewById(actionBarTitleId);
			if (title != null) {
				title.setTextSize(18);
			}

			mActionBar.setDisplayHomeAsUpEnabled(true);
		}

		listView = (ListView) findViewById(R.id.userlist);
		refreshView = (PulltoRefreshView) findViewById(R.id.userlist_pull_refresh_view);
		refreshView.setRefreshListener(this);
		refreshView.setLoadListener(this);

		// Without a URL no request is made, so no loading dialog appears and the list stays empty.
		if (url == null || url.equals("")) {
			ToastUtils.showToast(activity,
					R.string.hot_group_list_err);
		} else {
			request = new UserListAccesser(url);
		}
		if (request != null) {
			request.addObserver(this);
			request.requestPage(page);
			LoadingDialog.show(activity, activity, 0, false);
		}

		adapter = new HotUserListAdapter(this);

		listView.setAdapter(adapter);

		listView.setOnItemClickListener(new HotUserClickListener(this));
	}

	@Override
	public final int getTitleResource() {
		Intent it = getIntent();
		url = it.getStringExtra("INTENT_URL");
		title = it.getStringExtra("title");
		setContentView(R.layout.hotuserlist_activity);
		return 0;
	}

	@Override
	public final void loadMembers() {
	}

	/**
	 * There is no in-flight guard here. loadPage cancels whatever request is running, so only the
	 * latest call's page arrives.
	 */
	@Override
	public final void refresh() {
		loadingMore = true;
		refreshing = false;
		loadPage(page);
	}

	@Override
	public final void update2() {
		page = 1;
		refreshing = true;
		loadingMore = false;
		loadPage(page);
	}

	/**
	 * A null argument dismisses the dialog and finishes the pull view's pending header or footer.
	 */
	@Override
	public void update(Observable obj, Object arg) {
		LoadingDialog.dismiss();
		if (arg == null) {
			finishPending();
		} else {
			if (arg instanceof ArrayList) {
				@SuppressWarnings("unchecked")
				ArrayList<Contact> temp = (ArrayList<Contact>) arg;

				if (loadingMore && (temp == null || temp.size() == 0)) {
					ToastUtils.showToast(activity,
							R.string.toast_no_more);
				}
				if (temp != null) {
					// For example, update2 asks for page 1, the result moves page to 2, and the
					// rows are replaced and the header finished. The next refresh asks for page 2
					// and appends.
					page++;
					if (page == 2) {
						items.clear();
					}
					items.addAll(temp);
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

				// A non-list response toasts and finishes the pending header or footer.
				finishPending();
				ToastUtils.showToast(activity,
						R.string.hot_toast_load_failed);
			}
		}
	}

	UserListAccesser request;

	public static void launch(Context context, String url, String title) {
		if (context != null) {
			Intent intent = new Intent(context, HotUserListActivity.class);
			intent.putExtra("INTENT_URL", url);
			intent.putExtra("title", title);
			context.startActivity(intent);
		}
	}

	/**
	 * Closes the header after a pull-down refresh and the footer after a load-more. After the
	 * initial load from onCreate, both flags are false and nothing is closed.
	 */
	private void finishPending() {
		if (refreshView != null) {
			if (refreshing) {
				refreshView.finishHeaderRefresh();
			} else if (loadingMore) {
				refreshView.finishFooterLoad();
			}
		}
	}

	/**
	 * Removes this activity as observer and cancels the request, then clears the field before
	 * destruction.
	 */
	@Override
	protected void onDestroy() {
		if (request != null) {
			request.deleteObserver(this);
			request.cancel();
			request = null;
		}
		super.onDestroy();
	}

	/**
	 * Always discards the old accesser and builds a new one for url, observed by this activity. An
	 * empty URL shows the error toast and leaves request null.
	 */
	private void loadPage(int index) {
		if (request != null) {
			request.cancel();
			request = null;
		}
		if (url == null || url.equals("")) {
			ToastUtils.showToast(activity,
					R.string.hot_group_list_err);
		} else {

			request = new UserListAccesser(url);
			request.addObserver(this);
			request.requestPage(index);
		}
	}
}
