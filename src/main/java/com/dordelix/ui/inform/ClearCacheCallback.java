/*
 * Handles the answer to a two-state prompt on the inform screen. The second state carries an
 * Integer bit mask, and each set bit (1, 2 or 4) clears one stored category. Any nonzero mask,
 * such as 5, then reselects the latest tab and shows a toast.
 */
package com.dordelix.ui.inform;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

final class ClearCacheCallback implements TwoStateListener {

	final InformActivity activity;

	ClearCacheCallback(InformActivity act) {
		activity = act;
	}

	@Override
	public void onFirstState() {
	}

	@Override
	public void onSecondState(Object obj) {
		int ret = (Integer) obj;
		if ((ret & 1) > 0) {
			activity.db.clearInformSystemTypes();
		}
		if ((ret & 2) > 0) {
			activity.db.clearInformGroupTypes();
		}
		if ((ret & 4) > 0) {
			activity.db.clearInformOtherTypes();
		}
		if (ret > 0) {
			activity.selectLatestTab();
			ToastUtils.showToast(
					activity.activity,
					R.string.settings_clear_cache_ok);
		}
	}
}
