/*
 * On a long press, opens the activity's removal menu for the row's hid with collect set to false,
 * and favCallback handles the choice.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.FavItem;
import com.dordelix.ui.myfav.FavDialogParam;
import com.dordelix.utils.LoadingDialog;

final class DeleteFavLongClickListener implements View.OnLongClickListener {
	final MyFavAdapter adapter;

	DeleteFavLongClickListener(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}

	public final boolean onLongClick(View v) {
		int i = v.getId();
		FavDialogParam dialogParam = new FavDialogParam();
		dialogParam.favId = ((FavItem) this.adapter.items.get(i)).hid;
		dialogParam.collect = false;
		LoadingDialog.showMenu(this.adapter.activity, dialogParam,
				this.adapter.activity.favCallback, R.string.del_my_save);
		// Returning true marks the long press as consumed, so Android does not also fire a click
		// for it.
		return true;
	}
}
