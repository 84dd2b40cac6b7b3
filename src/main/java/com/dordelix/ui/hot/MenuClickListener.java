/*
 * Shows the hot-detail popup menu anchored to the tapped view and built from the activity's
 * menuItemIds. Taps on its entries go to the activity's viewClickListener.
 */
package com.dordelix.ui.hot;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.PopupMenuHelper;

final class MenuClickListener implements View.OnClickListener {
    private final HotDetailActivity activity;

    MenuClickListener(HotDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        PopupMenuHelper.showMenu(activity, v, R.layout.layout_hotdetail_menu, activity.menuItemIds,
                activity.viewClickListener);
    }
}
