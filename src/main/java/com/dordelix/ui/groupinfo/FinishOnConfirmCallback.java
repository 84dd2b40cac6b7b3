/*
 * Confirmation callback for EditGroupInfoActivity: the second choice closes the activity, and the
 * first and third do nothing.
 */
package com.dordelix.ui.groupinfo;

import com.dordelix.utils.ThreeStateListener;

final class FinishOnConfirmCallback implements ThreeStateListener
{
    final EditGroupInfoActivity activity;

    FinishOnConfirmCallback(EditGroupInfoActivity activity)
    {
      this.activity = activity;
    }

    @Override
    public final void onFirstState(Object param)
    {
    }

    @Override
    public final void onSecondState(Object param)
    {
      this.activity.finish();
    }

    @Override
    public final void onThirdState(Object param)
    {
    }
}
