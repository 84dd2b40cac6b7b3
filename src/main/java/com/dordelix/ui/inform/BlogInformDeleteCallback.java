/*
 * Deletes a blog notice after the user picks delete from the long-press menu. The menu hands back
 * the row's InformItemHolder, and its stored position selects the entry in the fragment's items
 * list. The record is removed from the database for the current owner. Only when that succeeds is
 * the in-memory entry removed and the list refreshed. A toast reports either outcome.
 */
package com.dordelix.ui.inform;

import com.dordelix.R;
import com.dordelix.model.GroupMessage;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;

final class BlogInformDeleteCallback implements TwoStateListener
{
    BlogInformDeleteCallback(BlogInformAdapter blogInformAdapter)
    {
        adapter = blogInformAdapter;
    }

    final BlogInformAdapter adapter;

    @Override
    public final void onSecondState(Object obj)
    {
        if (obj != null)
        {
            InformItemHolder holder = (InformItemHolder) obj;
            // The position can be stale if the list changed after the menu opened, so an index
            // outside the current list deletes nothing.
            if (holder.position >= 0 && holder.position < adapter.fragment.items.size())
            {
                GroupMessage gm = adapter.fragment.items.get(holder.position);
                long r = 0;
                r = adapter.fragment.dataManager.deleteInformMsgById(gm,
                        adapter.fragment.dataManager.getOwnerUidNow());
                // The delete call's result counts as success when it is zero or more, and as
                // failure when it is negative.
                if (r >= 0)
                {
                    ToastUtils.showToast(adapter.fragment.activity, R.string.delete_ok);
                    // Removes by int index, so the stored row position must still match the list;
                    // the adapter is refreshed right after so rows rebind to their new positions.
                    adapter.fragment.items.remove(holder.position);
                    adapter.notifyDataSetChanged();
                } else
                {
                    ToastUtils.showToast(adapter.fragment.activity, R.string.delete_fail);
                }
            }
        }
    }

    /**
     * Cancelling the menu leaves the notice untouched.
     */
    @Override
    public final void onFirstState()
    {

    }
}
