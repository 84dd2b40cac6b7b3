/*
 * Fills recycled list rows from Contact entries and attaches shared click listeners to their
 * buttons. A ViewHolder is built once for each inflated view and kept in its tag. Every bind then
 * rewrites each visibility, text, icon and listener so that nothing carries over from an earlier
 * row. Each bind also sets the clickable views' ids and the holder's position to the row index,
 * which is how the listeners later find their Contact in items.
 */
package com.dordelix.ui.search;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ProfileResources;

import java.util.ArrayList;

/**
 * Binds Contact entries to list rows. One list holds direct results followed by recommendations.
 * resultStart and recommendStart give the position where each section begins,
 * and only that first row shows a section header.
 */
public final class SearchResultAdapter extends BaseAdapter {

    /**
     * The owning activity; through this field the listeners reach its search data, config, task
     * fields and pageIndex.
     */
    final SearchResultActivity activity;
    /**
     * Set by the activity. getCount treats null as empty, but getView and every listener index
     * into it directly.
     */
    public ArrayList<Contact> items;
    View.OnClickListener askFriendClickListener;
    View.OnClickListener chatGroupClickListener;
    View.OnClickListener chatUserClickListener;
    View.OnClickListener followClickListener;
    /**
     * Button text colours resolved once in the constructor: gray for followed, yellow for follow,
     * add-friend and join, blue for send-message.
     */
    int grayColor;
    View.OnClickListener itemClickListener;
    private LayoutInflater inflater;
    View.OnClickListener joinGroupClickListener;
    View.OnClickListener addFriendClickListener;
    int yellowColor;
    int blueColor;
    /**
     * The listeners are created before activity is assigned, which works because they read
     * adapter.activity only when clicked. One instance of each listener serves all rows.
     */
    public SearchResultAdapter(SearchResultActivity searchresultactivity) {
        super();
        itemClickListener = new ItemClickListener(this);
        followClickListener = new FollowClickListener(this);
        joinGroupClickListener = new JoinGroupClickListener(this);
        chatUserClickListener = new ChatUserClickListener(this);
        chatGroupClickListener = new ChatGroupClickListener(this);
        askFriendClickListener = new AskFriendClickListener(this);
        addFriendClickListener = new AddFriendClickListener(this);
        activity = searchresultactivity;
        inflater = (LayoutInflater)activity.activity.getSystemService("layout_inflater");
        grayColor = activity.activity.getResources().getColor(R.color.a9a9a9);
        yellowColor = activity.activity.getResources().getColor(R.color.yellow);
        blueColor = activity.activity.getResources().getColor(R.color.blue);
    }

    public final int getCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Always returns 0 rather than the contact, so code that needs the Contact reads items by
     * position, as the listeners do.
     */
    public final Object getItem(int i) {
        return 0;
    }

    public final long getItemId(int i) {
        return 0L;
    }

