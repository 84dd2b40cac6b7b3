/*
 * Applies the visibility choice of the diary editor. The first state means all and sets
 * pendingState 0 with sync enabled and checked. The second state sets pendingState 1 and locks
 * sync off. Both clear blogPermission. The third state shows the choosepsn_fav label and opens
 * AddNewPersonActivity in mode 5 with request code 100, leaving pendingState as it was.
 */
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
		activity.pendingState = 0;
		activity.visibilityText.setText(R.string.choosepsn_all);
		// Dropping blogPermission discards any person list chosen earlier through the third state.
		activity.blogPermission = null;
		activity.syncCheckBox.setEnabled(true);
		activity.syncCheckBox.setChecked(true);
		LoadingDialog.hide();
		
	}

	@Override
	public void onSecondState(Object message) {
		activity.pendingState = 1;
		activity.visibilityText.setText(R.string.choosepsn_good);
		activity.blogPermission = null;
		// The sync box is unchecked and disabled together so it cannot be re-enabled while this
		// mode is active.
		activity.syncCheckBox.setEnabled(false);
		activity.syncCheckBox.setChecked(false);
		LoadingDialog.hide();
		
	}

	@Override
	public void onThirdState(Object message) {
		activity.visibilityText.setText(R.string.choosepsn_fav);
		LoadingDialog.hide();
		
		Intent intent = new Intent(activity.activityRef, AddNewPersonActivity.class);
		intent.putExtra("INTENT_INTEGER", 5);
		// Passes the current blogPermission, which is null if the first or second state ran last.
		intent.putExtra("INTENT_OBJ", activity.blogPermission);
		activity.activityRef.startActivityForResult(intent, 100);
	}
}
