/*
 * Binds the nearby groups held by the activity into list rows showing name, member count,
 * location, description and an asynchronously loaded avatar. Rows are recycled through a view
 * holder kept as the view's tag. All rows share one click listener, which reads the group position
 * back from the view id. Finished avatar downloads go through the shared image callback, which
 * starts the delayed refresh chain that ends in notifyDataSetChanged.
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
import com.dordelix.utils.ImageFileCache;

/** 附近群列表 */
public final class GroupListAdapter extends BaseAdapter {
	/**
	 * One callback and one click listener are shared by all rows, so binding creates no per-row
	 * listeners.
	 */
	DownloadCallback imageCallback = new GroupImageLoadCallback(this);
	View.OnClickListener clickListener = new GroupItemClickListener(this);	
    private LayoutInflater inflater; 
    Context context;
    final NearByGroupActivity activity;
    
    public GroupListAdapter(NearByGroupActivity activity, Context context) { 
    	this.activity = activity;
        this.context = context;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);  
    }
    
    @Override
	public final int getCount() {
    	
    	// A null list and an empty list both give a count of zero.
    	return (activity.groups != null && activity.groups .size() != 0) ? activity.groups.size() : 0;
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
    	GroupViewHolder holder = null;
        if (convertView == null) { 
        	// Only newly inflated rows get the click listener; recycled rows keep the one set
        	// here.
        	convertView = inflater.inflate(R.layout.nearbygroupadapter, null);
        	holder = new GroupViewHolder(this);
        	holder.icon = (ImageView) convertView.findViewById(R.id.nearbygroup_face);
            holder.name = (TextView) convertView.findViewById(R.id.nearbygroup_name);
            holder.members = (TextView) convertView.findViewById(R.id.nearbygroup_members);
            holder.addr = (TextView) convertView.findViewById(R.id.nearbygroup_addr);
            holder.content = (TextView) convertView.findViewById(R.id.nearbygroup_content);
            convertView.setOnClickListener(clickListener);
        } else {
        	holder = (GroupViewHolder) convertView.getTag();
        }
        
        Contact group = activity.groups.get(position);
        // The view id doubles as the position read by GroupItemClickListener, so it is reset on
        // every bind, recycled rows included.
        convertView.setId(position);
        
        holder.name.setText(group.userName);
        
        if (group.memberCount > 0) {
        	holder.members.setText("(" + group.memberCount + ")");
        } else {
        	// recycled rows must not keep another group's count
        	holder.members.setText("");
        }
        
        // The avatar is requested under its key with an "_s" suffix, and default_group_s shows
        // until the load finishes.
        ImageFileCache.showImageAsync(holder.icon, R.drawable.default_group_s, group.avatar + "_s", imageCallback);
        
        holder.addr.setText(group.groupLocation);
        holder.content.setText(group.groupInfo);
        // The holder is stored as the tag so the else branch above can fetch it when this row is
        // recycled.
        convertView.setTag(holder);
        return convertView;
    }
}
