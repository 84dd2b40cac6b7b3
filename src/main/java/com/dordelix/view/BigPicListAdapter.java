/*
 * Feeds a ViewPager from the activity's urlList and keeps one page view per position in the
 * activity's imageViews array instead of pooling views. Each page picks a bitmap source in order
 * of preference. Enabled or pending items use the same cached-file or bitmap-file lookup as the
 * cursor pager. Other items try the in-memory "_l" image, then the "_l" file, and failing both
 * pass showAvatar a smaller "_m" or "_s" key together with the "_l" key. Views stay in the array
 * after destroyItem, so returning to a page reuses its view and image.
 */
package com.dordelix.view;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

/**
 * Pager adapter showing big pictures from a list of image keys.
 */
public final class BigPicListAdapter extends PagerAdapter {
    final SeeBigPicActivity activity;

    public BigPicListAdapter(SeeBigPicActivity seebigpicactivity) {
        super();
        activity = seebigpicactivity;
    }

    @Override
    public final int getCount() {
        // A null or empty list gives zero pages.
        if (activity.urlList != null && activity.urlList.size() != 0) {
            return activity.urlList.size();
        }
        return 0;
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int position) {
        View view = null;
        String file = null;
        BigPicViewHolder holder = null;
        // With no imageViews array no page is built, nothing is added to the pager, and null is
        // returned.
        if (activity.imageViews == null) {
            view = null;
        } else {
            // A position outside the array gets a bare placeholder View with no tag, so holder is
            // null and all loading below is skipped.
            if (position >= 0 && activity.imageViews.length > position) {
                view = activity.imageViews[position];
                if (view == null) {
                    // Page views are built on first visit and stored, so later visits skip
                    // createPageView.
                    view = activity.createPageView(activity.urlList.get(position));
                    activity.imageViews[position] = view;
                }
            } else {
                view = new View(activity.activity);
            }
            holder = (BigPicViewHolder) view.getTag();
            if (holder != null && holder.photoItem != null) {
                System.gc();
                // This is the same source choice as the cursor pager: enabled items use the cached
                // file, pending items the bitmap file, and a miss shows progress plus the default
                // image.
                if (holder.photoItem.enabled || holder.photoItem.pending) {
                    Bitmap pic = null;
                    if (holder.photoItem.enabled) {
                        pic = ImageFileCache.loadCachedFile(holder.photoItem.label);
                    } else {
                        pic = ImageFileCache.loadBitmapFile(holder.photoItem.label);
                    }
                    if (pic == null) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        SeeBigPicActivity.setProgressVisible(holder, true);
                        ImageFileCache.showImageOrDefault(holder.imageView, R.drawable.default_fullview,
                                holder.photoItem.label, "BROADCAST_DOWNLOAD_HEADIMAGE");
                    } else {
                        holder.imageView.setImageBitmap(pic);
                        activity.setupZoomView(holder);
                    }
                } else {
                    // Other items look for the large variant in memory first and then on disk; for
                    // example, label "abc" is looked up as "abc_l".
                    Bitmap b = ImageFileCache
                            .getCachedBitmap(new StringBuilder(String.valueOf(holder.photoItem.label)).append("_l")
                                    .toString());
                    if (b == null) {
                        b = ImageFileCache.loadCachedFile(new StringBuilder(String.valueOf(holder.photoItem.label))
                                .append("_l").toString());
                        // When no large image exists yet, progress is shown. The "_m" key is
                        // preferred as the placeholder when that file is cached, otherwise "_s" is
                        // used, and showAvatar also receives the "_l" key.
                        if (b == null) {
                            Bitmap smallfile = ImageFileCache
                                    .loadCachedFile(new StringBuilder(String.valueOf(holder.photoItem.label))
                                            .append("_m").toString());
                            SeeBigPicActivity.setProgressVisible(holder, true);
                            holder.progressBar.setVisibility(View.VISIBLE);
                            if (smallfile == null) {
                                file = new StringBuilder(String.valueOf(holder.photoItem.label)).append("_s")
                                        .toString();
                                ImageFileCache.showAvatar(
                                        holder.imageView,
                                        file,
                                        new StringBuilder(String.valueOf(holder.photoItem.label)).append("_l")
                                                .toString(), 5);
                            } else {
                                ImageFileCache.showAvatar(
                                        holder.imageView,
                                        new StringBuilder(String.valueOf(holder.photoItem.label)).append("_m")
                                                .toString(),
                                        new StringBuilder(String.valueOf(holder.photoItem.label)).append("_l")
                                                .toString(), 5);
                            }
                        } else {
                            holder.imageView.setImageBitmap(b);
                            activity.setupZoomView(holder);
                        }
                    } else {
                        holder.imageView.setImageBitmap(b);
                        activity.setupZoomView(holder);
                    }
                }
            }
            ((ViewPager) viewgroup).addView(view, 0);
        }
        // Returns the stored view, the placeholder, or null when imageViews is null.
        return view;
    }

    /**
     * Only detaches the view; it stays in imageViews for the next visit, unlike the cursor pager,
     * which pools it.
     */
    @Override
    public final void destroyItem(ViewGroup viewgroup, int pos, Object obj) {
        ((ViewPager) viewgroup).removeView((View) obj);
    }

    @Override
    public final int getItemPosition(Object obj) {
        // POSITION_NONE makes notifyDataSetChanged rebuild every page, re-adding the views stored
        // in imageViews rather than recreating them.
        return -2;
    }
}
