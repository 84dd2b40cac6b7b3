/*
 * Binds a list of Contact records to blacklist rows. Each row shows avatar, name, tag, gender,
 * constellation, popularity and rich-level icons, plus an optional action button. Rows are
 * inflated once and reused through a BlackListViewHolder kept as the view tag. The action button
 * goes to the activity's own click listener and is tagged with the row position, while the avatar
 * carries its Contact for DiaryClickListener. Avatar downloads report to BlackListImageCallback,
 * which posts notifyDataSetChanged to the UI thread so rows redraw.
 */
package com.dordelix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.FollowCancelAccesser;
import com.dordelix.accesser.FollowPeopleAccesser;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.Contact;
import com.dordelix.ui.settings.BlackListActivity;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ProfileResources;

import java.util.ArrayList;

public final class BlackListAdapter extends BaseAdapter {

    /**
     * Held by reference: the constructor stores the caller's list, so edits made to it appear
     * after notifyDataSetChanged.
     */
    public ArrayList<Contact> users;
    private LayoutInflater inflater;
    /**
     * Selects the button text in getView: 128 and 256 pick different labels, and any other value
     * hides the button.
     */
    int mode;
    BlackListActivity activity;
    FollowCancelAccesser followTask;
    FollowPeopleAccesser unfollowTask;
    public OnClickListener itemClickListener;
    DownloadCallback imageCallback;
    OnClickListener followClickListener;

    public BlackListAdapter(BlackListActivity activity, ArrayList<Contact> users, int mode) {
        this.users = new ArrayList();
        this.itemClickListener = new DiaryClickListener(this);
        this.imageCallback = new BlackListImageCallback(this);
        this.followClickListener = new FollowClickListener(this);
        this.activity = activity;
        this.users = users;
        this.mode = mode;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // A null or empty list yields zero rows.
        return this.users != null && this.users.size() != 0 ? this.users.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns no item; click handlers read row data from view tags instead.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        BlackListViewHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(R.layout.list_item_blacklist, null);
            holder = new BlackListViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(R.id.grouplist_head);
            holder.nameView = (TextView) convertView.findViewById(R.id.grouplist_name);
            holder.contentView = (TextView) convertView.findViewById(R.id.grouplist_content);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xb);
            holder.ageIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xz);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_lv);
            holder.priceIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_pr);
            holder.statusView = (TextView) convertView.findViewById(R.id.grouplist_status);
            holder.followButton = (Button) convertView.findViewById(R.id.buttonBlogSet);
            // Button setup depends only on mode, which is fixed for each adapter, so it happens
            // once when the row is inflated rather than on each bind.
            if (this.mode == 128) {
                holder.followButton.setText(R.string.restore_visible_ta);
            } else if (this.mode == 256) {
                holder.followButton.setText(R.string.restore_visible_my);
            } else {
                holder.followButton.setVisibility(View.GONE);
            }
            holder.followButton.setOnClickListener(this.activity.clickListener);
            holder.avatar.setOnClickListener(this.itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (BlackListViewHolder) convertView.getTag();
        }
        Contact contact = this.users.get(position);
        // DiaryClickListener reads this Contact back when the avatar is tapped.
        holder.avatar.setTag(contact);
        holder.nameView.setText(contact.userName);
        holder.contentView.setText(contact.tag);
        // Lets the activity's listener map a button tap back to its row.
        holder.followButton.setTag(Integer.valueOf(position));
        // Requests the avatar under the contact's avatar value plus "_s" ("abc" becomes "abc_s"),
        // showing default_avatar_s until the callback fires.
        ImageFileCache.showImageAsync(holder.avatar, R.drawable.default_avatar_s, new StringBuilder(String.valueOf(contact.avatar)).append("_s").toString(), this.imageCallback);
        // Any sex value other than 1 or 2 falls back to the unknown-gender icon.
        if (contact.sex == 1) {
            holder.genderIcon.setImageResource(R.drawable.men);
        } else if (2 == contact.sex) {
            holder.genderIcon.setImageResource(R.drawable.women);
        } else {
            holder.genderIcon.setImageResource(R.drawable.gender_unknown);
        }
        holder.ageIcon.setImageResource(ProfileResources.getConstellationIcon(contact.birthday));
        holder.priceIcon.setImageResource(ProfileResources.getPopularityLevelIcon(contact.permission));
        holder.levelIcon.setImageResource(ProfileResources.getRichLevelIcon(contact.grade));
        return convertView;
    }
}
