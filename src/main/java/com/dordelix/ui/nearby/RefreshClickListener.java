/*
 * Handles taps on the refresh layout: cancels any running nearby loader, reloads page one with the
 * fragment's current filters and shows the loading animation.
 */
package com.dordelix.ui.nearby;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {

	final NearByTabFragment fragment;
	
	RefreshClickListener(NearByTabFragment f) {
		super();
		this.fragment = f;
	}

	@Override
	public void onClick(View v) {
		fragment.pageIndex = 1;
		if(fragment.nearbyLoader!=null)
		{
			fragment.nearbyLoader.cancel();
			// Clearing the loader lets loadPeople start page one even when the cancelled request
			// was for page one too.
			fragment.nearbyLoader =  null;
		}
		fragment.loadPeople(fragment.pageIndex, fragment.keyword,
				fragment.regionFilter, fragment.minAge,
				fragment.sexFilter, fragment.maxAge,
				fragment.distanceFilter, false);
		fragment.showLoading();
	}
}
