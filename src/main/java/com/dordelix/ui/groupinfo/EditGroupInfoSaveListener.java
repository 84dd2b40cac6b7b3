/*
 * Save handler for the group-info editor: reads the three edit fields into the activity and
 * rejects a blank name. It then builds a ModifyGroupInfoAccesser request that the activity
 * observes, and shows a saving dialog while it runs.
 */
package com.dordelix.ui.groupinfo;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.ModifyGroupInfoAccesser;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;

final class EditGroupInfoSaveListener implements View.OnClickListener {
    final EditGroupInfoActivity activity;

    EditGroupInfoSaveListener(EditGroupInfoActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.originalInfo = activity.infoEdit.getText().toString();
        activity.groupName = activity.nameEdit.getText().toString();
        activity.groupLocation = activity.locationEdit.getText().toString();
        // trim makes a name of only spaces count as blank; the fields are already copied to the
        // activity before this check, even when it fails.
        if (activity.groupName.trim().length() == 0) {
            ToastUtils.showToast(activity, R.string.noname);
            return;
        }
        activity.groupInfoRequest = new ModifyGroupInfoAccesser();
        activity.groupInfoRequest.addObserver(activity);
        HashMap<String, String> hmInputParas = new HashMap();
        hmInputParas.put("gid", activity.groupId + "");
        // gname is sent only when it differs from originalName, so an unchanged name is left out;
        // ginfo and glocation are always sent.
        if (!activity.originalName.equals(activity.groupName)) {
            hmInputParas.put("gname", activity.groupName);
        }
        hmInputParas.put("ginfo", activity.originalInfo);
        hmInputParas.put("glocation", activity.groupLocation);
        LoadingDialog.show(activity.activity, activity.activity, R.string.saving, true);
        activity.groupInfoRequest.execute2(new Object[]{hmInputParas});
    }
}