    /**
     * Binds row i. It inflates and caches a holder only when no recycled view is supplied, then
     * fills headers, the no-match banner, name, member count, buttons and details from
     * items.get(i).
     */
    public final View getView(int i, View view, ViewGroup viewgroup) {
        if (view == null) {
            view = inflater.inflate(R.layout.searchresultadapter, null);
            ViewHolder viewholder = new ViewHolder(this);
            viewholder.avatar = (ImageView)view.findViewById(R.id.grouplist_head);
            viewholder.contentText = (TextView)view.findViewById(R.id.grouplist_content);
            viewholder.followLayout = (LinearLayout)view.findViewById(R.id.grouplist_follow);
            viewholder.nameText = (TextView)view.findViewById(R.id.grouplist_name);
            viewholder.followImg = (ImageView)view.findViewById(R.id.grouplist_follow_img);
            viewholder.followText = (TextView)view.findViewById(R.id.grouplist_follow_text);
            viewholder.userInfoLayout = (LinearLayout)view.findViewById(R.id.grouplist_userinfo);
            // This field and userInfoLayout use the same id and so hold one view. The same holds
            // for followLayout and followButtonLayout, followImg and followButtonImg, and
            // followText and followButtonText.
            viewholder.userInfoExtraLayout = (LinearLayout)view.findViewById(R.id.grouplist_userinfo);
            viewholder.addressText = (TextView)view.findViewById(R.id.grouplist_addr);
            viewholder.followButtonLayout = (LinearLayout)view.findViewById(R.id.grouplist_follow);
            viewholder.followButtonImg = (ImageView)view.findViewById(R.id.grouplist_follow_img);
            viewholder.followButtonText = (TextView)view.findViewById(R.id.grouplist_follow_text);
            viewholder.typeText = (TextView)view.findViewById(R.id.textViewType);
            viewholder.topLayout = view.findViewById(R.id.layoutTop);
            viewholder.commendLayout = (LinearLayout)view.findViewById(R.id.search_commend_tv);
            viewholder.noMatchText = (TextView)view.findViewById(R.id.searchResult_nomatch);
            viewholder.noMatchBack = (RelativeLayout)view.findViewById(R.id.searchResult_nomatch_back);
            viewholder.prImg = (ImageView)view.findViewById(R.id.grouplist_userinfo_pr);
            viewholder.levelBadgeImg = (ImageView)view.findViewById(R.id.grouplist_userinfo_lv);
            viewholder.genderImg = (ImageView)view.findViewById(R.id.grouplist_userinfo_xb);
            viewholder.levelImg = (ImageView)view.findViewById(R.id.grouplist_userinfo_xz);
            viewholder.memberCount = (TextView)view.findViewById(R.id.members);
            viewholder.isinImg = (ImageView)view.findViewById(R.id.isin_img);
            viewholder.isinText = (TextView)view.findViewById(R.id.isin_text);
            viewholder.isinLayout = (LinearLayout)view.findViewById(R.id.isin);
            viewholder.itemLayout = (LinearLayout)view.findViewById(R.id.list_item);
            // itemLayout carries the holder as its tag so that ItemClickListener can read the row
            // position when it is tapped.
            viewholder.itemLayout.setOnClickListener(itemClickListener);
            viewholder.itemLayout.setTag(viewholder);
            view.setTag(viewholder);
        }
        
        ViewHolder viewholder = (ViewHolder)view.getTag();
        Contact contact = items.get(i);
        // searchData holds users, groups, other users, other groups: the matches start at the
        // first section of the search's kind, the recommendations at its "other" section.
        int resultStart = activity.userSearch ? activity.searchData.primaryOffset : activity.searchData.secondaryOffset;
        int recommendStart = activity.userSearch ? activity.searchData.tertiaryOffset : activity.searchData.quaternaryOffset;
        // These ids are reset on every bind so that they match the current row after recycling;
        // the follow, chat, join and add-friend listeners all use getId as their index into items.
        viewholder.followButtonLayout.setId(i);
        viewholder.isinLayout.setId(i);
        viewholder.position = i;
        viewholder.itemLayout.setId(i);
        // Recommendations are tested first, so when both sections start at row i that header wins.
        // Example: primaryOffset 0 and tertiaryOffset 5 in a user search put SearchResult_tv1 on
        // row 0 and SearchResult_tv2 with commendLayout on row 5.
        if(recommendStart == i) {
           viewholder.commendLayout.setVisibility(View.VISIBLE);
            viewholder.typeText.setText(R.string.SearchResult_tv2);
            viewholder.topLayout.setVisibility(View.VISIBLE);
        } else
        if(resultStart == i) {
           viewholder.commendLayout.setVisibility(View.GONE);
           viewholder.typeText.setText(R.string.SearchResult_tv1);
            viewholder.topLayout.setVisibility(View.VISIBLE);
        } else {
           // Rows that are not headers hide both parts explicitly, because a recycled view may
           // still be showing a header.
           viewholder.topLayout.setVisibility(View.GONE);
            viewholder.commendLayout.setVisibility(View.GONE);
        }
        // The banner shows only on row 0 and only when recommendations start there, for example
        // tertiaryOffset 0 in a user search, so that no direct matches come before them.
        if(recommendStart == 0 && recommendStart == i) {
           viewholder.noMatchBack.setVisibility(View.VISIBLE);
            if(activity.userSearch) {
               viewholder.noMatchText.setText(R.string.search_nomatch_people);
            } else {
               viewholder.noMatchText.setText(R.string.search_nomatch_group);
            }
        } else {
           viewholder.noMatchBack.setVisibility(View.GONE);
        }
        viewholder.nameText.setText(contact.userName);
        // A count of zero or less hides the label, and 12 shows as "(12)".
        if(contact.memberCount > 0) {
           viewholder.memberCount.setText((new StringBuilder("(")).append(contact.memberCount).append(")").toString());
            viewholder.memberCount.setVisibility(View.VISIBLE);
        } else {
           viewholder.memberCount.setVisibility(View.GONE);
        }
        // This is reset to visible first because the own-entry branch below hides it, and a
        // recycled view would otherwise stay hidden.
        viewholder.isinLayout.setVisibility(View.VISIBLE);
        // A row whose id equals the logged-in id from appConfig gets neither the follow button nor
        // the action button.
        if(activity.appConfig.getIntValue("KEY_UID") == contact.userId) {
           viewholder.followButtonLayout.setVisibility(View.GONE);
            viewholder.isinLayout.setVisibility(View.GONE);
        } else
        if(contact.isFollow == 1) {
           viewholder.followButtonLayout.setVisibility(View.VISIBLE);
            viewholder.followButtonImg.setImageResource(R.drawable.btn_followed);
            viewholder.followButtonText.setText(R.string.searchResult_followed);
            viewholder.followButtonText.setTextColor(grayColor);
        } else {
           viewholder.followButtonLayout.setVisibility(View.VISIBLE);
            viewholder.followButtonImg.setImageResource(R.drawable.btn_addfollow);
            viewholder.followButtonText.setText(R.string.searchResult_follow);
            viewholder.followButtonText.setTextColor(yellowColor);
        }
        // entries with any of these flags are people, the rest are groups
        if((contact.flags & 0x207) > 0) {
           // Listeners are set on every bind because a recycled view may have been a group row
           // that had different handlers.
           viewholder.followButtonLayout.setOnClickListener(followClickListener);
            viewholder.userInfoLayout.setVisibility(View.VISIBLE);
            viewholder.contentText.setText(contact.sign);
           viewholder.addressText.setVisibility(View.GONE);
            viewholder.userInfoExtraLayout.setVisibility(View.VISIBLE);
            viewholder.levelBadgeImg.setImageResource(ProfileResources.getRichLevelIcon(contact.grade));
            // In the person branch, flags 1 gives a blue send-message button, while flags 2 (still
            // a person, since 2 & 0x207 = 2) gets add-friend in yellow.
            if((contact.flags & 1) > 0) {
               viewholder.isinLayout.setOnClickListener(chatUserClickListener);
                viewholder.isinImg.setImageResource(R.drawable.btn_chat);
                viewholder.isinText.setText(R.string.searchResult_sendmsg);
                viewholder.isinText.setTextColor(blueColor);
            } else {
               viewholder.isinLayout.setOnClickListener(addFriendClickListener);
                viewholder.isinImg.setImageResource(R.drawable.btn_addfriend);
                viewholder.isinText.setText(R.string.searchResult_people);
                viewholder.isinText.setTextColor(yellowColor);
            }
            // sex 1 and sex 2 each pick a gender icon; any other value, including 0, shows the
            // unknown icon.
            if(contact.sex == 1) {
                viewholder.genderImg.setBackgroundResource(R.drawable.men);
            } else if(contact.sex == 2) {
                viewholder.genderImg.setBackgroundResource(R.drawable.women);
            } else {
                viewholder.genderImg.setBackgroundResource(R.drawable.gender_unknown);
            }
            viewholder.prImg.setImageResource(ProfileResources.getPopularityLevelIcon(contact.permission));
            viewholder.levelImg.setImageResource(ProfileResources.getConstellationIcon(contact.birthday));
            String s = contact.avatar;
            // A non-empty avatar name is loaded with "_s" appended, so "abc" becomes "abc_s", with
            // the small default avatar as fallback. Null or empty sets the default at once.
            if(s != null && !s.equals("")) {
                ImageFileCache.showImageOrDefault(viewholder.avatar, R.drawable.default_avatar_s, (new StringBuilder(String.valueOf(s))).append("_s").toString(), "BROADCAST_DOWNLOAD_HEADIMAGE");
            } else {
                viewholder.avatar.setImageResource(R.drawable.default_avatar_s);
            }
        } else {
           viewholder.userInfoLayout.setVisibility(View.GONE);
            String s1 = contact.avatar;
            if(s1 != null && !s1.equals("")) {
                ImageFileCache.showImageOrDefault(viewholder.avatar, R.drawable.default_group_s, (new StringBuilder(String.valueOf(s1))).append("_s").toString(), "BROADCAST_DOWNLOAD_HEADIMAGE");
            } else {
                viewholder.avatar.setImageResource(R.drawable.default_group_s);
            }
            // With bit 8 set, the action button opens the group chat in blue; otherwise it shows
            // the join-group look and opens the join dialog through askFriendClickListener.
            if((contact.flags & 8) > 0) {
               viewholder.isinLayout.setOnClickListener(chatGroupClickListener);
                viewholder.isinImg.setImageResource(R.drawable.btn_chat);
                viewholder.isinText.setText(R.string.searchResult_sendmsg);
                viewholder.isinText.setTextColor(blueColor);
            } else {
               viewholder.isinLayout.setOnClickListener(askFriendClickListener);
                viewholder.isinImg.setImageResource(R.drawable.btn_addgroup);
                viewholder.isinText.setText(R.string.searchResult_group);
                viewholder.isinText.setTextColor(yellowColor);
            }
           // On group rows the follow button runs JoinGroupClickListener instead of
           // FollowClickListener.
           viewholder.followButtonLayout.setOnClickListener(joinGroupClickListener);
            viewholder.addressText.setVisibility(View.VISIBLE);
            viewholder.userInfoExtraLayout.setVisibility(View.GONE);
            // Group rows show the location in addressText and groupInfo in contentText, the slot
            // that person rows use for the signature.
            viewholder.addressText.setText(contact.groupLocation);
            viewholder.contentText.setText(contact.groupInfo);
        }
        return view;
    }
}
