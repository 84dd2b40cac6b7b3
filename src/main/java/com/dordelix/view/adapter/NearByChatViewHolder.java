/*
 * Holds one chat row's name, button and six thumbnail views, sized to match the six image slots
 * the adapter fills.
 */
package com.dordelix.view.adapter;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

//附近对话holder
public final class NearByChatViewHolder {
    TextView nameText;
    Button button;
    final NearByChatAdapter adapter;
    ImageView[] images;

    public NearByChatViewHolder(NearByChatAdapter nearByChatAdapter) {
        this.adapter = nearByChatAdapter;
        this.images = new ImageView[6];
    }
}
