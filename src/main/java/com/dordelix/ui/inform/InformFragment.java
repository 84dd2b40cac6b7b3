/*
 * Shows a friend or group notice tab as a ListView backed by InformAdapter. The INTENT_ISPERSON
 * argument chooses which of the two tabs this instance is. The pager adapter hands in the notice
 * list through setItems, possibly before onCreate runs. update() is an Observer callback that
 * dismisses the loading dialog and then either refreshes the list or shows a message. pollCount
 * and pollThread are shared with PollRunnable, which guards the counter by synchronizing on this
 * fragment.
 */
package com.dordelix.ui.inform;

import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordelix.lib.ui.util.DensityUtil;
import lib.image.cache.ImageCache;

import com.dordelix.R;
import com.dordelix.accesser.PassOrDenyFriendAccesser;
import com.dordelix.model.GroupMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.AbstractListFragment;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public final class InformFragment extends AbstractListFragment implements
		View.OnClickListener, Observer {
	InformActivity activity;

	public static String TAG = "TabInformFragment";

	InformFragment self;
	ListView listView;
	ArrayList<GroupMessage> items;
	DordelixDatabase dataManager;
	InformAdapter adapter;
	PassOrDenyFriendAccesser statusInfo;

	/**
	 * Defaults to true when no arguments are supplied.
	 */
	boolean isPerson = true;
	ImageCache imageLoader;
	/**
	 * Both colors are read from resources in onCreate.
	 */
	int inactiveColor;
	int activeColor;
	String toastText;
	String alreadyText;
	/**
	 * Counts PollRunnable runs. Every access synchronizes on this fragment object, and
	 * ResetAndNotifyRunnable sets it back to 0.
	 */
	int pollCount = 0;
	Thread pollThread;

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Bundle args = getArguments();
		if (args != null) {
			// The pager adapter sets true for the first tab and false for the second.
			isPerson = args.getBoolean("INTENT_ISPERSON");
			StringBuilder sb = new StringBuilder(" isPerson:");
			sb.append(isPerson);
			CommonUtils.warmUp();
		}
		// getResources needs the fragment to be attached, which holds by the time onCreate runs.
		activeColor = getResources().getColor(R.color.tab_select_color);
		inactiveColor = getResources().getColor(R.color.black);
		self = this;
		// The cast requires the host to be InformActivity; PollRunnable and update() use this
		// field to reach the UI thread and show toasts.
		activity = (InformActivity) getActivity();
		dataManager = DordelixDatabase.getInstance();
		adapter = new InformAdapter(this);
		imageLoader = new ImageCache(new DensityUtil(
				activity));
		Resources resources = activity.getResources();
		// Both strings are loaded once here and kept for later use.
		toastText = resources.getString(R.string.Dnd_toast);
		alreadyText = resources.getString(R.string.Dnd_already);
	}

	@Override
	public final void onResume() {
		super.onResume();
	}

	@Override
	public final void onDismiss(DialogInterface dialog) {

	}

	@Override
	public final void setItems(ArrayList<GroupMessage> items) {
		this.items = items;
		if (adapter != null) {
			// Unlike the blog tab, this marks the data invalid rather than only changed, so the
			// list treats the old data as no longer available.
			adapter.notifyDataSetInvalidated();
		}
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,
			ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.tab_inform_fragment, null);

		listView = (ListView) rootView.findViewById(R.id.listView1);
		listView.setAdapter(adapter);
		View emptyView = rootView.findViewById(R.id.textViewEmpty);
		listView.setEmptyView(emptyView);
		listView.setOnItemClickListener(new BlogItemClickListener(this));
		listView.setOnItemLongClickListener(new BlogItemLongClickListener(
				this));
		return rootView;
	}

	@Override
	public final void onStop() {
		super.onStop();
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();

	}

	@Override
	public final void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			String newMessage = (String) data;
			// A successful result refreshes the rows first and then checks whether the last friend
			// accept or deny request ended with one of two specific status codes.
			if (newMessage.equals("RESULT_OK")) {
				adapter.notifyDataSetChanged();
				if (statusInfo != null) {
					// Only the result codes "54321" and "54322" produce a toast; StatusCodeManager
					// turns the code into its display text.
					if ("54321".equals(statusInfo.resultStatus)
							|| "54322".equals(statusInfo.resultStatus)) {
						String errorString = StatusCodeManager.getInstance()
								.getErrorMessage(statusInfo.resultStatus);
						ToastUtils.showToast(activity, errorString);
					}
				}
			} else {
				if (newMessage != null && !newMessage.equals("")) {
					// Any non-empty string other than "RESULT_OK" is shown as it stands.
					ToastUtils.showToast(activity, newMessage);
				}
			}
		}
	}
}
