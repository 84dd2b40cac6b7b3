/*
 * Handles the scanner page's popup actions after closing the popup: reload, forward to chat with a
 * new empty ChatMessage, copy the url to the clipboard, or open it externally. Every action needs
 * a login key in the database; without one, a not-logged-in toast is shown and the method returns.
 */
package com.dordelix.ui;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.PopupMenuHelper;
import com.dordelix.utils.ToastUtils;

final class ScannerToolbarClickListener implements View.OnClickListener {
	final ScannerWebViewActivity activity;

	ScannerToolbarClickListener(ScannerWebViewActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View view) {
		PopupMenuHelper.dismissMenu();
		
		final ScannerWebViewActivity context = activity.instance;
		
		final DordelixDatabase dbHelper = DordelixDatabase.getInstance();
		final String globalKey = dbHelper.queryGlobalKey();
		// The check runs before the switch, so even refresh and copy are blocked when the user is
		// logged out.
		if (globalKey == null || globalKey.equals("")) {
			ToastUtils.showToast(context, R.string.toast_not_login);
			return;
		}

		final int viewId = view.getId();
		switch (viewId) {
		case R.id.refresh:
			activity.webView.reload();
			break;

		case R.id.forward_tochat:
			ChatActivity.startSuggestActivity(activity.instance, new ChatMessage());
			break;

		case R.id.copy_url:
			ClipboardManager cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
			cmb.setText(activity.url);
			ToastUtils.showToast(activity.instance, R.string.copy_ok);
			break;

		case R.id.open_external:
			// Only urls starting with "http:" are handed to an external viewer; others, https
			// included, do nothing.
			if(activity.url != null &&activity.url.startsWith("http:")){
				Uri externalUri = Uri.parse(activity.url);
				Intent intent = new Intent(Intent.ACTION_VIEW, externalUri);
				activity.startActivity(intent);
			}
			break;

		default:
			break;
		}
	}
}
