package com.dordelix.ui;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import com.dordelix.R;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.Observable;

/**
 * Message center pages in a pager, with one action bar tab per adapter page.
 */
public class MsgCenterActivity extends BaseFragmentActivity implements ActionBar.TabListener {

	MsgCenterPagerAdapter pagerAdapter;
	ViewPagerFixed viewPager;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The base calls getTitleResId, which sets this layout, so the pager lookup below finds
		// its view.
		super.onCreate(savedInstanceState);
		
		final ActionBar actionBar = getActionBar();
		actionBar.setBackgroundDrawable(getResources().getDrawable(R.drawable.actionbar));
		actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);

		
		final FragmentManager fm = getSupportFragmentManager();
		pagerAdapter = new MsgCenterPagerAdapter(this, fm);

		viewPager = (ViewPagerFixed)findViewById(R.id.pager);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setOnPageChangeListener(new TabPageChangeListener(this, actionBar));

		// The tab count follows the adapter's page count, so tab i matches page i.
		for (int i = 0; i < pagerAdapter.getCount(); i++) {
			// Create a tab with text corresponding to the page title defined by
			// the adapter.
			// Also specify this Activity object, which implements the
			// TabListener interface, as the
			// listener for when this tab is selected.
			actionBar.addTab(actionBar.newTab()
					.setText(pagerAdapter.getPageTitle(i))
					.setTabListener(this));
		}
	}

	@Override
	public final int getTitleResId() {
        // Set here because BaseFragmentActivity.onCreate calls this before the title view lookup
        // and before the pager is looked up.
        setContentView(R.layout.login_regist_acitivty);
		return R.string.MsgCenter_title;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		
	}

	@Override
	public void update(Observable observable, Object data) {
		
	}

	@Override
	public void onTabSelected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		// A tab tap moves the pager to the matching page.
		viewPager.setCurrentItem(tab.getPosition());
	}

	@Override
	public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}

	@Override
	public void onTabReselected(ActionBar.Tab tab, FragmentTransaction fragmentTransaction) {
		
	}	
}
