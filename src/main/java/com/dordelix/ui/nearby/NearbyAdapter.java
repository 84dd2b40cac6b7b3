/*
 * Binds each entry of the fragment's visibleItems to a recycled row that holds four stacked
 * sections (people, diary, group and chat) and shows just one of them. getView inflates the layout
 * once per row view and caches every child in a NearbyItemHolder stored as the view's tag. It then
 * picks the section from PageState.columns and fills it from lists and counters kept on the
 * NearByTabFragment. The adapter keeps no data of its own, so a row shows whatever the fragment
 * holds at the moment it is bound. Images load through ImageFileCache with one shared callback.
 */
package com.dordelix.ui.nearby;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.Contact;
import com.dordelix.model.GroupDetail;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ProfileResources;

/**
 * Adapter for the nearby list. Each row shows one of the people, diary,
 * group or chat sections.
 */
public final class NearbyAdapter extends BaseAdapter {
    /**
     * Source of every value bound here (visibleItems, titles, groups, counts) and of the activity
     * used for inflation and click handling; it is read again on each getView.
     */
    final NearByTabFragment fragment;

    /**
     * Slot of the people section in holder.views. The four TYPE_ values name the slots that
     * showSection toggles, and the literals passed to showSection in getView match them.
     */
    final int TYPE_PEOPLE;

    final int TYPE_DIARY;

    final int TYPE_GROUP;

    final int TYPE_CHAT;

    final int TYPE_MAX;

    private LayoutInflater inflater;

    /**
     * One instance shared by all rows. It is attached to the chat section's top area only when a
     * row view is first inflated, so recycled views keep it.
     */
    View.OnClickListener topChatClickListener;

    /**
     * Shared in the same way as the top listener, but attached to the chat section's bottom area.
     */
    View.OnClickListener bottomChatClickListener;

    /**
     * Passed to every ImageFileCache request this adapter makes.
     */
    DownloadCallback imageLoadCallback;

