/*
 * Chains voice-message playback: when one clip finishes, it plays the next unread message from the
 * activity's cached cursor. A finished level-2 play state is reset to 0 first. The cursor is then
 * advanced one row. If that message is unread, it is marked read, becomes the new play state and
 * its audio is fetched and played. If it was already read, the cursor is closed and the chain
 * ends.
 */
package com.dordelix.ui.chat;

import android.media.MediaPlayer;

import com.dordelix.model.ChatMessage;
import com.dordelix.utils.AudioFileLoader;
import com.dordelix.utils.CommonUtils;

// Audio completion listener for chaining audio playback
final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    final ChatListAdapter owner;

    AudioCompletionListener(final ChatListAdapter owner) {
        this.owner = owner;
    }

    @Override
    public final void onCompletion(final MediaPlayer mp) {
        // Level 2 is reset to 0 here, and the parent adapter is refreshed so the row no longer
        // shows that state.
        if (owner.activity.playState.level == 2) {
            owner.activity.playState.level = 0;
            owner.this_parent.notifyDataSetChanged();
        }
        CommonUtils.warmUp();
        // A null or closed cursor, or one already on its last row, stops the chain. Reaching the
        // end leaves the cursor open and non-null.
        if (owner.activity.cachedCursor != null && !owner.activity.cachedCursor.isClosed()
                && owner.activity.cachedCursor.moveToNext()) {
            final ChatMessage nextMsg = new ChatMessage(owner.activity.cachedCursor);
            if (nextMsg.isRead == 0) {
                owner.activity.dbHelper.setChatMessageRead((long) nextMsg.rowId, owner.activity.dbHelper.myUid);
                owner.activity.updateCursor(true, true);
                // playState.text holds the message text, which doubles as the audio key.
                // AudioDownloadCallback.onError compares it with the failed download path.
                owner.activity.playState.text = nextMsg.message;
                owner.activity.playState.level = 1;
                final String audioFile = AudioFileLoader.getAudioFile(nextMsg.message, 0, owner.progressListener);
                // A null result skips playback here, but the adapter is still refreshed and level
                // stays 1.
                if (audioFile != null) {
                    owner.playAudio(audioFile, nextMsg.message);
                }
                owner.notifyDataSetChanged();
            } else {
                owner.activity.cachedCursor.close();
                owner.activity.cachedCursor = null;
            }
        }
    }
}
