/*
 * Hosts a two-page contacts screen in which action bar tabs and a ViewPagerFixed are kept in step:
 * selecting a tab moves the pager, and the pager's change listener is given the action bar so that
 * swiping can move the tabs. getTitleResId reads the launch extras into fields, sets the layout
 * and picks the title, and onCreate then uses those fields, initialTab in particular, to open the
 * requested page. Server replies arrive in update, which uses currentTab to decide which
 * fragment's list gets a user's follow state patched. currentTab is written in onTabSelected, so a
 * tab must have been selected before a reply can change the right list.
 */
package com.dordelix.ui.contacts;

import android.app.ActionBar;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;
import com.dordelix.view.widget.ViewPagerFixed;

import java.util.Observable;

/**
 * 联系人-通知Activity.
 */
public class ContactsNotificationActivity extends BaseFragmentActivity implements ActionBar.TabListener,
Refreshable, Updatable {
    /**
     * 主题
     */
    boolean padMode = false;
    /**
     * Adapter.
     */
    ContactsPagerAdapter pagerAdapter;
    /**
     * Slots for the two pager fragments. update casts slot 0 to OtherFriendFragment and slot 1 to
     * FriendListFragment, while the search-mode code casts both to ContactSearchFragment, so what
     * is stored here must match the mode the screen was opened in.
     */
    Fragment[] fragments = new Fragment[2];
    ViewPagerFixed pager;
    DordelixDatabase accountSession;
    /**
     * Position of the last selected tab, 0 or 1. update and the home button both branch on it.
     */
    public int currentTab;
    /**
     * Read from the INTENT_OTHER extra; together with uid it picks one of the two other-contacts
     * titles.
     */
    boolean otherContacts;
    /**
     * Read from the INTENT_ADDGROUP extra. When true, the pages are treated as search pages and
     * the search title is used.
     */
    boolean addGroup;
    LayoutInflater inflater;
    /**
     * Built in onCreate with the index equal to the pager page. Each tab's custom view carries its
     * TabViewHolder as a tag, which the tab listeners read back to recolour the text.
     */
    ActionBar.Tab[] tabs;
    /**
     * -1 means no tab was requested. The value comes from the intent's Tab extra in getTitleResId.
     */
    int initialTab = -1;
    Activity activity;
    boolean initialized = true;
    boolean tabsReady = true;
    /**
     * A missing INTENT_UID extra leaves 0, which selects Contact_other; any other value selects
     * Contact_other1.
     */
    public int uid;
    /**
     * Colour for the selected tab's text, set in onCreate: white on tablets and tab_select_color
     * on phones.
     */
    int selectedTabColor;
    int pendingCount = 0;
    /**
     * Text put back into a search field when the user switches tabs in search mode; while it is
     * the initial empty string, the page hint is shown instead.
     */
    String searchText = "";
    public String searchHint;

    @Override
    public void onCreate(Bundle icicle) {
        // setTheme has to run before super.onCreate creates any views, or the tablet style would
        // not apply.
        this.padMode = CommonUtils.isTablet(this);
        if(padMode){
            this.setTheme(R.style.AppThemePad);
        }
        super.onCreate(icicle);
        this.activity = this;
        this.accountSession = DordelixDatabase.getInstance();
        if(this.padMode){
            this.selectedTabColor = this.getResources().getColor(R.color.white);
        }else{
            this.selectedTabColor = this.getResources().getColor(R.color.tab_select_color);
        }


        final ActionBar actionBar = this.getActionBar();
        // Tab navigation mode is what makes the action bar show the tabs added in the loop below.
        actionBar.setNavigationMode(ActionBar.NAVIGATION_MODE_TABS);
        this.pagerAdapter = new ContactsPagerAdapter(this,
                getSupportFragmentManager());
        this.pager = (ViewPagerFixed) this.findViewById(R.id.pager);
        this.pager.setAdapter(this.pagerAdapter);
        // The listener receives the action bar so that a swipe between pages can move the tab
        // selection too; onTabSelected handles the opposite direction.
        this.pager
        .setOnPageChangeListener(new ContactsPageChangeListener(this,
                actionBar));
        // Two tabs, one per fragment slot. Each gets the adapter's title for its index.
        this.tabs = new ActionBar.Tab[2];
        this.inflater = (LayoutInflater) this
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // On tablets each tab gets a fixed width from DensityUtil.dipToPx(this, 48); on phones tabs wrap
        // their content.
        WindowManager.LayoutParams layoutParam;
        if(this.padMode){
            int width = (int) DensityUtil.dipToPx(this, 48.0F);
            layoutParam = new WindowManager.LayoutParams(width,WindowManager.LayoutParams.WRAP_CONTENT);
        }else{
            layoutParam =new WindowManager.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT,WindowManager.LayoutParams.WRAP_CONTENT);
        }
        // Each tab uses a custom view instead of plain text so its colour can change with
        // selection. The holder is stored as the view's tag so the listeners can find the TextView
        // again.
        for (int index = 0; index < this.tabs.length; index += 1) {
            TabViewHolder holder = new TabViewHolder(this);
            View tabRoot = this.inflater.inflate(R.layout.tab_item_layout, null);
            holder.tabText = (TextView) tabRoot.findViewById(R.id.textView1);
            holder.tabText
            .setText(ContactsNotificationActivity.this.pagerAdapter
                    .getPageTitle(index));
            // The unit is scaled pixels, the default for setTextSize(float).
            holder.tabText.setTextSize(15);
            if(this.padMode){
                holder.tabText.setTextColor(Color.WHITE);
            }
            tabRoot.setTag(holder);
            tabRoot.setLayoutParams(layoutParam);
            // The array slot is filled before addTab because adding a tab may select it at once.
            // onTabSelected then reads tabs[position] and the pager, both of which already exist
            // at that point.
            this.tabs[index] = actionBar
                    .newTab()
                    .setCustomView(tabRoot)
                    .setTabListener(this);
            actionBar.addTab(this.tabs[index]);
        }
        // Open the tab that was passed in the intent
        if (this.initialTab != -1) {
            // initialTab is only written by getTitleResId. This check works only if that ran
            // earlier; otherwise the value is still -1 and the first page stays current.
            this.pager.setCurrentItem(this.initialTab);
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog) {

    }



    /**
     * Handles a server reply delivered as a JSON string. The loading dialog is closed first, so it
     * goes away even when data is null or the status is not recognised.
     */
    @Override
    public void update(Observable observable, Object data) {
        LoadingDialog.dismiss();
        if(data!=null){
            String result = (String)data;
            SafeJsonObject json = new SafeJsonObject(result);
            String code = json.getStringOr("status","");
            // Both casts run before the switch, whatever the tab. Each slot must therefore be null
            // or hold exactly this type whenever a reply arrives.
            OtherFriendFragment otherFrg = (OtherFriendFragment)this.fragments[0];
            FriendListFragment friendFrg = (FriendListFragment)this.fragments[1];
            // A reply without a uid leaves 0, so only list entries whose userId is 0 would match.
            int userId = 0;
            // currentTab picks which list is patched: 0 is the OtherFriendFragment list and 1 is
            // the FriendListFragment list. Any other value drops the reply.
            switch (this.currentTab) {
            case 0:
                // activity is cleared in onDestroy, so a reply that arrives after destruction is
                // ignored.
                if(this.activity!=null){
                    // Status 2403 carries the user inside userinfo, while 2405 carries uid at the
                    // top level. The two branches therefore read the id from different places.
                    if(code.equals("2403")){
                        SafeJsonObject userInfo = json.getObject("userinfo");
                        if(userInfo !=null){
                            userId = userInfo.getIntOr("uid",0);
                            // Every entry with a matching userId is updated, not only the first.
                            // For example, flags 1 becomes 1 | 4 = 5, and an entry already at 5
                            // stays 5.
                            if(otherFrg.friendList!=null&&otherFrg.friendAdapter!=null){
                                int num = otherFrg.friendList.size();
                                for(int i=0;i<num;i++){
                                    if(otherFrg.friendList.get(i).userId == userId){
                                        otherFrg.friendList.get(i).isFollow = 1;
                                        otherFrg.friendList.get(i).flags = otherFrg.friendList.get(i).flags | 4;
                                    }
                                }
                                // The adapter is told to redraw once, after the whole loop.
                                otherFrg.friendAdapter.notifyDataSetChanged();
                            }
                        }
                    }else if(code.equals("2405")){
                        userId = json.getIntOr("uid",0);
                        if(otherFrg.friendList!=null&&otherFrg.friendAdapter!=null){
                            int num = otherFrg.friendList.size();
                            for(int i=0;i<num;i++){
                                if(otherFrg.friendList.get(i).userId == userId){
                                    otherFrg.friendList.get(i).isFollow = 0;
                                    // Contact.mergeFlags receives the same bit value 4 that the
                                    // 2403 branch ORs in.
                                    otherFrg.friendList.get(i).flags =
                                            Contact.mergeFlags(otherFrg.friendList.get(i).flags, 4);
                                }
                            }
                            otherFrg.friendAdapter.notifyDataSetChanged();
                        }
                    }else{
                        // For any other status, the toast shows the text StatusCodeManager builds
                        // from the code and the reply.
                        ToastUtils.showToast(this.activity,
                                StatusCodeManager.getInstance().getMessageFromResponse(code, json));
                    }
                }
                break;

            case 1:
                if(this.activity!=null){
                    // Same handling as tab 0, applied to the friend list. The two statuses are
                    // tested in the reverse order, which makes no difference because each code
                    // matches only one branch.
                    if(code.equals("2405")){
                        userId = json.getIntOr("uid", 0);
                        if(friendFrg.friends!=null&&friendFrg.adapter!=null){
                            int num = friendFrg.friends.size();
                            for(int i=0;i<num;i++){
                                if(friendFrg.friends.get(i).userId==userId){
                                    friendFrg.friends.get(i).isFollow = 0;
                                    friendFrg.friends.get(i).flags =
                                            Contact.mergeFlags(friendFrg.friends.get(i).flags, 4);
                                }
                            }
                            friendFrg.adapter.notifyDataSetChanged();
                        }
                    }else if(code.equals("2403")){
                        SafeJsonObject userInfo = json.getObject("userinfo");
                        if(userInfo !=null){
                            userId = userInfo.getIntOr("uid", 0);
                            if(friendFrg.friends!=null&&friendFrg.adapter!=null){
                                int num = friendFrg.friends.size();
                                for(int i=0;i<num;i++){
                                    if(friendFrg.friends.get(i).userId == userId){
                                        friendFrg.friends.get(i).isFollow = 1;
                                        friendFrg.friends.get(i).flags = friendFrg.friends.get(i).flags | 4;
                                    }
                                }
                                friendFrg.adapter.notifyDataSetChanged();
                            }
                        }
                    }else{
                        ToastUtils.showToast(this.activity,
                                StatusCodeManager.getInstance().getMessageFromResponse(code, json));
                    }
                }
                break;
            default:
                break;
            }
        }
    }


    /**
     * Has side effects before it returns: it reads the launch extras into fields and sets the
     * layout, so it must run before onCreate's findViewById calls and its initialTab check. The
     * title is chosen in this order: addGroup gives Contact_search; otherwise otherContacts gives
     * Contact_other when uid is 0 and Contact_other1 otherwise; otherwise Contact_msg. For
     * example, addGroup false, otherContacts true and uid 42 give Contact_other1.
     */
    @Override
    public final int getTitleResId() {
        Intent intent = this.getIntent();
        this.addGroup = intent.getBooleanExtra("INTENT_ADDGROUP", false);
        this.otherContacts = intent.getBooleanExtra("INTENT_OTHER", false);
        this.initialTab = intent.getIntExtra("Tab", -1);
        this.uid = intent.getIntExtra("INTENT_UID", 0);
        this.setContentView(R.layout.login_regist_acitivty);
        return this.addGroup ? R.string.Contact_search
                : (this.otherContacts ? (this.uid == 0 ? R.string.Contact_other
                        : R.string.Contact_other1) : R.string.Contact_msg);
    }



    @Override
    public void onTabSelected(ActionBar.Tab tab, FragmentTransaction ft) {
        this.currentTab = tab.getPosition();
        // In search mode each page has its own hint: search_hint for page 0 and search_hint2 for
        // page 1. searchHint keeps whichever was set last.
        if(this.addGroup){
            if(this.currentTab == 0){
                this.searchHint = this.getResources().getString(R.string.search_hint);
                ContactSearchFragment frg = (ContactSearchFragment)this.fragments[0];
                // Nothing happens until both the fragment and its edit text exist.
                if(frg!=null&&frg.searchEditText!=null){
                    // Kept search text is restored into the field; when none was kept, the page's
                    // hint is shown.
                    if(this.searchText!=""){
                        frg.searchEditText.setText(this.searchText);
                    }else{
                        frg.searchEditText.setHint(this.searchHint);
                    }
                }
            }else{
                this.searchHint = this.getResources().getString(R.string.search_hint2);
                ContactSearchFragment frg = (ContactSearchFragment)this.fragments[1];
                if(frg!=null&&frg.searchEditText!=null){
                    if(this.searchText!=""){
                        frg.searchEditText.setText(this.searchText);
                    }else{
                        frg.searchEditText.setHint(this.searchHint);
                    }
                }
            }
        }
        int position = tab.getPosition();
        // The holder comes from the tag set in onCreate. Only the newly selected tab is recoloured
        // here; onTabUnselected resets the previous one.
        TabViewHolder holder = (TabViewHolder) this.tabs[position]
                .getCustomView().getTag();
        if (holder != null) {
            holder.tabText.setTextColor(this.selectedTabColor);
        }
        // Moving the pager completes the tab-to-page direction of the sync.
        this.pager.setCurrentItem(this.currentTab);
    }


    /**
     * The unselected tab is reset to black on phones. On tablets all tab
     * text stays white.
     */
    @Override
    public void onTabUnselected(ActionBar.Tab tab, FragmentTransaction ft) {
        // The loop bound is the adapter count, not tabs.length, so the adapter must report no more
        // than the two pages that have tabs. Only the index equal to the unselected tab's position
        // is changed.
        int num = this.pagerAdapter.getCount();
        int unselectedIndex = tab.getPosition();
        for (int index = 0; index < num; index += 1) {
            TabViewHolder holder = (TabViewHolder) this.tabs[index]
                    .getCustomView().getTag();
            if (holder != null) {
                if (holder.tabText != null && index == unselectedIndex) {
                    if(!this.padMode){
                        holder.tabText.setTextColor(Color.BLACK);
                    }
                }
            }
        }
    }


    @Override
    public void onTabReselected(ActionBar.Tab tab, FragmentTransaction ft) {

    }


    @Override
    public final void refresh() {

    }


    @Override
    public final void update2() {

    }

    @Override
    public void onBackPressed() {
        this.finish();
        super.onBackPressed();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing this makes update skip any reply that arrives after the activity is destroyed.
        this.activity = null;
    }


    // ActionBar 按钮和菜单项的点击监听器
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean consumed;
        // 得到按下了哪一个菜单项
        switch (item.getItemId()) {
            // In search mode, the home button hides the keyboard for the current page's search
            // field before finishing. The window token comes from that page's edit text.
            case android.R.id.home:
                if (this.addGroup) {
                    if (this.currentTab == 0) {
                        ContactSearchFragment frg = (ContactSearchFragment)ContactsNotificationActivity.this.fragments[0];
                        if (frg != null) {
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(frg.searchEditText.getWindowToken(),
                                    0);
                            }
                        }
                    } else {
                        ContactSearchFragment frg = (ContactSearchFragment)ContactsNotificationActivity.this.fragments[1];
                        if (frg != null) {
                            InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
                            if (imm != null) {
                                imm.hideSoftInputFromWindow(frg.searchEditText.getWindowToken(),
                                    0);
                            }
                        }

                    }
                }
                this.finish();
                consumed = true;
                break;

            default:
                // Other items go to the base class, and its return value is passed back.
                consumed = super.onOptionsItemSelected(item);
                break;
        }
        return consumed;
    }

}
