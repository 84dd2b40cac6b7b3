/*
 * Holds the views of one blog notice row together with the GroupMessage and list position of its
 * latest bind. It is stored as the row view's tag, and the row click, long-press and delete
 * handlers read item and position from it.
 */
package com.dordelix.ui.inform;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.model.GroupMessage;

final class InformItemHolder
{
    InformItemHolder(BlogInformAdapter blogInformAdapter)
    {
        adapter = blogInformAdapter;
    }

    final BlogInformAdapter adapter;
    GroupMessage item;
    ImageView icon;
    TextView otherName;
    TextView message;
    TextView time;
    TextView content;
    TextView extraText;
    View contentLayout;
    /**
     * Rewritten on every bind; BlogInformDeleteCallback uses it as the index into the fragment's
     * items list.
     */
    int position;
}
