/*
 * onCreate binds listView1 to a TestListAdapter, passing the activity as both arguments. This
 * relies on getTitleResource having set the layout first, and loadMembers does nothing.
 */
package com.dordelix.ui.discover;

import android.content.Context;
import android.os.Bundle;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;

/**
 * Plain list bound to TestListAdapter. getTitleResource sets the layout and returns the title resource.
 */
public class TestListActivity extends BaseActivity {

	ListView listView;
	TestListAdapter adapter;
	Context context;
	
	@Override
	public final int getTitleResource() {
		setContentView(R.layout.layout_testlist);
		return R.string.TestListActivity_title;
	}

	@Override
	public final void loadMembers() {
		
	}
    @Override
    public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = this;
		listView = (ListView) findViewById(R.id.listView1);
		adapter = new TestListAdapter(this, context);
		listView.setAdapter(adapter);
    }
}
