package com.dordelix.ui.mydiary;

import android.content.Intent;

import com.dordelix.R;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

/**
 * 选择模块内部类
 *  
 */
final class PsnVisibilityCallback implements ThreeStateListener
{
	final CreateDiaryActivity activity;
    PsnVisibilityCallback(CreateDiaryActivity arg)
    {
    	activity = arg;
    }

	@Override
	public void onFirstState(Object message) {
		// 选择全部
		activity.visibleType = 0;
		activity.visibleRangeText.setText(R.string.choosepsn_all);
		activity.selectedPersons = null;
		activity.shareCheckBox.setEnabled(true);
		activity.shareCheckBox.setChecked(true);
		LoadingDialog.dismissRangeMenu();
		
	}

	@Override
	public void onSecondState(Object message) {
		// Type 1 unchecks sharing and disables the box, so it cannot be checked while this range
		// is chosen.
		activity.visibleType = 1;
		activity.visibleRangeText.setText(R.string.choosepsn_good);
		activity.selectedPersons = null;
		activity.shareCheckBox.setEnabled(false);
		activity.shareCheckBox.setChecked(false);
		LoadingDialog.dismissRangeMenu();
		
	}

	@Override
	public void onThirdState(Object message) {
		activity.visibleRangeText.setText(R.string.choosepsn_fav);
		LoadingDialog.dismissRangeMenu();
		
		// visibleType is not changed here. The picker gets the current selection, which is null
		// after choice one or two, and the result comes back to the host activity as request 100.
		Intent intent = new Intent(activity.hostActivity, AddNewPersonActivity.class);
		intent.putExtra("INTENT_INTEGER", 5);
		intent.putExtra("INTENT_OBJ", activity.selectedPersons);
		activity.hostActivity.startActivityForResult(intent, 100);
	}
}
