/*
 * Hosts two pages, gold beans and gifts, in a ViewPagerFixed driven by GoldBeanPagerAdapter, with
 * two action-bar tabs that use custom views. Page changes go to a TabPageChangeListener holding
 * the action bar. Tab selection moves the pager, recolors the tab's labels and clears that tab's
 * unread counter in the stored UserSetting. A starting page can be requested with the "No" extra,
 * both at creation and through onNewIntent. A BROADCAST_REFRESH receiver is registered in onCreate
 * and unregistered in onDestroy, and two menu items open the give screens through shared click
 * listeners.
 */
package com.dordelix.ui.present;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.json.PinyinHelper;
import com.dordelix.model.GiftRecord;
import com.dordelix.model.UserSetting;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.SortKeyComparator;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.ArrayList;
import java.util.Observable;

/**
 * 道具/金币 activity
 */
public class GoldBeanAndPresentActivity extends BaseFragmentActivity implements
        ActionBar.TabListener {

    /**
     * Decided before super.onCreate so the tablet theme can be set before the window is built.
     */
    boolean isPad = false;
    Fragment[] fragments = new Fragment[2];
    PinyinHelper userConfig;
    Activity activity;
    SortKeyComparator taskManager;
    public ActionBar.Tab[] tabs;
    ViewPagerFixed pager;
    int currentTab;
    LayoutInflater inflater;
    int selectedTextColor;
    GoldBeanPagerAdapter pagerAdapter;
    UserSetting userStatus;
    int userId;
    /**
     * Page requested by the "No" extra; -1 means none was requested.
     */
    int pendingTab = -1;

    public ArrayList<GiftRecord> giftList;

    @Override
    protected void onNewIntent(Intent intent) {
        // If the pager already exists, the page switches at once; otherwise onCreate applies
        // pendingTab after the tabs are built.
        pendingTab = intent.getIntExtra("No", -1);
        if (pager != null && pendingTab != -1) {
            pager.setCurrentItem(pendingTab);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        isPad = CommonUtils.isTablet(this);
        if (isPad) {
            setTheme(R.style.AppThemePad);
        }

        // Called only after setTheme, so the tablet theme applies.
        super.onCreate(savedInstanceState);
        activity = this;
        pendingTab = getIntent().getIntExtra(
                "No", -1);
        if (isPad)
            selectedTextColor = getResources().getColor(R.color.white);
        else
            selectedTextColor = getResources().getColor(R.color.tab_select_color);

        userConfig = PinyinHelper.getInstance();
        taskManager = new SortKeyComparator();

        ActionBar actionBar = getActionBar();
        // The stored uid identifies whose UserSetting is loaded. userStatus may be null, and every
        // later use checks for that.
        userId = appConfig.getIntValue("KEY_UID");
        userStatus = DordelixDatabase.getInstance().findUserSettingByOwner(userId);
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        pagerAdapter = new GoldBeanPagerAdapter(this, getSupportFragmentManager());
        pager = (ViewPagerFixed) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setOnPageChangeListener(new TabPageChangeListener(this,
                actionBar));

        tabs = new ActionBar.Tab[2];

        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Builds one custom tab view per page and keeps its TextViews in a TabViewHolder stored as
        // the view's tag, so the tab callbacks can restyle them later.
        for (int index = 0; index < 2; index++) {
            TabViewHolder holder = new TabViewHolder(this);
            final View layout = inflater.inflate(
                    R.layout.tab_item_gift_goldbean,
                    null);
            holder.titleView = (TextView) layout
                    .findViewById(R.id.textView1);
            holder.titleView.setText(pagerAdapter.getPageTitle(index));
            holder.titleView.setTextSize(15);

            if (isPad)
                holder.titleView.setTextColor(Color.WHITE);

            // Slots 0 and 1 hold a label and its value. Slots 2 and 3 hold a second label and
            // value that only tab 0 shows.
            holder.tabViews = new TextView[4];
            holder.tabViews[0] = (TextView) layout
                    .findViewById(R.id.textView2);
            holder.tabViews[1] = (TextView) layout
                    .findViewById(R.id.textView3);
            holder.tabViews[2] = (TextView) layout
                    .findViewById(R.id.textView4);
            holder.tabViews[3] = (TextView) layout
                    .findViewById(R.id.textView5);

            if (isPad) {
                for (int i = 0; i < 4; i++)
                    holder.tabViews[i].setTextColor(Color.WHITE);
            }

            if (index == 0) {
                holder.tabViews[0].setText(R.string.goldbean);
                int money_num = appConfig.getIntValue("KEY_MONEY");
                // Balances over 10000 show whole ten-thousands followed by the unit string. For
                // example, 25300 shows 2 plus unit_money, while exactly 10000 shows 10000.
                if (money_num > 10000) {
                    int tempInt = money_num / 10000;
                    String temp = getResources().getString(R.string.unit_money);
                    holder.tabViews[1].setText(tempInt + temp);
                } else {
                    holder.tabViews[1].setText(money_num + "");
                }
                holder.tabViews[2].setVisibility(View.VISIBLE);
                holder.tabViews[3].setVisibility(View.VISIBLE);
                holder.tabViews[2].setText(R.string.Myinfo_lv);
                int lv = appConfig.getIntValue("KEY_GRADE");
                // The grade shows as "LV" plus the number, for example "LV3".
                holder.tabViews[3].setText("LV" + lv);
            } else {
                // The gift tab shows only the gift count and hides the second pair.
                holder.tabViews[0].setText(R.string.tab_item_gift_count);
                int gift_num = appConfig.getIntValue("KEY_GIFT_COUNT");
                holder.tabViews[1].setText(String.valueOf(gift_num));

                holder.tabViews[2].setVisibility(View.GONE);
                holder.tabViews[3].setVisibility(View.GONE);
            }

            layout.setTag(holder);
            tabs[index] = actionBar.newTab();
            tabs[index].setCustomView(layout);
            tabs[index].setTabListener(this);
            actionBar.addTab(tabs[index]);
        }

        // Applied after all tabs exist, so the page change reaches a fully built pager and tab
        // set.
        if (pendingTab != -1) {
            pager.setCurrentItem(pendingTab);
        }

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_REFRESH");
        // Registered here and unregistered in onDestroy.
        registerReceiver(refreshReceiver, intentFilter);
    }

    /**
     * Field initializers run when the activity object is constructed, so the receiver and
     * listeners exist before onCreate registers or uses them.
     */
    BroadcastReceiver refreshReceiver = new GoldBeanRefreshReceiver(this);
    View.OnClickListener goldBeanClickListener = new GiftGoldBeanClickListener(this);
    View.OnClickListener presentClickListener = new PresentGiftClickListener(this);

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object exObject) {
        LoadingDialog.dismiss();
    }

    /**
     * Two action items open the give screens: gold beans (item 1) and a gift (item 2).
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Item ids 1 and 2 are the ones onOptionsItemSelected switches on.
        menu.add(0, 1, 0, R.string.gift_bean_title).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        menu.add(0, 2, 1, R.string.gift_title).setShowAsAction(
                MenuItem.SHOW_AS_ACTION_IF_ROOM);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
        case 1:
            // The listeners are invoked with a null view.
            goldBeanClickListener.onClick(null);
            return true;
        case 2:
            presentClickListener.onClick(null);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public final int getTitleResId() {
        // The layout set here holds R.id.pager, which onCreate looks up.
        setContentView(R.layout.login_regist_acitivty);
        return  R.string.goldbean_title;
    }

    // 选中某一项
    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        // Keeps the pager on the tab's page.
        currentTab = tab.getPosition();
        pager.setCurrentItem(currentTab);

        TabViewHolder holder = (TabViewHolder) tabs[currentTab]
                .getCustomView().getTag();
        if (holder != null) {
            holder.titleView.setTextColor(selectedTextColor);
            if (currentTab == 0) { // 金币
                for (int i = 0; i < 4; i++)
                    holder.tabViews[i].setTextColor(selectedTextColor);

                holder.tabViews[2].setVisibility(View.VISIBLE);
                holder.tabViews[3].setVisibility(View.VISIBLE);
                // Opening the gold bean tab resets informBeanCount. The database is written only
                // when the counter was non-zero.
                if (userStatus != null && userStatus.informBeanCount != 0) {
                    userStatus.informBeanCount = 0;
                    DordelixDatabase.getInstance().updateUserSetting(userStatus,
                            userId);
                }

            } else {
                // On the gift tab, only the first label and value are recolored and the second
                // pair stays hidden.
                for (int i = 0; i < 2; i++)
                    holder.tabViews[i].setTextColor(selectedTextColor);

                holder.tabViews[2].setVisibility(View.GONE);
                holder.tabViews[3].setVisibility(View.GONE);
                // Opening the gift tab resets informGiftCount, writing to the database only when
                // it was non-zero.
                if (userStatus != null && userStatus.informGiftCount != 0) {
                    userStatus.informGiftCount = 0;
                    DordelixDatabase.getInstance().updateUserSetting(userStatus,
                            userId);
                }
            }
        }
    }

    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        int count = pagerAdapter.getCount();
        StringBuilder text = new StringBuilder();
        text.append(count);
        CommonUtils.warmUp();

        int currentIndex = pager.getCurrentItem();
        // The tab being unselected is restyled. Phones turn the text black,
        // tablets keep white, and tab 1 keeps its second pair hidden.
        for (int i = 0; i < count; i++) {
            text.append(i);
            CommonUtils.warmUp();

            // Holders come from the custom view tags set in onCreate.
            TabViewHolder holder = (TabViewHolder) tabs[i].getCustomView()
                    .getTag();
            if (holder != null && i == tab.getPosition()) {
                if (!isPad)
                    holder.titleView.setTextColor(Color.BLACK);
                if (i == 0) {
                    if (!isPad)
                    {
                        for (int j = 0; j < 4; j++)
                            holder.tabViews[j].setTextColor(Color.BLACK);
                    }

                    holder.tabViews[2].setVisibility(View.VISIBLE);
                    holder.tabViews[3].setVisibility(View.VISIBLE);
                } else { 
                    if (!isPad)
                    {
                        for (int j = 0; j < 2; j++)
                            holder.tabViews[j].setTextColor(Color.BLACK);
                    }

                    holder.tabViews[2].setVisibility(View.GONE);
                    holder.tabViews[3].setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in onCreate.
        unregisterReceiver(refreshReceiver);
    }

}
