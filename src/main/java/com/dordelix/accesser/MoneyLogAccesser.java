/*
 * Loads the money transaction log, turns each entry into a GiftRecord and stores the records in
 * the local gift history. loadMoneyLog keeps its argument as mode and also sends it as the page
 * number. doInBackground uses mode 1 to wipe the stored type-1 history before inserting. A 2141
 * reply also refreshes the saved money and grade totals. The records list is returned, or null
 * when the reply is missing, lacks the log array or has another status.
 */
package com.dordelix.accesser;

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

public final class MoneyLogAccesser extends BaseAccesser {
	final String accesserName = "MoneyLogAccesser";

	public int mode;

	public MoneyLogAccesser() {
		super("http://member.jamships.com/index.php?app=member&act=translog");
	}

	@Override
	public final void execute2(Object... params) {

		super.execute2(params);
	}

	public final void loadMoneyLog(int type) {
		mode = type;
		HashMap<String, String> params = new HashMap<String, String>();
		// The same value serves as the page number and as the mode, so page 1 is the one that
		// resets the stored history.
		params.put("p", String.valueOf(type));
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {

		Object rlt = super.doInBackground(params);

		if (rlt == null) {
			return null;
		}

		final String json = (String) rlt;
		CommonUtils.warmUp();

		SafeJsonObject jsonObject = new SafeJsonObject(json);
		String status = jsonObject.getStringOr("status", "");
		if (status.equals("2141")) {
			SafeJsonArray giftHistorys = jsonObject.getArray("logAry");

			if (giftHistorys != null && !giftHistorys.equals("")) {
				ArrayList<GiftRecord> giftRecords = new ArrayList<GiftRecord>();

				int len = 0;
				DordelixDatabase db = DordelixDatabase.getInstance();
				SQLiteDatabase sdDb = db.getWritableDatabase();
				// the first page replaces the stored history
				if (mode == 1) {
					db.deleteGiftHistoryByType(sdDb, 1);
				}
				len = giftHistorys.size();
				SafeJsonObject gift;
				for (int i = 0; i < len; i++) {
					gift = giftHistorys.getSafeObject(i);
					if (gift != null) {
						GiftRecord giftRecord = new GiftRecord();
						giftRecord.uname = gift.getStringOr("username", "");
						giftRecord.face = gift.getStringOr("face", "");
						giftRecord.count = gift.getInt("money");

						String traderType = gift.getStringOr("type", "");

						// Only the text "in" marks an incoming entry (status 1); anything else,
						// including a missing type, becomes 0.
						if (traderType != null && traderType.equals("in"))
							giftRecord.status = 1;
						else
							giftRecord.status = 0;
						giftRecord.uid = gift.getInt("uid");
						giftRecord.type = 1;
						giftRecord.time = gift.getInt("dateline");
						giftRecords.add(giftRecord);
						// Each record is inserted as it is parsed, so the database and the
						// returned list keep the same order.
						db.insertGiftHistory(sdDb, giftRecord);
					}
				}
				rlt = giftRecords;
			} else {
				// A missing log array shows a toast and returns null, yet the money and grade
				// below are still saved.
				ToastUtils.showToast(MyApp.getInstance(), R.string.toast_no_more);
				rlt = null;
			}
			int money = jsonObject.getInt("money");
			int grade = jsonObject.getInt("grade");
			AppSettings.obtainInstance().saveInt("KEY_MONEY", money);
			AppSettings.obtainInstance().saveInt("KEY_GRADE", grade);
		} else {
			rlt = null;
		}

		return rlt;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
