/*
 * On a long press, shows a one-option delete menu carrying the pressed row's position as its
 * argument, handled by activity.dataListener.
 */
package com.dordelix.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

/**
 * 长按删除监听
 */
final class DeleteItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    final PublicGroupActivity activity;

    DeleteItemLongClickListener(PublicGroupActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id)
            {
                LoadingDialog.showMenu(activity.activity, Integer.valueOf(position),
                        activity.dataListener, R.string.delete);
                // Returning true consumes the long press, so the row's normal item click does not
                // also fire.
                return true;
            }
}
