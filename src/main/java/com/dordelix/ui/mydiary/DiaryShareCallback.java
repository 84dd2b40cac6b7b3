/*
 * Opens the share dialog for a diary item, or shows blog_disable_share when sharing is not
 * allowed. A diary that shares another diary uses the shared fields; otherwise the item's own
 * fields are used.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.model.DiaryPost;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

final class DiaryShareCallback implements DiaryCallback {
	final DiaryActivity diary;

	DiaryShareCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void accept(Object obj) {
		DiaryPost item = (DiaryPost) obj;
		if (item != null) {
			// canShare must be 0 to share; any other value only shows the toast.
			if (item.canShare != 0) {
				ToastUtils.showToast(diary.context, R.string.blog_disable_share);
			} else if (item.shareId > 0) {
				String imageUrl = item.shareImage;
				LoadingDialog.showShareDialog(diary.context, 
						new StringBuilder(String.valueOf(item.shareBoardId)).toString(),
						item.shareDiaryId, imageUrl, item.shareText, item.shareAudio);
			} else {
				// An item's own share uses its first extra as the image, or null when extras are
				// missing or empty, and passes 0 as the diary id.
				String imageUrl = (item.extras != null && item.extras.size() > 0) ? item.extras
						.get(0) : null;
				LoadingDialog.showShareDialog(diary.context,
						new StringBuilder(String.valueOf(item.boardId)).toString(), 0,
						imageUrl, item.text, item.audio);
			}
			
		}
	}
}
