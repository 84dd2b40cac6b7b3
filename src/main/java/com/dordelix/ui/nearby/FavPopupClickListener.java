package com.dordelix.ui.nearby;

import android.view.View;

import com.dordelix.accesser.NearByFavAccesser;
import com.dordelix.utils.LoadingDialog;

final class FavPopupClickListener implements View.OnClickListener {
	final NearByFavActivity activity;
	
	FavPopupClickListener(NearByFavActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		// An existing accesser has its pending request cancelled and is then reused. Otherwise a
		// new one is made. Both paths register the observer, show the loading dialog and request
		// the favorite for userKey.
		if (activity.favRequester!=null) {
			activity.favRequester.cancel();
			activity.favRequester.addObserver(activity);
			LoadingDialog.show(activity, activity, 0, false);
			// Dismissing the loading dialog calls back into the activity.
			LoadingDialog.dialog.setOnDismissListener(activity);
			activity.favRequester.favoriteUser(activity.userKey);
		} else {
			activity.favRequester = new NearByFavAccesser();
			activity.favRequester.addObserver(activity);
			LoadingDialog.show(activity, activity, 0, false);
			LoadingDialog.dialog.setOnDismissListener(activity);
			activity.favRequester.favoriteUser(activity.userKey);
		}
	}
}
