/*
 * Copies the detail screen's quantity text into activity.quantity, kept between 0 and
 * tradeInfo.info.count.
 */
package com.dordelix.ui.present.trade;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * 用于贩卖页面的数量输入框监听。
 */
final class QuantityInputWatcher implements TextWatcher 
{
	final GiftTradeDetailActivity activity;
	
	QuantityInputWatcher(GiftTradeDetailActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void afterTextChanged(Editable s) 
	{
		String temp = activity.giftNoInput.getText().toString();
		// Empty text and "0" leave quantity unchanged; the sale click reads the text itself, so it
		// still sees 0.
		if(temp == null || temp.equals("") ||  temp.equals("0"))
			return;
		activity.quantity = Long.valueOf(temp);
		
		//超过当前可贩卖数量，自动往回调；防止出现输入负数
		if(activity.quantity > activity.tradeInfo.info.count)
		{
			activity.quantity = activity.tradeInfo.info.count;
			// The rewritten text runs this watcher again and now passes; for example, with count
			// 5, typing 8 gives 5.
			activity.giftNoInput.setText(String.valueOf(activity.quantity));
		}
		else if(activity.quantity < 0)
		{
			activity.quantity = 0;
			// On re-entry, the "0" written here returns early.
			activity.giftNoInput.setText(String.valueOf(activity.quantity));
		}
	}
	
	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) { }
	
	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) { }

}
