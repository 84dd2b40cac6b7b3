/*
 * Login and registration screen whose two action-bar tabs are kept in step with a pager. onCreate
 * picks the tablet theme and colors, builds a custom label view for each tab and stops
 * GetMsgService. Selecting a tab recolors the labels and moves the pager, and
 * LoginPageChangeListener, which is given the action bar, receives the pager's page changes.
 */
package com.dordelix.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.service.GetMsgService;
import com.dordelix.utils.CommonUtils;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.Observable;

import com.dordelix.lib.ui.util.DensityUtil;

public class LoginRegisterActivity extends BaseFragmentActivity implements
		ActionBar.TabListener {

	LoginRegisterPagerAdapter pagerAdapter;	
	ViewPagerFixed viewPager;
	ActionBar.Tab[] tabs;
	int selectedColor;
	boolean padLayout = false;
	LayoutInflater inflater;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Checked before super.onCreate because setTheme must come before any views are made.
		padLayout = CommonUtils.isTablet(this);
		if(padLayout) {
			setTheme(R.style.AppThemePad);
		}
		super.onCreate(savedInstanceState);

		setContentView(R.layout.login_regist_acitivty);

		if(padLayout) {
			// The selected label color is white on tablets, where every label is white, and
			// tab_select_color elsewhere.
			selectedColor = getResources().getColor(
					R.color.white);
		} else {
			selectedColor = getResources().getColor(
					R.color.tab_select_color);
		}
		
		final ActionBar actionBar = getActionBar();
		// Assumes the theme provides an action bar; tab mode must be set before tabs are added.
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		pagerAdapter = new LoginRegisterPagerAdapter(this, getSupportFragmentManager());

		viewPager = (ViewPagerFixed) findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager
				.setOnPageChangeListener(new LoginPageChangeListener(this, actionBar));

		tabs = new ActionBar.Tab[2];
		inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		WindowManager.LayoutParams viewParams;
		// Tablets get a fixed label width of 48 dp converted to pixels, while phones wrap the
		// text.
		if(padLayout) {
			int width = (int) DensityUtil.dipToPx(this, 48);
			viewParams = new WindowManager.LayoutParams(width, WindowManager.LayoutParams.WRAP_CONTENT);
		} else {
			viewParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
		}
		
		for (int i = 0; i < 2; i++) {
			// The holder is stored as the view's tag, which is how the tab listeners reach the
			// label later.
			LoginTabViewHolder h = new LoginTabViewHolder(this);

			View view = inflater.inflate(R.layout.tab_item_layout, null);
			h.textView = (TextView) view.findViewById(R.id.textView1);
			h.textView.setText(pagerAdapter.getPageTitle(i));

			// The size is 15 sp, the unit setTextSize uses by default.
			h.textView.setTextSize(15);
			if(padLayout)
				h.textView.setTextColor(Color.WHITE);
			
			view.setTag(h);
			view.setLayoutParams(viewParams);
			
			// tabs[i] is filled before addTab, because adding the first tab selects it and calls
			// onTabSelected, which reads tabs[position].
			tabs[i] = actionBar.newTab();
			tabs[i].setCustomView(view);
			tabs[i].setTabListener(this);
			
			actionBar.addTab(tabs[i]);

		}

		// Stops the message service whenever this screen is created.
		stopService(new Intent(this, GetMsgService.class));
	}

	@Override
	public final int getTitleResId() {
		return R.string.tablogin_title;
	}	

	@Override
	public void update(Observable observable, Object data) {
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// The position comes from the tab, so it indexes the same tabs array that onCreate filled.
		int position = tab.getPosition();
		LoginTabViewHolder tabViewHolder = (LoginTabViewHolder) tabs[position].getCustomView().getTag();
		tabViewHolder.textView.setTextColor(this.selectedColor);

		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		// Loops over the adapter's page count, which must not exceed the two entries in tabs.
		int tabCount = this.pagerAdapter.getCount();
		int unselectedPos = tab.getPosition();
		// Turns the unselected tab black (the pager has not moved yet on a tab tap). On tablets
		// all labels stay white.
		for(int i=0; i<tabCount; i++) {
			LoginTabViewHolder tabViewHolder = (LoginTabViewHolder) tabs[i].getCustomView().getTag();
			// Example: leaving tab 1 on a phone skips i=0 and turns tab 1 black; on a tablet both
			// tabs are skipped.
			if(i!=unselectedPos || this.padLayout) {
				continue;
			}
			
			tabViewHolder.textView.setTextColor(Color.BLACK);
		}
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction transaction) {
		
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
