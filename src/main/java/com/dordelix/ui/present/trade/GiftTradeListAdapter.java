/*
 * Backs the gift trade list with the activity's gifts list. getView reuses rows through a
 * GiftTradeListViewHolder kept in the view tag, starts an asynchronous icon load, fills name,
 * price and count, and shows or hides two sections from the item's rank and stock. Icon load
 * results go to the activity's imageCallback, so handling of a finished load lives there.
 */
package com.dordelix.ui.present.trade;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftTradeItem;
import com.dordelix.utils.ImageFileCache;

public final class GiftTradeListAdapter extends BaseAdapter {
	final GiftTradeListActivity activity;

	public GiftTradeListAdapter(GiftTradeListActivity activity) {
		super();
		this.activity = activity;
	}

	public final int getCount() {
		// A null gifts list counts as empty, so getView, which reads gifts without a check, runs
		// only once the list exists.
		return this.activity.gifts == null ? 0 : this.activity.gifts.size();
	}

	public final Object getItem(int arg0) {
		return null;
	}

	public final long getItemId(int arg0) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		GiftTradeListViewHolder holder;
		if (convertView == null) {
			convertView = View.inflate(this.activity.activity, R.layout.list_item_gift_trade_item, null);
			holder = new GiftTradeListViewHolder(this);

			holder.icon = (ImageView) convertView.findViewById(R.id.imageView1);
			holder.giftName = (TextView) convertView.findViewById(R.id.textViewGiftName);
			holder.price = (TextView) convertView.findViewById(R.id.textViewPrice);
			holder.count = (TextView) convertView.findViewById(R.id.TextViewCount);
			holder.saleCount = (TextView) convertView.findViewById(R.id.TextViewSaleCount);
			holder.shangJiaLayout = convertView.findViewById(R.id.layoutShangJia);

			holder.saleCountLabel = convertView.findViewById(R.id.textViewSaleCount0);
			holder.saleInfoLayout = convertView.findViewById(R.id.layoutSaleInfo);

			convertView.setTag(holder);
		} else {
			holder = (GiftTradeListViewHolder) convertView.getTag();
		}

		// position lies in 0..getCount()-1 as supplied by the list; gifts must not shrink without
		// notifyDataSetChanged, or get can throw.
		GiftTradeItem item = this.activity.gifts.get(position);
		// The icon falls back to gift_default, and load progress goes to activity.imageCallback.
		ImageFileCache.showImageAsync(holder.icon, R.drawable.gift_default, item.imageUrl, this.activity.imageCallback);
		holder.giftName.setText(item.name);
		// Appending an empty string makes setText receive text; a bare int argument would be taken
		// as a string resource id.
		holder.price.setText(item.price + "");
		holder.count.setText(item.count + "");

		// Rank 0 shows only the sale-count label; any other rank hides it and shows the sale info
		// section with the rank as its number. Both branches set both views because a recycled row
		// keeps its last visibility.
		if (item.rank == 0) {
			holder.saleCountLabel.setVisibility(View.VISIBLE);
			holder.saleInfoLayout.setVisibility(View.GONE);
		} else {
			holder.saleCountLabel.setVisibility(View.GONE);
			holder.saleInfoLayout.setVisibility(View.VISIBLE);
			holder.saleCount.setText(item.rank + "");
		}

		// Stock 0 hides the layoutShangJia section; any other stock value, negative included,
		// shows it.
		if (item.stock == 0) {
			holder.shangJiaLayout.setVisibility(View.GONE);
		} else {
			holder.shangJiaLayout.setVisibility(View.VISIBLE);
		}

		return convertView;
	}
}
