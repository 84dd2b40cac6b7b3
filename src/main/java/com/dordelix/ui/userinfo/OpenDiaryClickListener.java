/*
 * Opens the diary screen for the viewed user when tapped, handing it a UserInfo filled from the
 * loaded profile.
 */
package com.dordelix.ui.userinfo;

import android.view.View;

import com.dordelix.model.UserInfo;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.CommonUtils;

final class OpenDiaryClickListener implements View.OnClickListener
{
    final UserInfoActivity activity;
    
    OpenDiaryClickListener(final UserInfoActivity owner) {
        activity = owner;
    }
    
    public final void onClick(final View view) {
        final UserInfo userInfo = new UserInfo();
        // Without a loaded profile, or with blogs 0, state is cleared and the diary still opens
        // with an empty UserInfo.
        if (activity.userInfo != null && activity.userInfo.blogs > 0) {
            // The profile's extra fields are copied onto UserInfo's own names, for example
            // permission into pr and avatar into face; the background comes from the profile
            // itself.
            userInfo.birthday = activity.userInfo.getExtra().birthday;
            userInfo.background = activity.userInfo.background;
            userInfo.face = activity.userInfo.getExtra().avatar;
            userInfo.grade = activity.userInfo.getExtra().grade;
            userInfo.pr = activity.userInfo.getExtra().permission;
            userInfo.sex = activity.userInfo.getExtra().sex;
            userInfo.username = activity.userInfo.getExtra().userName;
            userInfo.uid = activity.userInfo.getExtra().userId;
        }
        else {
            CommonUtils.clearState();
        }
        DiaryActivity.startDiaryForUser(activity.activity, userInfo);
    }
}
