/*
 * Fetches the nearby filter options and saves the tag, job and age choices as "|"-joined strings
 * in AppSettings. doInBackground hands the "filter" array to parseFilterItems and then passes the
 * unchanged reply on. parseFilterItems is static and takes the array key as a parameter, so it
 * needs no instance.
 */
package com.dordelix.accesser;

import com.dordelix.storage.AppSettings;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;

import java.util.HashMap;

public final class NearByFilterAccesser extends BaseAccesser {
	final String accesserName = "NearByFilterAccesser";

	public NearByFilterAccesser() {
		super("http://member.jamships.com/index.php?app=nearby&act=nearfilter");
	}

	@Override
	public final void execute2(Object... params) {
		super.execute2(params);
	}

	public final void loadFilter() {
		HashMap<String, String> params = new HashMap<String, String>();
		super.execute2(params);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object rlt = super.doInBackground(params);

		if (rlt != null) {
			final String json = (String) rlt;
			SafeJsonObject jsonObject = new SafeJsonObject(json);
			// Parsing only stores settings; the value returned below is still the raw reply
			// string.
			parseFilterItems(jsonObject, "filter");
		}

		return rlt;
	}

	// stores each filter's names, ordered by their value, joined with "|"
	public static void parseFilterItems(SafeJsonObject jsonObject,
			String filterString) {

		SafeJsonArray filter = jsonObject.getArray(filterString);
		if (filter != null) {
			int len = filter.size();
			SafeJsonObject root;
			SafeJsonArray item;
			SafeJsonObject obj;
			int index;
			String name;
			for (int i = 0; i < len; i++) {
				root = filter.getSafeObject(i);
				if (root != null) {
					item = root.getArray("item");
					if (item != null) {
						int length = item.size();
						// Each name is placed at the slot given by its "v" value; values outside 0
						// to length-1 are dropped and leave their slot unset.
						String[] modes = new String[length];
						for (int j = 0; j < length; j++) {
							obj = item.getSafeObject(j);
							if (obj != null) {
								index = obj.getInt("v");
								name = obj.getStringOr("k", "");
								if (index >= 0 && index < length) {
									modes[index] = name;
								}

							}
						}
						String str = root.getStringOr("key", "");

						if (str.equals("tag")) {
							String role = "";
							for (String tmp : modes) {
								// Worked example: names a, b, c at v 0, 1, 2 build "|a|b|c", and
								// dropping the first character gives "a|b|c".
								role += "|" + tmp;
							}
							role = role.subSequence(1, role.length())
									.toString();
							AppSettings.obtainInstance().saveValue(
									"KEY_TAGS", role);
						} else if (str.equals("job")) {
							String role = "";
							for (String tmp : modes) {
								role += "|" + tmp;
							}
							role = role.subSequence(1, role.length())
									.toString();
							AppSettings.obtainInstance().saveValue(
									"KEY_JOBS", role);
						} else if (str.equals("age")) {
							String role = "";
							for (String tmp : modes) {
								role += "|" + tmp;
							}
							role = role.subSequence(1, role.length())
									.toString();

							AppSettings.obtainInstance().saveValue(
									"KEY_AGES", role);
						}

					}
				}
			}
		}
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute((result != null) ? (String) result : "RESULT_FAIL");
	}
}
