package com.dordelix.ui.nearby;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.ToastUtils;

/**
 * Click event handler.
 * 
 */
final class ChatTopClickListener implements View.OnClickListener {
    /**
     * Used only to reach fragment.activity for the toast and to start the chat screen.
     */
    final NearbyAdapter adapter;

    /**
     * Initializes a new instance of the ChatTopClickListener class.
     * 
     * @param nearbyAdapter
     *            The adapter that is bind on the chat item.
     */
    ChatTopClickListener(NearbyAdapter nearbyAdapter) {
        adapter = nearbyAdapter;
    }

    /**
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public final void onClick(View p_view) {
        MyApp.getInstance();
        // Without a login token the chat screen is not opened. A not-logged-in toast is shown
        // instead.
        if (MyApp.getGlobalKey().equals("")) {
            ToastUtils.showToast(adapter.fragment.activity,
                    R.string.toast_not_login);
            return;
        }

        // Start the chat window
        Intent intent = new Intent(adapter.fragment.activity,
                NearByChatActivity.class);
        adapter.fragment.activity.startActivity(intent);
    }

}
