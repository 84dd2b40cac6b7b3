/*
 * Binds suggested contacts from SuggestActivity to rows that show a name, an icon and an optional
 * section header. Each row view carries a SuggestViewHolder with its position and shares one click
 * listener, which reads that position back to find the Contact. The shared SuggestSelectCallback
 * finishes the activity once a confirm dialog is accepted. Icons come from built-in avatars,
 * cached images or default drawables, and image requests name the broadcast that HeadImageReceiver
 * listens for.
 */
package com.dordelix.ui.chat;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.TwoStateListener;

import java.util.ArrayList;

/**
 * Lists suggested contacts. A section header is shown above the row whose position equals
 * primaryOffset (groups), secondaryOffset (friends) or tertiaryOffset (follows).
 */
public final class SuggestAdapter extends BaseAdapter {
    final SuggestActivity activity;
    private LayoutInflater inflater;
    /**
     * Filled from outside this class; getCount and getView both tolerate it being null.
     */
    public ArrayList<Contact> items = new ArrayList();
    /**
     * One callback serves all rows; SuggestItemClickListener passes it to the confirm dialogs.
     */
    TwoStateListener callback = new SuggestSelectCallback(this);
    View.OnClickListener clickListener = new SuggestItemClickListener(this);

    public SuggestAdapter(SuggestActivity activity) {
        this.activity = activity;
        this.inflater = ((LayoutInflater) activity.activity.getSystemService("layout_inflater"));
    }

    public final int getCount() {
        return this.items != null ? this.items.size() : 0;
    }

    public final Object getItem(int paramInt) {
        // Always 0. Contacts are read straight from items by position, both here and in the click
        // listener.
        return Integer.valueOf(0);
    }

    public final long getItemId(int paramInt) {
        return 0L;
    }

    /**
     * Recycles row views: a new view gets its holder and the shared click listener once, and a
     * recycled view reuses them. For that reason every branch below sets the header visibility and
     * the icon again.
     */
    public final View getView(int position, View paramView, ViewGroup paramViewGroup) {
        SuggestViewHolder holder;
        if (paramView == null) {
            paramView = this.inflater.inflate(R.layout.list_item_suggest, null);
            holder = new SuggestViewHolder(this);
            holder.nameView = ((TextView) paramView.findViewById(R.id.textViewOtherName));
            holder.icon = ((ImageView) paramView.findViewById(R.id.imageViewIcon));
            holder.typeView = ((TextView) paramView.findViewById(R.id.textViewType));
            holder.layoutTop = paramView.findViewById(R.id.layoutTop);
            paramView.setOnClickListener(this.clickListener);
            paramView.setTag(holder);
        } else {
            holder = (SuggestViewHolder) paramView.getTag();
        }
        // A position past the end leaves the recycled view as it was.
        if ((this.items != null) && (this.items.size() > position)) {
            Contact c = items.get(position);
            // Stored for the click listener, which receives only the view.
            holder.position = position;
            String icon;
            // The offsets are checked in this order, so if two offsets are equal the earlier label
            // wins; a row at none of them hides the header.
            if (this.activity.suggestResult.primaryOffset == position) {
                holder.typeView.setText(R.string.group);
                holder.layoutTop.setVisibility(View.VISIBLE);
            } else if (this.activity.suggestResult.secondaryOffset == position) {
                holder.typeView.setText(R.string.friend);
                holder.layoutTop.setVisibility(View.VISIBLE);
            } else if (this.activity.suggestResult.tertiaryOffset == position) {
                holder.typeView.setText(R.string.follow);
                holder.layoutTop.setVisibility(View.VISIBLE);
            } else
                holder.layoutTop.setVisibility(View.GONE);

            holder.nameView.setText(c.userName);

            // Bit 0x20 is tested first: a contact with flags 0x28 also has bit 8 set but still
            // gets a built-in avatar, chosen by memberCount and clamped by getAvatarRes.
            if ((c.flags & 0x20) > 0) {
                holder.icon.setImageResource(ChatListFragment.getAvatarRes(c.memberCount));
            } else {
                if (((c.flags & 8) > 0) || ((c.flags & 0x10) > 0)) {
                    icon = c.avatar;
                    // A group avatar key shorter than 5 characters falls back to the default group
                    // icon, while the person branch below falls back only on null or empty.
                    if ((icon == null) || (icon.length() < 5))
                        holder.icon.setImageResource(R.drawable.default_group_s);
                    else
                        ImageFileCache.showImageOrDefault(holder.icon, R.drawable.default_group_s, icon + "_s", "BROADCAST_DOWNLOAD_HEADIMAGE");
                } else {
                    icon = c.avatar;
                    if ((icon == null) || (icon.equals("")))
                        holder.icon.setImageResource(R.drawable.default_avatar_s);
                    else
                        ImageFileCache.showImageOrDefault(holder.icon, R.drawable.default_avatar_s, icon + "_s", "BROADCAST_DOWNLOAD_HEADIMAGE");
                }
            }
        }
        return paramView;
    }
}
