/*
 * Reacts to the head-image download broadcast by closing the loading dialog. It then redraws the
 * WatchBigImage view from the stored URL, the group flag and the app's image type.
 */
package com.dordelix.ui.myinfo;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;

final class HeadImageReceiver extends BroadcastReceiver {
	
	final WatchBigImage image;
	
	HeadImageReceiver(WatchBigImage image) {
		super();
		this.image = image;
	}
	
	@Override
	public final void onReceive(Context context, Intent intent) {
		// A null intent, or an intent with any other action, is ignored.
		if (intent != null && "BROADCAST_DOWNLOAD_HEADIMAGE".equals(intent.getAction())) {
			// The dialog is dismissed before drawing, even when the URL turns out to be empty.
			LoadingDialog.dismiss();
			
			// Branches on group or user, then on the image type. Type 0 (face) passes the URL with "_s" and
			// "_l" appended, other types the bare URL. An empty URL shows a default drawable.
			if(image.isGroup){
				// The last argument to showAvatar is different for each group and type
				// combination: 2, 4, 1 and 3.
				if (image.myApp.imageType == 0) {
					// imageUrl must not be null here or in the other branches, because equals is
					// called on it.
					if (!image.imageUrl.equals(""))
						ImageFileCache.showAvatar(image.imageView, image.imageUrl+ "_s", image.imageUrl+ "_l", 2);
					else
						image.imageView.setImageResource(R.drawable.default_group_s);
				} else {
					if (!image.imageUrl.equals(""))
						ImageFileCache.showAvatar(image.imageView, image.imageUrl, image.imageUrl, 4);
					else
						image.imageView.setImageResource(R.drawable.group_cover);
				}
			}else {
				if (image.myApp.imageType == 0) {
					if (!image.imageUrl.equals(""))
						ImageFileCache.showAvatar(image.imageView, image.imageUrl+ "_s", image.imageUrl+ "_l", 1);
					else
						image.imageView.setImageResource(R.drawable.default_avatar_s);
				} else {
					if (!image.imageUrl.equals(""))
						ImageFileCache.showAvatar(image.imageView, image.imageUrl, image.imageUrl, 3);
					else
						image.imageView.setImageResource(R.drawable.defaultpersonalcover);
				}
			}
		}
	}
}
