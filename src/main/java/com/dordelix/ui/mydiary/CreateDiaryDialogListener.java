/*
 * Reacts to a three-state result from the diary creation flow, ignoring the passed object. Every
 * state dismisses the loading dialog, and only the second state also closes CreateDiaryActivity
 * through finish().
 */
package com.dordelix.ui.mydiary;

import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ThreeStateListener;

public final class CreateDiaryDialogListener implements ThreeStateListener {
    final CreateDiaryActivity createDiaryActivity;

    public CreateDiaryDialogListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void onFirstState(Object dummy) {
        LoadingDialog.dismiss();
    }

    @Override
    public final void onSecondState(Object dummy) {
        LoadingDialog.dismiss();
        this.createDiaryActivity.finish();
    }

    @Override
    public final void onThirdState(Object dummy) {
        LoadingDialog.dismiss();
    }
}
