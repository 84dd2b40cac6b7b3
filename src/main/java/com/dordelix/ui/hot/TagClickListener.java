/*
 * Opens HotListActivity for a tagged image. The clicked view's id is used as an index into the
 * images of every type 6 feed item, so one launch happens per such item.
 */
package com.dordelix.ui.hot;

import android.view.View;

import com.dordelix.utils.DiscoveryImage;

final class TagClickListener
implements View.OnClickListener {
	final HotFragment fragment;
	TagClickListener(HotFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		int id = v.getId();

		int size = (fragment.items.size());
		for (int i = 0; i < size; i++) {
			if (fragment.items.get(i).type == 6) {
				DiscoveryImage image = fragment.items.get(i).images.get(id);
				HotListActivity.launch(fragment.activity,image.api, image.title);
			}
		}
	}
}
