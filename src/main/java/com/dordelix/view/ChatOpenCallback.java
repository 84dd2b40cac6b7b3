/*
 * Handles the three-option result for the big-picture screen. The first option saves the item
 * through the activity. The second turns the holder's photo label into a ChatMessage, records that
 * photo as the activity's current item, and opens the chat suggest screen. The third does nothing.
 */
package com.dordelix.view;

import com.dordelix.model.ChatMessage;
import com.dordelix.model.ToggleState;
import com.dordelix.ui.chat.ChatActivity;
import com.dordelix.utils.ThreeStateListener;

final class ChatOpenCallback implements ThreeStateListener {
	final SeeBigPicActivity activity;

	ChatOpenCallback(SeeBigPicActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFirstState(final Object item) {
		activity.saveImage(item);
	}

	@Override
	public final void onSecondState(Object item) {
		BigPicViewHolder viewHolder = (BigPicViewHolder) item;
		// Both the holder and its photo may be null; either case leaves without opening chat.
		if (viewHolder == null) {
			return;
		}
		ToggleState photoItem = viewHolder.photoItem;
		if (photoItem == null) {
			return;
		}
		ChatMessage message = new ChatMessage();
		message.message = photoItem.label;
		activity.currentItem = photoItem;
		ChatActivity.startSuggestActivity(activity.activity, message);
	}

	@Override
	public final void onThirdState(Object obj) {
	}
}
