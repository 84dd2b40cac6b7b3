/*
 * Favourites list screen: it loads pages of favourite items from the server, fills a
 * pull-to-refresh list and handles the replies to removal and collect requests. onCreate builds
 * the views, asks for page 1 and registers the head-image receiver, which onDestroy unregisters.
 * Page loads and removals (started by FavCallback) both report back through update, which branches
 * on the JSON status field. The shared page counter and refreshing flag decide whether items are
 * appended or the list is replaced, and page advances after each page result.
 */
package com.dordelix.ui.myfav;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GetFavListAccesser;
import com.dordelix.accesser.RemoveFavoriteAccesser;
import com.dordelix.model.FavItem;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Refreshable;
import com.dordelix.view.Updatable;
import com.dordelix.view.adapter.MyFavAdapter;

import java.util.ArrayList;
import java.util.Observable;

public class MyFavActivity extends BaseFragmentActivity implements Refreshable,
        Updatable {

    /**
     * Removal request, replaced by FavCallback each time a removal is confirmed; this activity
     * observes it.
     */
    RemoveFavoriteAccesser favAction;

    /**
     * Loader for the current page; loadPage creates a new one for every request.
     */
    GetFavListAccesser favListLoader;

    MyFavAdapter favAdapter;

    /**
     * Backing list shared with favAdapter: update appends to it, clears it on a refresh from page
     * 1 and removes entries after a delete.
     */
    ArrayList<FavItem> favItems = new ArrayList<FavItem>();

    /**
     * Next page to request. It starts at 1, update increments it after each page result (status
     * 238) and update2 resets it to 1; after two page results it is 3.
     */
    int page = 1;

    /**
     * Set by update2 so that the next page result clears favItems before adding, which replaces
     * the list instead of appending to it.
     */
    boolean refreshing = false;

    TextView emptyView;

    ListView favListView;

    PulltoRefreshView pullRefreshView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in the activity field as the context for the toasts in update.
        activity = this;

        pullRefreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);
        // The activity is registered as both the refresh and the load listener, so the pull view's
        // callbacks reach refresh and update2 here.
        pullRefreshView.setRefreshListener(this);
        pullRefreshView.setLoadListener(this);

        favListView = (ListView) findViewById(R.id.fav_list);

        favAdapter = new MyFavAdapter(this, favItems);
        favListView.setAdapter(favAdapter);
        emptyView = (TextView) findViewById(R.id.textView1);

        // The first request asks for page 1; favItems is still empty, so loadPage also shows the
        // loading dialog.
        loadPage(page);

        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("BROADCAST_DOWNLOAD_HEADIMAGE");
        // Registered only after favAdapter exists, because the receiver calls notifyDataSetChanged
        // on it; onDestroy unregisters it.
        registerReceiver(headImageReceiver, intentFilter);
    }

    @Override
    public final int getTitleResId() {
        // Sets the content view as a side effect of supplying the title; the view lookups in
        // onCreate need this layout in place.
        setContentView(R.layout.myfav);
        return R.string.myfav_title;
    }

    @Override
    public final void refresh() {
        // Requests the current page value without resetting it, so the results are appended to the
        // existing list.
        loadPage(page);
    }

    @Override
    public final void update2() {
        // Reloads from page 1; the refreshing flag makes update clear the old items only once the
        // reply arrives, so the old rows stay visible until then.
        refreshing = true;
        page = 1;
        loadPage(page);
    }

    Activity activity;

    @Override
    public void onDismiss(DialogInterface dialog) {

    }

    @Override
    public void update(Observable observable, Object data) {
        // The loading dialog is closed for every reply, successful or not.
        LoadingDialog.dismiss();
        if (data != null) {
            String json = (String) data;
            CommonUtils.warmUp();
            SafeJsonObject response = new SafeJsonObject(json);
            String status = response.getStringOr("status", "");
            // a page of the favourite list
            if (status.equals("238")) {
                // Only pages after the first end a footer load-more; the header refresh is ended
                // for every page result.
                if (page != 1) {
                    pullRefreshView.finishFooterLoad();
                }
                pullRefreshView.finishHeaderRefresh();

                if (refreshing) {
                    favItems.clear();
                    refreshing = false;
                }
                SafeJsonArray items = response.getArray("bloglist");
                // A missing bloglist adds nothing, but the empty-view check and page++ below still
                // run.
                if (items == null || items.equals("")) {
                } else {
                    int len = items.size();
                    // An empty page after the first means there are no more items and shows a
                    // toast; an empty first page shows only the empty view.
                    if (len == 0) {
                        if (page != 1) {
                            ToastUtils.showToast(activity,
                                    R.string.toast_no_more);
                        }
                    } else {
                        for (int i = 0; i < len; i++) {
                            FavItem favItem = new FavItem();
                            SafeJsonObject item = items.getSafeObject(i);
                            // Entries that are not JSON objects are skipped.
                            if (item == null) {
                                continue;
                            }
                            favItem.hid = item.getIntOr("hid", 0);
                            // uid is read with getInt, which takes no default, unlike the other
                            // numeric fields.
                            favItem.uid = item.getInt("uid");
                            favItem.bid = item.getIntOr("bid", 0);
                            favItem.audio = item.getStringOr("c_audio", "");
                            favItem.text = item.getStringOr("c_text", "");
                            favItem.image = item.getStringOr("c_image", "");
                            // Every item loaded here gets type 1.
                            favItem.type = 1;
                            favItem.username = item.getStringOr("username", "");
                            favItem.face = item.getStringOr("face", "");
                            favItem.delStatus = item.getIntOr("del_status", 0);
                            favItems.add(favItem);
                            favAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The empty view depends on the whole list, not on this page: a second page with 0
                // items after a first page with 10 keeps the list visible.
                if (favItems.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    pullRefreshView.setVisibility(View.VISIBLE);
                }
                // Advanced even after an empty page, so the next load asks for the following page
                // number.
                page++;
            } else if (status.equals("2237")) {
                // Delete reply: the server echoes hid and bid, and the first list item matching
                // both is looked up.
                int hid = response.getIntOr("hid", 0);
                int bid = response.getIntOr("bid", 0);
                int len = favItems.size();
                for (int id = 0; id < len; id++) {
                    if (hid == favItems.get(id).hid && bid == favItems.get(id).bid) {
                        // Only an item with delStatus 1 leaves the list; any other item is just
                        // redrawn, with a different toast.
                        if (favItems.get(id).delStatus == 1) {
                            favItems.remove(id);
                            favAdapter.notifyDataSetChanged();
                            ToastUtils.showToast(activity,
                                    R.string.del_fav_toast);
                        } else {
                            favAdapter.notifyDataSetChanged();
                            ToastUtils.showToast(activity,
                                    R.string.del_toast);
                        }
                        // Leaving right after the removal keeps the loop from reading past the
                        // shortened list.
                        break;
                    }
                }

            } else if ("237".equals(status)) {
                // Collect reply: the list data is unchanged and is only redrawn.
                favAdapter.notifyDataSetChanged();
                ToastUtils.showToast(activity, R.string.collection_ok);
            }
        } else {
            // A null result ends any pull in progress and shows the generic error toast.
            if (page != 1) {
                pullRefreshView.finishFooterLoad();
            }
            pullRefreshView.finishHeaderRefresh();
            ToastUtils.showToast(activity,
                    R.string.default_error_msg);
        }

    }

    /**
     * Field initialisers run before onCreate, so these listener objects already exist when
     * onCreate registers or hands them out.
     */
    BroadcastReceiver headImageReceiver = new HeadImageReceiver(this);

    public View.OnClickListener backClickListener = new BackClickListener(this);

    @Override
    public void onDestroy() {
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(headImageReceiver);
        super.onDestroy();
    }

    public TwoStateListener favCallback = new FavCallback(this);

    /**
     * Builds a fresh loader for each request and subscribes this activity to it, so every page
     * reply arrives in update. The loading dialog appears only while the list is empty, that is on
     * the first load or after every item has been removed; a refresh of a filled list shows no
     * dialog.
     */
    private void loadPage(int page) {
        favListLoader = new GetFavListAccesser();
        favListLoader.addObserver(this);
        if (favItems.size() == 0) {
            LoadingDialog.show(this, this, 0, false);
            // Dismissing the dialog calls onDismiss, which does nothing here.
            LoadingDialog.dialog.setOnDismissListener(this);
        }
        favListLoader.loadFavList(page);

    }
}
