/*
 * Binds a list of Contact entries, mixing people and groups, to rows of the grouplist layout for
 * PublicGroupActivity. getView fills a cached PublicGroupViewHolder per row and shows section
 * headers at the offsets held in the activity's contactGroups. It picks icons, labels and click
 * listeners from each contact's flags, its selected state and the activity's targetUid. The row
 * position reaches the shared click listeners through the ids of the follow and membership layouts
 * and through the holder kept as the view tag.
 */
package com.dordelix.ui.contacts;

import android.content.Context;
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

public final class PublicGroupAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final PublicGroupActivity activity;
    /**
     * May be null until setItems is called; getCount then reports 0, so the list asks getView for
     * no rows.
     */
    public ArrayList<Contact> items;
    /**
     * One instance of each listener is shared by all rows, and each finds its row from the view's
     * tag or id rather than holding a position.
     */
    View.OnClickListener itemClickListener = new PublicGroupItemClickListener(this);
    View.OnClickListener groupFollowClickListener = new GroupFollowClickListener(this);
    View.OnClickListener peopleFollowClickListener = new PeopleFollowClickListener(this);

    public PublicGroupAdapter(PublicGroupActivity activity2) {
        this.activity = activity2;
        // The inflater comes from the activity's activity field, which must be set before this
        // adapter is built.
        this.inflater = (LayoutInflater) this.activity.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    /**
     * Keeps the given list by reference and redraws, so later changes to the same list show on the
     * next refresh.
     */
    public final void setItems(ArrayList<Contact> items2) {
        this.items = items2;
        notifyDataSetChanged();
    }

    @Override
    public final int getCount() {
        if (this.items != null) {
            return this.items.size();
        }
        return 0;
    }

    @Override
    public final Object getItem(int position) {
        // Returns 0 for every position instead of the contact; rows are read directly from items.
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        // Every row reports id 0.
        return 0;
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        PublicGroupViewHolder holder;
        // A new row is inflated only when the list has no recycled view. The holder stores each
        // child view so recycled rows skip the findViewById calls.
        if (convertView == null) {
            // Inflated with a null parent, so the list does not apply the root's layout
            // parameters.
            convertView = this.inflater.inflate(R.layout.grouplist, null);
            holder = new PublicGroupViewHolder(this);
            holder.headImage = (ImageView) convertView.findViewById(R.id.grouplist_head);
            holder.contentText = (TextView) convertView.findViewById(R.id.grouplist_content);
            holder.adminIcon = (ImageView) convertView.findViewById(R.id.admin);
            holder.isinLayout = (LinearLayout) convertView.findViewById(R.id.isin);
            holder.isinIcon = (ImageView) convertView.findViewById(R.id.isin_img);
            holder.isinText = (TextView) convertView.findViewById(R.id.isin_text);
            holder.nameText = (TextView) convertView.findViewById(R.id.grouplist_name);
            holder.followIcon = (ImageView) convertView.findViewById(R.id.grouplist_follow_img);
            holder.followLabel = (TextView) convertView.findViewById(R.id.grouplist_follow_text);
            holder.userInfoLayout = (LinearLayout) convertView.findViewById(R.id.grouplist_userinfo);
            holder.addrText = (TextView) convertView.findViewById(R.id.grouplist_addr);
            holder.followLayout = (LinearLayout) convertView.findViewById(R.id.grouplist_follow);
            // followIconAlt and followLabelAlt look up the same ids as followIcon and followLabel,
            // and typeText2 and topRelative match typeText and topLayout, so each pair refers to
            // one view.
            holder.followIconAlt = (ImageView) convertView.findViewById(R.id.grouplist_follow_img);
            holder.followLabelAlt = (TextView) convertView.findViewById(R.id.grouplist_follow_text);
            holder.typeText = (TextView) convertView.findViewById(R.id.textViewType);
            holder.topLayout = convertView.findViewById(R.id.layoutTop);
            holder.searchCommendLayout = (LinearLayout) convertView.findViewById(R.id.search_commend_tv);
            holder.typeText2 = (TextView) convertView.findViewById(R.id.textViewType);
            holder.topRelative = (RelativeLayout) convertView.findViewById(R.id.layoutTop);
            holder.membersText = (TextView) convertView.findViewById(R.id.members);
            holder.noMatchText = (TextView) convertView.findViewById(R.id.searchResult_nomatch);
            holder.popularityIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_pr);
            holder.levelIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_lv);
            holder.genderIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xb);
            holder.constellationIcon = (ImageView) convertView.findViewById(R.id.grouplist_userinfo_xz);
            // The row click listener is attached once, at creation. It reads the position from the
            // holder stored as the tag, which is updated on every bind.
            convertView.setOnClickListener(this.itemClickListener);
            convertView.setTag(holder);
        } else {
            holder = (PublicGroupViewHolder) convertView.getTag();
        }
        // Rows outside items or holding a null contact are returned as they are, which may still
        // show a recycled row's old content.
        int size = this.items.size();
        if (position >= 0 && position < size) {
            Contact contact = this.items.get(position);
            if (contact != null) {
                // The position goes into the follow and membership layout ids and into the holder
                // so the shared listeners know which contact was tapped. For example, a follow tap
                // on row 3 reads getId() 3 and uses items.get(3).
                holder.followLayout.setId(position);
                holder.isinLayout.setId(position);
                holder.position = position;
                // The row at each section start index gets a visible header with that section's
                // title. All other rows hide the headers.
                if (this.activity.contactGroups.primaryOffset == position) {
                    holder.noMatchText.setVisibility(View.GONE);
                    holder.topRelative.setVisibility(View.VISIBLE);
                    holder.typeText2.setText(R.string.PublicGroup_tv1);
                    holder.searchCommendLayout.setVisibility(View.GONE);
                } else if (this.activity.contactGroups.secondaryOffset == position) {
                    holder.noMatchText.setVisibility(View.GONE);
                    holder.topRelative.setVisibility(View.VISIBLE);
                    holder.typeText2.setText(R.string.PublicGroup_tv2);
                    holder.searchCommendLayout.setVisibility(View.GONE);
                } else if (this.activity.contactGroups.tertiaryOffset == position) {
                    holder.searchCommendLayout.setVisibility(View.VISIBLE);
                    holder.typeText.setText(R.string.SearchResult_tv2);
                    holder.topLayout.setVisibility(View.VISIBLE);
                } else if (this.activity.contactGroups.quaternaryOffset == position) {
                    holder.searchCommendLayout.setVisibility(View.GONE);
                    holder.typeText.setText(R.string.SearchResult_tv1);
                    holder.topLayout.setVisibility(View.VISIBLE);
                } else {
                    // Each non-header row hides all header views, since a recycled row may have
                    // been a header.
                    holder.topRelative.setVisibility(View.GONE);
                    holder.topLayout.setVisibility(View.GONE);
                    holder.searchCommendLayout.setVisibility(View.GONE);
                }
                // The no-match text shows only when tertiaryOffset is 0 and this is row 0. In
                // every other row it is hidden, overriding the branches above.
                if (this.activity.contactGroups.tertiaryOffset != 0 || this.activity.contactGroups.tertiaryOffset != position) {
                    holder.noMatchText.setVisibility(View.GONE);
                } else {
                    holder.noMatchText.setVisibility(View.VISIBLE);
                    holder.noMatchText.setText(R.string.no_group);
                }
                holder.nameText.setText(contact.userName);
                String face = contact.avatar;
                // A null or empty avatar shows the default group picture. Otherwise the image
                // named by the avatar plus "_s" is loaded, with the same default as fallback.
                if (face == null || face.equals("")) {
                    holder.headImage.setImageResource(R.drawable.default_group_s);
                } else {
                    ImageFileCache.showImageOrDefault(holder.headImage, R.drawable.default_group_s, new StringBuilder(String.valueOf(face)).append("_s").toString(), "BROADCAST_DOWNLOAD_HEADIMAGE");
                }
                holder.addrText.setText(contact.groupLocation);
                holder.contentText.setText(contact.groupInfo);
                // A count of 7 shows "(7)", and a zero or negative count hides the field.
                if (contact.memberCount > 0) {
                    holder.membersText.setText("(" + contact.memberCount + ")");
                    holder.membersText.setVisibility(View.VISIBLE);
                } else {
                    holder.membersText.setVisibility(View.GONE);
                }
                int userType2 = contact.userType;
                int flags = contact.flags;
                // With a non-zero targetUid, the follow button reads bit 4 for selected rows and
                // bit 16 for others, and no badge is shown. With targetUid 0, it shows followed
                // when either bit is set, and an owner or admin badge comes from userType.
                if (this.activity.targetUid != 0) {
                    // Selected rows swap the address for the user info strip with gender,
                    // popularity, constellation and level icons. Bit 1 gives the send-message
                    // button with refreshClickListener; otherwise the row gets inviteClickListener
                    // with the add-friend icon.
                    if (contact.selected) {
                        holder.userInfoLayout.setVisibility(View.VISIBLE);
                        holder.addrText.setVisibility(View.GONE);
                        // sex 1 and 2 pick the two gender drawables, and any other value shows the
                        // unknown one.
                        if (contact.sex == 1) {
                            holder.genderIcon.setBackgroundResource(R.drawable.men);
                        } else if (contact.sex == 2) {
                            holder.genderIcon.setBackgroundResource(R.drawable.women);
                        } else {
                            holder.genderIcon.setBackgroundResource(R.drawable.gender_unknown);
                        }
                        holder.popularityIcon.setImageResource(ProfileResources.getPopularityLevelIcon(contact.permission));
                        holder.constellationIcon.setImageResource(ProfileResources.getConstellationIcon(contact.birthday));
                        holder.levelIcon.setImageResource(ProfileResources.getRichLevelIcon(contact.grade));
                        holder.adminIcon.setVisibility(View.GONE);
                        if ((flags & 4) > 0) {
                            holder.followIconAlt.setImageResource(R.drawable.btn_followed);
                            holder.followLabelAlt.setText(R.string.searchResult_followed);
                            holder.followLabelAlt.setTextColor(this.activity.activity.getResources().getColor(R.color.search_result_text));
                        } else {
                            holder.followIconAlt.setImageResource(R.drawable.btn_addfollow);
                            holder.followLabelAlt.setText(R.string.searchResult_follow);
                            holder.followLabelAlt.setTextColor(this.activity.activity.getResources().getColor(R.color.yellow));
                        }
                        if ((flags & 1) > 0) {
                            holder.isinLayout.setOnClickListener(this.activity.refreshClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_chat);
                            holder.isinText.setText(R.string.searchResult_sendmsg);
                            holder.isinText.setTextColor(this.activity.blueColor);
                        } else {
                            holder.isinLayout.setOnClickListener(this.activity.inviteClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_addfriend);
                            holder.isinText.setText(R.string.searchResult_people);
                            holder.isinText.setTextColor(this.activity.yellowColor);
                        }
                    } else {
                        // Unselected rows show the address. Bit 8 gives the send-message button
                        // with searchClickListener; otherwise the row gets the add-group button
                        // with backClickListener.
                        holder.userInfoLayout.setVisibility(View.GONE);
                        holder.addrText.setVisibility(View.VISIBLE);
                        holder.adminIcon.setVisibility(View.GONE);
                        if ((flags & 16) > 0) {
                            holder.followIconAlt.setImageResource(R.drawable.btn_followed);
                            holder.followLabelAlt.setText(R.string.searchResult_followed);
                            holder.followLabelAlt.setTextColor(this.activity.activity.getResources().getColor(R.color.search_result_text));
                        } else {
                            holder.followIconAlt.setImageResource(R.drawable.btn_addfollow);
                            holder.followLabelAlt.setText(R.string.searchResult_follow);
                            holder.followLabelAlt.setTextColor(this.activity.activity.getResources().getColor(R.color.yellow));
                        }
                        if ((flags & 8) > 0) {
                            holder.isinLayout.setOnClickListener(this.activity.searchClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_chat);
                            holder.isinText.setText(R.string.searchResult_sendmsg);
                            holder.isinText.setTextColor(this.activity.blueColor);
                        } else {
                            holder.isinLayout.setOnClickListener(this.activity.backClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_addgroup);
                            holder.isinText.setText(R.string.searchResult_group);
                            holder.isinText.setTextColor(this.activity.yellowColor);
                        }
                    }
                } else {
                    // userType 1 shows the owner badge, 2 the admin badge, and anything else none.
                    if (userType2 == 1) {
                        holder.adminIcon.setVisibility(View.VISIBLE);
                        holder.adminIcon.setImageResource(R.drawable.group_owner);
                    } else if (userType2 == 2) {
                        holder.adminIcon.setVisibility(View.VISIBLE);
                        holder.adminIcon.setImageResource(R.drawable.group_admin);
                    } else {
                        holder.adminIcon.setVisibility(View.GONE);
                    }
                    // Shows followed when bit 4 or bit 16 is set: flags 20 and 4 show followed,
                    // while flags 2 shows the add-follow button.
                    if ((flags & 4) <= 0 && (flags & 16) <= 0) {
                        holder.followIconAlt.setImageResource(R.drawable.btn_addfollow);
                        holder.followLabelAlt.setText(R.string.searchResult_follow);
                        holder.followLabelAlt.setTextColor(this.activity.activity.getResources().getColor(R.color.yellow));
                    } else {
                        holder.followIconAlt.setImageResource(R.drawable.btn_followed);
                        holder.followLabelAlt.setText(R.string.searchResult_followed);
                        holder.followLabelAlt.setTextColor(this.activity.activity.getResources().getColor(R.color.search_result_text));
                    }
                    if (contact.selected) {
                        holder.userInfoLayout.setVisibility(View.VISIBLE);
                        holder.addrText.setVisibility(View.GONE);
                        if (contact.sex == 1) {
                            holder.genderIcon.setBackgroundResource(R.drawable.men);
                        } else if (contact.sex == 2) {
                            holder.genderIcon.setBackgroundResource(R.drawable.women);
                        } else {
                            holder.genderIcon.setBackgroundResource(R.drawable.gender_unknown);
                        }
                        holder.popularityIcon.setImageResource(ProfileResources.getPopularityLevelIcon(contact.permission));
                        holder.constellationIcon.setImageResource(ProfileResources.getConstellationIcon(contact.birthday));
                        holder.levelIcon.setImageResource(ProfileResources.getRichLevelIcon(contact.grade));
                        if ((flags & 1) > 0) {
                            holder.isinLayout.setOnClickListener(this.activity.refreshClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_chat);
                            holder.isinText.setText(R.string.searchResult_sendmsg);
                            holder.isinText.setTextColor(this.activity.blueColor);
                        } else {
                            holder.isinLayout.setOnClickListener(this.activity.inviteClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_addfriend);
                            holder.isinText.setText(R.string.searchResult_people);
                            holder.isinText.setTextColor(this.activity.yellowColor);
                        }
                    } else {
                        holder.userInfoLayout.setVisibility(View.GONE);
                        holder.addrText.setVisibility(View.VISIBLE);
                        if ((flags & 8) > 0) {
                            holder.isinLayout.setOnClickListener(this.activity.searchClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_chat);
                            holder.isinText.setText(R.string.searchResult_sendmsg);
                            holder.isinText.setTextColor(this.activity.blueColor);
                        } else {
                            holder.isinLayout.setOnClickListener(this.activity.backClickListener);
                            holder.isinIcon.setImageResource(R.drawable.btn_addgroup);
                            holder.isinText.setText(R.string.searchResult_group);
                            holder.isinText.setTextColor(this.activity.yellowColor);
                        }
                    }
                }
                // 519 is 512 + 4 + 2 + 1. A contact with any of those bits is treated as a person
                // and gets PeopleFollowClickListener; any other contact gets the group listener,
                // e.g. flags 16 uses GroupFollowClickListener. PublicGroupItemClickListener
                // applies the same mask.
                if ((contact.flags & 519) > 0) {
                    holder.followLayout.setOnClickListener(this.peopleFollowClickListener);
                } else {
                    holder.followLayout.setOnClickListener(this.groupFollowClickListener);
                }
            }
        }
        return convertView;
    }
}
