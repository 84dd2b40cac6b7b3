/*
 * Fills a ListView with one row per contact in the PublicGroupActivity's personalGroupList. That
 * list is read on every call, so the activity owns it and changes show once the list is redrawn.
 * Each row shows the contact's name, a member count in brackets, an owner badge for userType 1 and
 * an avatar chosen from the member count. Rows are recycled through a view holder kept in each
 * view's tag.
 */
package com.dordelix.ui.contacts;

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
import com.dordelix.ui.chat.ChatListFragment;

/**
 * 群列表的适配器
 */
public final class PersonalGroupAdapter extends BaseAdapter
{
    int followedColor;
    int goldenColor;
    final PublicGroupActivity activity;

    private LayoutInflater  inflater;

    public PersonalGroupAdapter(PublicGroupActivity activity)
    {
        this.activity = activity;
        this.followedColor = activity.getResources().getColor(R.color.followlist_followed);
        this.goldenColor = activity.getResources().getColor(R.color.golden);
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

@Override
        public final int getCount()
        {
            // A null list counts as empty, so the adapter can be attached before the activity has
            // loaded any groups.
            if ((null == activity.personalGroupList) || (0 == activity.personalGroupList.size()))
            {
                return 0;
            }
            return activity.personalGroupList.size();
        }

@Override
        public final Object getItem(int position)
        {
            return null;
        }

@Override
        public final long getItemId(int position)
        {
            return 0;
        }

@Override
        public final View getView(int position, View convertView, ViewGroup parent)
        {
            GroupListViewHolder viewHolder = null;
            // A row is inflated only when the ListView offers no recycled view. The holder keeps
            // the looked-up child views so that later binds skip findViewById.
            if (null == convertView)
            {
                convertView = this.inflater.inflate(R.layout.personallistadapter, null);
                viewHolder = new GroupListViewHolder(this);
                viewHolder.headImage = (ImageView) convertView.findViewById(R.id.grouplist_head);
                viewHolder.nameView = (TextView) convertView.findViewById(R.id.grouplist_name);
                viewHolder.membersView = (TextView) convertView.findViewById(R.id.members);
                viewHolder.adminLabel = (TextView) convertView.findViewById(R.id.grouplist_isAdmin);
                viewHolder.adminBack = (LinearLayout) convertView.findViewById(R.id.isAdmin_back);
                convertView.setTag(viewHolder);
            }
            else
            {
                viewHolder = (GroupListViewHolder) convertView.getTag();
            }
            // Each field below is set in both branches because a recycled row still carries the
            // previous contact's text and visibility.
            Contact contact = activity.personalGroupList.get(position);
            viewHolder.nameView.setText(contact.userName);
            if (contact.memberCount > 0)
            {

                // A count of 12 shows as "(12)". Zero or a negative count hides the view instead
                // of showing "(0)".
                viewHolder.membersView.setText(new StringBuilder("(").append(contact.memberCount).append(")").toString());
                viewHolder.membersView.setVisibility(View.VISIBLE);
            }
            else
            {
                viewHolder.membersView.setVisibility(View.GONE);

            }
            // userType 1 gets the grouplist_owner label on the searchbtn background. Any other
            // value hides the badge.
            if (contact.userType == 1)
            {
                viewHolder.adminBack.setVisibility(View.VISIBLE);
                viewHolder.adminLabel.setText(R.string.grouplist_owner);
                viewHolder.adminBack.setBackgroundResource(R.drawable.searchbtn);
            }
            else
            {
                viewHolder.adminBack.setVisibility(View.GONE);
            }
            // The avatar resource comes from getAvatarRes fed with the member count, not from any
            // per-contact image.
            int p = ChatListFragment.getAvatarRes(contact.memberCount);
            viewHolder.headImage.setImageResource(p);
            return convertView;
        }
}
