/*
 * Files a report against a diary post's board, one reason per menu state. State N uses entry N-1
 * of UserInfoActivity.feedbackStrings as the reason text. All four states share one
 * FeedbackAccesser stored on the activity. The accesser is created on first use, and later uses
 * call cancel() on it before submitting again. A confirmation toast follows each submission
 * without checking any result.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.accesser.FeedbackAccesser;
import com.dordelix.model.DiaryPost;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.FourStateListener;
import com.dordelix.utils.ToastUtils;

final class ComplainReasonCallback implements FourStateListener
{

	@Override
	public final void onFirstState(final Object diaryItem) {
		// The menu payload must be a DiaryPost; any other object throws ClassCastException here.
		int id = ((DiaryPost)diaryItem).boardId;
		String s = activity.getResources().getString(complainReasons[0]);
        // The accesser lives on the activity, so later reports from any state reuse the same
        // instance.
        if (activity.sendQueue == null) {
        	activity.sendQueue = new FeedbackAccesser();
        	// The target tag is "b|" followed by the board id, so board 42 gives "b|42".
        	activity.sendQueue.submitTyped(s, "b|" + id);
		}else {
			// cancel() is called on the accesser already in use before the new report is queued on
			// it.
			activity.sendQueue.cancel();
			activity.sendQueue.submitTyped(s, "b|" + id);
		}	
		
        ToastUtils.showToast(activity.context, R.string.person_complain_ok);
	}

	@Override
	public final void onSecondState(final Object diaryItem)
	{
		int id = ((DiaryPost)diaryItem).boardId;
		String s = activity.getResources().getString(complainReasons[1]);
        if (activity.sendQueue == null) {
        	activity.sendQueue = new FeedbackAccesser();
        	activity.sendQueue.submitTyped(s, "b|" + id);
		}else {
			activity.sendQueue.cancel();
			activity.sendQueue.submitTyped(s, "b|" + id);
		}
        ToastUtils.showToast(activity.context, R.string.person_complain_ok);
	}

	@Override
	public final void onThirdState(final Object diaryItem) {
		int id = ((DiaryPost)diaryItem).boardId;
		String s = activity.getResources().getString(complainReasons[2]);
        if (activity.sendQueue == null) {
        	activity.sendQueue = new FeedbackAccesser();
        	activity.sendQueue.submitTyped(s, "b|" + id);
		}else {
			activity.sendQueue.cancel();
			activity.sendQueue.submitTyped(s, "b|" + id);
		}
        ToastUtils.showToast(activity.context, R.string.person_complain_ok);
	}

	@Override
	public final void onFourthState(final Object diaryItem) {
		int id = ((DiaryPost)diaryItem).boardId;
		String s = activity.getResources().getString(complainReasons[3]);
        if (activity.sendQueue == null) {
        	activity.sendQueue = new FeedbackAccesser();
        	activity.sendQueue.submitTyped(s, "b|" + id);
		}else {
			activity.sendQueue.cancel();
			activity.sendQueue.submitTyped(s, "b|" + id);
		}
        ToastUtils.showToast(activity.context, R.string.person_complain_ok);
	}

	/**
	 * Holds string resource ids, not text. It needs at least four entries because the states read
	 * indexes 0 to 3.
	 */
	int[] complainReasons;
	final DiaryActivity activity;
	ComplainReasonCallback(final DiaryActivity arg)
	{
		activity = arg;
		// The static array is shared by reference, so both classes see the same entries.
		complainReasons = UserInfoActivity.feedbackStrings;
	}
}
