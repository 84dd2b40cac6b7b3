/*
 * Shows a list view and starts MainActivityThread with this activity, so the thread can reach the
 * MainHandler.
 */
package com.dordelix.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.widget.ListView;

import com.dordelix.R;

import java.util.List;

public class MainActivity extends BaseActivity {
	private ListView listView;
	
    Handler handler = null;
    List<Message> messages = null;
    String title = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.setContentView(R.layout.activity_main);

		listView = (ListView) this.findViewById(R.id.lv_data);
		
		// Created before the thread starts, so the thread never sees a null handler.
		handler = new MainHandler(this);
				
		Thread loadThread = new MainActivityThread(this);
    	loadThread.start();
	}

	@Override
	public final int getTitleResource() {
		// A value of 0 keeps the action bar's default title.
		return 0;
	}

	@Override
	public final void loadMembers() {
	}	
}
