/*
 * Applies the three visibility choices on the permission screen. Each state sets the visibility
 * label, and the second and third also uncheck and disable the everyone checkbox. The third state
 * also opens AddNewPersonActivity, passing the currently allowed users so the people can be chosen
 * there.
 */
package com.dordelix.ui.mydiary;

import android.content.Intent;

import com.dordelix.R;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.utils.ThreeStateListener;

final class PermissionOptionListener implements ThreeStateListener {
    final ChangeBlogPermissionActivity changeBlogActivity;

    PermissionOptionListener(final ChangeBlogPermissionActivity changeBlogActivity) {
        this.changeBlogActivity = changeBlogActivity;
    }

    @Override
    public final void onFirstState(final Object param) {
        this.changeBlogActivity.visibilityText.setText(R.string.choosepsn_all);
        // Only the box's enabled state changes here; its checked value stays as it was.
        this.changeBlogActivity.everyoneCheckBox.setEnabled(true);
    }

    @Override
    public final void onSecondState(final Object param) {
        this.changeBlogActivity.visibilityText.setText(R.string.choosepsn_good);
        // Only the first state re-enables the box. This state clears its checked value.
        this.changeBlogActivity.everyoneCheckBox.setChecked(false);
        this.changeBlogActivity.everyoneCheckBox.setEnabled(false);
    }

    @Override
    public final void onThirdState(final Object param) {
        this.changeBlogActivity.visibilityText.setText(R.string.choosepsn_fav);
        this.changeBlogActivity.everyoneCheckBox.setChecked(false);
        this.changeBlogActivity.everyoneCheckBox.setEnabled(false);
        final Intent intent = new Intent(this.changeBlogActivity.activity, AddNewPersonActivity.class);
        intent.putExtra("INTENT_OBJ", this.changeBlogActivity.allowedUsers);
        intent.putExtra("INTENT_INTEGER", 5);
        // The picked result returns to the activity with request code 100; the integer extra 5 is
        // passed as given.
        this.changeBlogActivity.activity.startActivityForResult(intent, 100);
    }
}
