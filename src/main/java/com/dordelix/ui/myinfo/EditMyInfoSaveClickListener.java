package com.dordelix.ui.myinfo;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.ChangeInfoAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

// 保存编辑的个人资料
final class EditMyInfoSaveClickListener implements View.OnClickListener {

	final EditMyInfo owner;

	EditMyInfoSaveClickListener(EditMyInfo owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		// 保存
		if (owner.birthday == null) {
			// With no birthday chosen, the stored KEY_BIRTHDAY value is sent as its decimal
			// string.
			owner.birthday = new StringBuilder(String.valueOf(owner.appConfig
					.getLong("KEY_BIRTHDAY"))).toString();
		}
		owner.pendingName = owner.nameInput.getText().toString();
		owner.pendingAddr = owner.addrInput.getText().toString();
		owner.pendingSign = owner.signInput.getText().toString();
		owner.pendingSign.getBytes();

		owner.pendingSchool = owner.schoolInput.getText().toString();
		owner.loadedFav = owner.favInput.getText().toString();

		// A new accesser is created on each click. The owner observes it and gets the reply in
		// update.
		owner.pager = new ChangeInfoAccesser();
		owner.pager.addObserver(owner);
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("username", owner.pendingName);
		param.put("birthday", new StringBuilder(String.valueOf(owner.birthday))
				.toString());
		// pendingSex is 0, 1 or 2, as set by SexSelectListener.
		param.put("sex", "" + owner.pendingSex);
		param.put("address", owner.pendingAddr);

		param.put("sign", owner.pendingSign);
		param.put("school", owner.pendingSchool);
		// job and tag come from the spinner listeners; if those never fired, job keeps the stored
		// value and tag stays null. HashMap accepts null values.
		param.put("job", owner.loadedJob);
		param.put("favor", owner.loadedFav);
		param.put("tag", owner.pendingStatus);
		LoadingDialog.show(owner.activity, owner.activity, R.string.myinfo_dialog_toast, true);
		owner.pager.execute2(new Object[] { param });
	}
}
