/*
 * Turns the choices on a blog permission screen into a server request when the complete button is
 * clicked. The labels and checkbox on ChangeBlogPermissionActivity are read into its
 * viewPermission, replyPermission and sharePermission fields. These are then sent as strings under
 * bid, fw_view, fw_reply and fw_share through a new ChangePermissionAccesser kept in
 * pendingRequest. The activity's activity field observes that request and also listens for the
 * loading dialog being dismissed.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.ChangePermissionAccesser;
import com.dordelix.utils.LoadingDialog;

import java.util.HashMap;

final class BlogPermissionClickListener implements View.OnClickListener {
	BlogPermissionClickListener(ChangeBlogPermissionActivity activity) {
		permissionActivity = activity;
	}
	final ChangeBlogPermissionActivity permissionActivity;
	
	@Override
	public final void onClick(View v) {
		
		switch (v.getId()) {
		case R.id.change_blog_permission_complete:
			// View permission comes from comparing the shown label with string resources:
			// choosepsn_all gives 0, choosepsn_good gives 1, and any other text gives 2, which is
			// the case that also sends a user list below.
			if (permissionActivity.visibilityText.getText().toString().equals(permissionActivity.activity
					.getResources().getString(R.string.choosepsn_all))) {
				permissionActivity.viewPermission = 0;
			} else if (permissionActivity.visibilityText.getText().toString().equals(permissionActivity.activity
					.getResources().getString(R.string.choosepsn_good))) {
				permissionActivity.viewPermission = 1;
			} else {
				permissionActivity.viewPermission = 2;
			}

			// A checked everyoneCheckBox gives 0 and an unchecked one gives 1.
			permissionActivity.sharePermission = permissionActivity.everyoneCheckBox.isChecked()?0:1;
			// Reply permission is 1 only when the comment label matches comment_friend, and 0 for
			// any other text.
			if (permissionActivity.commentText.getText().toString().equals(permissionActivity.activity
					.getResources().getString(R.string.comment_friend))) {
				permissionActivity.replyPermission = 1;
			} else {
				permissionActivity.replyPermission = 0;
			}

			permissionActivity.pendingRequest=new ChangePermissionAccesser();
			permissionActivity.pendingRequest.addObserver(permissionActivity.activity);
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("bid", permissionActivity.blogId + "");
			map.put("fw_view",
					new StringBuilder(String.valueOf(permissionActivity.viewPermission))
							.toString());
			map.put("fw_reply",
					new StringBuilder(String.valueOf(permissionActivity.replyPermission))
							.toString());
			map.put("fw_share",
					new StringBuilder(String.valueOf(permissionActivity.sharePermission))
							.toString());

			// fw_viewUid[] is added only for view permission 2 with a non-null, non-empty user
			// list; in every other case the key is left out of the map.
			if (permissionActivity.viewPermission == 2 && permissionActivity.allowedUsers != null
					&& permissionActivity.allowedUsers.users != null) {
				int usersSize = permissionActivity.allowedUsers.users.size();
				if (usersSize > 0) {
					String users = "";
					// User ids are joined with "|", so users 1, 2 and 3 become "1|2|3".
					for (int position = 0; position < usersSize; position++) {
						if (position == 0) {
							users = new StringBuilder(String.valueOf(permissionActivity.allowedUsers.users
									.get(position).userId)).toString();
						} else {
							users = new StringBuilder(String.valueOf(users)).append("|")
									.append(permissionActivity.allowedUsers.users.get(position).userId)
									.toString();
						}
					}
					map.put("fw_viewUid[]", users);
				}
			}
			// The loading dialog is shown before execute2 is called, and its dismiss listener is
			// the same object that observes the request.
			LoadingDialog.show(permissionActivity.activity,permissionActivity.activity, 0, false);
			LoadingDialog.dialog.setOnDismissListener(permissionActivity.activity);
			permissionActivity.pendingRequest.execute2(new Object[]{map});
			break;
		default:
			break;
		}
	
	}
}
