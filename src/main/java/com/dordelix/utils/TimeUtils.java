/*
 * Time formatting helpers built on Calendar in the device's default time zone: two-digit padding,
 * timestamped image file names, and relative display of Unix-second timestamps. formatRelativeTime
 * shows only the time for today, a "yesterday" prefix for the previous calendar day, and a full
 * date otherwise.
 */
package com.dordelix.utils;

import android.content.Context;

import com.dordelix.R;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * 时间辅助类
 */
public final class TimeUtils {
	public static String padTwoDigits(int number) {
		// Pads to at least two digits: 7 gives "07" and 123 stays "123".
		return String.format("%02d", number);
	}
	
	public static String createImageFileName() {
		Calendar mcalendar = Calendar.getInstance();
		mcalendar.setTimeZone(TimeZone.getDefault());
		mcalendar.setTimeInMillis(System.currentTimeMillis());
		int year = mcalendar.get(Calendar.YEAR);
		int month = mcalendar.get(Calendar.MONTH);
		int date = mcalendar.get(Calendar.DATE);
		int hour = mcalendar.get(Calendar.HOUR_OF_DAY);
		int minute = mcalendar.get(Calendar.MINUTE);
		int second = mcalendar.get(Calendar.SECOND);
		double seed = Math.random() * 10;
		int randomNum = (int) seed;
		// Components are unpadded and the month is Calendar's 0-based value, so March appears as
		// 2. The random digit 0 to 9 is all that separates two names made in the same second.
		String fileName = year + "_" + month + "_" + date
				+ "_" + hour + "_"
				+ minute + "_" + second + "_" + randomNum + ".jpg";
		return fileName;
	}
	
	public static String formatRelativeTimeFromString(Context context, String timeStr) {
		return formatRelativeTime(context, CommonUtils.parseIntSafe(timeStr));
	}
	
	public static String formatRelativeTime(Context context, int timestamp) {
		String vtime = null;
		
		Calendar vcalendar = Calendar.getInstance();
		vcalendar.setTimeZone(TimeZone.getDefault());
		// Seconds are widened to long before multiplying, because int * 1000 would overflow for
		// current timestamps.
		vcalendar.setTimeInMillis((long)timestamp * 1000);
		
		Calendar currCalendar = Calendar.getInstance();
		currCalendar.setTimeZone(TimeZone.getDefault());
		currCalendar.setTimeInMillis(System.currentTimeMillis());
		
		int vyear = vcalendar.get(Calendar.YEAR);
		int vmonth = vcalendar.get(Calendar.MONTH);
		int vday = vcalendar.get(Calendar.DATE);
		int vhour = vcalendar.get(Calendar.HOUR_OF_DAY);
		int vminute = vcalendar.get(Calendar.MINUTE);
		
		int currYear = currCalendar.get(Calendar.YEAR);
		int currMonth = currCalendar.get(Calendar.MONTH);
		int currDay = currCalendar.get(Calendar.DATE);
		
		String vtimeStr = TimeUtils.padTwoDigits(vhour) + ":"
				+ TimeUtils.padTwoDigits(vminute);
		
		// This check only shortcuts the same-day case. The yesterday test is repeated in the else
		// branch so that month and year boundaries still work.
		if (currYear == vyear && vmonth == currMonth) {
			if (vday == currDay) {
				// 当天只显示时间
				vtime = vtimeStr;
			} else {
				// 是否为昨天
				currCalendar.set(Calendar.DATE, currDay - 1);
				int tmerYear = currCalendar.get(Calendar.YEAR);
				int tmerMonth = currCalendar.get(Calendar.MONTH);
				int tmerDay = currCalendar.get(Calendar.DATE);
				if (tmerYear == vyear && vmonth == tmerMonth && vday == tmerDay) {
					// Without a Context, an English fallback replaces the localized string.
					if (context != null)
						vtime = context.getResources().getString(R.string.yesterday)
								+ " " + vtimeStr;
					else
						vtime = "yesterday " + vtimeStr;
				} else {
					// Any other day, including future ones, shows as yyyy-MM-dd HH:mm, with the
					// 0-based month shifted up by one.
					vtime = vcalendar.get(Calendar.YEAR) + "-"
							+ TimeUtils.padTwoDigits(vcalendar.get(Calendar.MONTH) + 1) + "-"
							+ TimeUtils.padTwoDigits(vcalendar.get(Calendar.DATE)) + " "
							+ vtimeStr;
				}
			}
		} else {
			// 是否为昨天
			currCalendar.set(Calendar.DATE, currDay - 1);
			// Calendar is lenient by default, so on the 1st a day of 0 rolls back to the last day
			// of the previous month or year. A timestamp from that day therefore still shows as
			// yesterday.
			int tmerYear = currCalendar.get(Calendar.YEAR);
			int tmerMonth = currCalendar.get(Calendar.MONTH);
			int tmerDay = currCalendar.get(Calendar.DATE);
			if (tmerYear == vyear && vmonth == tmerMonth
					&& vday == tmerDay) {
				if (context != null)
					vtime = context.getResources().getString(R.string.yesterday)
							+ " " + vtimeStr;
				else
					vtime = "yesterday " +  vtimeStr;
			} else {
				vtime = vcalendar.get(Calendar.YEAR) + "-"
						+ TimeUtils.padTwoDigits(vcalendar.get(Calendar.MONTH) + 1) + "-"
						+ TimeUtils.padTwoDigits(vcalendar.get(Calendar.DATE)) + " "
						+ vtimeStr;
			}
		}
		return vtime;
	}
}
