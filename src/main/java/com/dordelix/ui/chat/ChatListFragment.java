/*
 * Shows the list of recent chats on a main tab. onCreate builds the adapter and caches label
 * strings, and onCreateView wires the ListView and its click, long-click and delete handlers.
 * loadList starts a LoadMessagesTask, and when that task finishes its ChatListObserver reloads the
 * adapter and updates the tab badge. The list is hidden until a reload finds rows. onDestroy
 * clears the activity field, so the observer and ChatRefreshRunnable skip their UI work after
 * that.
 */
package com.dordelix.ui.chat;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.BaseFragment;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public final class ChatListFragment
        extends BaseFragment
        implements View.OnClickListener {
    public static String TAG = "TabChatFragment";
    /**
     * Built-in avatar drawables, looked up by index through getAvatarRes; the first four entries
     * are the same drawable.
     */
    public static int[] avatarResIds = {
            R.drawable.privategavatar_3,
            R.drawable.privategavatar_3,
            R.drawable.privategavatar_3,
            R.drawable.privategavatar_3,
            R.drawable.privategavatar_4,
            R.drawable.privategavatar_5,
            R.drawable.privategavatar_6,
            R.drawable.privategavatar_7,
            R.drawable.privategavatar_8,
            R.drawable.privategavatar_9
    };
    ChatAdapter adapter;
    Activity activity;
    String audioLabel;
    String cardGroupLabel;
    String cardPersonLabel;
    String cardUnknownLabel;
    /**
     * One instance is shared by every row; ChatListItemLongClickListener hands it to the delete
     * menu.
     */
    TwoStateListener deleteCallback = new ChatDeleteCallback(this);
    String giftLabel;
    /**
     * Read by ChatListItemClickListener: when true, a non-friend private row opens its chat
     * directly instead of opening the non-friend list.
     */
    boolean isNotFriendList = false;
    ArrayList<ChatMessage> list;
    String locationLabel;
    ListView listView;

    DordelixDatabase manager;
    /**
     * Attached to each LoadMessagesTask that loadList starts.
     */
    Observer observer = new ChatListObserver(this);
    String picLabel;
    /**
     * Incremented and reset by ChatRefreshRunnable, which reads it to decide whether to wait
     * before redrawing.
     */
    int refreshCount = 0;
    Thread thread;

    public static void setAvatar(ViewHolder holder, int paramInt) {
        holder.avatarView.setImageResource(getAvatarRes(paramInt));
    }

    public static int getAvatarRes(int paramInt) {
        // Clamps out-of-range values instead of throwing. With ten entries, 4 gives
        // privategavatar_4, 15 gives the last entry and -2 gives the first.
        if ((paramInt >= 0) && (paramInt < avatarResIds.length))
            paramInt = avatarResIds[paramInt];
        else if (paramInt >= avatarResIds.length)
            paramInt = avatarResIds[(avatarResIds.length - 1)];
        else
            paramInt = avatarResIds[0];
        return paramInt;
    }

    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        new StringBuilder("onCreate++:").append(System.currentTimeMillis());
        CommonUtils.clearState();
        this.activity = getActivity();
        this.manager = DordelixDatabase.getInstance();
        this.adapter = new ChatAdapter(this);
        Bundle arg = getArguments();
        if (arg != null) {
            // A missing key reads as false, so a fragment created without this flag behaves as the
            // friend list.
            this.isNotFriendList = arg.getBoolean("INTENT_IS_NOT_FRIEND");
            new StringBuilder(" isNotFriendList:").append(this.isNotFriendList);
            CommonUtils.warmUp();
        }

        // The labels are read once, through the activity captured above, so onCreate needs an
        // attached activity.
        Resources res = this.activity.getResources();
        this.giftLabel = res.getString(R.string.chat_home_list_gift);
        this.locationLabel = res.getString(R.string.chat_home_list_location);
        this.picLabel = res.getString(R.string.chat_home_list_pic);
        this.audioLabel = res.getString(R.string.chat_home_list_audio);
        this.cardPersonLabel = res.getString(R.string.chat_home_list_card_person);
        this.cardGroupLabel = res.getString(R.string.chat_home_list_card_group);
        this.cardUnknownLabel = res.getString(R.string.chat_home_list_card_unknow);

        new StringBuilder("onCreate--:").append(System.currentTimeMillis());
        CommonUtils.clearState();
    }

    public final void onResume() {
        // Reloads on each resume; on first display this runs after the load that onCreateView
        // already started.
        loadList();
        super.onResume();
    }

    public final void refresh() {
        // Clears the fragment's own list; the adapter then reloads its messages through
        // loadMessages.
        if (this.list != null)
            this.list.clear();
        if (this.adapter != null) {
            this.adapter.loadMessages();
            this.adapter.notifyDataSetChanged();
            // The list is shown again only when the reload yields at least one row.
            if (this.adapter.getCount() > 0 && this.listView != null)
                listView.setVisibility(View.VISIBLE);
        }

        if (this.activity != null)
            ((MainTabActivity) this.activity).setTabBadge(2, false);
    }

    public final void loadList() {
        CommonUtils.clearState();
        LoadMessagesTask loadMessagesTask = new LoadMessagesTask(this, "");
        loadMessagesTask.addObserver(this.observer);
        // Runs asynchronously; results arrive through the observer, not through a return value.
        loadMessagesTask.execute("");
        CommonUtils.clearState();
    }

    public final View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
        new StringBuilder("onCreateView++:").append(System.currentTimeMillis());
        CommonUtils.clearState();
        View localView = paramLayoutInflater.inflate(R.layout.tab_chat_main_fragment, null);
        this.listView = (ListView) localView.findViewById(R.id.listView1);
        // Stays hidden until ChatListObserver or refresh finds rows to show.
        this.listView.setVisibility(View.GONE);
        View paramViewEmpty = localView.findViewById(R.id.textViewEmpty);
        this.listView.setAdapter(this.adapter);
        this.listView.setEmptyView(paramViewEmpty);
        this.listView.setOnItemClickListener(new ChatListItemClickListener(this));
        this.listView.setOnItemLongClickListener(new ChatListItemLongClickListener(this));
        new StringBuilder("onCreateView--:").append(System.currentTimeMillis());
        CommonUtils.clearState();
        // Starts the first load as soon as the views exist.
        loadList();
        return localView;
    }

    public final void onStop() {
        super.onStop();
    }

    public final void onClick(View paramView) {
        switch (paramView.getId()) {
            default:
        }
    }

    public final void onDismiss(DialogInterface DialogInterface) {
    }

    public final void onDestroy() {
        // Cleared before super.onDestroy, so callbacks that arrive later see null and skip their
        // badge and redraw work.
        this.activity = null;
        CommonUtils.clearState();
        super.onDestroy();
    }

    public final void update(Observable paramObservable, Object paramObject) {
        String paramObservable_str;
        if (paramObject != null) {
            paramObservable_str = (String) paramObject;
            // Any string other than "RESULT_OK" is shown to the user as a toast; null and
            // "RESULT_OK" are ignored.
            if (!paramObservable_str.equals("RESULT_OK")) {
                ToastUtils.showToast(getActivity(), paramObservable_str);
                return;
            }
        }
    }
}
