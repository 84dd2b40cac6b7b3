/*
 * Shows fifteen rows, each an inflated testlist_adapter_layout with no data bound to it. Recycled
 * views are returned unchanged.
 */
package com.dordelix.ui.discover;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dordelix.R;

public final class TestListAdapter extends BaseAdapter {

	final TestListActivity activity;
	LayoutInflater inflater;

	public TestListAdapter(TestListActivity testListActivity, Context context) {
		super();
		activity = testListActivity;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public final int getCount() {
		// The count does not depend on the activity, so the list always has 15 rows.
		return 15;
	}

	public final Object getItem(int position) {
		return null;
	}

	public final long getItemId(int position) {
		return 0;
	}

	public final View getView(int position, View convertView, ViewGroup viewgroup) {
		View view;
		if (convertView == null) {
			// Inflating with a null parent means the layout parameters on the XML root are not
			// applied to the row.
			view = inflater.inflate(R.layout.testlist_adapter_layout, null);
		} else
			view = convertView;

		return view;
	}
}
