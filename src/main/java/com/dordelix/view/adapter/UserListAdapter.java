/*
 * Binds contacts to rows that show a name, an avatar and a checkbox image reflecting each
 * contact's pinned flag. Mode 1 hides the checkbox, and the two-argument constructor uses mode 0,
 * which shows it. Views found at inflation are kept in a ProfileHolder in the view tag.
 */
package com.dordelix.view.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.ImageFileCache;

import java.util.ArrayList;

public final class UserListAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	int mode;
	ArrayList<Contact> users;
	Context context;
	
	public UserListAdapter(Context context, ArrayList<Contact> users) {
		this.context = context;
		this.users = users;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mode = 0;
	}
	
	public UserListAdapter(Context context, ArrayList<Contact> users, int mode) {
		this.context = context;
		this.users = users;
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		this.mode = mode;
	}
	
	
	@Override
    public final int getCount() {
	    // users must not be null, since size() is called on it. An empty list gives 0 rows.
	    return users.size() > 0 ? users.size() : 0;
    }

	@Override
	public final Object getItem(int position) {
		return 0;
	}


	@Override
	public final long getItemId(int position) {
		return 0;
	}

	
	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ProfileHolder holder = null;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.userlistadapter, null);
			holder = new ProfileHolder(this);
			holder.label = (TextView) convertView.findViewById(R.id.userlist_name);
			holder.avatar = (ImageView) convertView.findViewById(R.id.userlist_head);
			holder.badge = (ImageView) convertView.findViewById(R.id.addperson_ck);
			// mode 1 hides the checkbox
			if (mode == 1){
				holder.badge.setVisibility(View.GONE);
			}
			else{
				holder.badge.setVisibility(View.VISIBLE);
			}
			convertView.setTag(holder);
		} else {
			holder = (ProfileHolder) convertView.getTag();
		}
		
		holder.label.setText(users.get(position).userName);
		//加url 和头像
		String avetarUrl = users.get(position).avatar;
		// A missing avatar, or one holding the literal text null, falls back to the default
		// avatar. Setting that avatar explicitly also replaces any image a recycled view still
		// shows.
		if(avetarUrl != null && !avetarUrl.equals("null"))
			ImageFileCache.showImageOrDefault(holder.avatar,  R.drawable.default_avatar_s, avetarUrl+"_s", "BROADCAST_DOWNLOAD_HEADIMAGE");
		else
			holder.avatar.setImageResource(R.drawable.default_avatar_s); 
		
		// Set on every bind, so a recycled row never keeps the previous contact's checkbox state.
		if (users.get(position).pinned)
		{
			holder.badge.setImageResource(R.drawable.checkbox_checked);
		}
		else 
		{
			holder.badge.setImageResource(R.drawable.checkbox_uncheck);
		}
		
        return convertView;
	}

	
}
