/*
 * Listener for a two-state dialog on the favourites screen. The first state does nothing. The
 * second reads a FavDialogParam and starts a removal request, and the activity observes that
 * request for its result.
 */
package com.dordelix.ui.myfav;

import com.dordelix.accesser.RemoveFavoriteAccesser;
import com.dordelix.utils.TwoStateListener;

final class FavCallback implements TwoStateListener {

    FavCallback(MyFavActivity a) {
        this.activity = a;
    }

    final MyFavActivity activity;

    @Override
    public final void onFirstState() {

    }

    @Override
    public final void onSecondState(Object data) {
        FavDialogParam favDialogParam = (FavDialogParam) data;
        activity.favAction = new RemoveFavoriteAccesser();
        activity.favAction.addObserver(activity);
        activity.favAction.removeFavorite(favDialogParam.favId,
                favDialogParam.collect);
    }
}
