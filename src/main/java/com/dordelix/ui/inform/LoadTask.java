/*
 * Background task that reloads all three notice lists from the database into the activity and
 * refreshes contact names. It then posts NotifyTabsRunnable to the UI thread so the tabs can show
 * the new data. It returns no result, and onResult only delegates to the base class.
 */
package com.dordelix.ui.inform;

import com.dordelix.utils.task.BaseAccesser;

final class LoadTask extends BaseAccesser
{
    public LoadTask(InformActivity informActivity, String taskName)
    {
        super(taskName);
        activity = informActivity;
    }

    final InformActivity activity;

    @Override
    public final Object runInBackground(Object... params)
    {
        super.runInBackground(params);
        // The query argument chooses the list: 0 loads friend notices, 1 group notices and 2 blog
        // notices.
        activity.contactList = activity.db.queryInformMsgs(0);
        activity.groupList = activity.db.queryInformMsgs(1);
        activity.diaryList = activity.db.queryInformMsgs(2);

        // Runs on the background thread after all three lists are replaced.
        activity.refreshContactNames();

        // Without activity.activity nothing is posted, so the tabs keep showing their earlier
        // data.
        if (activity.activity != null)
        {
            activity.activity.runOnUiThread(new NotifyTabsRunnable(activity));
        }

        return null;
    }

    @Override
    public final void onResult(Object result)
    {
        super.onResult(result);
    }

}
