/*
 * Shows three diary lists as swipeable tabs: friends (0), follow (1) and nearby (2). Each tab is a
 * DiaryActivity child run through a LocalActivityManager and displayed in a ViewPager by its
 * window's decor view. getTitleResource sets the layout and the starting tab from the
 * INTENT_INTEGER extra, so it must run before onCreate looks up views. Pause, resume and activity
 * results go only to the current tab's child through PageLifecycle, while destroy and user-info
 * updates reach all three. Every child lookup uses the ids FRIENDS_ID, FOLLOW_ID and NEARBY_ID,
 * which must match the ids passed to startTab.
 */
package com.dordelix.ui.nearby;

import android.app.ActionBar;
import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;

import com.dordelix.R;
import com.dordelix.model.PageLifecycle;
import com.dordelix.model.UserInfo;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Observable;

public class NearByBlogActivity extends BaseActivity {
	/**
	 * Set to the running instance in onCreate and used as the Context of the child intents.
	 */
	public static Activity instance = null;

	int userId;
	LocalActivityManager localActivityManager = null;
	ViewPagerFixed viewPager = null;
	/**
	 * Tab index from 0 to 2, matching the tabViews indexes and the pager page order.
	 * getTitleResource replaces it from the intent; the default is 0.
	 */
	int currentTab = 0;
	View bottomBar;
	View[] tabViews = new View[3];
	int unselectedColor;
	View.OnClickListener tabClickListener = new BlogTabClickListener(this);

