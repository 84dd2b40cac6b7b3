/*
 * Click listener that closes whatever popup menu PopupMenuHelper currently holds.
 */
package com.dordelix.utils;

import android.view.View;

final class PopupClickDismisser implements View.OnClickListener {

	@Override
	public final void onClick(View v)
	{
		PopupMenuHelper.dismissMenu();
	}
}
