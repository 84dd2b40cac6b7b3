/*
 * Opens the blog a notice refers to when its row is tapped. The row's tag is the InformItemHolder
 * that holds the bound GroupMessage.
 */
package com.dordelix.ui.inform;

import android.view.View;

import com.dordelix.ui.mydiary.DiaryActivity;

final class DiaryClickListener implements View.OnClickListener
{
    DiaryClickListener(BlogInformAdapter blogInformAdapter)
    {
        adapter = blogInformAdapter;
    }

    final BlogInformAdapter adapter;

    @Override
    public final void onClick(View view)
    {
        InformItemHolder holder = (InformItemHolder) view.getTag();
        // A row not bound yet, or a holder with no message, opens nothing.
        if (holder != null && holder.item != null)
        {
            // The blog is located by the message's bid.
            DiaryActivity.startDiaryByBid(adapter.fragment.activity, 10, holder.item.bid);
        }
    }
}
