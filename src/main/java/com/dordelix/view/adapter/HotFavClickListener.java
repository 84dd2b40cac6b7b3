/*
 * Toggles the favourite state of a bid-keyed row when its fav area is tapped. A live favourited
 * item is removed, a live unfavourited one is added through a general request, and an item marked
 * deleted is removed. Removal passes true as the second argument, where the hid-keyed listener
 * passes false.
 */
package com.dordelix.view.adapter;

import android.view.View;

import com.dordelix.model.FavItem;
import com.dordelix.accesser.GeneralAccesser;
import com.dordelix.accesser.RemoveFavoriteAccesser;

import java.util.HashMap;

final class HotFavClickListener implements View.OnClickListener {
	final MyFavAdapter adapter;

	HotFavClickListener(MyFavAdapter myFavAdapter) {
		this.adapter = myFavAdapter;
	}

	public final void onClick(View v) {
		HashMap params;
		int i = v.getId();
		FavItem favItem = (FavItem) this.adapter.items.get(i);
		if (favItem.delStatus == 0) {
			if (favItem.type == 1) {
				if (this.adapter.favTask == null) {
					this.adapter.favTask = new RemoveFavoriteAccesser();
				} else {
					this.adapter.favTask.cancel();
				}
				this.adapter.favTask.addObserver(this.adapter.activity);
				this.adapter.favTask.removeFavorite(favItem.bid, true);
				// The type flag flips right after sending, so the next bind shows the new fav
				// state whatever the server replies.
				favItem.type = 0;
			} else {
				GeneralAccesser accesser = new GeneralAccesser();
				params = new HashMap();
				params.put("bid", "" + favItem.bid);
				accesser.addObserver(this.adapter.activity);
				accesser
						.execute3(
								"http://member.host.example/index.php?app=blog&act=favorblog",
								new Object[] { params });
				favItem.type = 1;
			}
		} else {
			if (this.adapter.favTask == null) {
				this.adapter.favTask = new RemoveFavoriteAccesser();
			} else {
				this.adapter.favTask.cancel();
			}
			this.adapter.favTask = new RemoveFavoriteAccesser();
			this.adapter.favTask.addObserver(this.adapter.activity);
			this.adapter.favTask.removeFavorite(favItem.bid, true);
		}
	}
}
