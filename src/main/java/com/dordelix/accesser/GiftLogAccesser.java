/*
 * Fetches one page of gift history, turns each log entry into a GiftRecord, stores the records in
 * the local database and returns them as the task result. requestGiftLog saves the page number
 * before it starts the request, and doInBackground reads that number to decide whether to clear
 * stored history first. A matching status also refreshes the saved gift count. A wrong status, a
 * missing response or an empty page gives null.
 */
package com.dordelix.accesser;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.dordelix.R;
import com.dordelix.model.GiftRecord;
import com.dordelix.storage.AppSettings;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * @ClassName: GiftLogAccesser
 * 
 */
public final class GiftLogAccesser extends BaseAccesser
{
	final String accesserName = "GiftLogAccesser";

	/**
	 * Page last requested through requestGiftLog. It must be set before doInBackground runs,
	 * because page 1 clears the stored history.
	 */
	public int pageIndex;

	public GiftLogAccesser()
	{
		super("http://member.service.example/index.php?app=member&act=giftlog");
	}

	@Override
	public final void execute2(Object... inputs)
	{
		super.execute2(inputs);
	}

	public final void requestGiftLog(int pageIndex)
	{
		this.pageIndex = pageIndex;
		HashMap<String, String> map = new HashMap<String, String>();
		// The page goes out as parameter p as a decimal string; page 3 becomes "3".
		map.put("p", "" + pageIndex);
		super.execute2(new Object[] { map });
	}

	@Override
	public final Object doInBackground(Object... params)
	{

		Object response = super.doInBackground(params);
		if (response != null)
		{
			String responsestr = (String) response;
			CommonUtils.warmUp();
			SafeJsonObject jsonObject = new SafeJsonObject(responsestr);
			String status = jsonObject.getStringOr("status", "");
			// Only status 2121 is parsed. Any other value, including a missing status read as "",
			// makes the result null.
			if (status.equals("2121"))
			{
				SafeJsonArray logArray = jsonObject.getArray("logAry");
				if (logArray != null && !logArray.equals(""))
				{
					// The result becomes this list before any entry is parsed, so a page whose
					// entries are all non-objects returns an empty list.
					ArrayList<GiftRecord> records = new ArrayList<GiftRecord>();
					response = records;
					DordelixDatabase database = DordelixDatabase.getInstance();
					SQLiteDatabase dbWriter = database.getWritableDatabase();
					// the first page replaces the stored history
					if (pageIndex == 1)
					{
						// Deletes rows of type 0, the same type every record below is given, so
						// loading page 1 replaces earlier history rather than adding to it.
						database.deleteGiftHistoryByType(dbWriter, 0);
					}
					int size = logArray.size();
					for (int i = 0; i < size; i++)
					{
						SafeJsonObject jsonObject2 = logArray.getSafeObject(i);
						if (jsonObject2 != null)
						{
							GiftRecord giftHistory = new GiftRecord();
							giftHistory.uname = jsonObject2.getStringOr("username", "");
							giftHistory.face = jsonObject2.getStringOr("face", "");
							giftHistory.gift.imageUrl = jsonObject2.getStringOr("gift_img", "");
							giftHistory.gift.name = jsonObject2.getStringOr("gift_name", "");
							giftHistory.gift.price = jsonObject2.getInt("gift_price");
							String type = jsonObject2.getStringOr("type", "");
							// Only the value "in" sets status 1; any other value, including a
							// missing one read as "", sets 0.
							if (type != null && type.equals("in"))
								giftHistory.status = 1;
							else
								giftHistory.status = 0;
							giftHistory.type = 0;
							giftHistory.uid = jsonObject2.getInt("uid");
							giftHistory.time = jsonObject2.getInt("dateline");
							records.add(giftHistory);
							// Each record is written as soon as it is parsed, so the returned list
							// and the database hold the same entries in response order.
							database.insertGiftHistory(dbWriter, giftHistory);
						}
					}
				}
				else
				{
					// With no log array, the user sees a "no more" toast and the result is null,
					// so callers can stop paging.
					Context context = MyApp.getInstance();
					ToastUtils.showToast(context, R.string.toast_no_more);
					response = null;
				}
				// The gift count is saved whenever the status matches, even when no log entries
				// came back.
				int gift = jsonObject.getInt("giftcount");
				AppSettings settings = AppSettings.obtainInstance();
				settings.saveInt("KEY_GIFT_COUNT", gift);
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
