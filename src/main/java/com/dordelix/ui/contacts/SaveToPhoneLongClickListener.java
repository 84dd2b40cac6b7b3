/*
 * Shows the save-to-phone menu, with no argument, when the invite view is long-pressed.
 */
package com.dordelix.ui.contacts;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

/**
 * 长按弹出保存到手机的选项
 */
final class SaveToPhoneLongClickListener implements View.OnLongClickListener
{

    final InviteActivity activity;

    SaveToPhoneLongClickListener(InviteActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final boolean onLongClick(View v)
            {

                // Opens a single "save to phone" option, handled by activity.updateListener.
                LoadingDialog.showMenu(activity.activity, null, activity.updateListener,
                        R.string.save_to_phone);
                // Returning false leaves the long press unconsumed, so the view's normal click
                // handling may still follow.
                return false;
            }
}
