package com.dordelix.ui.myinfo;

import android.content.Intent;
import android.provider.MediaStore;
import android.view.View;

/**
 * Opens the gallery; the picked image comes back to ImagePick.onActivityResult as request 1.
 */
final class ImagePickAlbumListener implements View.OnClickListener {
	final ImagePick owner;

	ImagePickAlbumListener(ImagePick owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(View v) {
		Intent intent = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		owner.startActivityForResult(intent, 1);
	}
}
