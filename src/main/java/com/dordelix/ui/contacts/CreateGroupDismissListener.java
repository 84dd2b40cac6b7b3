/*
 * Finishes group creation when the dialog closes: opens GroupInfoActivity for activity.gid, then
 * closes CreatePublicGroupActivity with result code 20.
 */
package com.dordelix.ui.contacts;

import android.content.DialogInterface;
import android.content.Intent;

import com.dordelix.ui.groupinfo.GroupInfoActivity;

final class CreateGroupDismissListener implements DialogInterface.OnDismissListener {
    final CreatePublicGroupActivity activity;

    CreateGroupDismissListener(CreatePublicGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onDismiss(final DialogInterface dialog) {
        final Intent intent = new Intent(activity, GroupInfoActivity.class);
        // gid must already be set on the activity when the dialog is dismissed.
        intent.putExtra("INTENT_GID", this.activity.gid);
        this.activity.startActivity(intent);
        // Result 20 is the value ContactSearchFragment.onActivityResult checks to close its own
        // host.
        this.activity.setResult(20);
        this.activity.finish();
    }
}
