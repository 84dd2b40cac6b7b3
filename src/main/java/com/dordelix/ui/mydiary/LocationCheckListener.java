/*
 * Shows or clears the location label to match the checkbox on each click. It copies locationText
 * when the box is checked and sets an empty string when it is not, and it only reads the checkbox
 * state, never changing it.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

final class LocationCheckListener implements View.OnClickListener {
    final CreateDiaryActivity createDiaryActivity;

    LocationCheckListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void onClick(final View view) {
        if (this.createDiaryActivity.showLocationCheckBox.isChecked()) {
            this.createDiaryActivity.currentLocationView.setText(this.createDiaryActivity.locationText);
        } else {
            this.createDiaryActivity.currentLocationView.setText("");
        }
    }
}
