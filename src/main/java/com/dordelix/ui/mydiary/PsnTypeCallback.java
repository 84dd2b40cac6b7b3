/*
 * Sets the comment hint text for the first or second choice (the choosepsn_all or comment_friend
 * string) and hides the dialog. The third state changes nothing and does not hide it.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

/**
 * 选择模块内部类
 *
 */
final class PsnTypeCallback implements ThreeStateListener
{
	final CreateDiaryActivity activity;
    PsnTypeCallback(CreateDiaryActivity arg)
    {
    	activity = arg;
    }

	@Override
	public void onFirstState(Object message) {
		activity.commentHintView.setText(R.string.choosepsn_all);
		LoadingDialog.hide();
		
	}

	@Override
	public void onSecondState(Object message) {
		activity.commentHintView.setText(R.string.comment_friend);
		LoadingDialog.hide();
		
	}

	@Override
	public void onThirdState(Object message) {
		
	}
}
