/*
 * Shows the present history as a plain list. onCreate sets the listview layout and attaches a
 * PresentHistoryAdapter built with this activity, which supplies the rows; the title hook returns
 * 0 and loadMembers has no content.
 */
package com.dordelix.ui.present;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.view.adapter.PresentHistoryAdapter;

@SuppressLint("NewApi")
public class PresentHistoryActivity extends BaseActivity {

	public String url = "http://member.example/index.php?act=dologin";
	ListView listView;
	PresentHistoryAdapter adapter;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.listview);
		listView = (ListView) findViewById(R.id.list);
		adapter = new PresentHistoryAdapter(this);
		listView.setAdapter(adapter);
	}
	

	@Override
	public final int getTitleResource() {
		return 0;
	}


	@Override
	public final void loadMembers() {
		
	}
}
