/*
 * Page fragment for the two-tab follow/fans pager. It records which tab it serves and the host
 * activity, and its view is the inflated followandfansactivity layout.
 */
package com.dordelix.ui.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dordelix.R;

import java.util.Observable;
import java.util.Observer;

public final class FollowFansFragment extends Fragment implements Observer {
	boolean isFollowTab;
	FollowAndFansActivity host;

	public FollowFansFragment() {
		super();
	}

	/**
	 * The pager adapter uses this constructor: true marks the page at index 0 and false the page
	 * at index 1.
	 */
	public FollowFansFragment(boolean isFollowTab,FollowAndFansActivity host) {
		super();
		this.isFollowTab = isFollowTab;
		this.host = host;
	}

	@Override
	public void update(Observable arg0, Object arg1) {
	}

	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final View onCreateView(LayoutInflater inflater,ViewGroup container, Bundle b) {
		return inflater.inflate(R.layout.followandfansactivity, null);
	}
	
	@Override
	public final void onStop() {
		super.onStop();
	}
}
