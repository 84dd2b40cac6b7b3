/*
 * Serves a fixed list of prebuilt page views to a ViewPager. Each page view is its own key object:
 * it is added on instantiate and removed on destroy. No state is saved or restored.
 */
package com.dordelix.ui.nearby;

import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public final class ViewListPagerAdapter extends PagerAdapter{
	List<View> pages = new ArrayList<View>();
	final NearByBlogActivity activity;
	
	public ViewListPagerAdapter(NearByBlogActivity activity, ArrayList _views)
	{
		this.activity = activity;
		// The caller's list is kept by reference and replaces the empty default, so its order sets
		// the page positions.
		pages = _views; 
	}
	
	@Override
	public final void destroyItem(ViewGroup view, int position, Object object) {
		((ViewPager) view).removeView(pages.get(position));
	}

	@Override
	public final int getCount() {
		return pages.size();
	}

	@Override
	public final Object instantiateItem(View view, int position) {
		((ViewPager) view).addView(pages.get(position));
		return pages.get(position);
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// An identity check is enough because instantiateItem returns the page view itself as the
		// key.
		return view == object;
	}

	@Override
	public final void restoreState(Parcelable state, ClassLoader loader) {
	}

	@Override
	public final Parcelable saveState() {
		return null;
	}

	@Override
	public final void startUpdate(View container) {
	}
}
