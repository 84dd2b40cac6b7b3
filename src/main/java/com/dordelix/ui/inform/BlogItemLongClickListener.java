/*
 * List-level long-press handler that does no work itself but returns true, so every long press on
 * a list item is reported as handled.
 */
package com.dordelix.ui.inform;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.ui.AbstractListFragment;

final class BlogItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    BlogItemLongClickListener(AbstractListFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final AbstractListFragment fragment;

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        return true;
    }
}
