/*
 * Search entry screen: getTitleResId sets the add-user-group layout and gives the title, onCreate
 * wires the search button and the text field to this activity's onClick, and a tap on the button
 * with non-blank text opens SearchResultActivity with that text in the content extra.
 */
package com.dordelix.ui.search;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.dordelix.R;
import com.dordelix.ui.BaseFragmentActivity;

import java.util.Observable;

public class SearchContactsActivity extends BaseFragmentActivity implements View.OnClickListener {

	Button searchButton;
	EditText searchEditText;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		// The layout from getTitleResId must already be set, or these lookups find nothing.
		searchButton = (Button) findViewById(R.id.search_btn);
		searchButton.setOnClickListener(SearchContactsActivity.this);
		
		searchEditText = (EditText) findViewById(R.id.search_edittext);
	    // The text field also sends its clicks here, but onClick acts only on search_btn, so
	    // tapping the field does nothing more.
	    searchEditText.setOnClickListener(SearchContactsActivity.this);

	}

	public void onDismiss(DialogInterface arg0) {

	}

	public void update(Observable observable, Object data) {

	}

	@Override
	public final int getTitleResId() {
		// The content view is set here as a side effect of asking for the title.
		setContentView(R.layout.addusergroup);
		return R.string.Contact_addgroup_title;
	}


	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_btn:
			String content = searchEditText.getText().toString();
			// Text that is empty or only whitespace is ignored, yet the untrimmed text is what
			// gets sent.
			if(content!=null && content.trim().length()>0){
				Intent intent = new Intent(this,  SearchResultActivity.class);
				intent.putExtra("content", content);
				startActivity(intent);
			}
			break;
		}
	}
}
