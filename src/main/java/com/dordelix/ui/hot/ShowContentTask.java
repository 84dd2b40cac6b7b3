/*
 * Runs for the comment held in the activity's replyTarget. If that comment's content equals the
 * saved user name, a reply-or-delete menu handled by refreshCallback is shown; otherwise it goes
 * straight to the reply hint.
 */
package com.dordelix.ui.hot;

import com.dordelix.R;
import com.dordelix.storage.AppSettings;
import com.dordelix.utils.LoadingDialog;

final class ShowContentTask implements Runnable {
    private final HotDetailActivity.HotDetailWebInterface webInterface;

    ShowContentTask(HotDetailActivity.HotDetailWebInterface hotDetailWebInterface) {
        this.webInterface = hotDetailWebInterface;
    }

    @Override
    public final void run() {
        HotDetailActivity activity = webInterface.activity;
        // one's own comment: reply or delete; another user's: the reply hint
        if (activity.replyTarget.content.equals(AppSettings.getInstance().getValue("KEY_USERNAME"))) {
            LoadingDialog.showMenu(activity, null, activity.refreshCallback, R.string.reply, R.string.delete);
        } else {
            activity.showReplyHint();
        }
    }
}
