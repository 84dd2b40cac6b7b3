/*
 * Returns the picked date to the caller with result code 22 and closes the picker.
 */
package com.dordelix.ui.myinfo;

import android.content.Intent;
import android.view.View;

final class TimePickConfirmListener implements View.OnClickListener {
	
	final TimePick pick;
	
	TimePickConfirmListener(TimePick pick) {
		this.pick = pick;
	}
	
	@Override
	public final void onClick(View v) {
		Intent data = new Intent();
		data.putExtra("year", pick.inityear);
		// When TimePickDateListener has set this field, the month is zero-based as DatePicker
		// reports it, so March is sent as 2.
		data.putExtra("month", pick.initmonthOfYear);
		data.putExtra("day", pick.initdayOfMonth);
		pick.setResult(22, data);
		pick.finish();
	}
}
