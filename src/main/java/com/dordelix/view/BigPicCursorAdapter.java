/*
 * Feeds a ViewPager from the owning activity's cursor: column 0 becomes the item's ImageFileCache
 * key and column 1 a type code. Each page wraps a ToggleState built from its row. Page views are
 * taken from the activity's recycledViews pool when possible, and destroyItem returns them to it,
 * so the adapter and activity share that pool. Image loading is delegated to ImageFileCache for
 * cached or pending items, and to the activity's large or small loaders for the rest.
 */
package com.dordelix.view;

import android.graphics.Bitmap;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.dordelix.R;
import com.dordelix.model.ToggleState;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;

/**
 * Pager adapter showing big pictures from a cursor, recycling page views.
 */
public final class BigPicCursorAdapter extends PagerAdapter {
    final SeeBigPicActivity activity;

    public BigPicCursorAdapter(SeeBigPicActivity seebigpicactivity) {
        super();
        activity = seebigpicactivity;
    }

    @Override
    public final int getCount() {
        // A null cursor yields zero pages, so the pager stays empty until the activity supplies
        // one.
        return activity.cursor == null ? 0 : activity.cursor.getCount();
    }

    @Override
    public final boolean isViewFromObject(View view, Object obj) {
        return view == (View) obj;
    }

    @Override
    public final Object instantiateItem(ViewGroup viewgroup, int position) {
        CommonUtils.clearState();
        // The cursor is shared with the activity, so the row is read straight after positioning
        // it.
        activity.cursor.moveToPosition(position);
        String label = activity.cursor.getString(0);
        int type = activity.cursor.getInt(1);
        ToggleState toggleState = new ToggleState();
        toggleState.label = label;
        // Only type code 8 marks the item enabled, which later selects loadCachedFile as its image
        // source.
        if (type == 8) {
            toggleState.enabled = true;
        }
        View pageView = null;
        BigPicViewHolder holder = null;
        // A new page view is built only when the pool is empty. Otherwise the first pooled view is
        // reused: its holder is rebound to this item and its image size is reset to thumbnailSize,
        // because the view last showed another page.
        if (activity.recycledViews.isEmpty()) {
            pageView = activity.createPageView(toggleState);
            holder = (BigPicViewHolder) pageView.getTag();
        } else {
            pageView = activity.recycledViews.remove(0);
            holder = (BigPicViewHolder) pageView.getTag();
            holder.photoItem = toggleState;
            RelativeLayout.LayoutParams layoutparams = (RelativeLayout.LayoutParams) holder.imageView
                    .getLayoutParams();
            layoutparams.width = activity.thumbnailSize;
            layoutparams.height = activity.thumbnailSize;
            new StringBuilder("recycle view:").append(pageView);
            CommonUtils.clearState();
        }
        if (holder != null && holder.photoItem != null) {
            System.gc();
            // Enabled items load through loadCachedFile and pending items through loadBitmapFile.
            // On a miss the progress bar shows, and showImageOrDefault gets the default image and
            // the download broadcast action.
            if (holder.photoItem.enabled || holder.photoItem.pending) {
                Bitmap bitmap = null;
                if (holder.photoItem.enabled) {
                    bitmap = ImageFileCache.loadCachedFile(holder.photoItem.label);
                } else {
                    bitmap = ImageFileCache.loadBitmapFile(holder.photoItem.label);
                }
                if (bitmap == null) {
                    holder.progressBar.setVisibility(View.VISIBLE);
                    SeeBigPicActivity.setProgressVisible(holder, true);
                    ImageFileCache.showImageOrDefault(holder.imageView, R.drawable.default_fullview,
                            holder.photoItem.label, "BROADCAST_DOWNLOAD_HEADIMAGE");
                } else {
                    holder.imageView.setImageBitmap(bitmap);
                    activity.setupZoomView(holder);
                }
            } else if (holder.photoItem.label != null && holder.photoItem.label.endsWith("l")) {
                activity.loadLargeImage(holder);
            } else {
                holder.hintView.setVisibility(View.GONE);
                activity.loadSmallImage(holder);
            }
        }
        ((ViewPager) viewgroup).addView(pageView, 0);
        return pageView;
    }

    @Override
    public final void destroyItem(ViewGroup viewgroup, int role, Object obj) {
        ((ViewPager) viewgroup).removeView((View) obj);
        // The detached view goes back into the activity's pool, where the next instantiateItem can
        // reuse it.
        activity.recycledViews.add((View) obj);
    }

    @Override
    public final int getItemPosition(Object obj) {
        // -2 is PagerAdapter.POSITION_NONE, so notifyDataSetChanged destroys and re-instantiates
        // every page, cycling the views through the pool.
        return -2;
    }
}
