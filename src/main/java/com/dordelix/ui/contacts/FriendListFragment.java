/*
 * Loads a fans list for the host's uid through GetFansListAccesser and shows it with
 * GroupListAdapter, switching between the list and an empty state with a retry area. For uid 0 the
 * list starts from database rows of type 2 and is reread from the database after each load. For
 * other uids it comes from the loaded MemberList. The accesser reports back through update with
 * either a MemberList or a JSON string. onCreate, update2 and the retry listener each start a
 * load, and update replaces friends and the adapter's items or changes them in place.
 */
package com.dordelix.ui.contacts;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GetFansListAccesser;
import com.dordelix.model.Contact;
import com.dordelix.model.MemberList;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Updatable;
import com.dordelix.view.adapter.GroupListAdapter;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

/**
 * Shows a user list for the host's uid, with pull-to-refresh and an empty state.
 */
public final class FriendListFragment extends Fragment implements Updatable, Observer {
    GetFansListAccesser friendLoader;
    ContactsNotificationActivity activity;
    public ListView listView;
    boolean friendsLoaded = true;
    boolean friendsRefresh = true;
    ArrayList<Contact> friends;
    public PulltoRefreshView refreshView;
    DordelixDatabase dataManager;
    TextView emptyText;
    RelativeLayout refreshLayout;
    public GroupListAdapter adapter;

    /**
     * Item clicks index friends directly by position, so the list must have no header row.
     */
    AdapterView.OnItemClickListener itemClickListener = new FriendListItemClickListener(this);

    @Override
    public final void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.activity = (ContactsNotificationActivity) this.getActivity();
        this.dataManager = DordelixDatabase.getInstance();
        // Only uid 0 starts from the database rows of type 2. Other types start with friends
        // null.
        if ( activity.uid == 0) {
            // 查询好友列表
            this.friends = this.dataManager.queryContactsOfType(2);
        }

        this.friendLoader = new GetFansListAccesser();
        this.friendLoader.addObserver(this);

