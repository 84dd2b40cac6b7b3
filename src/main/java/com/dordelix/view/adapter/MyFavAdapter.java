/*
 * Binds favourite items to rows and picks each row's look and listeners from two fields. A hid of
 * 0 marks a bid-keyed item shown with its author's avatar and name. Any other hid marks a
 * hid-keyed item shown with a fixed name and avatar. A delStatus of 0 shows the content and a fav
 * toggle, while any other value shows a removal notice in the deletion colour. Every clickable
 * layout gets the row position as its id, and the listeners read that id back to find the item in
 * items.
 */
package com.dordelix.view.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.FavItem;
import com.dordelix.accesser.RemoveFavoriteAccesser;
import com.dordelix.ui.myfav.MyFavActivity;
import com.dordelix.utils.ImageFileCache;

import java.util.ArrayList;

public final class MyFavAdapter extends BaseAdapter {
	/**
	 * Shared by the toggle listeners, so a new removal request can cancel the one still running.
	 */
	RemoveFavoriteAccesser favTask;
	/**
	 * A BlogFavClickListener, keyed by hid and used for rows with a nonzero hid. It is created
	 * once and shared by all such rows.
	 */
	View.OnClickListener hotFavListener;
	/**
	 * A HotFavClickListener, keyed by bid and used for rows whose hid is 0.
	 */
	View.OnClickListener myFavListener;
	MyFavActivity activity;
	/**
	 * Each listener reads this list by the position stored in the view id, so it must stay in step
	 * with the rows shown.
	 */
	ArrayList<FavItem> items;
	int deleteColor;
	int normalColor;
	private LayoutInflater inflater;

