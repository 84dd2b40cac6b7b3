/*
 * Binds media entries to rows that show a name, up to six thumbnails and a button. Each row's
 * button gets its position as its id, plus the single shared NearByChatClickListener, which reads
 * that id back to open a chat for the entry. The holder kept in the view tag preserves the
 * looked-up views across recycling.
 */
package com.dordelix.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.MediaInfo;
import com.dordelix.ui.nearby.NearByChatActivity;
import com.dordelix.utils.ImageFileCache;

import java.util.ArrayList;

//附近对话adapter

public final class NearByChatAdapter extends BaseAdapter {
    NearByChatActivity activity;
    /**
     * One listener instance serves every row's button and tells the rows apart by button id.
     */
    View.OnClickListener clickListener = new NearByChatClickListener(this);

    ArrayList<MediaInfo> items;

    private LayoutInflater inflater;

    public NearByChatAdapter(NearByChatActivity nearByChatActivity, ArrayList<MediaInfo> list) {
        this.activity = nearByChatActivity;
        this.items = list;
        this.inflater = ((LayoutInflater) this.activity.getSystemService("layout_inflater"));
    }

    //返回items数量
    @Override
    public final int getCount() {
        if ((this.items == null) || (this.items.size() == 0)) {
            return 0;
        }
        return this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return 0;
    }

    @Override
    public final long getItemId(int position) {
        return 0L;
    }

    //返回view
    @Override
    public final View getView(int position, View view, ViewGroup parent) {
    	NearByChatViewHolder holder;
        if (view == null) {
            view = this.inflater.inflate(R.layout.nearby_chat_adapter, null);
            holder = new NearByChatViewHolder(this);
            holder.nameText = ((TextView) view.findViewById(R.id.nearbychat_name));
            holder.images[0] = ((ImageView) view.findViewById(R.id.nearbychat_img1));
            holder.images[1] = ((ImageView) view.findViewById(R.id.nearbychat_img2));
            holder.images[2] = ((ImageView) view.findViewById(R.id.nearbychat_img3));
            holder.images[3] = ((ImageView) view.findViewById(R.id.nearbychat_img4));
            holder.images[4] = ((ImageView) view.findViewById(R.id.nearbychat_img5));
            holder.images[5] = ((ImageView) view.findViewById(R.id.nearbychat_img6));
            holder.button = ((Button) view.findViewById(R.id.nearbychat_btn));
            
            // The listener is attached only at inflation, since it is the same for every row. The
            // id set below changes on each bind.
            holder.button.setOnClickListener(this.clickListener);
            view.setTag(holder);
        } else {
            holder = (NearByChatViewHolder) view.getTag();
        }
        
        //赋值以上定义的对象
        MediaInfo info = this.items.get(position);
        // Must be reset on each bind, because a recycled button still carries the previous row's
        // position.
        holder.button.setId(position);			//赋值按钮id
        holder.nameText.setText(info.path);
        // Assumes urls holds at least six entries. A null or empty url hides its slot, so an entry
        // with urls only at indices 0 and 1 shows two thumbnails and hides four.
        for (int i = 0; i < 6; ++i) {
        	//赋值显示
            if ((info.urls[i] == null) || (info.urls[i].equals(""))) {
                holder.images[i].setVisibility(View.GONE);
            } else {
            	ImageFileCache.showImageOrDefault(holder.images[i], R.drawable.default_avatar_s, info.urls[i]+"_s", "BROADCAST_DOWNLOAD_HEADIMAGE");
                holder.images[i].setVisibility(View.VISIBLE);
            }
        }

        return view;
    }
}
