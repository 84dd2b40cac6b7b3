package com.dordelix.ui.myinfo;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.BlogDeleteAccesser;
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
			owner.birthday = new StringBuilder(String.valueOf(owner.settings
					.getLong("KEY_BIRTHDAY"))).toString();
		}
		owner.userName = owner.userNameEdit.getText().toString();
		owner.address = owner.addressEdit.getText().toString();
		owner.sign = owner.signEdit.getText().toString();
		owner.sign.getBytes();

		owner.school = owner.schoolEdit.getText().toString();
		owner.favor = owner.favorEdit.getText().toString();

		// A new accesser is created on each click. The owner observes it and gets the reply in
		// update.
		owner.infoAccesser = new BlogDeleteAccesser();
		owner.infoAccesser.addObserver(owner);
		HashMap<String, String> param = new HashMap<String, String>();

		param.put("username", owner.userName);
		param.put("birthday", new StringBuilder(String.valueOf(owner.birthday))
				.toString());
		// sex is 0, 1 or 2, as set by SexSelectListener.
		param.put("sex", "" + owner.sex);
		param.put("address", owner.address);

		param.put("sign", owner.sign);
		param.put("school", owner.school);
		// job and tag come from the spinner listeners and stay null if those never fired. HashMap
		// accepts null values.
		param.put("job", owner.job);
		param.put("favor", owner.favor);
		param.put("tag", owner.tag);
		LoadingDialog.show(owner.mthis, owner.mthis, R.string.myinfo_dialog_toast, true);
		owner.infoAccesser.execute2(new Object[] { param });
	}
}
