/*
 * Maps the six choices of a diary item menu to the same actions, in the same order, as
 * DiaryItemMenuCallback. First runs itemActionListener, second shares, third forwards, fourth adds
 * to the collection, fifth sends a gift, sixth asks to delete. Each state gets the row index as an
 * Integer.
 */
package com.dordelix.ui.mydiary;

import com.dordelix.R;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.model.DiaryPost;
import com.dordelix.utils.SixStateListener;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

public final class DiaryItemMenuSecondaryCallback implements SixStateListener {
	final DiaryActivity diary;

	public DiaryItemMenuSecondaryCallback(DiaryActivity diaryActivity) {
		diary = diaryActivity;
	}

	@Override
	public final void onFirstState(Object obj) {
		int index = (Integer) obj;
		// States one, four and five check the index against the list size; the other states pass
		// it to the activity as it is.
		if (index >= 0 && index < diary.adapter.diaryList.size()) {
			DiaryPost item = diary.adapter.diaryList.get(index);
			diary.itemActionListener.accept(item);
		}
	}

	@Override
	public final void onThirdState(Object obj) {
		diary.forwardDiaryAt((Integer) obj);
	}
	
	@Override
	public final void onFourthState(Object obj) {
		int index = (Integer) obj;
		if (index >= 0 && index < diary.adapter.diaryList.size()) {
			DiaryPost item = diary.adapter.diaryList.get(index);
			if (item != null) {
				GeneralAccesser accesser = new GeneralAccesser();
				HashMap<String, String> params = new HashMap<String, String>();
				// The board id is sent as bid through GeneralAccesser.execute3, and collection_ok
				// is shown as soon as that call returns.
				params.put("bid", new StringBuilder(String.valueOf(item.boardId)).toString());
				accesser.execute3("http://member.diary.example/index.php?app=blog&act=favorblog", new Object[]{params});
				ToastUtils.showToast(diary.context, R.string.collection_ok);
			}
		}
	}

	@Override
	public final void onFifthState(Object obj) {
		int index = (Integer) obj;
		if (index >= 0 && index < diary.adapter.diaryList.size()) {
			DiaryPost item = diary.adapter.diaryList.get(index);
			if (item != null) {
				diary.giftDiary(item);
			}
		}
	}

	@Override
	public final void onSixthState(Object obj) {
		// Deletion itself happens in the activity; this only forwards the index.
		diary.confirmDeleteDiary((Integer) obj);
	}

	@Override
	public final void onSecondState(Object obj) {
		diary.shareDiaryAt((Integer) obj);
	}
}
