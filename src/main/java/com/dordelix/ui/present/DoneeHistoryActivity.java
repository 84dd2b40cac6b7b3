/*
 * Shows one ListView filled by a PresentHistoryAdapter built with this activity. The layout is set
 * in onCreate, getTitleResource returns 0, and loadMembers does nothing.
 */
package com.dordelix.ui.present;

import android.os.Bundle;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.view.adapter.PresentHistoryAdapter;

public class DoneeHistoryActivity extends BaseActivity {

    ListView listView;
    PresentHistoryAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listview);

        listView = (ListView)findViewById(R.id.list);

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
