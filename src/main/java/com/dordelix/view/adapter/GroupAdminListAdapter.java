/*
 * Lists contacts by name and small avatar, reusing rows through a UserListViewHolder stored as the
 * view tag.
 */
package com.dordelix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.ImageFileCache;

import java.util.ArrayList;

public final class GroupAdminListAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    Context context;
    /**
     * Starts null; when set, getCount makes it visible whenever the list has entries.
     */
    TextView emptyView;
    ArrayList<Contact> users;

    public GroupAdminListAdapter(Context context, ArrayList<Contact> users) {
        this.context = context;
        this.users = users;
        this.emptyView = null;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null or empty list gives 0 and leaves emptyView untouched.
        int count = 0;
        if (this.users != null && this.users.size() > 0) {
            if (this.emptyView != null) {
                this.emptyView.setVisibility(View.VISIBLE);
            }
            count = this.users.size();
        }
        return count;
    }

    @Override
    public final Object getItem(int position) {
        // Returns the boxed Integer 0 for every position, not a contact.
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        UserListViewHolder holder = null;
        // Views are looked up only when a row is inflated; recycled rows reuse the tagged holder.
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.userlistadapter, null);
            holder = new UserListViewHolder(this);
            holder.nameView = (TextView) convertView.findViewById(R.id.userlist_name);
            holder.avatar = (ImageView) convertView.findViewById(R.id.userlist_head);
            convertView.setTag(holder);
        } else {
            holder = (UserListViewHolder) convertView.getTag();
        }
        // Only name and avatar are rebound; position must be within users.
        holder.nameView.setText(this.users.get(position).userName);
        String avatar = this.users.get(position).avatar;
        // Null or empty avatar values skip the cache and show default_avatar_s directly.
        if (avatar == null || avatar.equals("")) {
            holder.avatar.setImageResource(R.drawable.default_avatar_s);
        } else {
            // Looks up the avatar plus "_s" ("abc" becomes "abc_s"), passing the default image and
            // the string BROADCAST_DOWNLOAD_HEADIMAGE on to ImageFileCache.showImageOrDefault.
            ImageFileCache.showImageOrDefault(holder.avatar, R.drawable.default_avatar_s, new StringBuilder(String.valueOf(avatar)).append("_s").toString(), "BROADCAST_DOWNLOAD_HEADIMAGE");
        }
        return convertView;
    }
}
