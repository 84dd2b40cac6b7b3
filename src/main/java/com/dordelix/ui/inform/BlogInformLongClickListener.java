/*
 * Opens the long-press menu for a blog notice row. The menu has a single delete entry, and
 * choosing it passes the row's InformItemHolder to the adapter's deleteCallback.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;

final class BlogInformLongClickListener implements View.OnLongClickListener
{
    BlogInformLongClickListener(BlogInformAdapter blogInformAdapter)
    {
        adapter = blogInformAdapter;
    }

    final BlogInformAdapter adapter;

    @Override
    public final boolean onLongClick(View view)
    {
        InformItemHolder tag = (InformItemHolder) view.getTag();
        // The row view's tag is the InformItemHolder set in getView; the menu hands it unchanged
        // to deleteCallback.
        LoadingDialog.showMenu(adapter.fragment.activity, tag, adapter.deleteCallback,
                R.string.delete);
        // Returning false leaves the long press unconsumed for the view system.
        return false;
    }
}