    /**
     * Initializes a new instance of the NearbyAdapter class.
     * 
     * @param fragment
     *            NearByTabFragment
     */
    public NearbyAdapter(NearByTabFragment fragment) {
        this.fragment = fragment;
        TYPE_PEOPLE = 0;
        TYPE_DIARY = 1;
        TYPE_GROUP = 2;
        TYPE_CHAT = 3;
        TYPE_MAX = 4;
        topChatClickListener = new ChatTopClickListener(this);
        bottomChatClickListener = new StartChatClickListener(this);
        imageLoadCallback = new LoadResultCallback(this);
        // The inflater comes from fragment.activity, so the fragment's activity must already be
        // set when this adapter is built.
        inflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE); 
    }

    /**
     * @see android.widget.Adapter#getCount()
     */
    @Override
    public final int getCount() {
        // Zero rows when the fragment has no list yet or the list is empty; otherwise there is one
        // row per visible item.
        if (fragment.visibleItems == null
                || fragment.visibleItems.size() == 0)
            return 0;

        return fragment.visibleItems.size();
    }

    /**
     * @see android.widget.Adapter#getItem(int)
     */
    @Override
    public final Object getItem(int position) {
        // Rows are not fetched through the adapter, because getView reads fragment.visibleItems by
        // position itself.
        return null;
    }

    /**
     * @see android.widget.Adapter#getItemId(int)
     */
    @Override
    public final long getItemId(int position) {
        return 0;
    }

    /**
     * @see android.widget.Adapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        NearbyItemHolder holder;

        // First use of a row view. The layout is inflated and every child of all four sections is
        // looked up once and kept in the holder, so later binds skip findViewById.
        if (convertView == null) {
            holder = new NearbyItemHolder(this);
            convertView = inflater.inflate(
                R.layout.list_item_nearby,
                null);

            // People Information
            holder.views[TYPE_PEOPLE] = convertView.findViewById(R.id.layoutPeople);
            holder.avatarView = (ImageView) convertView.findViewById(R.id.flashview);
            holder.ageView = (TextView) convertView.findViewById(R.id.TextViewStatus);
            holder.nameView = (TextView) convertView
                    .findViewById(R.id.textViewName);
            holder.distanceView = (TextView) convertView
                    .findViewById(R.id.TextViewSign);
            holder.photoView = (ImageView) convertView.findViewById(R.id.imageViewSex);
            holder.vipView = (ImageView) convertView.findViewById(R.id.ImageViewGrade);
            holder.onlineView = (ImageView) convertView.findViewById(R.id.ImageViewCharacter);
            holder.levelView = (ImageView) convertView
                    .findViewById(R.id.imageViewConstellation);
            holder.rowView = convertView.findViewById(R.id.layoutNearByPeopleInfo);
            holder.extraView = (TextView) convertView
                    .findViewById(R.id.TextViewNearByPeopleInfo);

            // Diary Information
            holder.views[TYPE_DIARY] = convertView.findViewById(R.id.layoutDiary);
            holder.signView = (TextView) convertView
                    .findViewById(R.id.TextViewDiaryCount);
            holder.thumbs[0] = (ImageView) convertView.findViewById(R.id.imageViewDiary0);
            holder.thumbs[1] = (ImageView) convertView.findViewById(R.id.ImageViewDiary01);
            holder.thumbs[2] = (ImageView) convertView.findViewById(R.id.ImageViewDiary02);
            holder.thumbs[3] = (ImageView) convertView.findViewById(R.id.ImageViewDiary03);

            // Chat
            holder.views[TYPE_CHAT] = convertView.findViewById(R.id.layoutChat);
            holder.jobView = (TextView) convertView
                    .findViewById(R.id.TextViewChatCount);
            holder.badges[0] = (ImageView) convertView.findViewById(R.id.imageViewChat0);
            holder.badges[1] = (ImageView) convertView.findViewById(R.id.ImageViewChat01);
            holder.badges[2] = (ImageView) convertView.findViewById(R.id.ImageViewChat02);
            holder.badges[3] = (ImageView) convertView.findViewById(R.id.ImageViewChat03);
            holder.badges[4] = (ImageView) convertView.findViewById(R.id.ImageViewChat04);
            holder.badges[5] = (ImageView) convertView.findViewById(R.id.ImageViewChat05);
            holder.divider = convertView.findViewById(R.id.layoutNearByChatTop);
            // Click listeners are set only here, at inflation time. A recycled view already
            // carries them.
            holder.divider.setOnClickListener(topChatClickListener);
            holder.footer = convertView
                    .findViewById(R.id.layoutNearByChatBottom);
            holder.footer.setOnClickListener(bottomChatClickListener);

            // Group Information
            holder.views[TYPE_GROUP] = convertView.findViewById(R.id.layoutGroup);
            holder.locationView = (TextView) convertView
                    .findViewById(R.id.TextViewGroupCount);
            holder.badgeView = (ImageView) convertView.findViewById(R.id.imageViewGroup0);
            holder.tagView = (ImageView) convertView.findViewById(R.id.ImageViewGroup1);
            holder.titleView = (TextView) convertView
                    .findViewById(R.id.textViewGroupName0);
            holder.contentView = (TextView) convertView
                    .findViewById(R.id.textViewGroupName1);
            holder.timeView = (TextView) convertView
                    .findViewById(R.id.TextViewGroupNum0);
            holder.countView = (TextView) convertView
                    .findViewById(R.id.TextViewGroupNum1);
            // The holder rides on the view so the else branch can recover it when the view is
            // reused.
            convertView.setTag(holder);
        } else {
            holder = (NearbyItemHolder) convertView.getTag();
        }

        // If the list is missing or has shrunk below this position, the view comes back unbound
        // and still shows whatever it last displayed.
        if (fragment.visibleItems == null
                || holder == null
                || fragment.visibleItems.size() <= position)
            return convertView;

        PageState pageState = fragment.visibleItems.get(position);
        if (pageState == null)
            return convertView;

        // Records which PageState this row view now shows.
        holder.pageState = pageState;
        // columns picks the section: 0 is diary, 1 is group, 2 is chat, and any other value is
        // people. The number passed to showSection is the holder slot, not the columns value.
        switch (pageState.columns) {
        case 0: {
            // Diary
            showSection(holder, 1);
            holder.signView.setText("("
                    + String.valueOf(fragment.diaryHomeCount) + ")");
            if (fragment.diaryTitles != null
                    && fragment.diaryTitles.size() != 0) {
                int count = fragment.diaryTitles.size();
                // At most four diary thumbnails. For example, six titles bind only the first four.
                if (count > 4) {
                    count = 4;
                }

                int viewCount = 0;
                if (count > 0 && holder.thumbs != null
                        && holder.thumbs.length >= count) {
                    for (int index = 0; index < count; index++) {
                        if (holder.thumbs[index] != null
                                && fragment.diaryTitles.size() > index) {
                            // Each thumbnail requests the title's image key with an "_s" suffix
                            // and shows load_image until the image arrives.
                            ImageFileCache
                                    .showImageWithCallback(
                                            holder.thumbs[index],
                                            R.drawable.load_image,
                                            fragment.diaryTitles.get(index) + "_s",
                                            imageLoadCallback);

                            holder.thumbs[index].setVisibility(View.VISIBLE);
                        }
                    }

                    // viewCount stays 0 when thumbs is missing or shorter than count, meaning no
                    // thumbnail was bound.
                    viewCount = count;
                }

                // Hides slots left over from an earlier bind. With two titles, thumbs 0 and 1 show
                // and thumbs 2 and 3 go GONE.
                if (viewCount < 4 && holder.thumbs != null
                        && holder.thumbs.length >= 4) {
                    for (int index = viewCount; index < 4; index++) {
                        if (holder.thumbs[index] != null) {
                            holder.thumbs[index].setVisibility(View.GONE);
                        }
                    }
                }
            } else {
                // With no diary titles, all four thumbnail slots are hidden.
                if (holder.thumbs != null && holder.thumbs.length >= 4) {
                    for (int index = 0; index < 4; index++) {
                        if (holder.thumbs[index] != null) {
                            holder.thumbs[index].setVisibility(View.GONE);
                        }
                    }
                }
            }
            break;

        }

        case 1: {
            // Group
            showSection(holder, 2);
            holder.locationView.setText("("
                    + String.valueOf(fragment.groupHomeCount) + ")");
            if (fragment.groupList != null
                    && fragment.groupList.size() != 0) {
                int size = fragment.groupList.size();
                // With exactly one group, the first slot is bound. The second avatar is hidden and
                // its texts are cleared so a recycled view does not keep an old second group.
                if (size == 1) {
                    final GroupDetail group0 = fragment.groupList
                            .get(0);
                    if (group0 != null) {
                        // The Group Avatar
                        ImageFileCache.showImageAsync(
                                holder.badgeView,
                                R.drawable.default_group, group0.face
                                        + "_s", imageLoadCallback);

                        // The Group Name
                        holder.titleView.setText(group0.groupName);

                        // The Group Count
                        holder.timeView.setText("("
                                + String.valueOf(group0.memberCount) + ")");

                    }

                    holder.tagView.setVisibility(View.GONE);
                    holder.contentView.setText("");
                    holder.countView.setText("");
                } else if (size >= 2) {
                    final GroupDetail group0 = fragment.groupList
                            .get(0);
                    final GroupDetail group1 = fragment.groupList
                            .get(1);

                    if (group0 != null) {
                        // The Group Avatar
                        ImageFileCache.showImageAsync(
                                holder.badgeView,
                                R.drawable.default_group, group0.face
                                        + "_s", imageLoadCallback);

                        // The Group Name
                        holder.titleView.setText(group0.groupName);

                        // The Group Count
                        holder.timeView.setText("("
                                + String.valueOf(group0.memberCount) + ")");
                    }

                    if (group1 != null) {
                        // The Group Avatar
                        ImageFileCache.showImageAsync(
                                holder.tagView,
                                R.drawable.default_group, group1.face
                                        + "_s", imageLoadCallback);

                        // Shown again here because the one-group case may have hidden it on this
                        // same recycled view.
                        holder.tagView.setVisibility(View.VISIBLE);

                        // The Group Name
                        holder.contentView.setText(group1.groupName);

                        // The Group Count
                        holder.countView.setText("("
                                + String.valueOf(group1.memberCount) + ")");

                    }
                }
            }
            break;

        }

        case 2: {
            // Chat
            showSection(holder, 3);
            bindChatPreview(holder);
            break;

        }

        default: {
            // People is the section for every columns value other than 0, 1 and 2.
            showSection(holder, 0);
            if (pageState != null && holder != null) {
                // The People Information
                Contact item = pageState.user;
                if (item != null) {
                    holder.item = item; // Save the binding data

                    // The Avatar
                    ImageFileCache.showImageAsync(holder.avatarView,
                            R.drawable.default_avatar_s, item.avatar + "_s",
                            imageLoadCallback);

                    // A non-empty tag appears as "(tag)". A null or empty tag hides the view, so a
                    // recycled row drops the previous tag.
                    if(item.tag != null && !item.tag.equals(""))
                    {
                    	holder.ageView.setVisibility(View.VISIBLE);
                    	holder.ageView.setText("(" + item.tag + ")");
                    }
                    else
                    {
                    	holder.ageView.setVisibility(View.GONE);
                    }
                      

                    // The User Name
                    holder.nameView.setText(item.userName);

                    // The Sign
                    holder.distanceView.setText(item.sign);

                    // The Gender icon
                    holder.photoView
                            .setImageResource(ProfileResources
                                    .getGenderIcon(item.sex));

                    // The grade icon
                    holder.vipView
                            .setImageResource(ProfileResources
                                    .getRichLevelIcon(item.grade));

                    // The user permission icon
                    holder.onlineView
                            .setImageResource(ProfileResources
                                    .getPopularityLevelIcon(item.permission));

                    // The Constellation icon
                    holder.levelView
                            .setImageResource(ProfileResources
                                    .getConstellationIcon(item.birthday));

                    // Only expanded items show the extra info row. Its text is the fragment's
                    // peopleInfoHome in parentheses, or empty when that value is null or empty.
                    if (pageState.expanded) {
                        holder.rowView.setVisibility(View.VISIBLE);
                        if (fragment.peopleInfoHome != null
                                && !fragment.peopleInfoHome.equals("")) {
                            holder.extraView.setText("("
                                    + fragment.peopleInfoHome + ")");
                        } else {
                            holder.extraView.setText("");
                        }

                    } else {
                        holder.rowView.setVisibility(View.GONE);
                    }
                }
            }

            break;

        }
        }

        return convertView;
    }

    /**
     * Show the Item Layout.
     * 
     * @param p_holder
     *        NearbyItemHolder
     * @param p_type
     *        The Type Of The Layout
     */
    private static void showSection(NearbyItemHolder p_holder, int p_type) {
        // Needs at least four section slots; with fewer, nothing is toggled.
        if (p_holder == null || p_holder.views == null
                || p_holder.views.length < 4)
            return;

        // Only slot p_type becomes visible and the other three go GONE. For example, p_type 2
        // shows the group section; a value outside 0 to 3 hides all four.
        for (int index = 0; index < 4; index++) {
            if (index == p_type) {
                if (p_holder.views[index] != null) {
                    p_holder.views[index].setVisibility(View.VISIBLE);
                }
            } else {
                if (p_holder.views[index] != null) {
                    p_holder.views[index].setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Bind the data with the chat list.
     * 
     * @param p_holder
     *        NearbyItemHolder
     */
    private void bindChatPreview(NearbyItemHolder p_holder) {
        // With no holder there is nothing to bind.
        if (p_holder == null)
            return;

        // Set Total Count
        p_holder.jobView.setText("("
                + String.valueOf(fragment.chatHomeCount) + ")");

        // Bind Chat Users
        if (fragment.chatTitles != null
                && fragment.chatTitles.size() != 0) {
            // At most six chat avatars. For example, ten titles bind only the first six.
            int count = fragment.chatTitles.size();
            if (count > 6) {
                count = 6;
            }

            int viewCount = 0;
            // With fewer badge slots than titles, nothing is bound and viewCount stays 0.
            if (p_holder.badges != null && p_holder.badges.length >= count) {
                for (int index = 0; index < count; index++) {
                    if (fragment.chatTitles.size() > index) {
                        ImageFileCache.showImageAsync(p_holder.badges[index],
                                R.drawable.default_avatar_s,
                                fragment.chatTitles.get(index) + "_s",
                                imageLoadCallback);

                        p_holder.badges[index].setVisibility(View.VISIBLE);
                    }
                }

                viewCount = count;
            }

            // Hides leftover badges. Three titles keep badges 0 to 2 visible and hide 3 to 5.
            if (viewCount < 6 && p_holder.badges != null
                    && p_holder.badges.length >= 6) {
                for (int index = viewCount; index < 6; index++) {
                    p_holder.badges[index].setVisibility(View.GONE);
                }
            }
        } else {
            // With no chat titles, all badges are hidden, but only when the array holds exactly
            // six slots.
            if (p_holder.badges != null && p_holder.badges.length == 6) {
                for (int index = 0; index < 6; index++) {
                    if (p_holder.badges[index] != null) {
                        p_holder.badges[index].setVisibility(View.GONE);
                    }
                }
            }
        }
    }

}
