/*
 * Waits 300 ms on a worker thread, then posts AudioSendTask to the UI thread so the recorded voice
 * message goes out after its row has been drawn.
 */
package com.dordelix.ui.chat;

final class DelayedAudioSendTask implements Runnable {
    final ChatInputListener owner;
    private final String path;
    private final int type;

    DelayedAudioSendTask(ChatInputListener chatInputListener, String str, int i) {
        this.owner = chatInputListener;
        this.path = str;
        this.type = i;
    }

    @Override
    public final void run() {
        try {
            Thread.sleep(300);
        } catch (InterruptedException e) {
            // An interrupted sleep is only printed; the send is still posted.
            e.printStackTrace();
        }
        this.owner.activity.activityInstance.runOnUiThread(new AudioSendTask(this, this.path, this.type));
    }
}
