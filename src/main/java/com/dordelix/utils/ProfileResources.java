/*
 * Maps profile values to drawable ids and display strings: wealth and popularity levels, gender
 * codes, and birthdays to zodiac signs. Birthdays are Unix seconds read in the device time zone.
 * getConstellationIndex turns a birthday into a month and day and uses constellationEndDays to
 * pick one of twelve signs, and that index selects from both constellationIcons and the lazily
 * loaded name array.
 */
package com.dordelix.utils;

import com.dordelix.R;
import com.dordelix.ui.MyApp;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public final class ProfileResources {
	
	// 财富等级图标列表。
	private static int[] richLevelIcons = { R.drawable.rich_lv00,
		R.drawable.rich_lv01, R.drawable.rich_lv02,
		R.drawable.rich_lv03, R.drawable.rich_lv04,
		R.drawable.rich_lv05, R.drawable.rich_lv06,
		R.drawable.rich_lv07, R.drawable.rich_lv08,
		R.drawable.rich_lv09, R.drawable.rich_lv10,
		R.drawable.rich_lv11, R.drawable.rich_lv12,
		R.drawable.rich_lv13, R.drawable.rich_lv14,
		R.drawable.rich_lv15, R.drawable.rich_lv16,
		R.drawable.rich_lv17, R.drawable.rich_lv18,
		R.drawable.rich_lv19, R.drawable.rich_lv20,
		R.drawable.rich_lv21, R.drawable.rich_lv22,
		R.drawable.rich_lv23, R.drawable.rich_lv24,
		R.drawable.rich_lv25, R.drawable.rich_lv26,
		R.drawable.rich_lv27, R.drawable.rich_lv28,
		R.drawable.rich_lv29, R.drawable.rich_lv30 };
	
	/**
	 * 人气等级图标。
	 */
	private static int[] popularityLevelIcons = { R.drawable.rp_lv_p1, R.drawable.rp_lv0, R.drawable.rp_lv01, R.drawable.rp_lv02,
		R.drawable.rp_lv03, R.drawable.rp_lv04, R.drawable.rp_lv05, R.drawable.rp_lv06,
		R.drawable.rp_lv07, R.drawable.rp_lv08, R.drawable.rp_lv09, R.drawable.rp_lv10};
	
	/**
	 * 性别图标
	 */
	private static int[] genderIcons = { R.drawable.men,
		R.drawable.women, R.drawable.gender_unknown };
	
	/**
	 * 星座名称列表。
	 */
	public static String[] constellationNames = null;
	
	/**
	 * 按月份排列的星座起始日期：当月日期小于该值时属于上一个星座。
	 */
	public static final int[] constellationEndDays = { 21, 20, 21, 21, 22, 22, 24, 24, 24, 24, 23, 23 };
	
	/**
	 * Index i is the sign that starts on constellationEndDays[i] of 0-based month i, the same
	 * index getConstellationIndex returns.
	 */
	public static final int[] constellationIcons = { R.drawable.ic_shuiping,
		R.drawable.ic_fish, R.drawable.ic_aries, R.drawable.ic_taurus,
		R.drawable.ic_shuangzi, R.drawable.ic_cancer, R.drawable.ic_lion,
		R.drawable.ic_virgin, R.drawable.ic_balance, R.drawable.ic_tianxie,
		R.drawable.ic_sheshou, R.drawable.ic_mojie };
	
	/**
	 * Levels 0 to 30 map directly to their icons; any other level falls back to the level-0 icon.
	 */
	public static int getRichLevelIcon(int level) {
		int iconCount = richLevelIcons.length - 1;
		if (level >= 0 && level <= iconCount)
			return richLevelIcons[level];
		return richLevelIcons[0];
	}
	
	/**
	 * Example: level 0 returns entry 1 and level 10 returns entry 11, while -1 or 11 return the
	 * fallback entry 0.
	 */
	public static int getPopularityLevelIcon(int level) {
		int iconCount = popularityLevelIcons.length - 1;
		// 等级图标从下标1开始，因此最大等级为iconCount - 1
		if (level >= 0 && level < iconCount)
			return popularityLevelIcons[level + 1];
		return popularityLevelIcons[0];
	}
	
	public static int getGenderIcon(int gender) {
		// Only 1 and 2 are recognised; every other code, including 0, gets the unknown icon.
		if (gender == 1)
			return genderIcons[0];
		else if (gender == 2)
			return genderIcons[1];
		else
			return genderIcons[2];
	}
	
	public static String getConstellationName(String birthdayStr) {
		long birthdayInt = CommonUtils.parseLongSafe(birthdayStr);
		// 从资源文件读取星座名称列表
		if (constellationNames == null)
			constellationNames =
					MyApp.getInstance().getResources().getStringArray(R.array.constellationArr);
		// A parsed value of 0 returns entry 12, so the resource array needs at least 13 names.
		// Other values go through getConstellationIndex.
		if (birthdayInt == 0)
			return constellationNames[12];
		int index = getConstellationIndex(birthdayInt);
		if (index >= 0)
			return constellationNames[index];
		return constellationNames[11];
	}
	
	public static int getConstellationIcon(long birthday) {
		// Unlike the name lookup, a zero birthday returns the unknown-gender drawable rather than
		// a sign icon.
		if (birthday == 0)
			return R.drawable.gender_unknown;
		int index = getConstellationIndex(birthday);
		if (index >= 0)
			return constellationIcons[index];
		return constellationIcons[11];
	}
	
	private static int getConstellationIndex(long birthday) {
		if (constellationNames == null)
			constellationNames =
					MyApp.getInstance().getResources().getStringArray(R.array.constellationArr);
		Calendar calendar = Calendar.getInstance();
		calendar.setTimeZone(TimeZone.getDefault());
		// Converts seconds to milliseconds. The multiplication is done in long, so large second
		// values do not overflow.
		calendar.setTimeInMillis(birthday * 1000);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);
		// Example: 15 January is month 0, and 15 < 21 gives -1, which the next line clamps to 11.
		// 25 February is month 1, and 25 >= 20 gives 1.
		int constellationIndex = day < constellationEndDays[month] ? month - 1 : month;
		return constellationIndex < 0 || constellationIndex > 11 ? 11 : constellationIndex;
	}
	
	public static String formatBirthdate(String date) {
		SimpleDateFormat sf = new SimpleDateFormat("yyyy-MM-dd");
		String dateStr = "";
		// If the input does not parse, dateTi stays 0 and the result is the epoch date in the
		// default time zone, not an empty string. An empty string is returned only when formatting
		// itself throws.
		long dateTi = 0;
		try {
			Long longDate =Long.parseLong(date);
			dateTi = longDate*1000;
		} catch (Exception e) {
		}
		try {
			dateStr = sf.format(new Date(dateTi));
		} catch (Exception e) {
			String faultStr = MyApp.getInstance().getResources().
					getString(R.string.string_to_date_fault);
			System.out.println(faultStr);
		}
		return dateStr;
	}
}
