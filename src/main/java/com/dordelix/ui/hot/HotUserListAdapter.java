/*
 * Renders the Contact list held by HotUserListActivity, one list_item_userlist row per contact,
 * with a HotUserViewHolder cached in each row's tag. Each row starts an asynchronous avatar load
 * with avatarCallback. Every successful download restarts the activity's auto-refresh thread,
 * which later calls notifyDataSetChanged so rows redraw with the loaded images. Text fields and
 * the four profile icons are set directly from the contact.
 */
package com.dordelix.ui.hot;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.ProfileResources;

public final class HotUserListAdapter extends BaseAdapter {
    /**
     * One callback is shared by all rows and is created in the constructor, before any getView
     * call.
     */
    DownloadCallback avatarCallback;
    final HotUserListActivity activity;
	private LayoutInflater inflater;

	public HotUserListAdapter(HotUserListActivity holder) {
        this.avatarCallback = new AvatarLoadCallback(this);

        this.activity = holder;
        // The holder's activity field must be non-null when the adapter is built, because the
        // inflater comes from it.
        this.inflater = (LayoutInflater) this.activity.activity.getSystemService(
                Context.LAYOUT_INFLATER_SERVICE);
    }
	
	@Override
	public final int getCount() {
		// A null list gives 0 rows.
		return this.activity.items != null ? this.activity.items.size() : 0;
	}

	@Override
	public final Object getItem(int position) {
		return null;
	}

	@Override
	public final long getItemId(int position) {
		return 0L;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		HotUserViewHolder holder;
        if(convertView == null) {
            HotUserViewHolder new_holder = new HotUserViewHolder(this);
            convertView = this.inflater.inflate(R.layout.list_item_userlist, null);
            new_holder.avatar = (ImageView) convertView.findViewById(R.id.flashview);
            new_holder.statusText = (TextView) convertView.findViewById(R.id.TextViewStatus);
            new_holder.nameText = (TextView) convertView.findViewById(R.id.textViewName);
            new_holder.signText = (TextView) convertView.findViewById(R.id.TextViewSign);
            new_holder.sexImage = (ImageView) convertView.findViewById(R.id.imageViewSex);
            new_holder.gradeImage = (ImageView) convertView.findViewById(R.id.ImageViewGrade);
            new_holder.characterImage = (ImageView) convertView.findViewById(R.id.ImageViewCharacter);
            new_holder.constellationImage = (ImageView) convertView.findViewById(R.id.imageViewConstellation);

            convertView.setTag(new_holder);
            holder = new_holder;
        }else {
            holder = (HotUserViewHolder) convertView.getTag();
        }

        // A null contact leaves the row as last drawn, which for a recycled view is another
        // contact's data.
        Contact contact_model = this.activity.items.get(position);
        if(contact_model != null) {
            // The small avatar URL is the avatar value with "_s" appended, so "abc" becomes
            // "abc_s". default_avatar_s is the placeholder shown meanwhile.
            String url = new StringBuilder(String.valueOf(contact_model.avatar)).append("_s").toString();
            ImageFileCache.showImageAsync(holder.avatar, R.drawable.default_avatar_s, url,
                                          this.avatarCallback);
            // A non-empty tag is shown in parentheses, so "vip" shows as "(vip)". A null or empty
            // tag hides the view, so a recycled row does not keep the previous text.
            if(contact_model.tag != null && !contact_model.tag.equals("")) {
                holder.statusText.setVisibility(View.VISIBLE);
                holder.statusText.setText(new StringBuilder("(").append(contact_model.tag)
                                                  .append(")")
                                                  .toString());
            } else {
                holder.statusText.setVisibility(View.GONE);
            }
            holder.nameText.setText(contact_model.userName);
            holder.signText.setText(contact_model.sign);
            // ProfileResources picks each icon from one field: sex, grade, permission and
            // birthday, in that order.
            holder.sexImage.setImageResource(ProfileResources.getGenderIcon(contact_model.sex));
            holder.gradeImage.setImageResource(ProfileResources.getRichLevelIcon(contact_model.grade));
            holder.characterImage.setImageResource(
                    ProfileResources.getPopularityLevelIcon(contact_model.permission));
            holder.constellationImage.setImageResource(
                    ProfileResources.getConstellationIcon(contact_model.birthday));
        }

		return convertView;
	}
	
}
