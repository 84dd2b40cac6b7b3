/*
 * Edits three diary privacy settings, a share checkbox and two radio pairs, all stored in
 * appConfig. loadMembers shows the stored values, and onStop compares the screen against them. It
 * saves whatever changed and, if anything did, sends all three values through
 * SettingsPrivacyAccesser.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.RadioButton;

import com.dordelix.R;
import com.dordelix.accesser.SettingsPrivacyAccesser;
import com.dordelix.ui.BaseActivity;

import java.util.Observable;

public class PrivacyDiaryActivity extends BaseActivity {
	public final String logTag = "PrivacyDiaryActivity";
	CheckBox diaryShareBox;
	RadioButton visibleRadios[] = new RadioButton[2];
	RadioButton replyRadios[] = new RadioButton[2];
	boolean diaryShareEnabled;
	int visibleIndex = 0;
	int replyIndex = 0;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final int getTitleResource() {
		setContentView(R.layout.privacy_log_activity);
		visibleRadios[0] = (RadioButton) findViewById(R.id.radio1);
		visibleRadios[1] = (RadioButton) findViewById(R.id.radio2);
		replyRadios[0] = (RadioButton) findViewById(R.id.radio6);
		replyRadios[1] = (RadioButton) findViewById(R.id.radio7);
		diaryShareBox = (CheckBox) findViewById(R.id.CheckBox06);
		return R.string.privacy_log;
	}

	@Override
	public final void loadMembers() {
		diaryShareEnabled = appConfig.getBoolean("KEY_ENABLE_DIARY_SHARE");
		visibleIndex = appConfig.getIntValue("KEY_DIARY_VISIBLE");
		replyIndex = appConfig.getIntValue("KEY_DIARY_REPLY");
		
		diaryShareBox.setChecked(diaryShareEnabled);
		// Any stored index other than 0, including values past 1, checks the second button.
		if (visibleIndex == 0)
			visibleRadios[0].setChecked(true);
		else
			visibleRadios[1].setChecked(true);
		
		if (replyIndex == 0)
			replyRadios[0].setChecked(true);
		else
			replyRadios[1].setChecked(true);
	}
	
	@Override
	public void onDismiss(DialogInterface arg0) {
		
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}
	
	@Override
	protected void onStop() {
		boolean changed = false;
		if (diaryShareEnabled != diaryShareBox.isChecked()) {
			appConfig.saveBoolean("KEY_ENABLE_DIARY_SHARE",
					diaryShareBox.isChecked());
			changed = true;
		}
		// Only a stored 0 or 1 can register a change here; a stored 3, for example, fails both
		// tests, so that pair is neither saved nor reported as changed.
		if ((visibleIndex == 0 && !visibleRadios[0].isChecked())
				|| (visibleIndex == 1 && !visibleRadios[1].isChecked())) {
			visibleIndex = visibleRadios[0].isChecked() ? 0 : 1;
			appConfig.saveInt("KEY_DIARY_VISIBLE", visibleIndex);
			changed = true;
		}
		if ((replyIndex == 0 && !replyRadios[0].isChecked())
				|| (replyIndex == 1 && !replyRadios[1].isChecked())) {
			replyIndex = replyRadios[0].isChecked() ? 0 : 1;
			appConfig.saveInt("KEY_DIARY_REPLY", replyIndex);
			changed = true;
		}
		if(changed){
			SettingsPrivacyAccesser accesser = new SettingsPrivacyAccesser();
			// Indexes go out plus one, so 0 and 1 become 1 and 2, and the checkbox is sent as 1
			// when checked and 2 when not; first visible button, second reply button and a checked
			// box send (1, 2, 1).
			accesser.setBlogPrivacy(visibleIndex+1, replyIndex+1, diaryShareBox.isChecked()?1:2);
		}
		super.onStop();
	}
}
