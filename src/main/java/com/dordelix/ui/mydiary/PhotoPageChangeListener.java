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
        photo.currentIndex = i;
        // The position shown is one-based. For example, index 0 of 3 photos reads "1/3".
        String s = (new StringBuilder()).append(Integer.toString(photo.currentIndex + 1)).append("/").append(Integer.toString(photo.photoList.size())).toString();
        photo.indexText.setText(s);
    }
}
