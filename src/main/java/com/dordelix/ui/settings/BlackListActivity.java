/*
 * Lists blocked contacts for one list type, taken from the INTENT_TYPE extra. getTitleResource
 * first loads rows from the local black_list table for the current owner and the type's bit, then
 * starts the network request that matches the type. loadMembers binds those cached rows to the
 * adapter. Every reply reaches update, either as an ItemList or as a JSON status string. update
 * edits adapter.users and the local table together, then switches between the list and the empty
 * text. update2, the callback registered on the refresh view, sends the type's request again.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.BlacklistAccesser;
import com.dordelix.accesser.GetBlacklistAccesser;
import com.dordelix.accesser.RemoveBlackAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.ItemList;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Updatable;
import com.dordelix.view.adapter.BlackListAdapter;

import java.util.ArrayList;
import java.util.Observable;

public class BlackListActivity extends BaseActivity implements Updatable {

	ListView listView;
	TextView emptyView;
	BlackListAdapter adapter;
	ArrayList<Contact> blackList;

	PulltoRefreshView refreshView;

	/**
	 * Overwritten from the intent in getTitleResource, and stays 64 when the extra is absent.
	 */
	int listType = 64;

	BlacklistAccesser blackListRequest;
	RemoveBlackAccesser restoreRequest;

	GetBlacklistAccesser visibleListRequest;

	BlackListActivity activity;

	int selectedUserId;

	/**
	 * Set to 0, 1 or 2 for types 64, 128 and 256 in getTitleResource; any other type leaves it at
	 * 0.
	 */
	int tabIndex;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.black_list_listview_activity);
		tabIndex = 0;
		
		Intent intent = getIntent();
		listType = intent.getIntExtra("INTENT_TYPE", 64);
		activity = this;

		listView = (ListView) findViewById(R.id.list);

		refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
		emptyView = (TextView) findViewById(R.id.textViewEmpty);
		refreshView.disableFooter();
		refreshView.setRefreshListener(this);

		// The type column is a bit mask matched with a bitwise AND, so one row can belong to
		// several lists. For listType 128, a row with type 192 (128 + 64) matches, because 192 &
		// 128 = 128 > 0.
		DordelixDatabase mdb = DordelixDatabase.getInstance();

		// always get from local storage
		String whereClause = "select * from " + "black_list" + " where " + "owner = "
				+ mdb.getOwnerUidNow() + " and " + "(type & " + listType + ")>0";

		blackList = mdb.queryContactsRaw(mdb.getReadableDatabase(), whereClause);

		int ret = R.string.blacklist;

		// Types 64, 128 and 256 each start a request and set their own title, and only 64 gets
		// item clicks. Any other value starts no request and keeps the blacklist title, showing
		// only the cached rows.
		switch (listType) {
		case 64:
			listView.setOnItemClickListener(itemClickListener);
			blackListRequest = new BlacklistAccesser();
			blackListRequest.addObserver(this);
			blackListRequest.fetch();
			ret = R.string.blacklist;
			break;
		case 128:
			emptyView.setText(R.string.blog_black_ta_empty);
			tabIndex = 1;
			visibleListRequest = new GetBlacklistAccesser();
			visibleListRequest.blacklistFlag = this.listType;
			visibleListRequest.addObserver(this);
			visibleListRequest.fetchBlacklist(1);
			ret = R.string.blog_black_list_ta;
			break;
		case 256:
			tabIndex = 2;
			emptyView.setText(R.string.blog_black_my_empty);
			visibleListRequest = new GetBlacklistAccesser();
			visibleListRequest.blacklistFlag = this.listType;
			visibleListRequest.addObserver(this);
			visibleListRequest.fetchBlacklist(2);
			ret = R.string.blog_black_list_my;
			break;
		default:
			break;
		}
		return ret;
	}

	@Override
	public final void loadMembers() {

		// With no cached rows, the list is hidden and the loading dialog stays up until the first
		// reply reaches update.
		if (blackList == null || blackList.size() == 0) {
			refreshView.setVisibility(View.GONE);
			LoadingDialog.show(this, this, 0, false);
			emptyView.setVisibility(View.VISIBLE);
		}

		// The adapter is built from the cached rows; update later replaces adapter.users with
		// server results.
		adapter = new BlackListAdapter(this, blackList, listType);
		listView.setAdapter(adapter);
		refreshEmptyState();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	private void refreshEmptyState() {
		if (adapter == null || adapter.users == null || adapter.users.size() <= 0) {
			emptyView.setVisibility(View.VISIBLE);
			refreshView.setVisibility(View.GONE);
		} else {
			emptyView.setVisibility(View.GONE);
			refreshView.setVisibility(View.VISIBLE);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void update(Observable observable, Object data) {
		// The dialog and the refresh header are closed first, so every reply, including a failed
		// one, ends the waiting state.
		LoadingDialog.dismiss();
		if (refreshView != null) {
			refreshView.finishHeaderRefresh();
		}
		if (data != null) {
			if (data instanceof ItemList) {
				ItemList list = (ItemList) data;
				// A failed ItemList, or one that arrives before loadMembers has created the
				// adapter, leaves the list unchanged.
				if (list.success && adapter != null) {
					adapter.users = list.entries;
					refreshEmptyState();
				}
			} else {
				String result = (String) data;
				SafeJsonObject jo = new SafeJsonObject(result);
				String status = jo.getStringOr("status", "");

				// Status 2410 carries the uid of the removed contact. Only the first matching
				// entry is removed from the adapter, and the local rows for that owner, uid and
				// type bit are deleted so the cache agrees.
				if (status.equals("2410")) {
					int uid = jo.getInt("uid");
					int len = adapter.users.size();
					for (int i = 0; i < len; ++i) {
						Contact u = adapter.users.get(i);
						if (uid == u.userId) {
							adapter.users.remove(i);
							DordelixDatabase mdb = DordelixDatabase.getInstance();
							mdb.deleteRowsByWhere("black_list", "owner = " + mdb.getOwnerUidNow()
									+ " and " + "uid = " + u.userId + " and (type & " + listType + ")>0");
							break;
						}
					}

					ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
				} else if (status.equals("2511")) {

					// Status 2511 uses restoreRequest.level as the position of the entry. The
					// checks skip the removal when restoreRequest is unset or that position is
					// past the end, and the success toast shows either way.
					if (adapter != null && restoreRequest != null && adapter.users != null
							&& adapter.users.size() > restoreRequest.level) {
						Contact u = adapter.users.get(restoreRequest.level);
						DordelixDatabase mdb = DordelixDatabase.getInstance();
						// Deletes by the row's own _id, not by uid and type as the 2410 branch
						// does.
						mdb.deleteRowsByWhere("black_list", "_id = " + u.rowId);
						adapter.users.remove(restoreRequest.level);
						adapter.notifyDataSetChanged();
					}

					ToastUtils.showToast(activity, R.string.restore_visible_ok);
				} else {
					ToastUtils.showToast(activity, StatusCodeManager.getInstance().getErrorMessage(status));
				}

				if (adapter.users == null || adapter.users.size() == 0) {
					emptyView.setVisibility(View.VISIBLE);
					refreshView.setVisibility(View.GONE);
				} else {
					emptyView.setVisibility(View.GONE);
					refreshView.setVisibility(View.VISIBLE);
					adapter.notifyDataSetChanged();
				}
			}

		} else {
			ToastUtils.showToast(activity, R.string.default_error_msg);
		}
	}

	/**
	 * Both listeners are created when the activity is constructed, so itemClickListener already
	 * exists when getTitleResource attaches it for type 64.
	 */
	public View.OnClickListener clickListener = new BlackListTagClickListener(BlackListActivity.this);

	AdapterView.OnItemClickListener itemClickListener = new BlackListItemClickListener(BlackListActivity.this);

	/**
	 * Types 128 and 256 pass 1 or 2 to fetchBlacklist, as in getTitleResource. Every other type
	 * calls BlacklistAccesser.fetch here, including types that getTitleResource leaves without a
	 * request.
	 */
	@Override
	public void update2() {
		if (listType == 128 || listType == 256) {
			visibleListRequest = new GetBlacklistAccesser();
			visibleListRequest.blacklistFlag = this.listType;
			visibleListRequest.addObserver(this);
			visibleListRequest.fetchBlacklist(listType == 128 ? 1 : 2);
			return;
		}
		blackListRequest = new BlacklistAccesser();
		blackListRequest.addObserver(this);
		blackListRequest.fetch();
	}
}
