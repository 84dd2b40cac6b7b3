/*
 * Fetches one page of tradeable gift items and always returns a GiftRecordList, never null. Status
 * 3001 sets success and fills records from the giftlist array. Any other status fills message
 * through StatusCodeManager. requestGiftList keeps the caller's context and page on the instance
 * before starting the request. CommonUtils.clearState runs after every parse attempt, whatever the
 * outcome.
 */
package com.dordelix.accesser;

import android.content.Context;

import com.dordelix.model.GiftTradeItem;
import com.dordelix.model.GiftRecordList;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

/**
 * @ClassName: GiftManageListAccesser
 * 
 */
public final class GiftManageListAccesser extends BaseAccesser
{
	final String accesserName = "GiftManageListAccesser";

	int page;
	public Context context;

	public GiftManageListAccesser()
	{
		super("http://member.service.example/index.php?app=market&act=giftlist");
	}

	@Override
	public final void execute2(Object... inputs)
	{
		super.execute2(inputs);
	}

	public final void requestGiftList(Context context, int page)
	{
		this.context = context;
		this.page = page;
		HashMap<String, String> map = new HashMap<String, String>();
		map.put("p", page + "");
		super.execute2(new Object[] { map });
	}

	@Override
	public final Object doInBackground(Object... params)
	{

		// A null response skips parsing, so the returned list keeps its default fields and has no
		// message.
		String response = (String) super.doInBackground(params);
		GiftRecordList myGiftList = new GiftRecordList();

		if (response != null)
		{
			SafeJsonObject jsonObject = new SafeJsonObject(response);
			String status = jsonObject.getStringOr("status", "");
			if (status.equals("3001"))
			{
				myGiftList.success = true;
				SafeJsonArray jsonArray = jsonObject.getArray("giftlist");
				// A missing giftlist array counts as zero entries, so a 3001 response without an
				// array still returns success with empty records.
				int size = jsonArray == null ? 0 : jsonArray.size();
				for (int i = 0; i < size; i++)
				{
					SafeJsonObject jsonObject2 = jsonArray.getSafeObject(i);
					if (jsonObject2 != null)
					{
						GiftTradeItem vo = new GiftTradeItem();
						vo.giftId = jsonObject2.getStringOr("gift_id", "");
						vo.imageUrl = jsonObject2.getStringOr("gift_img", "");
						vo.memo = jsonObject2.getStringOr("gift_memo", "");
						vo.name = jsonObject2.getStringOr("gift_name", "");
						vo.price = jsonObject2.getInt("gift_price");
						// Server field names differ from the model fields: nums fills count,
						// salesNums fills rank and onsale fills stock.
						vo.count = jsonObject2.getInt("nums");
						vo.rank = jsonObject2.getInt("salesNums");
						vo.stock = jsonObject2.getInt("onsale");
						myGiftList.records.add(vo);
					}
				}
			}
			else
			{
				// The error text is looked up by the raw status string; a missing status is looked
				// up as "".
				myGiftList.message = StatusCodeManager.getInstance().getErrorMessage(status);
			}
		}

		CommonUtils.clearState();

		return myGiftList;

	}

	@Override
	public final void onPostExecute(Object result)
	{
		super.onPostExecute(result);
	}

}
