package com.dordelix.ui.inform;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one row's icon and title views, tied to the activity.
 */
public final class InformViewHolder
{
    public InformViewHolder(InformActivity informActivity)
    {
        activity = informActivity;
    }

    final InformActivity activity;
    ImageView iconView;
    TextView titleView;
}
