/*
 * Contact picker screen with four sections, each holding a title row and three contact rows.
 * getTitleResource sets the select_contact_activity layout, and loadMembers then fills its four
 * LinearLayouts, so loadMembers depends on that layout already being set. Every contact row sends
 * its click to ContactClickListener, which receives the row through its view id.
 */
package com.dordelix.ui.present;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;

import java.util.Observable;

@SuppressLint("NewApi")
public class SelectContactActivity extends BaseActivity implements View.OnClickListener {

	public String url = "http://member.example/index.php?act=dologin";
	
	/**
	 * Section indexes 0 to 3, in the same order as layouts and titleIds.
	 */
	final int recentTab = 0;
	final int friendTab = 1;
	final int followTab = 2;
	final int fansTab = 3;
	
	LinearLayout[] layouts = new LinearLayout[4];
	LayoutInflater inflater;
	int [] titleIds = new int[] {R.string.present_recent, R.string.friend, R.string.follow, R.string.fans};
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.select_contact_activity);
		return R.string.select_contact;
	}


	@Override
	public final void loadMembers() {
		layouts[0] = (LinearLayout) findViewById(R.id.layout1);
		layouts[1] = (LinearLayout) findViewById(R.id.layout2);
		layouts[2] = (LinearLayout) findViewById(R.id.layout3);
		layouts[3] = (LinearLayout) findViewById(R.id.layout4);
		// 初始化界面.
		inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
		// Each section gets its title row first and then three contact rows, so each layout ends
		// with four added children.
		for (int i = 0; i < 4; i++) {
			View title = inflater.inflate(R.layout.list_item_gift_contact_title, null);
			TextView titleView = (TextView) title.findViewById(R.id.textView1);
			titleView.setText(titleIds[i]);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			layouts[i].addView(title, params);
			for (int j = 0; j < 3; j++) {
				View view = inflater.inflate(R.layout.list_item_gift_contact, null);
				params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				// The id encodes section and row as i*3+j, giving 0 to 11; for example, section 2,
				// row 1 gets id 7.
				int id = i * 3 + j;
				view.setId(id);
				view.setOnClickListener(itemClickListener);
				layouts[i].addView(view, params);
			}
		}
	}
	
	
	/**联系人条目被点击。*/
	View.OnClickListener itemClickListener = new ContactClickListener(this);


	@Override
	public void update(Observable observable, Object data) {
		
	}


	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}
}
