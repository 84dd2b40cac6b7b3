/*
 * Starts the group-creation screen, choosing CreatePublicGroupActivity when the activity's isGroup
 * flag is set and PersonalGroupActivity otherwise.
 */
package com.dordelix.ui.contacts;

import android.content.Intent;
import android.view.View;

/**
 * 创建群的监听
 */
final class GroupCreateClickListener implements View.OnClickListener
{
    final PublicGroupActivity activity;

    GroupCreateClickListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onClick(View v)
            {
                // The flag is read at tap time, so any change to isGroup takes effect on the next
                // tap.
                if (activity.isGroup)
                {
                    Intent intent = new Intent(activity,
                            CreatePublicGroupActivity.class);
                    activity.startActivity(intent);
                }
                else
                {
                    Intent intent = new Intent(activity,
                            PersonalGroupActivity.class);
                    activity.startActivity(intent);
                }
            }
}
