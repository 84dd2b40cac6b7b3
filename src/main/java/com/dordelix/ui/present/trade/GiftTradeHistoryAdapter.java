/*
 * Feeds the trade history list from the activity's records list, one InfoBundle per row. getView
 * inflates a row only when the list offers none to recycle, caches its child views in a
 * GiftTradeHistoryViewHolder stored as the row's tag, and then copies the bundle's fields into the
 * texts and the two images. Both images go through ImageFileCache with a default drawable and the
 * string BROADCAST_TRADE_HISTORY_REFRESH.
 */
package com.dordelix.ui.present.trade;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.InfoBundle;
import com.dordelix.utils.TimeUtils;

public final class GiftTradeHistoryAdapter extends BaseAdapter {
	final GiftTradeHistoryActivity activity;
	private LayoutInflater inflater;

	public GiftTradeHistoryAdapter(GiftTradeHistoryActivity activity) {
		super();
		this.activity = activity;
		// The inflater is fetched once from the activity's context and reused for every new row.
		inflater = (LayoutInflater) activity.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

	}

	public final int getCount() {
		// Gives 0 when records is null or empty and its size otherwise; getView reads records
		// without a null check, so it is only called once the list exists.
		return activity.records == null || activity.records.size() == 0 ? 0 : activity.records.size();
	}

	public final Object getItem(int arg0) {
		return 0;
	}

	public final long getItemId(int arg0) {
		return 0;
	}

	public final View getView(int arg0, View arg1, ViewGroup arg2) {

		GiftTradeHistoryViewHolder holder;
		// A recycled row already carries its holder in the tag, so findViewById runs only when a
		// row is first inflated.
		if (arg1 == null) {
			arg1 = this.inflater.inflate(R.layout.gift_trade_history_adapter_item, null);
			holder = new GiftTradeHistoryViewHolder(this);

			holder.giftImage = (ImageView) arg1.findViewById(R.id.giftImg);
			holder.giftName = (TextView) arg1.findViewById(R.id.giftname);
			holder.price = (TextView) arg1.findViewById(R.id.price);
			holder.time = (TextView) arg1.findViewById(R.id.time);
			holder.userName = (TextView) arg1.findViewById(R.id.username);
			holder.userHead = (ImageView) arg1.findViewById(R.id.userhead);

			// The avatar click listener is attached once per inflated row; the position it belongs
			// to is carried by the view id set on each bind below.
			holder.userHead.setOnClickListener(this.activity.userClickListener);
			
			arg1.setTag(holder);
		} else {
			holder = (GiftTradeHistoryViewHolder) arg1.getTag();
		}

		InfoBundle bundle = null;
		// A position outside records leaves bundle null, and the row then keeps whatever its
		// recycled view last showed.
		if ((arg0 < this.activity.records.size()) && (arg0 >= 0)) {
			bundle = this.activity.records.get(arg0);
		}

		if (bundle != null) {
			// Fields are used as trade records fill them: summary is the gift name, imageUrl the
			// time text, extra the price, url the user name, subtitle the gift image key and title
			// plus _s the small avatar key.
			holder.giftName.setText(bundle.summary);
			holder.time.setText(TimeUtils.formatRelativeTimeFromString(this.activity.context, bundle.imageUrl));
			// priceLabel is a format pattern that takes the bundle's extra as its one argument.
			holder.price.setText(String.format(this.activity.priceLabel, bundle.extra));
			holder.userName.setText(bundle.url);
			// The avatar view's id is overwritten with the row position on every bind, because
			// recycled rows change position; anything reading that id gets the current row.
			holder.userHead.setId(arg0);
			ImageFileCache.showImageOrDefault(holder.giftImage, R.drawable.default_po_imgthumb, bundle.subtitle,
					"BROADCAST_TRADE_HISTORY_REFRESH");
			ImageFileCache.showImageOrDefault(holder.userHead, R.drawable.default_avatar_s, bundle.title + "_s",
					"BROADCAST_TRADE_HISTORY_REFRESH");
		}

		return arg1;
	}
}
