/*
 * Shows the blog notice tab as a ListView backed by BlogInformAdapter. The pager adapter hands in
 * the notice list through setItems, possibly before onCreate has run. onCreate builds the adapter
 * together with the emoticon helper that the adapter reads while binding rows. Row taps, long
 * presses and deletes are handled by listeners the adapter sets on each row. update() receives
 * result strings as an Observer: "RESULT_OK" refreshes the list, and any other non-empty text is
 * shown as a toast.
 */
package com.dordelix.ui.inform;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.dordelix.lib.ui.util.DensityUtil;
import lib.image.cache.ImageCache;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.AbstractListFragment;
import com.dordelix.utils.EmoticonManager;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

public final class BlogInformFragment extends AbstractListFragment implements
        View.OnClickListener, Observer
{
    InformActivity activity;

    public static String TAG = "TabBlogInformFragment";

    BlogInformFragment self;
    ListView listView;
    ArrayList<GroupMessage> items;
    DordelixDatabase dataManager;
    BlogInformAdapter adapter;

    boolean isPerson = true;

    EmoticonManager cacheHelper;
    ImageCache imageLoader;

    @Override
    public final void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        self = this;
        // The cast requires this fragment to be hosted by InformActivity; the adapter and its
        // listeners reach the activity through this field.
        activity = (InformActivity) getActivity();
        dataManager = DordelixDatabase.getInstance();
        // Created here rather than in onCreateView, so setItems calls arriving after onCreate can
        // refresh it even before the view exists.
        adapter = new BlogInformAdapter(this);
        // The adapter's bind step calls toImageSpans on this helper, so it must be set before the
        // list first draws.
        cacheHelper = EmoticonManager.getInstance(activity);
        imageLoader = new ImageCache(new DensityUtil(activity));
        activity.getResources();

    }

    @Override
    public final void onResume()
    {
        super.onResume();
    }

    @Override
    public final void onDismiss(DialogInterface dialog)
    {

    }

    @Override
    public final void setItems(ArrayList<GroupMessage> items)
    {
        // When this runs before onCreate the adapter is still null and no refresh is needed; the
        // adapter reads items through the fragment once it exists.
        this.items = items;
        if (adapter != null)
        {
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater,
            ViewGroup container, Bundle savedInstanceState)
    {
        View rootView = inflater.inflate(R.layout.tab_inform_fragment,
                null);

        listView = (ListView) rootView.findViewById(R.id.listView1);
        listView.setAdapter(adapter);
        View emptyView = rootView.findViewById(R.id.textViewEmpty);
        listView.setEmptyView(emptyView);
        // The list-level handlers do no real work; row views carry their own click and long-click
        // listeners set by the adapter.
        listView.setOnItemClickListener(new BlogItemClickListener(this));
        listView.setOnItemLongClickListener(new BlogItemLongClickListener(this));
        return rootView;
    }

    @Override
    public final void onStop()
    {
        super.onStop();
    }

    @Override
    public final void onClick(View v)
    {
        int id = v.getId();
    }


    @Override
    public final void update(Observable observable, Object data)
    {
        // The loading dialog is closed on every update, including a null one, before the result is
        // examined.
        LoadingDialog.dismiss();
        if (data != null)
        {
            // The data is cast to String, so any other payload type makes this method throw.
            String newMessage = (String) data;
            if (newMessage.equals("RESULT_OK"))
            {
                adapter.notifyDataSetChanged();
            } else
            {
                if (newMessage != null && !newMessage.equals(""))
                {
                    // Any string other than "RESULT_OK" is treated as a message for the user, for
                    // example an error text.
                    ToastUtils.showToast(getActivity(), newMessage);
                }
            }
        }
    }
}
