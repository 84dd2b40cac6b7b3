/*
 * Replaces the picker's item list with the data passed to update, then builds a new PicAdapter,
 * attaches it to the grid and refreshes it; null data is ignored.
 */
package com.dordelix.view.widget;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

final class PicsObserver implements Observer {
	PicsObserver(PickMultplePicActivity activity) {
		this.activity = activity;
	}
	final PickMultplePicActivity activity;
	@Override
	public final void update(Observable observable, Object data) {
		if (data != null) {
			activity.items = (ArrayList<PicItem>) data;
			activity.adapter = new PicAdapter(activity, activity.activity);
			activity.gridView.setAdapter(activity.adapter);
			activity.adapter.notifyDataSetChanged();
		}
	}
}
