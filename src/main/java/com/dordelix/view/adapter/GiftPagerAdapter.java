/*
 * Splits a list of GiftItem records into ViewPager pages of five slots, each showing image, name
 * and count. instantiateItem records a page's five GiftHolder entries in the shared holders list
 * and binds those that have gifts. A successful image download goes through GiftImageCallback and
 * GiftRefreshRunnable to restart an AutoScrollRunnable thread, which later calls
 * notifyDataSetChanged. Because getItemPosition reports every page as gone, all pages are then
 * rebuilt. getCount must run before instantiateItem, which reads the pageCount it sets.
 */
package com.dordelix.view.adapter;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.GiftItem;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.HashMap;

public final class GiftPagerAdapter extends PagerAdapter {

    public ArrayList<GiftItem> gifts;
    Activity activity;
    boolean showLinks;
    /**
     * Set by getCount and read by instantiateItem to size the last page.
     */
    int pageCount;
    Thread scrollThread;
    /**
     * Per-slot view ids; index n in each array belongs to slot n of a page.
     */
    int[] headIds;
    int[] textIds;
    int[] countTextIds;
    int[] giftLayoutIds;
    /**
     * Indexed by absolute gift index; positions not yet built hold null.
     */
    ArrayList<GiftHolder> holders;
    HashMap<String, ImageView> imageViews;
    /**
     * Counter shared with AutoScrollRunnable and ResetScrollRunnable.
     */
    int autoIndex;
    public DownloadCallback imageCallback;

    public GiftPagerAdapter(Activity activity, boolean showLinks) {
        this.headIds = new int[]{R.id.myinfo_gift_head1, R.id.myinfo_gift_head2, R.id.myinfo_gift_head3, R.id.myinfo_gift_head4, R.id.myinfo_gift_head5};
        this.textIds = new int[]{R.id.myinfo_gift_tv1, R.id.myinfo_gift_tv2, R.id.myinfo_gift_tv3, R.id.myinfo_gift_tv4, R.id.myinfo_gift_tv5};
        this.countTextIds = new int[]{R.id.myinfo_gift_tv1_c, R.id.myinfo_gift_tv2_c, R.id.myinfo_gift_tv3_c, R.id.myinfo_gift_tv4_c, R.id.myinfo_gift_tv5_c};
        this.giftLayoutIds = new int[]{R.id.myinfo_gift1, R.id.myinfo_gift2, R.id.myinfo_gift3, R.id.myinfo_gift4, R.id.myinfo_gift5};
        this.gifts = new ArrayList();
        this.holders = new ArrayList();
        this.imageViews = new HashMap();
        this.autoIndex = 0;
        this.imageCallback = new GiftImageCallback(this);
        this.activity = activity;
        this.showLinks = showLinks;
    }

    @Override
    public final int getCount() {
        if (this.gifts != null && this.gifts.size() > 0) {
            int size = this.gifts.size();
            // Rounds up: 12 gifts give 12 / 5 = 2 with a remainder, so 3 pages; 10 gifts give
            // exactly 2.
            if (size % 5 == 0) {
                this.pageCount = size / 5;
            } else {
                this.pageCount = (size / 5) + 1;
            }
            return this.pageCount;
        } else {
            return 0;
        }
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == ((View) object);
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        LinearLayout layout = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.gifthistroy_adapter, null);
        for (int n = 0; n < 5; ++n) {
            GiftHolder holder = new GiftHolder(this);
            // Page 2, slot 3 maps to gift 13.
            holder.index = position * 5 + n;
            holder.avatar = (ImageView) layout.findViewById(headIds[n]);
            holder.nameView = (TextView) layout.findViewById(textIds[n]);
            holder.contentView = (TextView) layout.findViewById(countTextIds[n]);
            holder.layout = (LinearLayout) layout.findViewById(giftLayoutIds[n]);
            // Pads with nulls so set can address any index, even when pages are built out of
            // order.
            while (this.holders.size() <= holder.index) {
                this.holders.add(null);
            }
            this.holders.set(holder.index, holder);
        }
        // With 12 gifts, the last page (position 2) holds 12 - 10 = 2 items; earlier pages hold 5.
        int itemsInPage = position == pageCount - 1 ? gifts.size() - position * 5 : 5;
        for (int p = 0; p < itemsInPage; ++p) {
            int index = position * 5 + p;
            if (index < gifts.size()) {
                GiftHolder holder = this.holders.get(index);
                if (holder != null) {
                    GiftItem gift = this.gifts.get(index);
                    if (gift != null) {
                        holder.layout.setVisibility(View.VISIBLE);
                        // Maps each image URL to the view showing it; a repeated URL keeps only
                        // the latest view.
                        this.imageViews.put(gift.imageUrl, holder.avatar);
                        ImageFileCache.showImageAsync(holder.avatar, R.drawable.gift_default, gift.imageUrl, this.imageCallback);
                        // GiftItemClickListener reads this id back as the gift index.
                        holder.avatar.setId(index);
                        holder.avatar.setOnClickListener(new GiftItemClickListener(this));
                        holder.nameView.setText(gift.name);
                        holder.contentView.setText("(" + gift.count + ")");
                    }
                }
            }
        }
        if (showLinks) {
            layout.setOnClickListener(new GiftLayoutClickListener(this));
        }
        ((ViewPagerFixed) container).addView(layout, 0);
        return layout;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        ((ViewPagerFixed) container).removeView((View) object);
    }

    @Override
    public final int getItemPosition(Object object) {
        // -2 is PagerAdapter.POSITION_NONE, so every notifyDataSetChanged destroys and re-creates
        // all pages.
        return -2;
    }
}
