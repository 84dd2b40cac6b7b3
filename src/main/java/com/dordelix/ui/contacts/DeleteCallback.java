/*
 * Second choice of the delete menu: given a row position, it updates the group's contact setting
 * through GroupSettingAccesser, clears a flag in the local database, then drops the row and
 * refreshes the list.
 */
package com.dordelix.ui.contacts;

import android.app.Activity;

import com.dordelix.accesser.GroupSettingAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.TwoStateListener;

/**
 * 删除群组
 */
final class DeleteCallback implements TwoStateListener
{

    final PublicGroupActivity activity;

    DeleteCallback(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
    public final void onFirstState()
    {
        
    }

@Override
    public final void onSecondState(Object arguments)
    {
        // arguments must be an Integer row position; anything else throws ClassCastException.
        int p = ((Integer) arguments).intValue();
        int id = activity.personalGroupList.get(p).userId;
        new GroupSettingAccesser().requestSetInContact(id, 2);
        Activity context = activity.activity;
        DordelixDatabase.getInstance().removeContactFlag("contacts", id, 32);
        // The id is read before removal, because removing shifts later rows down.
        activity.personalGroupList.remove(p);
        activity.personalAdapter.notifyDataSetChanged();
    }
}
