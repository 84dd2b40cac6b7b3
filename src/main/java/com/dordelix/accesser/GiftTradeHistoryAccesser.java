/*
 * Fetches one page of gift sale history and copies each entry into a generic InfoBundle, putting
 * server values into bundle fields with other names. Only status 3005 produces a result. Any other
 * status or a missing response gives null. The list is kept in a field and returned from there.
 */
package com.dordelix.accesser;

import com.dordelix.utils.InfoBundle;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: GiftTradeHistoryAccesser
 * 
 */
public final class GiftTradeHistoryAccesser extends BaseAccesser
{
	final String accesserName = "GiftTradeHistoryAccesser";

	/**
	 * Holds the list built by the latest response that contained a logAry array; doInBackground
	 * returns it as the task result.
	 */
	ArrayList<InfoBundle> tradeRecords;

	public GiftTradeHistoryAccesser()
	{
		super("http://member.service.example/index.php?app=market&act=salelog");
	}

	public final void requestTradeHistory(int page)
	{
		HashMap<String, String> map = new HashMap<String, String>();
		// The page goes out as parameter p; page 2 becomes "2".
		map.put("p", "" + page);
		super.execute2(new Object[] { map });

	}

	@Override
	public final void execute2(Object... inputs)
	{
		super.execute2(inputs);

	}

	@Override
	public final Object doInBackground(Object... params)
	{

		Object response = super.doInBackground(params);

		if (response != null)
		{
			String respString = (String) response;
			SafeJsonObject jsonObject = new SafeJsonObject(respString);
			String status = jsonObject.getStringOr("status", "");
			if (status.equals("3005"))
			{

				SafeJsonArray jsonArray = jsonObject.getArray("logAry");
				if (jsonArray != null)
				{
					int size = jsonArray.size();
					tradeRecords = new ArrayList<InfoBundle>();
					for (int i = 0; i < size; i++)
					{
						SafeJsonObject jsonObject2 = jsonArray.getSafeObject(i);
						if (jsonObject2 != null)
						{
							InfoBundle bundle = new InfoBundle();
							
							// The bundle fields are used as slots. uid goes into count, username
							// into url, dateline into imageUrl, money into extra, face into title,
							// gift_img into subtitle and gift_name into summary. Code that reads
							// the result must use this same mapping.
							bundle.count = jsonObject2.getInt("uid");
							bundle.url = jsonObject2.getStringOr("username", "");
							bundle.imageUrl = jsonObject2.getStringOr("dateline", "");
							bundle.extra = jsonObject2.getStringOr("money", "");
							bundle.title = jsonObject2.getStringOr("face", "");
							bundle.subtitle = jsonObject2.getStringOr("gift_img", "");
							bundle.summary = jsonObject2.getStringOr("gift_name", "");
							
							tradeRecords.add(bundle);
						}
					}
				}

				// Without a logAry array, the field is not rebuilt, so this returns whatever an
				// earlier call left there, or null on the first call.
				response = tradeRecords;

			}
			else
				response = null;
		}
		return response;
	}

	@Override
	public final void onPostExecute(Object result)
	{
		super.onPostExecute(result);
	}

}
