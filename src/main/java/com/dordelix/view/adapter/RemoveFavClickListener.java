/*
 * On a tap of a deleted row with a nonzero hid, opens the activity's removal menu for that hid
 * with collect set to false, and favCallback handles the choice.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.FavItem;
import com.dordelix.ui.myfav.FavDialogParam;
import com.dordelix.utils.LoadingDialog;

final class RemoveFavClickListener implements View.OnClickListener {
	final MyFavAdapter adapter;

	RemoveFavClickListener(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}

	public final void onClick(View v) {
		int i = v.getId();
		FavDialogParam dialogParam = new FavDialogParam();
		dialogParam.favId = ((FavItem) this.adapter.items.get(i)).hid;
		dialogParam.collect = false;
		LoadingDialog.showMenu(this.adapter.activity, dialogParam,
				this.adapter.activity.favCallback, R.string.myfav_del);
	}
}
