package com.dordelix.ui.inform;

import android.view.View;
import android.widget.AdapterView;

/**
 * Does nothing. Row clicks are handled by listeners that BlogInformAdapter sets on each row view.
 */
final class BlogItemClickListener implements AdapterView.OnItemClickListener
{
    BlogItemClickListener(BlogInformFragment informFragment)
    {
        fragment = informFragment;
    }

    final BlogInformFragment fragment;

    @Override
    public final void onItemClick(AdapterView<?> parent, View view,
            int position, long id)
    {
    }
}
