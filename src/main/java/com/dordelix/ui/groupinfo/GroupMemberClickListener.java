package com.dordelix.ui.groupinfo;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.dordelix.model.Contact;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;

 final class GroupMemberClickListener implements AdapterView.OnItemClickListener {
    final GroupMemberListActivity activity;

    GroupMemberClickListener(GroupMemberListActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterview, View view, int position, long l) {
        Contact user = activity.members.get(position);
        // Tapping your own entry opens your own profile, and any other member opens their user
        // info. position indexes members directly.
        if (activity.appConfig.getIntValue("KEY_UID") == user.userId) {
            Intent intent = new Intent(activity, MyInfo.class);
            activity.startActivity(intent);
            return;
        }
        UserInfoActivity.startUserInfo(activity.activity, user.userId);
    }
}
