/*
 * Reacts to the temporary-chat-created broadcast in StartTempChatActivity. It always records the
 * creation in the stored UserSetting. Only when the broadcast's group id matches the activity's
 * group does it stop the timer thread and switch the screen to its enter-chat state.
 */
package com.dordelix.ui.chat;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.UserSetting;
import com.dordelix.utils.CommonUtils;

final class TempChatCreateReceiver extends BroadcastReceiver {
    final StartTempChatActivity activity;

    TempChatCreateReceiver(StartTempChatActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onReceive(final Context context, final Intent intent) {
        if (intent != null && "BROADCAST_TEMP_CHAT_CREATE_OK".equals(intent.getAction())) {
            UserSetting us = activity.tempChatStore.findUserSettingByOwner(activity.tempChatId);
            // A missing setting is replaced by a new one, so the update below always has an object
            // to save.
            if (us == null) {
                us = new UserSetting();
            }

            // Stored as whole seconds in an int; for example, 5,000,123 ms becomes 5,000.
            us.tempchatLastCreateTime = (int) (System.currentTimeMillis() / 1000);
            // Status 2 with a zero wait time is written even when the group id check below fails.
            us.tempchatStatus = 2;
            us.tempchatWaitStartTime = 0;
            activity.tempChatStore.updateUserSetting(us, activity.tempChatId);

            int inGid = intent.getIntExtra("INTENT_GID", 0);
            new StringBuilder("BROADCAST_TEMP_CHAT_CREATE_OK inGid:").append(inGid).append(" mGid:")
                    .append(activity.groupId);
            CommonUtils.clearState();

            // A missing INTENT_GID reads as 0 and never matches, even when groupId is 0.
            if (inGid != 0 && inGid == activity.groupId) {
                if (activity.timerThread != null) {
                    // Signals the timer thread through interruption, then drops the reference so
                    // later code sees no timer.
                    activity.timerThread.interrupt();
                    activity.timerThread = null;
                }
                // The in-memory temp chat gets status 0, while the stored setting above got 2.
                activity.getTempChat().tempchatStatus = 0;

                activity.startButton.setVisibility(View.VISIBLE);
                activity.startButton.setText(R.string.enter_chat);
                activity.startButton.setEnabled(true);
                activity.createInfoText.setText(R.string.temp_group_create_ok);
            }
        }
    }
}
