/*
 * Toggles the selection of the tapped picture, found by the cell's view id, which PicAdapter sets
 * to its position. Deselecting removes the path from selectedPaths. Selecting adds the path only
 * while the new count stays within maxCount, and otherwise shows a toast. Each change updates the
 * counter text and refreshes the grid.
 */
package com.dordelix.view.widget;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

/**
 * listener of toggling one of the pic
 * 
 */
final class PicToggleListener implements View.OnClickListener {
	final PickMultplePicActivity activity;
	PicToggleListener(PickMultplePicActivity activity) {
		this.activity = activity;
	}
	@Override
	public final void onClick(View view) {
		if (activity.items == null || activity.selectedPaths == null)
			return;
		int count = activity.items.size();
		for (int i = 0; i < count; i++) {
			// Only the item whose index equals the cell id is changed; the other items are
			// skipped.
			if (i != view.getId())
				continue;
			if (activity.items.get(i).selected) {
				activity.items.get(i).selected = false;
				for (int j = 0; j < activity.selectedPaths.size(); j++) {
					if (activity.selectedPaths.get(j).equals(
							activity.items.get(i).path)) {
						activity.selectedPaths.remove(j);
						int count1 = activity.selectedPaths.size();
						activity.countText.setText(activity.title + "("
								+ count1 + "/" + activity.maxCount + ")");
						
					}
				}
				activity.adapter.notifyDataSetChanged();
			} else {
				int count1 = activity.selectedPaths.size() + 1;
				// With maxCount 9 and 9 paths already selected, count1 is 10, so the tap only
				// shows the toast.
				if (count1 <= activity.maxCount) {
					activity.items.get(i).selected = true;
					activity.selectedPaths.add(activity.items.get(i).path);
					activity.countText.setText(activity.title + "("
							+ count1 + "/" + activity.maxCount + ")");
					activity.adapter.notifyDataSetChanged();
				} else {
					ToastUtils.showToast(activity.activity, R.string.PickMultiplePic_toast2);
				}
			}
		}
	}
}
