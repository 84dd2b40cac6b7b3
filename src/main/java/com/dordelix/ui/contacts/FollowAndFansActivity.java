/*
 * Shows the two-page follow and fans screen: pages come from FollowFansPagerAdapter in a
 * ViewPagerFixed with matching action bar tabs. Selecting a tab moves the pager, and a
 * TabPageChangeListener given the action bar is attached for the other direction. getTitleResId
 * sets the layout that onCreate's findViewById relies on.
 */
package com.dordelix.ui.contacts;

import android.app.ActionBar;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.dordelix.R;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.Observable;

public class FollowAndFansActivity extends BaseFragmentActivity implements
        ActionBar.TabListener {

    /**
     * Adapter.
     */
    FollowFansPagerAdapter pagerAdapter;

    Fragment[] fragments = new Fragment[2];
    ViewPagerFixed pager;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);

        final ActionBar actionBar = (ActionBar) this.getActionBar();
        actionBar.setBackgroundDrawable(this.getResources().getDrawable(R.drawable.actionbar));
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        this.pagerAdapter = new FollowFansPagerAdapter(this,
                this.getSupportFragmentManager());
        this.pager = (ViewPagerFixed) this.findViewById(R.id.pager);
        this.pager.setAdapter(this.pagerAdapter);
        this.pager.setOnPageChangeListener(new TabPageChangeListener(this,
                actionBar));


        // One text tab per adapter page, added in page order. A tab's position therefore equals
        // its page index, which onTabSelected passes straight to the pager.
        for (int index = 0; index < this.pagerAdapter.getCount(); index += 1) {
            actionBar.addTab(actionBar.newTab()
                    .setText(this.pagerAdapter.getPageTitle(index))
                    .setTabListener(this));
        }

    }

    /**
     * Sets the layout as a side effect before returning the title.
     */
    @Override
    public final int getTitleResId() {
        this.setContentView(R.layout.login_regist_acitivty);
        return R.string.Contact_msg;
    }

    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        this.pager.setCurrentItem(tab.getPosition());
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onDismiss(DialogInterface arg0) {

    }

    @Override
    public void update(Observable observable, Object data) {
    }

}
