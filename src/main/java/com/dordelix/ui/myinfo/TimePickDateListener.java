/*
 * Keeps TimePick's year, month and day fields in step with the DatePicker, so that
 * TimePickConfirmListener returns the last date chosen.
 */
package com.dordelix.ui.myinfo;

import android.widget.DatePicker;

import com.dordelix.utils.CommonUtils;

final class TimePickDateListener implements DatePicker.OnDateChangedListener {
	
	final TimePick pick;
	
	TimePickDateListener(TimePick pick) {
		this.pick = pick;
	}
	
	@Override
	public final void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
		pick.inityear = year;
		// monthOfYear is stored unchanged, so it stays zero-based as DatePicker gives it.
		pick.initmonthOfYear = monthOfYear;
		pick.initdayOfMonth = dayOfMonth;
		new StringBuilder("选择的时间 ").append(pick.inityear).append(" ")
				.append(pick.initmonthOfYear).append(" ")
					.append(pick.initdayOfMonth);
		CommonUtils.warmUp();
	}
}
