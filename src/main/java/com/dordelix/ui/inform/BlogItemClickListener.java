package com.dordelix.ui.inform;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.ui.AbstractListFragment;

/**
 * Does nothing. Row clicks are handled by listeners that the tab adapters set on each row view.
 */
final class BlogItemClickListener implements AdapterView.OnItemClickListener
{
    BlogItemClickListener(AbstractListFragment informFragment)
    {
        fragment = informFragment;
    }

    final AbstractListFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
    }
}