	@Override
	public void onCreate(Bundle b) {
		super.onCreate(b);

		instance = this;
		localActivityManager = new LocalActivityManager(this, true);
		// Children are restored from the saved state before any tab is started.
		localActivityManager.dispatchCreate(b);

		// The user id under which update saves any UserInfo it receives.
		userId = DordelixDatabase.getInstance().myUid;

		bottomBar = findViewById(R.id.groupinfo_bottom);
		unselectedColor = getResources().getColor(
				R.color.userinfo_bottombar_unselected);

		// The views are wired out of order, but each index matches the pager page with the same
		// number.
		tabViews[2] = findViewById(R.id.blog_nearby);
		tabViews[2].setOnClickListener(tabClickListener);
		tabViews[0] = findViewById(R.id.blog_friends);
		tabViews[0].setOnClickListener(tabClickListener);
		tabViews[1] = findViewById(R.id.blog_follow);
		tabViews[1].setOnClickListener(tabClickListener);

		viewPager = (ViewPagerFixed) findViewById(R.id.viewpage);
		ArrayList<View> list = new ArrayList<View>();

		// Pages are added in tab order. Only the INTENT_TYPE extra (3, 2, 1) tells the three
		// children apart.
		Intent intent0 = new Intent(instance, DiaryActivity.class);
		intent0.putExtra("INTENT_TYPE", 3);
		View view0 = startTab("FRIENDS_ID", intent0);
		list.add(view0);

		Intent intent1 = new Intent(instance, DiaryActivity.class);
		intent1.putExtra("INTENT_TYPE", 2);
		View view1 = startTab("FOLLOW_ID", intent1);
		list.add(view1);

		Intent intent2 = new Intent(instance, DiaryActivity.class);
		intent2.putExtra("INTENT_TYPE", 1);
		View view2 = startTab("NEARBY_ID", intent2);
		list.add(view2);

		viewPager
				.setAdapter(new ViewListPagerAdapter(NearByBlogActivity.this,
						list));
		// Opens the pager on the tab taken from the intent, for example tab 2 when launched
		// through start.
		viewPager.setCurrentItem(currentTab);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this));

		this.setTitle(currentTab);
		// Lets the child shown first check whether it should auto-refresh.
		setUserVisible(true);

		tabViews[currentTab].setBackgroundResource(R.drawable.tab_bgdown);

		DiaryActivity.startDiaryList(this);
	}

	/**
	 * A null context is ignored. Otherwise the screen opens on the nearby tab (2).
	 */
	public static void start(Context cxt) {
		if (cxt != null) {
			Intent intent = new Intent(cxt, NearByBlogActivity.class);
			intent.putExtra("INTENT_INTEGER", 2);
			cxt.startActivity(intent);
		}
	}

	/**
	 * Only the current tab's child is told, via onHide, before pausing; an unknown tab index
	 * notifies nobody.
	 */
	@Override
	protected void onPause() {
		if (localActivityManager != null) {
			Activity act = null;
			switch (currentTab) {
			case 0:
				act = localActivityManager.getActivity("FRIENDS_ID");
				break;
			case 1:
				act = localActivityManager.getActivity("FOLLOW_ID");
				break;
			case 2:
				act = localActivityManager.getActivity("NEARBY_ID");
			}
			if (act != null) {
				if (act instanceof PageLifecycle) {
					((PageLifecycle) act).onHide();
				}
			}
		}
		super.onPause();
	}

	/**
	 * Forwards the visibility (checkAutoRefresh) to the current tab's child only.
	 */
	public final void setUserVisible(boolean visible) {
		if (localActivityManager != null) {
			Activity act = null;
			switch (currentTab) {
			case 0:
				act = localActivityManager.getActivity("FRIENDS_ID");
				break;
			case 1:
				act = localActivityManager.getActivity("FOLLOW_ID");
				break;
			case 2:
				act = localActivityManager.getActivity("NEARBY_ID");
			}
			if (act != null) {
				if (act instanceof PageLifecycle) {
					((PageLifecycle) act).checkAutoRefresh(visible);
				}
			}
		}
	}

	@Override
	protected void onResume() {
		// Only the current tab's child gets refreshPage, and it gets it before the super call.
		if (localActivityManager != null) {
			Activity act = null;
			switch (currentTab) {
			case 0:
				act = localActivityManager.getActivity("FRIENDS_ID");
				break;
			case 1:
				act = localActivityManager.getActivity("FOLLOW_ID");
				break;
			case 2:
				act = localActivityManager.getActivity("NEARBY_ID");
			}
			if (act != null) {
				if (act instanceof PageLifecycle) {
					((PageLifecycle) act).refreshPage();
				}
			}
		}
		super.onResume();
	}

	private static void notifyDestroy(Activity act) {
		// Children that are missing or do not implement PageLifecycle are skipped.
		if (act != null) {
			if (act instanceof PageLifecycle) {
				((PageLifecycle) act).onClose();
			}
		}
	}

	/**
	 * All three children get onClose, whichever tab is shown.
	 */
	@Override
	protected void onDestroy() {

		if (localActivityManager != null) {
			notifyDestroy(localActivityManager.getActivity("NEARBY_ID"));
			notifyDestroy(localActivityManager.getActivity("FRIENDS_ID"));
			notifyDestroy(localActivityManager.getActivity("FOLLOW_ID"));
		}

		super.onDestroy();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuInflater mi = getMenuInflater();
		mi.inflate(R.menu.mydiary, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Returns true for the new-diary item and the super result for any other item.
		boolean result = true;
		switch (item.getItemId()) {
		case R.id.mydiary_new:
			CreateDiaryActivity.start(this, 1, 2, 0);
			break;
		default:
			result = super.onOptionsItemSelected(item);
		}

		return result;
	}

	private View startTab(String id, Intent intent) {
		View view = null;
		if (localActivityManager != null) {
			// Returns the child's decor view for use as a pager page. Returns null when the
			// manager or the child's window is missing.
			Window window = localActivityManager.startActivity(id, intent);
			if (window != null)
				view = window.getDecorView();
		}
		return view;
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	@Override
	public void update(Observable observable, Object data) {
		// Only UserInfo data is handled. It is saved for userId and then shown in the header of
		// each child that has already been started.
		if (data != null && data instanceof UserInfo) {
			UserInfo user = (UserInfo) data;
			UserInfo.write(user, userId, appConfig);

			DiaryActivity diary1 = (DiaryActivity) localActivityManager
					.getActivity("NEARBY_ID");
			if (diary1 != null && diary1 instanceof DiaryActivity)
				diary1.showUserHeader(user);
			DiaryActivity diary2 = (DiaryActivity) localActivityManager
					.getActivity("FRIENDS_ID");
			if (diary2 != null && diary2 instanceof DiaryActivity)
				diary2.showUserHeader(user);
			DiaryActivity diary3 = (DiaryActivity) localActivityManager
					.getActivity("FOLLOW_ID");
			if (diary3 != null && diary3 instanceof DiaryActivity)
				diary3.showUserHeader(user);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (localActivityManager != null) {
			Activity act = null;
			switch (currentTab) {
			case 0:
				act = localActivityManager.getActivity("FRIENDS_ID");
				break;
			case 1:
				act = localActivityManager.getActivity("FOLLOW_ID");
				break;
			case 2:
				act = localActivityManager.getActivity("NEARBY_ID");
			}
			if (act != null) {
				if (act instanceof PageLifecycle) {
					// Results with request code 1 are not forwarded, and all others go to the
					// current tab's child. The super call runs in every case.
					if (requestCode != 1)
						((PageLifecycle) act).handleResult(requestCode,
								resultCode, data);
				}
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.nearby_blog_activity);

		// A missing extra selects tab 0.
		currentTab = getIntent().getIntExtra("INTENT_INTEGER", 0);

		return 0;
	}

	@Override
	public void setTitle(int index) {
		ActionBar ab = getActionBar();
		// Any index outside 0 to 2 leaves the title unchanged.
		switch (index) {
		case 0:
			ab.setTitle(R.string.discover_friend);
			break;
		case 1:
			ab.setTitle(R.string.discover_follow);
			break;
		case 2:
			ab.setTitle(R.string.nearby_diary);
			break;
		default:
			break;
		}
	}

	@Override
	public final void loadMembers() {
	}
}
