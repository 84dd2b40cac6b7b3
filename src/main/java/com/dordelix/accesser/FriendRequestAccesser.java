/*
 * Sends a group-apply request to the member service and passes the raw reply text on unchanged, or
 * "RESULT_FAIL" when the background step returned null.
 */
package com.dordelix.accesser;

import com.dordelix.model.MediaInfo;

	public final class FriendRequestAccesser extends BaseAccesser {
		public MediaInfo applyInfo;
		final String tag = "AskForFriendAccesser";

		public FriendRequestAccesser() {
			super("https://member.service.example/index.php?app=group&act=applygroup");
		}

		@Override
		public final void execute2(Object... args) {
			super.execute2(args);
		}

		@Override
		public final Object doInBackground(Object... args) {
			return super.doInBackground(args);
		}

		@Override
		public final void onPostExecute(Object result) {
			super.onPostExecute(result != null ? (String) result
					: "RESULT_FAIL");
		}
	}
