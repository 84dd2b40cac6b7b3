/*
 * Click handler for a thumbnail. It reads the view's BigPicViewHolder tag, shows its progress bar,
 * marks the photo's label as loading in the activity's loadingFlags map, and asks the activity to
 * load the large image.
 */
package com.dordelix.view;

import android.view.View;

final class ThumbnailClickListener implements View.OnClickListener {
	final SeeBigPicActivity activity;

	ThumbnailClickListener(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		BigPicViewHolder viewHolder = (BigPicViewHolder) v.getTag();
		// Views without a holder tag are ignored.
		if (viewHolder == null) {
			return;
		}
		viewHolder.progressBar.setVisibility(View.VISIBLE);
		if (viewHolder.photoItem != null) {
			activity.loadingFlags.put(viewHolder.photoItem.label, true);
		}
		activity.loadLargeImage(viewHolder);
	}
}
