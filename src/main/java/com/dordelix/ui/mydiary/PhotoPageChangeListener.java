/*
 * Keeps DeletePhoto.currentPage equal to the selected pager page, which the delete listener uses
 * as its index. It also shows a 1-based "n/total" indicator, for example "1/4" for page 0 of four
 * photos.
 */
package com.dordelix.ui.mydiary;

import android.support.v4.view.ViewPager;

final class PhotoPageChangeListener implements ViewPager.OnPageChangeListener
{
	final DeletePhoto photo;
	
	PhotoPageChangeListener(DeletePhoto parg)
	{
		photo = parg;
	}
	
	public final void onPageScrollStateChanged(int i)
    {
    }

	@Override
    public final void onPageScrolled(int i, float f, int j)
    {
    }

	@Override
    public final void onPageSelected(int i)
    {
        photo.currentPage = i;
        String s = (new StringBuilder()).append(Integer.toString(photo.currentPage + 1)).append("/").append(Integer.toString(photo.photoPaths.size())).toString();
        photo.pageIndexView.setText(s);
    }
}
