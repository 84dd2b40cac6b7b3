package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.CreateGroupAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

/**
 * Validates the group form and sends the create request.
 */
final class CreateGroupClickListener implements View.OnClickListener {
    final CreatePublicGroupActivity activity;

    CreateGroupClickListener(CreatePublicGroupActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final View v) {

        // Measures the trimmed name in bytes, so a name of only spaces gives 0 and is rejected.
        // Only zero versus nonzero is checked.
        final int length = this.activity.nameEditText.getText().toString().trim().getBytes().length;

        // creating blocks repeated taps while a request is in flight.
        if (!this.activity.creating) {
            if (length > 0) {
                this.activity.creating = true;
                this.activity.createGroupAccesser = new CreateGroupAccesser();
                this.activity.createGroupAccesser.addObserver(this.activity);
                // The untrimmed text is sent. Trimming only gates the check above.
                final String name = this.activity.nameEditText.getText().toString();
                final HashMap<String, String> param = new HashMap<String, String>();
                param.put("face", this.activity.faceUrl);
                param.put("file", this.activity.fileUrl);
                param.put("gname", name);
                param.put("ginfo", this.activity.infoEditText.getText().toString());
                param.put("glocation", this.activity.locationEditText.getText().toString());
                LoadingDialog.showLoading(this.activity.context, this.activity.context,
                        R.string.creategroup_toast, true);
                // The static groupName is set before the request runs.
                CreateGroupAccesser.groupName = name;
                this.activity.createGroupAccesser.execute2(new Object[]{param});
            } else {
                // Shown for an empty name, and nothing is sent.
                ToastUtils.showToastResource(this.activity.context, R.string.creategroup_toast1);
            }
        }
    }
}
