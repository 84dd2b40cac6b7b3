package com.dordelix.ui.inform;

import android.view.View;
import android.widget.AdapterView;

final class BlogItemLongClickListener implements AdapterView.OnItemLongClickListener
{
    BlogItemLongClickListener(BlogInformFragment fragment)
    {
        super();
        this.fragment = fragment;
    }

    final BlogInformFragment fragment;

    @Override
    public final boolean onItemLongClick(AdapterView<?> parent, View view,
            int position, long id)
    {
        // Returning true consumes the long press, so the list does no further long-click handling.
        return true;
    }
}
