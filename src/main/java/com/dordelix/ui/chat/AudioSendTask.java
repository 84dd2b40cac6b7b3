/*
 * Runs on the UI thread as the second half of a voice send: it returns the voice input to its idle
 * state, then sends the recorded file through the activity's current message sender as a type 2
 * message.
 */
package com.dordelix.ui.chat;

final class AudioSendTask implements Runnable {
    /**
     * Gives access to the activity through the owning listener chain (task, then owner, then
     * activity).
     */
    final DelayedAudioSendTask task;
    private final String path;
    /**
     * Receives the seconds value that ChatInputListener passed on through DelayedAudioSendTask.
     */
    private final int type;

    AudioSendTask(DelayedAudioSendTask delayedAudioSendTask, String str, int i) {
        this.task = delayedAudioSendTask;
        this.path = str;
        this.type = i;
    }

    @Override
    public final void run() {
        this.task.owner.activity.bottomBar.resetVoiceState();
        this.task.owner.activity.messageSender.sendMessage(this.task.owner.activity.myUid, this.task.owner.activity.toUid, this.task.owner.activity.groupId, "", 2, this.path, this.type);
    }
}
