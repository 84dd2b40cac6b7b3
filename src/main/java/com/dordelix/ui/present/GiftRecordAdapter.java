/*
 * Turns the gift records held by GiftRecordFragment into list rows. It reads fragment.records on
 * every call instead of keeping its own copy, so the fragment changes that list in place and then
 * calls notifyDataSetChanged. Each row layout holds an incoming block and an outgoing block, and
 * getView shows exactly one of them according to the record status. Images go through
 * ImageFileCache with a fallback drawable and the action name BROADCAST_DOWNLOAD_HEADIMAGE, which
 * is the action GiftRecordFragment registers HeadImageReceiver for. Clicking either block opens
 * the user's profile through UserClickListener, which finds the record from the block's view id.
 */
package com.dordelix.ui.present;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftRecord;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.TimeUtils;

/**
 * Class Note: 礼物List适配器
 */
public final class GiftRecordAdapter extends BaseAdapter {
	/** 进行维护Layout的inflater */
	private LayoutInflater inflater;
	/** Fragment.  */
	final GiftRecordFragment fragment;

	/**
	 * 构造函数.
	 * 
	 * @param fragment
	 *            想要维护的Fragment
	 */
	public GiftRecordAdapter(GiftRecordFragment fragment) {
		this.fragment = fragment;
		this.inflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	/**
	 * 取得数据总数.
	 * 
	 * @return 数据总数,当没有记录的时候返回0
	 */
	@Override
	public final int getCount() {
		// A null fragment.records counts as no rows, so the list shows nothing instead of failing;
		// an empty list also yields 0.
		return fragment.records != null && fragment.records.size() != 0 ? fragment.records.size() : 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final Object getItem(int position) {
		// Position is ignored and every item is reported as 0; row data is read from
		// fragment.records in getView and in the click listeners instead.
		return 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		GiftRecordViewHolder holder;
		// Child views are inflated and looked up only for a new row view. A recycled convertView
		// carries its GiftRecordViewHolder as its tag, so the findViewById lookups happen once per
		// row view.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.money_gift_adapter, null);
			holder = new GiftRecordViewHolder(this);
			holder.inName = (TextView) convertView.findViewById(R.id.in_name);
			holder.inTime = (TextView) convertView.findViewById(R.id.in_time);
			holder.headInImage = (ImageView) convertView.findViewById(R.id.head_in);
			holder.outName = (TextView) convertView.findViewById(R.id.out_name);
			holder.outTime = (TextView) convertView.findViewById(R.id.out_time);
			holder.headOutImage = (ImageView) convertView.findViewById(R.id.head_out);
			holder.giftInLayout = (LinearLayout) convertView.findViewById(R.id.gift_in);
			holder.giftOutLayout = (LinearLayout) convertView.findViewById(R.id.gift_out);
			holder.giftImgOut = (ImageView) convertView.findViewById(R.id.gift_img_out);
			holder.giftImgIn = (ImageView) convertView.findViewById(R.id.gift_img_in);
			holder.giftNameIn = (TextView) convertView.findViewById(R.id.gift_name_in);
			holder.giftNameOut = (TextView) convertView.findViewById(R.id.gift_name_out);
			holder.inoutLabel = (TextView) convertView.findViewById(R.id.inout);
			// Both blocks share one listener, attached only once here. Rows are told apart by the
			// view id, which is overwritten on every bind below.
			holder.giftInLayout.setOnClickListener(userClickListener);
			holder.giftOutLayout.setOnClickListener(userClickListener);

			convertView.setTag(holder);
		} else {
			holder = (GiftRecordViewHolder) convertView.getTag();
		}
		// The position is written into both blocks' ids on each bind, so a recycled block always
		// points at its current record. For example, a view reused for row 5 gets id 5, and
		// UserClickListener then reads records.get(5).
		GiftRecord record = fragment.records.get(position);
		holder.giftInLayout.setId(position);
		holder.giftOutLayout.setId(position);
		// The currency label is read from resources on each bind and appended to the price in the
		// gift label.
		String unit = fragment.activity.getResources().getString(R.string.money_title);
		// Status 1 selects the incoming block; any other value, including 0, selects the outgoing
		// block. The unused block is set to GONE, which matters for a recycled row that last
		// showed the other direction.
		if (record.status == 1) {
			holder.giftInLayout.setVisibility(View.VISIBLE);
			holder.giftOutLayout.setVisibility(View.GONE);
			holder.inName.setText(record.uname);

			// The gift image falls back to default_po_imgthumb. The action name passed here is the
			// one HeadImageReceiver listens for, and it redraws the whole list.
			ImageFileCache.showImageOrDefault(holder.giftImgIn, R.drawable.default_po_imgthumb, record.gift.imageUrl,
					"BROADCAST_DOWNLOAD_HEADIMAGE");

			// The label has the form name(price unit). For example, a gift named Rose priced 10
			// shows Rose(10 followed by the money_title text and a closing parenthesis.
			holder.giftNameIn.setText(record.gift.name + "(" + record.gift.price + unit + ")");

			// The avatar key is the face value with _s appended, so face abc gives abc_s.
			// default_avatar_s is the fallback image.
			ImageFileCache.showImageOrDefault(holder.headInImage, R.drawable.default_avatar_s, record.face + "_s",
					"BROADCAST_DOWNLOAD_HEADIMAGE");
			holder.inTime.setText(TimeUtils.formatRelativeTime(fragment.activity, record.time));
		} else {
			// Mirrors the incoming branch using the out views: same image fallbacks, label format
			// and relative time.
			holder.giftInLayout.setVisibility(View.GONE);
			holder.giftOutLayout.setVisibility(View.VISIBLE);

			holder.outName.setText(record.uname);

			ImageFileCache.showImageOrDefault(holder.giftImgOut, R.drawable.default_po_imgthumb, record.gift.imageUrl,
					"BROADCAST_DOWNLOAD_HEADIMAGE");

			holder.giftNameOut.setText(record.gift.name + "(" + record.gift.price + unit + ")");

			ImageFileCache.showImageOrDefault(holder.headOutImage, R.drawable.default_avatar_s, record.face + "_s",
					"BROADCAST_DOWNLOAD_HEADIMAGE");
			holder.outTime.setText(TimeUtils.formatRelativeTime(fragment.activity, record.time));
		}
		return convertView;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public final long getItemId(int position) {
		return 0;
	}

	/**
	 * 条目点击了。
	 */
	View.OnClickListener giftClickListener = new GiftItemClickListener(this);
	
	/**
	 * 条目点击了。
	 */
	View.OnClickListener userClickListener = new UserClickListener(this);
}