	public MyFavAdapter(MyFavActivity a, ArrayList<FavItem> news) {
		this.hotFavListener = new BlogFavClickListener(this);
		this.myFavListener = new HotFavClickListener(this);
		this.activity = a;
		this.items = news;
		this.inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
		this.normalColor = this.activity.getResources().getColor(R.color.yellow);
		this.deleteColor = this.activity.getResources().getColor(R.color.fav_delete);
	}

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
		return 0;
	}

	@Override
	public final View getView(int position, View v, ViewGroup parent) {
		final FavItem info;
		MyFavViewHolder holder;
		// A recycled view brings its holder in the tag, so findViewById runs only when a row is
		// first inflated.
		if (v == null) {
			v = this.inflater.inflate(R.layout.myfav_adapter, null);
			holder = new MyFavViewHolder(this);
			holder.headImage = ((ImageView) v.findViewById(R.id.myfav_head));
			holder.nameText = ((TextView) v.findViewById(R.id.myfav_name));
			holder.noContentText = ((TextView) v.findViewById(R.id.no_content));
			holder.contentLayout = ((LinearLayout) v.findViewById(R.id.content));
			holder.image = ((ImageView) v.findViewById(R.id.myfav_img));
			holder.text = ((TextView) v.findViewById(R.id.myfav_text));
			holder.userInfoLayout = ((LinearLayout) v.findViewById(R.id.userinfo));
			holder.clickEventLayout = ((RelativeLayout) v.findViewById(R.id.clickevent));
			holder.favLayout = ((LinearLayout) v.findViewById(R.id.fav));
			holder.saveText = ((TextView) v.findViewById(R.id.save));
			holder.saveIcon = ((ImageView) v.findViewById(R.id.save_img));
			v.setTag(holder);
		} else {
			holder = (MyFavViewHolder) v.getTag();
		}
		info = this.items.get(position);
		// The row position is stored as the view id, and listeners turn v.getId() back into an
		// index. For example, the third row sets id 2, and a tap on it reads items.get(2).
		holder.userInfoLayout.setId(position);
		holder.clickEventLayout.setId(position);
		holder.favLayout.setId(position);
		
		// hid 0 branch: a bid-keyed item shown with its author's avatar and name.
		if (info.hid ==0) {
			holder.favLayout.setOnClickListener(this.myFavListener);
			holder.userInfoLayout
			.setOnClickListener(new OpenUserClickListener(this));
			// The long-click listener is cleared because a recycled view may still carry the one
			// set in the nonzero-hid branch.
			holder.clickEventLayout.setOnLongClickListener(null);

			ImageFileCache.showImageOrDefault(holder.headImage, R.drawable.default_avatar_s, info.face+"_s", "BROADCAST_DOWNLOAD_HEADIMAGE");
			holder.nameText.setText(info.username);

			if (info.delStatus==0) {
				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.noContentText.setVisibility(View.GONE);
				holder.text.setText(info.text);
				if (info.type==1) {
					holder.saveText.setText(R.string.myfav_faved);
					holder.saveIcon.setImageResource(R.drawable.fav);
					holder.saveText.setTextColor(this.normalColor);
				} else {
					holder.saveText.setText(R.string.myfav_fav);
					holder.saveIcon.setImageResource(R.drawable.unfav);
					holder.saveText.setTextColor(this.normalColor);
				}

				// An image URL takes precedence. With no image, an audio clip shows a fixed audio
				// icon, and with neither the image view is hidden.
				if ((info.image == null) || (info.image.equals(""))) {
					if ((info.audio != null) && (!info.audio.equals(""))) {
						holder.image.setVisibility(View.VISIBLE);
						holder.image
								.setImageResource(R.drawable.sharedpo_audio);
					} else {
						holder.image.setVisibility(View.GONE);
					}
				} else {
					holder.image.setVisibility(View.VISIBLE);
					// 加url，显示图片
					ImageFileCache.showImageOrDefault(holder.image, R.drawable.default_po_imgthumb, info.image + "_s", 
							"BROADCAST_DOWNLOAD_HEADIMAGE");
				}

				// Listeners are set on every bind, not only at inflation, because the right one
				// depends on the current item's state.
				holder.clickEventLayout
						.setOnClickListener(new OpenDiaryClickListener(this));
			} else {
				holder.saveText.setText(R.string.myfav_del);
				holder.saveIcon.setImageResource(R.drawable.deletefav);
				holder.saveText.setTextColor(this.deleteColor);
				holder.contentLayout.setVisibility(View.GONE);
				holder.noContentText.setVisibility(View.VISIBLE);
				holder.noContentText.setText(R.string.myfav_toast);
				holder.clickEventLayout
						.setOnClickListener(new DeleteFavClickListener(this));
			}
		} else {
			// Nonzero hid branch: a fixed name and the hot avatar with no thumbnail. Tapping the
			// user area uses the activity's backClickListener.
			holder.favLayout.setOnClickListener(this.hotFavListener);
			holder.userInfoLayout
			.setOnClickListener(this.activity.backClickListener);
			holder.noContentText.setVisibility(View.GONE);
			
			holder.nameText.setText(R.string.remen);
			holder.headImage.setImageResource(R.drawable.hot_avatar);
			if (info.delStatus==0) {
				if (info.type==1) {
					holder.saveText.setText(R.string.myfav_faved);
					holder.saveIcon.setImageResource(R.drawable.fav);
					holder.saveText.setTextColor(this.normalColor);
				} else {
					holder.saveText.setText(R.string.myfav_fav);
					holder.saveIcon.setImageResource(R.drawable.unfav);
					holder.saveText.setTextColor(this.normalColor);
				}

				holder.contentLayout.setVisibility(View.VISIBLE);
				holder.clickEventLayout
						.setOnClickListener(new OpenHotDetailClickListener(
								this));
				holder.clickEventLayout
						.setOnLongClickListener(new DeleteFavLongClickListener(
								this));
				holder.image.setVisibility(View.GONE);
				holder.headImage.setImageResource(R.drawable.hot_avatar);
				holder.text.setText(info.text);
			} else {
				holder.saveText.setText(R.string.myfav_del);
				holder.saveIcon.setImageResource(R.drawable.deletefav);
				holder.saveText.setTextColor(this.deleteColor);
				holder.contentLayout.setVisibility(View.GONE);
				holder.noContentText.setVisibility(View.VISIBLE);
				holder.noContentText.setText(R.string.myfav_toast);
				holder.clickEventLayout
						.setOnClickListener(new RemoveFavClickListener(this));
			}
		}
		v.setTag(holder);
		return v;
	}
}
