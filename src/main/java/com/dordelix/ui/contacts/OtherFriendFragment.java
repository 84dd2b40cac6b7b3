/*
 * Shows a follow list in a pull-to-refresh ListView, fetched through GetFollowPersonListAccesser
 * for the host activity's uid. onCreate seeds the list from the local contact cache when uid is 0
 * and starts the request. onCreateView picks the list or the empty/retry views from whatever list
 * exists then. update receives the observer callback and either replaces the rows or applies
 * follow-status replies to matching rows. Pull-to-refresh goes through update2, which cancels and
 * replaces the running request.
 */
package com.dordelix.ui.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GetFollowPersonListAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.MemberList;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Updatable;
import com.dordelix.view.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows the follow list of activity.uid, where 0 means the current user.
 */
public final class OtherFriendFragment extends Fragment implements Updatable,
		Observer {

	public PulltoRefreshView refreshView;
	public ListView listView;
	public GroupListAdapter friendAdapter;
	/**
	 * FriendItemClickListener reads rows from this list by tap position, so it must stay the same
	 * list the adapter shows.
	 */
	ArrayList<Contact> friendList;
	GetFollowPersonListAccesser friendRequest;
	ContactsNotificationActivity activity;
	DordelixDatabase contactCache;
	boolean loadOnStart = true;
	boolean autoRefresh = true;
	TextView emptyView;
	RelativeLayout retryLayout;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = (ContactsNotificationActivity) getActivity();
		contactCache = DordelixDatabase.getInstance();
		// Own list is read from the local cache first
		if (activity.uid == 0) {
			// A non-null cache result here means no loading dialog is shown, but the network
			// request below still runs.
			friendList = contactCache.queryContactsOfType(4);
		}
		friendRequest = new GetFollowPersonListAccesser();
		// Registered before loadFollowList is called, so the reply is delivered to update.
		friendRequest.addObserver(this);
		if (friendList == null) {
			LoadingDialog.show(activity, activity, 0, false);
		}

		friendRequest.loadFollowList(activity.uid);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.otherfriend, null);

		refreshView = (PulltoRefreshView) view
				.findViewById(R.id.main_pull_refresh_view);

		refreshView.disableFooter();
		retryLayout = (RelativeLayout) view.findViewById(R.id.refresh1);
		retryLayout.setOnClickListener(retryClickListener);

		emptyView = (TextView) view.findViewById(R.id.no_follow);
		listView = (ListView) view.findViewById(R.id.mydiary_list);
		refreshView.setRefreshListener(this);
		refreshView.disableFooter();

		// Views are chosen from the list as it stands now. An empty or missing list shows the
		// empty text and retry layout, and update switches them once data arrives.
		if (friendList == null || friendList.size() == 0) {
			emptyView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
			retryLayout.setVisibility(View.VISIBLE);
		} else {
			refreshView.setVisibility(View.VISIBLE);
			friendAdapter = new GroupListAdapter(activity, friendList);
			listView.setAdapter(friendAdapter);
			listView.setOnItemClickListener(itemClickListener);
			emptyView.setVisibility(View.GONE);
			retryLayout.setVisibility(View.GONE);
		}

		return view;
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void update(Observable observable, Object data) {
		LoadingDialog.dismiss();

		if (data != null) {
			if (data instanceof MemberList) {
				MemberList users = (MemberList) data;
				// Only a MemberList with total 0 changes the rows; any other total leaves both the
				// rows and the header refresh state untouched.
				if (users.total == 0) {
					// For the own list the cache is re-read instead of using users.members, so
					// rows come from storage even after a network reply.
					if (activity.uid == 0) {
						friendList = contactCache
								.queryContactsOfType(4);
					} else {
						friendList = users.members;
					}
					refreshView.finishHeaderRefresh();

					if (friendList != null && (friendList.size() != 0)) {
						emptyView.setVisibility(View.GONE);
						refreshView.setVisibility(View.VISIBLE);
						retryLayout.setVisibility(View.GONE);
						if (friendAdapter == null) {
							friendAdapter = new GroupListAdapter(activity,
									friendList);
							listView.setAdapter(friendAdapter);
						} else {
							friendAdapter.items = friendList;
							friendAdapter.notifyDataSetChanged();
						}
						listView.setOnItemClickListener(itemClickListener);
					} else {
						emptyView.setVisibility(View.VISIBLE);
						refreshView.setVisibility(View.GONE);
						retryLayout.setVisibility(View.VISIBLE);
					}
				}

			} else {
				String response = (String) data;
				SafeJsonObject json = new SafeJsonObject(response);
				String status = json.getStringOr("status", "");
				// For status 2403, every row whose userId equals the reply's uid gets isFollow 1
				// and the bit value 4 OR-ed into flags; for example, flags 1 becomes 5.
				if (status.equals("2403")) {
					int uid = json.getIntOr("uid", 0);
					if (friendList != null && friendAdapter != null) {
						int len = friendList.size();
						for (int i = 0; i < len; i++) {
							if (friendList.get(i).userId == uid) {
								friendList.get(i).isFollow = 1;
								friendList.get(i).flags |= 4;
							}
						}
						friendAdapter.notifyDataSetChanged();
						return;
					}
				} else if (status.equals("2405")) {
					// For status 2405, matching rows get isFollow 0 and flags recomputed by
					// Contact.mergeFlags with 11. A missing uid field reads as 0 and matches only
					// rows whose userId is 0.
					int uid = json.getIntOr("uid", 0);
					if (friendList != null && friendAdapter != null) {
						int len = friendList.size();
						for (int i = 0; i < len; i++) {
							if (friendList.get(i).userId == uid) {
								friendList.get(i).isFollow = 0;
								int preFlags = friendList.get(i).flags;
								friendList.get(i).flags = Contact
										.mergeFlags(preFlags, 11);
							}
						}
						friendAdapter.notifyDataSetChanged();
						return;
					}
				}
			}
		} else {
			// A null payload shows the generic error toast and leaves the rows as they are.
			ToastUtils.showToast(activity, R.string.default_error_msg);
		}
	}

	AdapterView.OnItemClickListener itemClickListener = new FriendItemClickListener(this);
	public View.OnClickListener retryClickListener = new ObserverClickListener(
			this);

	/**
	 * Pull-to-refresh entry point. The old request is cancelled before being replaced, and then a
	 * fresh accesser is observed and loaded for the same uid, without the loading dialog.
	 */
	@Override
	public final void update2() {
		if (friendRequest != null)
			friendRequest.cancel();

		friendRequest = new GetFollowPersonListAccesser();
		friendRequest.addObserver(this);
		friendRequest.loadFollowList(activity.uid);
	}

}
