/*
 * Closes the recording screen on any click of the view it is attached to, with no check of the
 * recording state.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

final class RecordSoundFinishListener implements View.OnClickListener {
    final RecordSoundActivity recordSoundActivity;

    RecordSoundFinishListener(final RecordSoundActivity recordSoundActivity) {
        this.recordSoundActivity = recordSoundActivity;
    }

    @Override
    public final void onClick(final View view) {
        this.recordSoundActivity.finish();
    }
}
