/*
 * Runs on the UI thread after an avatar download and looks for which of the first three fan slots
 * uses the downloaded key. If it finds one, it redraws that slot's image view from the image
 * cache.
 */
package com.dordelix.ui.userinfo;

import android.widget.ImageView;

import com.dordelix.R;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.json.SafeJsonObject;

final class AvatarUpdater implements Runnable {
	final FansImageCallback owner;
	private final String faceKey;

	AvatarUpdater(FansImageCallback owner, String faceKey) {
		this.owner = owner;
		this.faceKey = faceKey;
	}
	
	@Override
	public final void run() {
		ImageView avatar = null;
		
		if(owner.activity.fansList != null) {
			// Only the first three fans have an avatar view
			int size = owner.activity.fansList.size();
			if(size > 3){
				size = 3;
			}
			
			for(int i = 0; i < size; i++){
				SafeJsonObject fansJson = owner.activity.fansList.getObject(i);
				if(fansJson != null){
					// A slot's key is its face URL plus "_s" with backslashes removed, so a face
					// of "x\/y.png" gives "x/y.png_s".
					String headurl = fansJson.getStringOr("face", "") + "_s";
					headurl = headurl.replace("\\", "");
					// The loop does not stop at a match, so if several fans share a key the last
					// matching slot is used.
					if(faceKey.equals(headurl)){
						avatar = owner.activity.fansHeads[i];
					}
				}
			}
		}
		
		// If no slot matches, or the list is null, avatar stays null and nothing is redrawn.
		if(avatar != null) {
			ImageFileCache.showImageAsync(avatar,
					R.drawable.default_avatar_s,
					faceKey, owner.activity.fansImageCallback);
		}
	}
}
