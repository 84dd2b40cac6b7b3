/*
 * Caps the detail screen's price input at 100000000 after each edit.
 */
package com.dordelix.ui.present.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

/**
 * 用于贩卖页面的价格输入框监听
 */
final class PriceInputWatcher implements TextWatcher 
{
	final GiftTradeDetailActivity activity;
	
	PriceInputWatcher(GiftTradeDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) 
	{
		String temp = activity.priceInput.getText().toString();
		// Empty text is left alone; the sale click treats it as price 0.
		if(temp == null || temp.equals(""))
			return;
		// Text beyond the long range makes Long.valueOf throw; it is above the limit too.
		long price;
		try
		{
			price = Long.valueOf(temp);
		}
		catch (NumberFormatException e)
		{
			price = Long.MAX_VALUE;
		}
		//最大不超过1亿，超过回显Toast
		if( price > 100000000 )
		{
			ToastUtils.showToast(activity.activity, R.string.gift_trade_detail_beyondMAX);
			// Setting the limit runs this watcher again with exactly 100000000, which passes. For
			// example, "250000000" becomes "100000000" after one toast.
			activity.priceInput.setText("100000000");
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {}
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }
}
