/*
 * Holds the views of one member row. GroupMemberAdapter finds them once when it inflates the row
 * and keeps the holder as the row's tag, so recycled rows skip the lookups. The adapter fills
 * every field, and several pairs of fields point to the same view id.
 */
package com.dordelix.ui.groupinfo;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public final class MemberViewHolder
{
    ImageView headImage;
    
    TextView contentText;
    
    TextView adminText;
    
    LinearLayout followLayout;
    
    View adminBackground;
    
    LinearLayout inLayout;
    
    ImageView inIcon;
    
    TextView inText;
    
    ImageView adminIcon;
    
    TextView nameText;
    
    ImageView followIcon;
    
    TextView followText;
    
    LinearLayout userInfoLayout;
    
    LinearLayout followButtonLayout;
    
    TextView membersText;
    
    ImageView followIconSecond;
    
    TextView followTextSecond;
    
    TextView addressText;
    
    ImageView professionIcon;
    ImageView levelIcon;
    ImageView genderIcon;
    ImageView constellationIcon;
    TextView tagText;
    
    final GroupMemberAdapter adapter;
    
    public MemberViewHolder(GroupMemberAdapter adapter)
    {
        this.adapter = adapter;
    }
}
