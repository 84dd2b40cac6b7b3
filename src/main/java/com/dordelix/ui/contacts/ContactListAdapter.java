/*
 * Feeds ContactsActivity's contactList into a list view, one row per contact with a name and a
 * small avatar. The adapter keeps no data of its own. Every call reads activity.contactList when
 * it runs, so the activity must notify the adapter after changing that list. getCount also
 * switches the activity between its count layout and its empty layout. getView reuses row views
 * through a ContactViewHolder kept in each row's tag.
 */
package com.dordelix.ui.contacts;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;

public final class ContactListAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    Context context;
    final ContactsActivity activity;

    public ContactListAdapter(ContactsActivity activity, Context context) {
        this.activity = activity;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null or empty list gives 0 and shows the empty layout. That branch uses both layouts
        // with no null check, so they must be set before the list is first counted.
        int ret = 0;
        if (( activity.contactList != null)
                && ( activity.contactList.size() > 0)) {
            if ( activity.noFriendLayout != null) {
                // 无coutresults view隐藏；
                activity.noFriendLayout.setVisibility(View.GONE);
                // coutresults view可见
                activity.numberLayout.setVisibility(View.VISIBLE);
            }
            ret = activity.contactList.size();
        } else {
            // 无coutresults view可见；
            activity.numberLayout.setVisibility(View.GONE);
            // coutresults view隐藏
            activity.noFriendLayout.setVisibility(View.VISIBLE);
        }
        return ret;
    }

    @Override
    public final long getItemId(final int position) {
        // Every row reports id 0, so callers that need the contact must look it up by position in
        // contactList.
        return 0;
    }

    @Override
    public final Object getItem(final int position) {
        // Rows read activity.contactList directly in getView, so these return a constant 0.
        return 0;
    }

    @Override
    public final View getView(final int position, final View convertView, final ViewGroup parent) {
        View ret = convertView;
        /** 总体ViewHolder */
        ContactViewHolder holder = null;
        // A null convertView means no recycled row is available, so a new row is inflated and its
        // holder is attached as the tag. A recycled row brings its holder back through getTag.
        if (ret == null) {
            ret = inflater.inflate(R.layout.userlistadapter, null);
            holder = new ContactViewHolder(this);
            /** 显示好友名称 */
            holder.nameText = (TextView) ret.findViewById(R.id.userlist_name);
            holder.headImage = (ImageView) ret.findViewById(R.id.userlist_head);
            ret.setTag(holder);
        } else {
            holder = (ContactViewHolder) ret.getTag();
        }
        // 用户名为空时 显示备注名（即昵称）
        if ((activity.contactList.get(position).userName == null)
                || activity.contactList.get(position).userName.equals("")) {
            holder.nameText.setText(activity.contactList.get(position).nickname);
        } else {
            holder.nameText.setText(activity.contactList.get(position).userName);
        }

        String headImageUrl = activity.contactList.get(position).avatar;
        if ((headImageUrl == null) || (headImageUrl.equals(""))) {
            holder.headImage.setImageResource(R.drawable.default_avatar_s);
        } else {
            // Small avatars are requested by suffix, e.g. an avatar value of "u12" is looked up as
            // "u12_s". Null or empty avatars get the default drawable directly, with no cache
            // lookup.
            headImageUrl += "_s";
            // The default image is passed as the placeholder. The action string is the one
            // ContactsHeadImageReceiver filters on.
            ImageFileCache.showImageOrDefault(
                    holder.headImage,
                    R.drawable.default_avatar_s,
                    headImageUrl,
                    "BROADCAST_DOWNLOAD_HEADIMAGE");
        }
        return ret;
    }
}
