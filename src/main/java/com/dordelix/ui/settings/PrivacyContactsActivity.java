/*
 * Shows four privacy choices as radio groups, three with three options and one with two, and keeps
 * each choice as an index in appConfig. getTitleResource inflates the layout and fills the radio
 * arrays, loadMembers reads the stored indexes and checks the matching buttons, and onStop reads
 * the checked buttons back. Changed indexes are saved locally, and if any changed, all four are
 * sent together through SettingsPrivacyAccesser.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.widget.RadioButton;

import com.dordelix.R;
import com.dordelix.accesser.SettingsPrivacyAccesser;
import com.dordelix.ui.BaseActivity;

import java.util.Observable;

public class PrivacyContactsActivity extends BaseActivity {
	/**
	 * Each array holds the buttons of one group in layout order, and a button's position is the
	 * index stored under that group's key. The int field beside each array keeps the last loaded
	 * or saved index, so onStop can spot a change.
	 */
	RadioButton followRadios[] = new RadioButton[3];
	int followIndex;
	RadioButton fansRadios[] = new RadioButton[3];
	int fansIndex;
	RadioButton groupFollowRadios[] = new RadioButton[3];
	int groupFollowIndex;
	RadioButton groupInviteRadios[] = new RadioButton[2];
	int groupInviteIndex;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public final int getTitleResource() {
		setContentView(R.layout.privacy_contact_activity);
		followRadios[0] = (RadioButton) findViewById(R.id.radio1);
		followRadios[1] = (RadioButton) findViewById(R.id.radio2);
		followRadios[2] = (RadioButton) findViewById(R.id.radio3);
		
		fansRadios[0] = (RadioButton) findViewById(R.id.radio11);
		fansRadios[1] = (RadioButton) findViewById(R.id.radio12);
		fansRadios[2] = (RadioButton) findViewById(R.id.radio13);
		
		groupFollowRadios[0] = (RadioButton) findViewById(R.id.radio21);
		groupFollowRadios[1] = (RadioButton) findViewById(R.id.radio22);
		groupFollowRadios[2] = (RadioButton) findViewById(R.id.radio23);
		
		groupInviteRadios[0] = (RadioButton) findViewById(R.id.radio31);
		groupInviteRadios[1] = (RadioButton) findViewById(R.id.radio32);
		
		return R.string.contact_privacy;
	}

	/**
	 * Indexes the radio arrays, so getTitleResource must have filled them first. A stored value
	 * outside the group's range, such as 5 or -1, checks the first button and saves 0. The index
	 * field keeps the old value, though, so the next onStop sees the checked first button as a
	 * change and sends it.
	 */
	@Override
	public final void loadMembers() {
		followIndex = appConfig.getIntValue("KEY_PRIVACY_FOLLOW_INDEX");
		fansIndex = appConfig.getIntValue("KEY_PRIVACY_FANS_INDEX");
		groupFollowIndex = appConfig.getIntValue("KEY_PRIVACY_GROUP_FOLLOW_INDEX");
		groupInviteIndex = appConfig.getIntValue("KEY_PRIVACY_GROUP_INVITE_INDEX");
		
		if(followIndex >= 0 && followIndex <= 2)
			followRadios[followIndex].setChecked(true);
		else{
			followRadios[0].setChecked(true);
			appConfig.saveInt("KEY_PRIVACY_FOLLOW_INDEX", 0);
		}
		
		if(fansIndex >= 0 && fansIndex <= 2)
			fansRadios[fansIndex].setChecked(true);
		else{
			fansRadios[0].setChecked(true);
			appConfig.saveInt("KEY_PRIVACY_FANS_INDEX", 0);
		}
		
		if(groupFollowIndex >= 0 && groupFollowIndex <= 2)
			groupFollowRadios[groupFollowIndex].setChecked(true);
		else{
			groupFollowRadios[0].setChecked(true);
			appConfig.saveInt("KEY_PRIVACY_GROUP_FOLLOW_INDEX", 0);
		}
		
		if(groupInviteIndex >= 0 && groupInviteIndex <= 1)
			groupInviteRadios[groupInviteIndex].setChecked(true);
		else{
			groupInviteRadios[0].setChecked(true);
			appConfig.saveInt("KEY_PRIVACY_GROUP_INVITE_INDEX", 0);
		}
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
		int selectIndex = -1;
		// If several buttons read as checked, the last one wins; if none does, selectIndex stays
		// -1, which differs from any in-range stored index and is then saved as -1.
		for (int i = 0; i < 3; i++) {
			if (followRadios[i].isChecked()) {
				selectIndex = i;
			}
		}
		if (selectIndex != followIndex) {
			followIndex = selectIndex;
			appConfig.saveInt("KEY_PRIVACY_FOLLOW_INDEX",
					selectIndex);
			changed = true;
		}
		selectIndex = -1;
		for (int i = 0; i < 3; i++) {
			if (fansRadios[i].isChecked()) {
				selectIndex = i;
			}
		}
		if (selectIndex != fansIndex) {
			fansIndex = selectIndex;
			appConfig.saveInt("KEY_PRIVACY_FANS_INDEX",
					selectIndex);
			changed = true;
		}
		
		selectIndex = -1;
		for (int i = 0; i < 3; i++) {
			if (groupFollowRadios[i].isChecked()) {
				selectIndex = i;
			}
		}
		if (selectIndex != groupFollowIndex) {
			groupFollowIndex = selectIndex;
			appConfig.saveInt("KEY_PRIVACY_GROUP_FOLLOW_INDEX",
					selectIndex);
			changed = true;
		}
		selectIndex = -1;
		for (int i = 0; i < 2; i++) {
			if (groupInviteRadios[i].isChecked()) {
				selectIndex = i;
			}
		}
		if (selectIndex != groupInviteIndex) {
			groupInviteIndex = selectIndex;
			appConfig.saveInt("KEY_PRIVACY_GROUP_INVITE_INDEX",
					selectIndex);
			changed = true;
		}
		// The server gets each index plus one, so options 0 to 2 go out as 1 to 3; with the second
		// follow button and the first of every other group checked, the call is (2, 1, 1, 1).
		if (changed) {
			SettingsPrivacyAccesser accesser = new SettingsPrivacyAccesser();
			accesser.setFollowPrivacy(followIndex+1, fansIndex+1, groupFollowIndex+1, groupInviteIndex+1);
		}
		
		super.onStop();
	}
}
