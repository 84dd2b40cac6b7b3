/*
 * List screen that loads a SuggestList in the background and shows its contacts, with a search box
 * wired to SuggestTextWatcher. getTitleResource reads the intent's type and optional forwarded
 * message and picks the title. onCreate then sets the adapter and empty view and starts a
 * DecodeTask. The task's result comes back through update, which replaces the adapter's items.
 */
package com.dordelix.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.Contact;
import com.dordelix.model.SuggestList;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.task.DecodeTask;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 推荐列表Act
 */
public class SuggestActivity extends BaseActivity {
	SuggestActivity activity;
	EditText searchText;
	ListView listView;

	SuggestList suggestResult;
	SuggestAdapter suggestAdapter;

	final String TAG = "SuggestActivity";
	/**
	 * Type 1 is the default; types 2 and 3 change the title and the task's sample size.
	 */
	int suggestType=1;
	DecodeTask loadTask;
	BroadcastReceiver receiver = new HeadImageReceiver(this);
	/**
	 * The message passed through INTENT_MSG, or null when none was given.
	 */
	ChatMessage forwardMsg=null;

	/**
	 * suggestType is already read by getTitleResource, so the sample size below matches the intent.
	 * Types 1, 2 and 3 map to 5, 6 and 1. Any other type keeps the DecodeTask default.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		suggestAdapter = new SuggestAdapter(this);
		listView.setAdapter(suggestAdapter);
		View emptyView = findViewById(R.id.emptyView);
		listView.setEmptyView(emptyView);
		
		loadTask=new DecodeTask();
		switch(suggestType){
		case 1:
			loadTask.sampleSize=5;
			break;
		case 2:
			loadTask.sampleSize=6;
			break;
		case 3:
			loadTask.sampleSize=1;
			break;
		default:
		}
		
		// activity is assigned in getTitleResource, and the decoded list comes back through update.
		loadTask.setObserver(activity);
		loadTask.execute();
	}

	/**
	 * Fills suggestType and forwardMsg from the intent; a missing INTENT_INTEGER keeps type 1. It
	 * runs from both getTitleResource and loadMembers, and rereading the same intent yields the
	 * same values.
	 */
	private void readIntent() {
		Intent intent = this.getIntent();
		if (intent != null) {
			suggestType= intent.getIntExtra("INTENT_INTEGER", 1);
			forwardMsg = (ChatMessage) intent.getSerializableExtra("INTENT_MSG");
		}
	}

	@Override
	public void onDismiss(DialogInterface arg0) {
	}

	@Override
	public void update(Observable arg0, Object arg1) {
		if (arg1 != null && arg1 instanceof SuggestList) {
			suggestResult = (SuggestList) arg1;
			ArrayList<Contact> results = suggestResult.results;
			// An existing list is cleared in place, so the adapter keeps the same list object.
			if (suggestAdapter.items != null) {
				suggestAdapter.items.clear();
			} else {
				suggestAdapter.items = new ArrayList<>();
			}
			// The new results replace the old ones entirely rather than being appended after them.
			suggestAdapter.items.addAll(results);
			suggestAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.suggest_activity);
		readIntent();
		activity = this;
		searchText = (EditText) this.findViewById(R.id.search_text);
		listView = (ListView) this.findViewById(R.id.listView1);

		searchText.addTextChangedListener(new SuggestTextWatcher(this));
		// Type 3 maps to the group-choice title, type 2 to forward, and every other value to the
		// suggest title.
		if(suggestType==3)
			return R.string.chat_start_select_group;
		if(suggestType==2)
			return R.string.forward;
		return R.string.suggest;
	}

	@Override
	public final void loadMembers() {
		readIntent();
	}
	
	@Override
	protected void onPause() {
		// Hides the soft keyboard tied to the search box's window before the screen pauses.
		InputMethodManager mInputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
		mInputMethodManager.hideSoftInputFromWindow(searchText.getWindowToken(), 0);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	

	@Override
	public void onBackPressed() {
		// Back closes the page with a fade instead of the default transition.
		finish();
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

}
