/*
 * Binds each Contact in GroupMemberListActivity.members to a row inflated from grouplistadapter.
 * Recycled rows are reused through a MemberViewHolder kept as the view's tag. A row shows the
 * name, signature, tag, level, popularity, gender and constellation icons, an avatar through
 * ImageFileCache, and an owner or admin badge chosen by userType. Two row layouts get the position
 * as their view id, and the follow controls are hidden on the logged-in user's own row.
 */
package com.dordelix.ui.groupinfo;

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
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ProfileResources;

/**
 * List adapter over the activity's members. It reads the list live, so changes appear after
 * notifyDataSetChanged.
 */
public final class GroupMemberAdapter extends BaseAdapter
{
    final GroupMemberListActivity activity;
    /**
     * 这个是加载xml布置文件的工具！
     */
    private LayoutInflater inflater;
    
    Context context;
    
    public GroupMemberAdapter(GroupMemberListActivity activity, Context context)
    {
        this.activity = activity;
        this.context = context;
        // The string is the value of Context.LAYOUT_INFLATER_SERVICE, so the standard inflater is
        // fetched once and used for every row.
        inflater = ((LayoutInflater)context.getSystemService("layout_inflater"));
    }
    
    @Override
    public final int getCount()
    {
        // A null list and an empty list both give zero, so the list shows nothing until members is
        // filled and notifyDataSetChanged runs.
        int listSize = 0;
        if ((activity.members != null) && (activity.members.size() != 0))
        {
            listSize = activity.members.size();
        }
        else
        {
            listSize = 0;
        }
        return listSize;
    }
    
    @Override
    public final Object getItem(int arg0)
    {
        // Items are not exposed through the adapter; callers read members by position.
        return null;
    }
    
    /**
     * Every row reports id 0; the adapter supplies no stable ids.
     */
    @Override
    public final long getItemId(int firstVisibleItem)
    {
        return 0;
    }
    
    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        MemberViewHolder holder;
        
        // Inflation and the many findViewById lookups happen only for a new row; a recycled row
        // brings its holder back through getTag.
        if (convertView == null)
        {
            holder = new MemberViewHolder(this);
            convertView = inflater.inflate(R.layout.grouplistadapter, null);
            holder.headImage = (ImageView)convertView.findViewById(R.id.grouplist_head);
            holder.contentText = (TextView)convertView.findViewById(R.id.grouplist_content);
            holder.adminText = (TextView)convertView.findViewById(R.id.grouplist_isAdmin);
            holder.followLayout = (LinearLayout)convertView.findViewById(R.id.grouplist_follow);
            holder.adminBackground = convertView.findViewById(R.id.isAdmin_back);
            holder.inLayout = (LinearLayout)convertView.findViewById(R.id.isin);
            holder.inIcon = (ImageView)convertView.findViewById(R.id.isin_img);
            holder.inText = (TextView)convertView.findViewById(R.id.isin_text);
            holder.adminIcon = (ImageView)convertView.findViewById(R.id.admin);
            holder.nameText = (TextView)convertView.findViewById(R.id.grouplist_name);
            holder.followIcon = (ImageView)convertView.findViewById(R.id.grouplist_follow_img);
            holder.followText = (TextView)convertView.findViewById(R.id.grouplist_follow_text);
            holder.userInfoLayout = (LinearLayout)convertView.findViewById(R.id.grouplist_userinfo);
            // followButtonLayout uses the same view id as followLayout, and followIconSecond and
            // followTextSecond below use the same ids as followIcon and followText, so each pair
            // refers to one view.
            holder.followButtonLayout = (LinearLayout)convertView.findViewById(R.id.grouplist_follow);
            holder.membersText = ((TextView)convertView.findViewById(R.id.members));
            holder.followIconSecond = (ImageView)convertView.findViewById(R.id.grouplist_follow_img);
            holder.followTextSecond = (TextView)convertView.findViewById(R.id.grouplist_follow_text);
            holder.addressText = (TextView)convertView.findViewById(R.id.grouplist_addr);
            holder.professionIcon = (ImageView)convertView.findViewById(R.id.grouplist_userinfo_pr);
            holder.levelIcon = (ImageView)convertView.findViewById(R.id.grouplist_userinfo_lv);
            holder.genderIcon = (ImageView)convertView.findViewById(R.id.grouplist_userinfo_xb);
            holder.constellationIcon = (ImageView)convertView.findViewById(R.id.grouplist_userinfo_xz);
            holder.tagText = (TextView)convertView.findViewById(R.id.grouplist_userinfo_tag);
            convertView.setTag(holder);
        }
        else
        {
            holder = (MemberViewHolder)convertView.getTag();
        }
        // members is read by position with no bounds check, so it must still hold at least
        // getCount() entries when the list asks for this row.
        Contact mateProfile = activity.members.get(position);
        // The row position becomes the id of these two layouts; for example, the third row's
        // follow layout gets id 2.
        holder.followButtonLayout.setId(position);
        holder.nameText.setText(mateProfile.userName);
        holder.inLayout.setId(position);
        // The mask is positive, so the AND can never be negative and this test means no masked bit
        // is set. Such rows return with only the ids and the name updated.
        if ((mateProfile.flags & 0x207) <= 0)
            return convertView;
        // A userType outside 0..3 hides the badge and both action layouts. Inside the range, 1
        // shows the owner badge, 2 shows the admin badge, and 0 or 3 shows no badge. The action
        // layouts are hidden in every in-range case too.
        if ((mateProfile.userType < 0) || (mateProfile.userType >= 4))
        {
            holder.inLayout.setVisibility(View.GONE);
            holder.followButtonLayout.setVisibility(View.GONE);
            holder.adminText.setVisibility(View.GONE);
            holder.adminBackground.setVisibility(View.GONE);
            holder.adminIcon.setVisibility(View.GONE);
        }
        else
        {
            if (mateProfile.userType == 1)
            {
                holder.adminBackground.setVisibility(View.VISIBLE);
                holder.adminText.setVisibility(View.VISIBLE);
                holder.adminIcon.setVisibility(View.VISIBLE);
                holder.adminText.setText(R.string.grouplist_owner);
                holder.adminBackground.setBackgroundResource(R.drawable.searchbtn);
                holder.adminIcon.setImageResource(R.drawable.group_owner);
            }
            else if (mateProfile.userType == 2)
            {
                holder.adminBackground.setVisibility(View.VISIBLE);
                holder.adminText.setVisibility(View.VISIBLE);
                holder.adminIcon.setVisibility(View.VISIBLE);
                holder.adminText.setText(R.string.grouplist_isAdmin);
                holder.adminBackground.setBackgroundResource(R.drawable.group_admin_bg);
                holder.adminIcon.setImageResource(R.drawable.group_admin);
            }
            else
            {
                holder.adminIcon.setVisibility(View.GONE);
                holder.adminText.setVisibility(View.GONE);
                holder.adminBackground.setVisibility(View.GONE);
            }
            holder.inLayout.setVisibility(View.GONE);
            holder.followButtonLayout.setVisibility(View.GONE);
        }

