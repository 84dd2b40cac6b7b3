/*
 * Supplies the friend rows for the recover-by-friends screen and reads the activity's friends list
 * on every call instead of keeping its own copy. Each row shows a small avatar and a check mark
 * that follows the contact's pinned flag. Every row gets the activity's shared click listener and
 * carries its position as its view id, so that listener can tell which friend was tapped. Avatar
 * loads name a download broadcast, which HeadImageReceiver uses to refresh this adapter.
 */
package com.dordelix.ui.login;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.ImageFileCache;

public final class FriendAdapter extends BaseAdapter {
	Context context;
	private LayoutInflater inflater;
	final FindPSWbyFriendActivity activity;

	public FriendAdapter(FindPSWbyFriendActivity findPSWFriendActivity,
			Context paramContext) {
		activity = findPSWFriendActivity;
		context = paramContext;
		inflater = (LayoutInflater) paramContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public final int getCount() {
		// A null list counts as empty, so the list shows no rows until friends are loaded.
		if (activity.friends != null && activity.friends.size() != 0) {
			return activity.friends.size();
		}
		return 0;
	}

	@Override
	public final Object getItem(final int position) {
		return 0;
	}

	@Override
	public final long getItemId(final int position) {
		return 0;
	}

	@Override
	public final View getView(final int position, final View sourceView,
			final ViewGroup parent) {
		View view;
		FriendViewHolder friendViewHolder;

		if (sourceView == null) {
			view = this.inflater.inflate(R.layout.frienditem, null);
			friendViewHolder = new FriendViewHolder(this);
			friendViewHolder.avatarView = (ImageView) view
					.findViewById(R.id.flashview);
			friendViewHolder.checkIcon = (ImageView) view
					.findViewById(R.id.imageView2);
			view.setOnClickListener(activity.itemClickListener);
			view.setTag(friendViewHolder);
		} else {
			view = sourceView;
			friendViewHolder = (FriendViewHolder) view.getTag();
		}

		// The id is set on new and recycled rows alike, because a recycled view still holds the
		// position it showed before; FriendSelectClickListener compares this id with list indices.
		view.setId(position);

		final Contact contact = activity.friends.get(position);
		if (contact != null) {
			activity.headImageView = friendViewHolder.avatarView;
			// The "_s" suffix on the avatar key selects the small image, and the broadcast name
			// here must match the action HeadImageReceiver checks.
			ImageFileCache.showImageOrDefault(activity.headImageView,
					R.drawable.default_avatar_s, contact.avatar + "_s",
					"BROADCAST_DOWNLOAD_HEADIMAGE");
			if (contact.pinned) {
				friendViewHolder.checkIcon.setVisibility(View.VISIBLE);
			} else {
				friendViewHolder.checkIcon.setVisibility(View.INVISIBLE);
			}
		}

		return view;
	}
}
