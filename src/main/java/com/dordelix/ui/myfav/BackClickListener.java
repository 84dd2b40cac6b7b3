/*
 * Click handler that broadcasts BROADCAST_BACKTOMAIN through the application instance and then
 * finishes the owning favourites activity, in that order.
 */
package com.dordelix.ui.myfav;

import android.content.Intent;
import android.view.View;

import com.dordelix.ui.MyApp;

final class BackClickListener implements View.OnClickListener {
    final MyFavActivity activity;

    BackClickListener(MyFavActivity a) {
        this.activity = a;
    }

    @Override
    public final void onClick(View v) {
        Intent intent = new Intent("BROADCAST_BACKTOMAIN");
        MyApp.getInstance().sendBroadcast(intent);
        activity.finish();
    }
}
