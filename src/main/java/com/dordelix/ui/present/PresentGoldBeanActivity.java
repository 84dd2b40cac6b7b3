/*
 * Shows the present_goldbean_activity layout and routes clicks on its flash image and its button
 * to its own onClick. The base-class hooks loadMembers and getTitleResource are given no content
 * and a zero title.
 */
package com.dordelix.ui.present;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;

@SuppressLint("NewApi")
public class PresentGoldBeanActivity extends BaseActivity implements View.OnClickListener {

	public String url = "http://member.example/index.php?act=dologin";
	ImageView flashView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.present_goldbean_activity);
		// Both views share this activity as their listener, so onClick tells them apart by view
		// id.
		flashView = (ImageView) findViewById(R.id.flashview);
		flashView.setOnClickListener(this);
		Button button = (Button) findViewById(R.id.button1);
		button.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		v.getId();
	}

	@Override
	public final void loadMembers() {

	}

	@Override
	public final int getTitleResource() {
		return 0;
	}

}
