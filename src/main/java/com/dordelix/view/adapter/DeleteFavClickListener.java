/*
 * On a tap of a deleted favourite row, opens the activity's removal menu. It passes the row's bid
 * with collect set to true, and favCallback handles the choice.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.R;
import com.dordelix.model.FavItem;
import com.dordelix.ui.myfav.FavDialogParam;
import com.dordelix.utils.LoadingDialog;

final class DeleteFavClickListener implements View.OnClickListener {
	final MyFavAdapter adapter;

	DeleteFavClickListener(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}

	public final void onClick(View v) {
		int i = v.getId();
		FavDialogParam dialogParam = new FavDialogParam();
		dialogParam.favId = ((FavItem) this.adapter.items.get(i)).bid;
		dialogParam.collect = true;
		LoadingDialog.showMenu(this.adapter.activity, dialogParam,
				this.adapter.activity.favCallback, R.string.myfav_del);
	}
}
