/*
 * Lays out the dialog's gift list four to a page for the view pager. Each call to instantiateItem
 * inflates a new page layout and creates four holders from the dialog's id arrays. It stores each
 * holder in the dialog's holders list at its gift index, then fills only the holders whose index
 * falls inside the gift list. getItemPosition returns POSITION_NONE, so when the list arrives and
 * notifyDataSetChanged runs, every page is rebuilt.
 */
package com.dordelix.ui.chat;

import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.GiftItem;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.view.widget.ViewPagerFixed;

import java.text.DecimalFormat;

public final class GiftPagerAdapter extends PagerAdapter {
	final SendGiftDialog owner;
	/**
	 * Set by getCount and read by instantiateItem to tell when it is building the last page.
	 */
	int pageCount;

	public GiftPagerAdapter(SendGiftDialog owner) {
		this.owner = owner;
	}
/**
 * 计算出礼物的总页数
 */
	public final int getCount() {
		// A null or empty list gives zero pages. Otherwise the count rounds up: 9 gifts give 9 / 4
		// = 2 plus 1, so 3 pages, while 8 gifts give exactly 2.
		if (this.owner.gifts != null && this.owner.gifts.size() > 0) {
			int totalNum = this.owner.gifts.size();
			if (totalNum % 4 == 0) {
				this.pageCount = totalNum / 4;
			} else {
				this.pageCount = this.owner.gifts.size() / 4 + 1;
			}

			return this.pageCount;
		} else {
			return 0;
		}
	}

	public final boolean isViewFromObject(View view, Object object) {
		return view == (View) object;
	}
/**
 * 初始化礼物列表界面
 */
	public final Object instantiateItem(ViewGroup group, int position) {
		LinearLayout pageLayout = (LinearLayout) LayoutInflater.from(this.owner.activity).inflate(R.layout.sendgiftdialog_viewpager_adapter, null);
		int i = 0;
		for (; i < 4; ++i) {
			//初始化holder中的view,第几个礼物即holder中的index
			GiftViewHolder newHolder = new GiftViewHolder(this.owner);
			// The holder index equals the gift index, so page 2, slot 1 gives 2 * 4 + 1 = 9.
			newHolder.index = position * 4 + i;
			newHolder.image = (ImageView) pageLayout.findViewById(owner.giftImageIds[i]);
			newHolder.check = (ImageView) pageLayout.findViewById(owner.giftImageSmallIds[i]);
			newHolder.nameText = (TextView) pageLayout.findViewById(owner.giftNameIds[i]);
			newHolder.priceText = (TextView) pageLayout.findViewById(owner.giftPriceIds[i]);
			newHolder.view = pageLayout.findViewById(owner.giftLayoutIds[i]);
			newHolder.remainText = (TextView) pageLayout.findViewById(owner.remainIds[i]);
			newHolder.avgPriceText = (TextView) pageLayout.findViewById(owner.avgPriceIds[i]);
			// The tag lets the shared item click handler find this holder from the tapped view.
			newHolder.view.setTag(newHolder);
			newHolder.background = (LinearLayout) pageLayout.findViewById(owner.giftBackIds[i]);
			newHolder.view.setOnClickListener(owner.itemClickListener);
			// Every cell starts hidden and only cells with a gift are shown below, so a short last
			// page leaves its trailing slots blank.
			newHolder.view.setVisibility(View.INVISIBLE);
			// When a page is rebuilt, the currently selected cell gets its check mark and
			// highlight back.
			if (newHolder.index == owner.selectedIndex) {
				newHolder.check.setVisibility(View.VISIBLE);
				newHolder.background.setBackgroundResource(R.drawable.selectedgift_dialogue);
			}
			// The fill loop below and item clicks look holders up by gift index. A page built
			// again, after the pager dropped it, replaces its holders instead of shifting the rest.
			if (newHolder.index < owner.holders.size()) {
				owner.holders.set(newHolder.index, newHolder);
			} else {
				owner.holders.add(newHolder.index, newHolder);
			}
		}

		int itemsOnPage;
		// The last page holds the leftover gifts. With 9 gifts and 3 pages, page 2 gets 9 - 8 = 1
		// item.
		if (position == pageCount - 1) {
			itemsOnPage = owner.gifts.size() - position * 4;
		} else {
			itemsOnPage = 4;
		}
		for (int k = 0; k < itemsOnPage; k++) {
			int index = position * 4 + k;
			if (index < owner.gifts.size()) {
				GiftViewHolder holder = owner.holders.get(index);
				GiftItem gift = owner.gifts.get(index);
				holder.view.setVisibility(View.VISIBLE);
				// Registers the view under its image URL so the download callback can show the
				// image again once the file has arrived.
				owner.imageViews.put(gift.imageUrl, holder.image);
				ImageFileCache.showImageAsync(holder.image, R.drawable.gift_default, gift.imageUrl, owner.imageCallback);
				holder.nameText.setText(gift.name);
				holder.priceText.setText("(" + gift.price + owner.goldBeanLabel + ")");
				// A stock of 1000 or more shows a fixed remain string instead of the count.
				if (gift.onSale >= 1000) {
					holder.remainText.setText(R.string.sendGiftDialot_remain1);
				} else {
					holder.remainText.setText(String.format(owner.remainFormat, gift.onSale));
				}
				if (gift.averagePrice < 10000) {
					holder.avgPriceText.setText(String.format(owner.avgPriceFormat, gift.averagePrice));
				} else {
					// An average of 10000 or more is divided by 10000 and shown with two decimals
					// using the second pattern, so 25000 becomes "2.50".
					float price = gift.averagePrice / 10000.0F;
					String priceStr = new DecimalFormat("0.00").format(price);
					holder.avgPriceText.setText(String.format(owner.avgPriceFormat1, priceStr));
				}
			}
		}

		((ViewPagerFixed) group).addView(pageLayout, 0);
		// The page layout itself is the key object; isViewFromObject matches a view by identity.
		return pageLayout;
	}

	public final void destroyItem(ViewGroup group, int position, Object view) {
		((ViewPagerFixed) group).removeView((View) view);
	}

	public final int getItemPosition(Object view) {
		return POSITION_NONE;
	}
}
