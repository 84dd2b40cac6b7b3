/*
 * Opens the temporary-chat start screen from the nearby chat activity when the view it is attached
 * to is clicked, passing no extras.
 */
package com.dordelix.ui.nearby;

import android.content.Intent;
import android.view.View;

import com.dordelix.ui.chat.StartTempChatActivity;

final class NewChatMenuClickListener implements View.OnClickListener{
	final NearByChatActivity activity;

	NewChatMenuClickListener(NearByChatActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		Intent intent = new Intent(activity, StartTempChatActivity.class);
		activity.startActivity(intent);
	}
}
