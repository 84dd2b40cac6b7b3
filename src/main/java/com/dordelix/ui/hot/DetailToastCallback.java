/*
 * Handles the two-state result for HotDetailActivity. On the second state, a non-null string goes
 * to ImageFileCache.prepareSharedImage, and any non-null text it returns is toasted through the
 * host's activity.
 */
package com.dordelix.ui.hot;

import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

final class DetailToastCallback
implements TwoStateListener {
	final HotDetailActivity host;
	DetailToastCallback(HotDetailActivity host) {
		this.host = host;
	}
	@Override
	public final void onFirstState() {
	}
	@Override
	public final void onSecondState(Object state) {
		if(state != null) {
			String p = ImageFileCache.prepareSharedImage((String) state);

			if (p != null) {
				ToastUtils.showToast(host.activity, p);
			}

		}
	}
}
