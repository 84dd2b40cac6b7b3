/*
 * Binds Contact records to nearby-favourite rows showing avatar, name, signature, tag, rank and
 * gender icons, and a follow toggle. A tap on the toggle goes to the activity's listener, which
 * can find the row because the toggle's view id is set to the row position. Rows are inflated once
 * and reused through a NearByFavViewHolder stored as the view tag, so getView resets every
 * per-contact view on each call.
 */
package com.dordelix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.ui.nearby.NearByFavActivity;
import com.dordelix.storage.AppSettings;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ProfileResources;

import java.util.ArrayList;

public final class NearByFavAdapter extends BaseAdapter {
    NearByFavActivity activity;
    public ArrayList<Contact> items;
    private LayoutInflater inflater;
    /**
     * Text colours for the two follow states, read once in the constructor.
     */
    int followedColor;
    int goldenColor;

    public NearByFavAdapter(NearByFavActivity activity, ArrayList<Contact> items) {
        this.items = new ArrayList();
        this.activity = activity;
        // The caller's list is stored by reference, replacing the empty list made just above.
        this.items = items;
        followedColor = activity.getResources().getColor(R.color.followlist_followed);
        goldenColor = activity.getResources().getColor(R.color.golden);
        inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        // Null or empty lists give zero rows.
        return items != null && items.size() != 0 ? items.size() : 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns no item; row data is reached through the position stored as the follow toggle's
        // id.
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NearByFavViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.nearby_fav_adapter, null);
            holder = new NearByFavViewHolder(this);
            holder.avatar = (ImageView) convertView.findViewById(R.id.grouplist_head);
            holder.contentView = (TextView) convertView.findViewById(R.id.grouplist_content);
            holder.followLayout = (LinearLayout) convertView.findViewById(R.id.grouplist_follow);
            // The listener is set once per inflated row; the position it needs comes from the id
            // updated on each bind.
            holder.followLayout.setOnClickListener(activity.clickListener);
            holder.nameView = (TextView) convertView.findViewById(R.id.grouplist_name);
            holder.followImage = (ImageView) convertView.findViewById(R.id.grouplist_follow_img);
            holder.followText = (TextView) convertView.findViewById(R.id.grouplist_follow_text);
            holder.priceIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_pr);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_lv);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xb);
            holder.ageIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xz);
            holder.tagView = (TextView) convertView.findViewById(R.id.grouplist_userinfo_tag);
            convertView.setTag(holder);
        } else {
            holder = (NearByFavViewHolder) convertView.getTag();
        }
        Contact contact = items.get(position);
        // Updated on every bind because recycled rows move to new positions.
        holder.followLayout.setId(position);
        holder.contentView.setText(contact.sign);
        holder.nameView.setText(contact.userName);
        holder.tagView.setText(contact.tag);
        holder.levelIcon.setBackgroundResource(ProfileResources.getRichLevelIcon(contact.grade));
        holder.priceIcon.setBackgroundResource(ProfileResources.getPopularityLevelIcon(contact.permission));
        holder.ageIcon.setImageResource(ProfileResources.getConstellationIcon(contact.birthday));
        if (contact.sex == 1) {
            holder.genderIcon.setBackgroundResource(R.drawable.men);
        } else if (contact.sex == 2) {
            holder.genderIcon.setBackgroundResource(R.drawable.women);
        } else {
            holder.genderIcon.setBackgroundResource(R.drawable.gender_unknown);
        }
        // An isFollow of 1 shows the followed icon, text and colour; any other value shows the
        // add-follow set.
        if (contact.isFollow == 1) {
            // Visibility is reset in both branches because a recycled row may still be GONE from
            // binding the KEY_UID contact.
            holder.followLayout.setVisibility(View.VISIBLE);
            holder.followImage.setImageResource(R.drawable.btn_followed);
            holder.followText.setText(R.string.grouplist_followed);
            holder.followText.setTextColor(followedColor);
        } else {
            holder.followLayout.setVisibility(View.VISIBLE);
            holder.followImage.setImageResource(R.drawable.btn_addfollow);
            holder.followText.setText(R.string.grouplist_follow);
            holder.followText.setTextColor(goldenColor);
        }
        // Hides the toggle on the row whose userId matches the KEY_UID value in AppSettings.
        if (contact.userId == AppSettings.getInstance().getIntValue("KEY_UID")) {
            holder.followLayout.setVisibility(View.GONE);
        }
        // avatar must not be null, since equals is called on it; "-1" shows default_avatar_s
        // without a cache lookup.
        if (contact.avatar.equals("-1")) {
            holder.avatar.setImageResource(R.drawable.default_avatar_s);
        } else {
            // The cache key is the avatar plus "_s", so "abc" becomes "abc_s".
            ImageFileCache.showImageOrDefault(holder.avatar, R.drawable.default_avatar_s, new StringBuilder(String.valueOf(contact.avatar)).append("_s").toString(), "BROADCAST_DOWNLOAD_HEADIMAGE");
        }
        return convertView;
    }
}
