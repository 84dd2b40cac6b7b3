/*
 * Toggles selection of a tapped member in PersonalGroupActivity: mode counts selected members, the
 * header shows that count against memberCount, and each contact's pinned flag records whether it
 * is chosen.
 */
package com.dordelix.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

/**
 * 成员点击监听
 */
final class PersonalGroupSelectListener implements AdapterView.OnItemClickListener
{
    final PersonalGroupActivity activity;

    PersonalGroupSelectListener(PersonalGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onItemClick(AdapterView<?> parent, View view, int position, long id)
            {
                // A selected row is deselected and the count drops; e.g. with toastMessage
                // "Members", mode 3 and memberCount 10, the header becomes "Members(2/10)".
                if (activity.contacts.get(position).pinned)
                {
                    activity.mode--;
                    activity.countView.setText(new StringBuilder(
                            String.valueOf(activity.toastMessage))
                            .append("(").append(activity.mode).append("/")
                            .append(activity.memberCount).append(")").toString());
                    activity.contacts.get(position).pinned = false;
                } else if (!activity.contacts.get(position).pinned && activity.mode <= activity.memberCount)
                {
                    // Selecting happens only while mode is at most memberCount; otherwise the tap
                    // changes nothing, but the list is still invalidated below.
                    activity.mode++;
                    activity.countView.setText(new StringBuilder(
                            String.valueOf(activity.toastMessage))
                            .append("(").append(activity.mode).append("/")
                            .append(activity.memberCount).append(")").toString());
                    
                    activity.contacts.get(position).pinned = true;

                }
                activity.adapter.notifyDataSetInvalidated();           }
}
