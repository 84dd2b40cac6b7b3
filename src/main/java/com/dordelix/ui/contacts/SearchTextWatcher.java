/*
 * Runs a new contact search whenever the search box text changes. It stores the trimmed,
 * upper-cased keyword on AddFromFansOrFollowActivity, shows the clear button only while the
 * keyword is non-empty, and replaces any unfinished ContactSelector task with a new one.
 */
package com.dordelix.ui.contacts;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

final class SearchTextWatcher implements TextWatcher {
	final AddFromFansOrFollowActivity activity;

	SearchTextWatcher(AddFromFansOrFollowActivity activitys) {
		super();
		activity = activitys;
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before,
			int count) {
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
	}

	@Override
	public final void afterTextChanged(Editable s) {
		activity.keyword = activity.searchText.getText().toString().trim()
				.toUpperCase();
		// A byte length above zero holds exactly for a non-empty string; for example, "  ab "
		// becomes "AB" and shows the button.
		if (activity.keyword.toString().getBytes().length > 0) {
			activity.clearButton.setVisibility(View.VISIBLE);
		} else {
			activity.clearButton.setVisibility(View.GONE);
		}

		// Cancel a search that is still running before starting a new one
		if (activity.selector != null
				&& activity.selector.getStatus() != AsyncTask.Status.FINISHED) {
			try {
				// Any exception from cancel is swallowed, so a new search still starts.
				activity.selector.cancel(true);
			} catch (Exception e) {
			}
		}
		activity.selector = new ContactSelector(activity, (byte) 0);
		activity.selector.execute(activity.keyword);
	}
}
