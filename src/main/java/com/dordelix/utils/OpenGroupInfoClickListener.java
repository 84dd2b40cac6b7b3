/*
 * Click listener that starts GroupInfoActivity for the stored group id from the stored context,
 * then closes the LoadingDialog.
 */
package com.dordelix.utils;

import android.content.Context;
import android.view.View;

import com.dordelix.ui.groupinfo.GroupInfoActivity;

final class OpenGroupInfoClickListener implements View.OnClickListener {
    private final Context context;
    private final int groupId;


    OpenGroupInfoClickListener(Context context, int gid) {
        this.context = context;
        this.groupId = gid;
    }

    @Override
    public final void onClick(View view) {
        GroupInfoActivity.start(this.context, this.groupId);
        LoadingDialog.dismiss();
    }
}
