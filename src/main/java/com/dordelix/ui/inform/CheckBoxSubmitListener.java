/*
 * Turns the three check boxes of a dialog into one bit mask, passes it to a TwoStateListener's
 * second-state callback, and then closes the activity's dialog. The array must hold at least three
 * boxes.
 */
package com.dordelix.ui.inform;

import android.view.View;
import android.widget.CheckBox;

import com.dordelix.utils.TwoStateListener;

final class CheckBoxSubmitListener implements View.OnClickListener
{
    private final CheckBox[] checkBoxes;
    private final TwoStateListener callback;
    CheckBoxSubmitListener(InformActivity informActivity,
            CheckBox[] checkBoxs, TwoStateListener remindListener)
    {
        activity = informActivity;
        checkBoxes = checkBoxs;
        callback = remindListener;
    }

    final InformActivity activity;

    @Override
    public final void onClick(View v)
    {
        // Bit flags: 0x01, 0x02 and 0x04 for the three check boxes
        int mode = 0;
        // Worked example: with the first and third boxes checked, mode becomes 0x01, then 0x01 |
        // 0x04 = 5.
        if (checkBoxes[0].isChecked())
        {
            // mode is still 0 at this point, so a plain assignment sets the same bit an OR would.
            mode = 0x01;
        }
        if (checkBoxes[1].isChecked())
        {
            mode = mode | 0x02;
        }
        if (checkBoxes[2].isChecked())
        {
            mode = mode | 0x04;
        }
        // The mask is delivered before the dialog is dismissed, so the callback runs while the
        // dialog is still showing.
        callback.onSecondState(Integer.valueOf(mode));
        activity.dismissDialog();
    }
}
