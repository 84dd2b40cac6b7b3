/*
 * Submits the create-public-group form of CreatePublicGroupActivity. After checking the name, it
 * builds a new CreateGroupAccesser observed by the activity and shows a loading dialog. It then
 * sends the image paths, name, description and location.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.CreateGroupAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

final class CreateGroupClickListener implements View.OnClickListener {
    final CreatePublicGroupActivity activity;

    CreateGroupClickListener(CreatePublicGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        // The check counts the bytes of the trimmed name, so a name of only spaces gives 0 and is
        // refused with a toast. The text that gets sent is the untrimmed one.
        final int length = this.activity.nameEdit.getText().toString().trim().getBytes().length;

        // submitting blocks repeated taps while a request is in flight.
        if (!this.activity.submitting) {
            if (length > 0) {
                // submitting is set before sending and is not cleared in this listener, so later
                // taps are ignored until something else resets it.
                this.activity.submitting = true;
                this.activity.groupInfo = new CreateGroupAccesser();
                this.activity.groupInfo.addObserver(this.activity);
                final String name = this.activity.nameEdit.getText().toString();
                final HashMap<String, String> param = new HashMap<String, String>();
                param.put("face", this.activity.headPath);
                param.put("file", this.activity.backPath);
                param.put("gname", name);
                param.put("ginfo", this.activity.descEdit.getText().toString());
                param.put("glocation", this.activity.locationEdit.getText().toString());
                LoadingDialog.show(this.activity.activity, this.activity.activity,
                        R.string.creategroup_toast, true);
                // The name is stored in the static CreateGroupAccesser.groupName before the
                // request starts.
                CreateGroupAccesser.groupName = name;
                this.activity.groupInfo.execute2(new Object[]{param});
            } else {
                ToastUtils.showToast(this.activity.activity, R.string.creategroup_toast1);
            }
        }
    }
}
