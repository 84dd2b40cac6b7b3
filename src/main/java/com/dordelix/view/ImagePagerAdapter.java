/*
 * Pages through local image files given by path. Each page is built lazily as an ImageView and
 * kept in a per-position array, so later visits reuse it. Each page's click handler finishes the
 * activity and returns the path list. removeAt only shifts the stored views; paths itself is not
 * changed here.
 */
package com.dordelix.view;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dordelix.utils.CommonUtils;
import com.dordelix.view.widget.scroll.ImageTagHolder;

import java.util.HashMap;
import java.util.List;

/**
 * Pager adapter for local image files.
 */
public final class ImagePagerAdapter extends PagerAdapter {

    HashMap<String, View> viewCache = new HashMap<String, View>();
    View.OnClickListener clickListener = new FinishClickListener(this);
    List<String> paths;
    Activity activity;
    private View views[];

    public ImagePagerAdapter(Activity arg2, List<String> paths) {
        super();
        this.paths = paths;
        activity = arg2;
        if (this.paths != null && this.paths.size() > 0) {
            // views is allocated only for a non-empty list; with null or empty paths, getCount is
            // 0.
            views = new View[this.paths.size()];
        }
    }

    /**
     * Shifts the views after position one slot left. For example, with size 4 and position 1,
     * views[1] takes views[2] and views[2] takes views[3], while the last slot keeps its old view.
     * Removing the last index simply clears that slot.
     */
    public final void removeAt(int position) {
        int size = views.length;
        if (position >= 0 && position < size) {
            if (position != size - 1) {
                for (int i = position; i < size - 1; i++) {
                    if (i + 1 < size) {
                        views[i] = views[i + 1];
                    }
                }
            } else {
                views[position] = null;
            }
        }
    }

    @Override
    public final int getCount() {
        return paths == null ? 0 : paths.size();
    }

    @Override
    public final boolean isViewFromObject(View arg2, Object arg3) {
        return arg2 == ((View) arg3);
    }

    private View createView(int position) {
        ImageView view = new ImageView(activity);
        ImageTagHolder h = new ImageTagHolder(view);
        view.setTag(h);
        try {
            view.setImageBitmap(CommonUtils.loadBitmapFromFile(paths.get(position)));
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        }
        // Clicks are wired through the ImageTagHolder rather than set on the ImageView directly.
        h.setOnClickListener(clickListener);
        return view;
    }

    @Override
    public final Object instantiateItem(ViewGroup arg2, int position) {
        if (views[position] == null) {
            views[position] = createView(position);
        }
        ((ViewPager) arg2).addView(views[position], 0);
        return views[position];
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int role, Object obj) {
        ((ViewPager) viewgroup).removeView((View) obj);
    }

    @Override
    public final int getItemPosition(Object obj) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page from the views array.
        return -2;
    }

}
