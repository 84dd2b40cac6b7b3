/*
 * Page-change listener that shows a 1-based "current/total" label. The total is taken from the
 * activity's cursor.
 */
package com.dordelix.view;

import android.support.v4.view.ViewPager;

final class CountPageListener implements ViewPager.OnPageChangeListener {
	final SeeBigPicActivity activity;

	CountPageListener(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int index, float ratio, int offset) {
	}

	@Override
	public final void onPageSelected(int index) {
		int count = 0;
		// With no cursor the total reads 0, so the first page shows "1/0".
		if (activity.cursor != null) {
			count = activity.cursor.getCount();
		}
		// The pager index is 0-based, so index 0 with 5 rows shows "1/5".
		activity.indexInfoView.setText(new StringBuilder(String.valueOf(index + 1))
				.append("/").append(count).toString());
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
