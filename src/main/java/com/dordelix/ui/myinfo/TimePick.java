/*
 * Shows a date picker seeded from the user's birthday and hands the live date fields to its
 * listener classes through this activity. The birthday comes from the "birthday" extra when
 * non-empty, otherwise from the stored "KEY_BIRTHDAY", and zero falls back to 1 January 1990. The
 * init* fields keep the starting date next to the year, month and day fields the listeners work
 * with.
 */
package com.dordelix.ui.myinfo;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;

import com.dordelix.R;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;

import java.util.Calendar;
import java.util.Observable;

public class TimePick extends BaseFragmentActivity {

	Calendar c;
	long birthday;
	int year;
	int monthOfYear;
	int dayOfMonth;
	int inityear;
	int initdayOfMonth;
	int initmonthOfYear;

	View.OnClickListener listener = new TimePickConfirmListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Button button = (Button) findViewById(R.id.button1);
		DatePicker datePicker = (DatePicker) findViewById(R.id.datePicker1);
		datePicker.setCalendarViewShown(false);
		c = Calendar.getInstance();

		Bundle mBundle = this.getIntent().getExtras();

		// A missing extra reads as "", which selects the stored value.
		String mtime = mBundle.getString("birthday", "");

		if (mtime.equals("")) {
			birthday = appConfig.getLong("KEY_BIRTHDAY");
		} else {
			birthday = CommonUtils.parseLongSafe(mtime);
		}
		
		// Month 0 is January in DatePicker, so the default is 1 January 1990.
		if (birthday == 0) {
			year = 1990;
			monthOfYear = 0;
			dayOfMonth = 1;
			inityear = year;
			initmonthOfYear = monthOfYear;
			initdayOfMonth = dayOfMonth;
		} else {
			String[] birthdays = MyInfo
					.splitBirthday("" + birthday);
			year = CommonUtils.parseIntSafe(birthdays[2]);
			// DatePicker months are zero-based, so a parsed month of 3 becomes 2.
			monthOfYear = CommonUtils.parseIntSafe(birthdays[3]) - 1;
			dayOfMonth = CommonUtils.parseIntSafe(birthdays[4]);

			inityear = year;
			initmonthOfYear = monthOfYear;
			new StringBuilder("monthOfYear ").append(monthOfYear);
			CommonUtils.warmUp();
			initdayOfMonth = dayOfMonth;
		}

		datePicker.init(year, monthOfYear, dayOfMonth,
				new TimePickDateListener(this));

		button.setOnClickListener(listener);
	}

	@Override
	public final int getTitleResId() {
		// The layout set here must be in place before onCreate looks up button1 and datePicker1.
		setContentView(R.layout.time);
		return 0;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

}
