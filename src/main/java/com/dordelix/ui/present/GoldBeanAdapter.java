/*
 * Adapter for the fragment's gold bean record list. Each row has an incoming and an outgoing half,
 * and getView picks one by the record's status and fills its name, coin icon, amount, avatar and
 * time. Rows are recycled through a RecordViewHolder kept in the view's tag, and both gift layouts
 * get the row position as their id so click listeners can map a view back to fragment.records.
 */
package com.dordelix.ui.present;

import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftRecord;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.TimeUtils;

public final class GoldBeanAdapter extends BaseAdapter {
    final GoldBeanFragment fragment;
    private LayoutInflater inflater;
    /**
     * GoldBeanItemClickListener reads a view's id as an index into fragment.records, which matches
     * the ids getView sets on the gift layouts.
     */
    OnClickListener itemClickListener = new GoldBeanItemClickListener(this);
    OnClickListener avatarClickListener = new AvatarClickListener(this);

    public GoldBeanAdapter(GoldBeanFragment fragment) {
        super();
        this.fragment = fragment;
        this.inflater = (LayoutInflater) fragment.activity.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        // A null records list counts as empty, so no rows are requested from it.
        return (this.fragment.records == null || this.fragment.records.size() == 0) ? 0 : this.fragment.records.size();
    }

    @Override
    public final Object getItem(int position) {
        // Every position gives the same placeholder item and id 0; row data is read straight from
        // fragment.records instead.
        return Integer.valueOf(0);
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        View view;
        RecordViewHolder holder = null;
        // Only a new row inflates the layout and looks up its subviews; the avatar click listener
        // is attached here once and stays with the recycled row.
        if (convertView == null) {
            view = this.inflater.inflate(R.layout.money_gift_adapter, null);
            holder = new RecordViewHolder(this);
            holder.inNameView = (TextView) view.findViewById(R.id.in_name);
            holder.inTimeView = (TextView) view.findViewById(R.id.in_time);
            holder.headInView = (ImageView) view.findViewById(R.id.head_in);
            holder.outNameView = (TextView) view.findViewById(R.id.out_name);
            holder.outTimeView = (TextView) view.findViewById(R.id.out_time);
            holder.headOutView = (ImageView) view.findViewById(R.id.head_out);
            holder.giftInLayout = (LinearLayout) view.findViewById(R.id.gift_in);
            holder.giftOutLayout = (LinearLayout) view.findViewById(R.id.gift_out);
            holder.giftImgOutView = (ImageView) view.findViewById(R.id.gift_img_out);
            holder.giftImgInView = (ImageView) view.findViewById(R.id.gift_img_in);
            holder.giftNameInView = (TextView) view.findViewById(R.id.gift_name_in);
            holder.giftNameOutView = (TextView) view.findViewById(R.id.gift_name_out);
            holder.inoutView = (TextView) view.findViewById(R.id.inout);
            holder.giftInLayout.setOnClickListener(this.avatarClickListener);
            holder.giftOutLayout.setOnClickListener(this.avatarClickListener);
            view.setTag(holder);
        } else {
            view = convertView;
            holder = (RecordViewHolder) convertView.getTag();
        }
        GiftRecord gift = (GiftRecord) this.fragment.records.get(position);
        // Set on every bind, not just on inflate, so a recycled row's layouts point at the record
        // now shown; a row reused for position 5 gets id 5.
        holder.giftInLayout.setId(position);
        holder.giftOutLayout.setId(position);
        String goldTitle = this.fragment.activity.getResources().getString(R.string.money_title);
        // Status 1 fills the incoming half and any other status the outgoing one; each branch sets
        // both visibilities, so a recycled row never shows its previous side.
        if (gift.status == 1) {
            holder.giftInLayout.setVisibility(View.VISIBLE);
            holder.giftOutLayout.setVisibility(View.GONE);
            holder.inNameView.setText(gift.uname);
            holder.giftImgInView.setImageResource(R.drawable.ic_coinhistory);
            // The amount text is the count followed by the money_title string, so a count of 20
            // reads as 20 and then that title.
            holder.giftNameInView.setText(new StringBuilder(String.valueOf(gift.count)).append(goldTitle).toString());
            // The image key is face with _s appended, and default_avatar_s is the fallback
            // drawable.
            ImageFileCache.showImageOrDefault(holder.headInView, R.drawable.default_avatar_s, new StringBuilder(String.valueOf(gift.face)).append("_s").toString(), "BROADCAST_DOWNLOAD_HEADIMAGE");
            holder.inTimeView.setText(TimeUtils.formatRelativeTime(this.fragment.activity, gift.time));
        } else {
            holder.giftInLayout.setVisibility(View.GONE);
            holder.giftOutLayout.setVisibility(View.VISIBLE);
            holder.outNameView.setText(gift.uname);
            holder.giftImgOutView.setImageResource(R.drawable.ic_coinhistory);
            holder.giftNameOutView.setText(new StringBuilder(String.valueOf(gift.count)).append(goldTitle).toString());
            ImageFileCache.showImageOrDefault(holder.headOutView, R.drawable.default_avatar_s, new StringBuilder(String.valueOf(gift.face)).append("_s").toString(), "BROADCAST_DOWNLOAD_HEADIMAGE");
            holder.outTimeView.setText(TimeUtils.formatRelativeTime(this.fragment.activity, gift.time));
        }
        return view;
    }
}
