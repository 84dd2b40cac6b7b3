package com.dordelix.ui.inform;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Holds one tab's badge icon and title views, tied to the activity.
 */
public final class InformTabViewHolder
{
    public InformTabViewHolder(InformActivity informActivity)
    {
        activity = informActivity;
    }

    final InformActivity activity;
    ImageView iconView;
    TextView titleView;
}
