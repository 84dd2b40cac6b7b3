/*
 * Holds the views of one big-picture page together with the ToggleState it shows. The pagers read
 * it from the page view's tag to choose how to load the image and when to show progress.
 */
package com.dordelix.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.dordelix.model.ToggleState;
import com.dordelix.view.widget.scroll.ImageTagHolder;

/**
 * holder for bigpic view
 * 
 */
public final class BigPicViewHolder {
    ImageView imageView;
    ImageTagHolder imageHelper;
    ProgressBar progressBar;
    View mainView;
    View hintView;
    ToggleState photoItem;
    final SeeBigPicActivity owner;

    public BigPicViewHolder(SeeBigPicActivity seebigpicactivity) {
        owner = seebigpicactivity;
    }
}
