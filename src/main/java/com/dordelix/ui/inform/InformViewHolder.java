package com.dordelix.ui.inform;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One row of the friend or group notice list (list_item_inform_person). position is rewritten on
 * every bind; the button listeners find their row through it.
 */
final class InformViewHolder
{
    InformViewHolder(InformAdapter informAdapter)
    {
        adapter = informAdapter;
    }

    final InformAdapter adapter;
    int position;
    ImageView icon;
    View reqLayout;
    View passLayout;
    View reqButtons;
    View tempGroupButtons;
    TextView contentText;
    TextView statusText;
    TextView nameText;
    TextView userNameText;
    TextView infoText;
    TextView reqTimeText;
    TextView passTimeText;
    TextView passNameText;
    TextView info1Text;
    TextView info2Text;
    TextView tempChatSetText;
    TextView tempChatStatusText;
    Button acceptButton;
    Button rejectButton;
    Button passButton;
    Button tempChatAcceptButton;
    Button tempChatRejectButton;
    Button tempChatSetButton;
}