        if (this.friends == null) {
            // The loading dialog appears only when there is nothing to show yet, and the host
            // activity becomes its dismiss listener.
            LoadingDialog.show(this.activity, this.activity, 0, false);
            LoadingDialog.dialog.setOnDismissListener(this.activity);
        }
        // A network load starts in every case, even when database rows are already shown.
        this.friendLoader.loadFansList( activity.uid);
    }

    @Override
    public final View onCreateView(final LayoutInflater inflater, final ViewGroup container,
            final Bundle savedInstanceState) {
        final View v = inflater.inflate(R.layout.otherfriend, null);

        this.refreshView = (PulltoRefreshView) v.findViewById(R.id.main_pull_refresh_view);
        this.refreshLayout = (RelativeLayout) v.findViewById(R.id.refresh1);
        this.refreshLayout.setOnClickListener(this.refreshClickListener);
        this.emptyText = (TextView) v.findViewById(R.id.no_fans);
        this.listView = (ListView) v.findViewById(R.id.mydiary_list);
        this.refreshView.setRefreshListener(this);
        // Only pulls on the header trigger a refresh.
        this.refreshView.disableFooter();
        // onCreateView runs after onCreate, so this choice reflects only the database rows. Loaded
        // data arrives later through update.
        if ((this.friends == null) || (this.friends.size() == 0)) {
            this.refreshView.setVisibility(View.GONE);
            this.emptyText.setVisibility(View.VISIBLE);
            this.refreshLayout.setVisibility(View.VISIBLE);

        } else {
            this.refreshView.setVisibility(View.VISIBLE);
            // 显示好友数据
            this.adapter = new GroupListAdapter(this.activity, this.friends);
            this.listView.setAdapter(this.adapter);
            this.listView.setOnItemClickListener(this.itemClickListener);

            this.emptyText.setVisibility(View.GONE);
            this.refreshLayout.setVisibility(View.GONE);
        }
        return v;
    }

    @Override
    public final void onResume() {
        super.onResume();
    }

    @Override
    public final void onStop() {
        super.onStop();
    }

    @Override
    public final void update(final Observable observable, final Object data) {
        // The dialog is dismissed for every reply, including a failed one.
        LoadingDialog.dismiss();
        if (data != null) {
            if (data instanceof MemberList) {
                this.refreshView.finishHeaderRefresh();
                final MemberList memberList = (MemberList) data;
                // Only a MemberList with total equal to 1 changes the list. Any other value just
                // ends the header refresh.
                if (memberList.total == 1) {
                    if ( activity.uid == 0) {
                        // For uid 0 the rows are reread from the database rather than taken
                        // from memberList.
                        this.friends = this.dataManager.queryContactsOfType(2);
                    } else {
                        this.friends = memberList.members;
                    }

                    if ((this.friends == null) || (this.friends.size() == 0)) {
                        this.emptyText.setVisibility(View.VISIBLE);
                        this.refreshLayout.setVisibility(View.VISIBLE);
                        this.refreshView.setVisibility(View.GONE);

                    } else {
                        this.refreshView.setVisibility(View.VISIBLE);
                        this.emptyText.setVisibility(View.GONE);
                        this.refreshLayout.setVisibility(View.GONE);
                        // 显示好友数据
                        if (this.adapter == null) {
                            this.adapter = new GroupListAdapter(this.activity, this.friends);
                            this.listView.setAdapter(this.adapter);
                        } else {
                            this.adapter.items = this.friends;
                            this.adapter.notifyDataSetChanged();
                        }
                        this.listView.setOnItemClickListener(this.itemClickListener);
                    }
                }
            } else {
                // Any reply that is not a MemberList must be a JSON string, or this cast throws.
                final String jsonStr = (String) data;
                final SafeJsonObject jObject = new SafeJsonObject(jsonStr);
                final String status = jObject.getStringOr("status", "");
                // Status 2405 clears isFollow and passes flags through Contact.mergeFlags with the
                // mask 1 + 2 + 8 = 11. Every row whose userId matches the uid field is changed,
                // and a missing uid counts as 0.
                if (status.equals("2405")) {
                    final int fid = jObject.getIntOr("uid", 0);
                    // Before the list has been shown there is nothing to update, so the reply is
                    // dropped.
                    if ((this.friends == null) || (this.adapter == null)) {
                        return;
                    }
                    final int len = this.friends.size();
                    for (int i = 0; i < len; i++) {
                        if (this.friends.get(i).userId == fid) {
                            this.friends.get(i).isFollow = 0;
                            final int flags = this.friends.get(i).flags;
                            this.friends.get(i).flags = Contact.mergeFlags(flags, (1 << 0) + (1 << 1) + (1 << 3));
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                } else if (status.equals("2403")) {
                    final int fid = jObject.getIntOr("uid", 0);
                    if ((this.friends == null) || (this.adapter == null)) {
                        return;
                    }
                    final int len = this.friends.size();
                    for (int i = 0; i < len; i++) {
                        if (this.friends.get(i).userId == fid) {
                            this.friends.get(i).isFollow = 1;
                            this.friends.get(i).flags |= (1 << 2);
                        }
                    }
                    this.adapter.notifyDataSetChanged();
                }
            }
        } else {
            // A null reply counts as a failure and only shows the default error message.
            ToastUtils.showToast(this.activity, R.string.default_error_msg);
        }
    }

    /**
     * Field initializers run at construction, so this listener already exists when onCreateView
     * attaches it.
     */
    public View.OnClickListener refreshClickListener = new FriendListRefreshListener(this);

    @Override
    public final void update2() {
        // The old loader is cancelled and dropped, and a fresh one observed by this fragment
        // reloads the list. Unlike FriendListRefreshListener, no loading dialog is shown.
        if (this.friendLoader != null) {
            this.friendLoader.cancel();
        }
        this.friendLoader = new GetFansListAccesser();
        this.friendLoader.addObserver(this);
        this.friendLoader.loadFansList( activity.uid);
    }
}
