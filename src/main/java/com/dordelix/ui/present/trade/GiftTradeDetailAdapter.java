/*
 * Feeds the detail screen's history ListView from the owning activity's tradeInfo.items. It reads
 * that list fresh on every call, so rows change only after a notify or a new adapter. Rows are
 * recycled with a ViewHolder kept in the view tag. Even positions get -1, which is opaque white,
 * and odd positions get stripeColor.
 */
package com.dordelix.ui.present.trade;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.utils.InfoBundle;
import com.dordelix.utils.TimeUtils;

/**
 * 交易历史列表适配器。
 */
public final class GiftTradeDetailAdapter extends BaseAdapter 
{
	final GiftTradeDetailActivity activity;
	private LayoutInflater inflater;
	private int stripeColor; // 斑马线

	private String buyerLabel, priceLabel;

	public GiftTradeDetailAdapter(GiftTradeDetailActivity activity)
	{
		this.activity = activity;
		// Resources come through activity.activity, which onCreate sets before any adapter is
		// built.
		this.inflater = (LayoutInflater) activity.activity.getSystemService("layout_inflater");
		this.buyerLabel = activity.activity.getResources().getString(R.string.gift_trade_detail_buyer);
		this.priceLabel = activity.activity.getResources().getString(R.string.gift_trade_detail_buyPrice);
		this.stripeColor = activity.activity.getResources().getColor(R.color.gift_background_in);
	}
	

	@Override
	public final int getCount()
	{
		if(activity.tradeInfo == null || activity.tradeInfo.items.size() ==0 )
			return 0;
		
		return activity.tradeInfo.items.size();
	}

	@Override
	public final Object getItem(int pos)
	{
		// getItem and getItemId always return 0; getView finds rows by position instead.
		return 0;
	}

	@Override
	public final long getItemId(int id)
	{
		return 0;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent)
	{
		View rowView = convertView;
		ViewHolder holder;

		if(convertView == null)
		{
			rowView = this.inflater.inflate(R.layout.gift_trade_detail_list_adapter, null);
			holder = new ViewHolder(this);
			holder.priceText = (TextView) rowView.findViewById(R.id.buyPrice);
			holder.timeText = (TextView) rowView.findViewById(R.id.time);
			holder.buyerText = (TextView) rowView.findViewById(R.id.buyer);
			rowView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder) rowView.getTag();
		}

		InfoBundle item = null;

		// When position falls outside items, a recycled row keeps its old text and only its
		// background is set.
		if(position < activity.tradeInfo.items.size() && position >= 0)
			item = activity.tradeInfo.items.get(position);
		if(null != item)
		{
			// 时间
			holder.timeText.setText(TimeUtils.formatRelativeTimeFromString(activity.activity, item.imageUrl));
			holder.priceText.setText(String.format(priceLabel, item.extra));
			holder.buyerText.setText(String.format(buyerLabel, item.url));
		}
		// 斑马线行效果
		if(position % 2 == 0)
			rowView.setBackgroundColor(-1);
		else
			rowView.setBackgroundColor(stripeColor);
		
		return rowView;
	}
}
