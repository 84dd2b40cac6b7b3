/*
 * Handles taps on the photo grid. A tap on an existing image opens DeletePhoto with the whole path
 * list and the tapped index, and a tap at or past the end of the list opens a menu with the
 * photopick_xj and photopick_xc options through ImagePickCallback.
 */
package com.dordelix.ui.mydiary;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class PhotoItemClickListener implements AdapterView.OnItemClickListener {
    final CreateDiaryActivity createDiaryActivity;

    PhotoItemClickListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
        this.createDiaryActivity.picAdapter.getCount();
        // With 2 images, positions 0 and 1 open DeletePhoto, and position 2 or higher opens the
        // picker menu.
        if (position < this.createDiaryActivity.imagePaths.size()) {
            Intent intent = new Intent(this.createDiaryActivity, DeletePhoto.class);
            intent.putStringArrayListExtra("list", this.createDiaryActivity.imagePaths);
            intent.putExtra("location", position);
            // Request code 97 marks the delete result when it comes back to the activity.
            this.createDiaryActivity.startActivityForResult(intent, 97);
            this.createDiaryActivity.pickedFlag = false;
        } else {
            this.createDiaryActivity.selectedPosition = position;
            ImagePickCallback callback = new ImagePickCallback(this.createDiaryActivity);
            LoadingDialog.showMenu(this.createDiaryActivity, null, callback, R.string.photopick_xj, R.string.photopick_xc);
        }
    }
}
