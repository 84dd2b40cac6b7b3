/*
 * Lists six background-image choices in a grid or list adapter, each row holding a thumbnail and a
 * check box. The check box is shown only on the row that matches the "position" value saved in the
 * "data" preferences file, so the current choice is marked whenever rows are built.
 */
package com.dordelix.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.dordelix.R;

/**
 * 背景图片列表适配器
 *
 */
public final class BackImageAdapter extends BaseAdapter {
	String items[];
	private LayoutInflater inflater;
	Context context;

	public BackImageAdapter(Context context, String[] imagescode) {
		super();
		this.context = context;
		this.items = imagescode;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final View getView(final int position, View convertView,
			ViewGroup parent) {
		// Each call inflates a new row and a new holder from the layout.
		View view = inflater.inflate(R.layout.backimageadapter, null);
		CheckBoxHolder Fcheck = new CheckBoxHolder(this);
		Fcheck.thumbView = (ImageView) view.findViewById(R.id.flashview);
		Fcheck.checkBox = (CheckBox) view.findViewById(R.id.checkBox1);

		SharedPreferences sp = context.getSharedPreferences("data",
				Context.MODE_PRIVATE);
		// The stored value is one higher than the row index, and 0 is the default. So a stored 3
		// marks row 2, and a missing or 0 value gives -1, which marks no row.
		int index = sp.getInt("position", 0) - 1;
		if (index == position) {
			Fcheck.checkBox.setVisibility(View.VISIBLE);
		}
		view.setTag(Fcheck);

		return view;
	}

	@Override
	public final int getCount() {
		// The row count is fixed at six whatever the length of the array passed in.
		return 6;
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final Object getItem(int position) {
		return 0;
	}
}
