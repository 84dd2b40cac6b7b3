/*
 * Page-change listener that shows a 1-based "current/total" label. Here the total comes from the
 * activity's adapter count.
 */
package com.dordelix.view;

import android.support.v4.view.ViewPager;

final class PagerCountListener implements ViewPager.OnPageChangeListener {
	final SeeBigPicActivity activity;

	PagerCountListener(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrolled(int index, float ratio, int offset) {
	}

	@Override
	public final void onPageSelected(int index) {
		int count = activity.adapter.getCount();
		// Index 2 with an adapter count of 6 shows "3/6".
		activity.indexInfoView.setText(new StringBuilder(String.valueOf(index + 1))
				.append("/").append(count).toString());
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