        holder.addressText.setVisibility(View.GONE);
        holder.userInfoLayout.setVisibility(View.VISIBLE);
        holder.contentText.setText(mateProfile.sign);
        // A non-empty tag is shown in parentheses, so abc becomes (abc). A null or empty tag hides
        // the view, so a recycled row doesn't keep an old tag.
        if ((mateProfile.tag != null) && (!mateProfile.tag.equals("")))
        {
            holder.tagText.setVisibility(View.VISIBLE);
            holder.tagText.setText("(" + mateProfile.tag + ")");
        }
        else
        {
            holder.tagText.setVisibility(View.GONE);
        }
        
        holder.levelIcon.setImageResource(ProfileResources.getRichLevelIcon(mateProfile.grade));
        
        // sex 1 and 2 pick the male and female drawables; any other value, including 0, shows the
        // unknown-gender drawable.
        if (mateProfile.sex == 1)
        {
            holder.genderIcon.setBackgroundResource(R.drawable.men);
        }
        else if (mateProfile.sex == 2)
        {
            holder.genderIcon.setBackgroundResource(R.drawable.women);
            
        }
        else
        {
            holder.genderIcon.setBackgroundResource(R.drawable.gender_unknown);
        }
        holder.professionIcon.setImageResource(ProfileResources.getPopularityLevelIcon(mateProfile.permission));

        holder.constellationIcon.setImageResource(ProfileResources.getConstellationIcon(mateProfile.birthday));

        // An avatar that is null or "-1" sets the default small avatar directly. Otherwise
        // ImageFileCache gets the key avatar plus _s (for example 1234 gives 1234_s), the default
        // drawable and a broadcast name.
        if ((mateProfile.avatar != null) && (!mateProfile.avatar.equals("-1")))
        {
            ImageFileCache.showImageOrDefault(holder.headImage, R.drawable.default_avatar_s,
                    mateProfile.avatar + "_s", "BROADCAST_GROUPMEMBERLIST_DOWNLOAD_HEADIMAGE");
        }
        else
        {
            holder.headImage.setImageResource(R.drawable.default_avatar_s);
        }
        
        // On the logged-in user's own row, found by matching myUid, the in-group and follow
        // layouts are hidden.
        if (DordelixDatabase.getInstance().myUid == mateProfile.userId)
        {
            holder.inLayout.setVisibility(View.GONE);
            holder.followLayout.setVisibility(View.GONE);
        }
        return convertView;
    }
}
