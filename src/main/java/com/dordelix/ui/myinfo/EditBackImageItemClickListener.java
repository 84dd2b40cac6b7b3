/*
 * Saves the tapped item's position as "position" in the private "data" preferences, asks the
 * owner's adapter to refresh, then highlights the tapped row.
 */
package com.dordelix.ui.myinfo;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;

final class EditBackImageItemClickListener implements
		AdapterView.OnItemClickListener {
	final EditBackImageActivity owner;

	EditBackImageItemClickListener(EditBackImageActivity owner) {
		this.owner = owner;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent,
			final View view, final int position, final long id) {

		SharedPreferences preferences = owner.getSharedPreferences("data", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putInt("position", position);
		// commit() writes synchronously, so the new position is stored before the adapter refresh
		// below runs.
		editor.commit();

		owner.adapter.notifyDataSetChanged();

		// The highlight is applied to the tapped view after the refresh request.
		view.setBackgroundResource(R.color.action_text);

	}
}
