/*
 * Restarts the suggestion search on every text change. A still-running search task is cancelled,
 * and a new DecodeTask gets the typed text and a sampleSize chosen from suggestType. Its results
 * go to the activity, which is set as the observer.
 */
package com.dordelix.ui.chat;

import android.os.AsyncTask;
import android.text.Editable;
import android.text.TextWatcher;

import com.dordelix.utils.task.DecodeTask;

final class SuggestTextWatcher
        implements TextWatcher {
    final SuggestActivity activity;

    SuggestTextWatcher(SuggestActivity paramSuggestActivity) {
        this.activity = paramSuggestActivity;
    }

    public final void afterTextChanged(Editable paramEditable) {
    }

    public final void beforeTextChanged(CharSequence paramCharSequence, int paramInt1, int paramInt2, int paramInt3) {
    }

    public final void onTextChanged(CharSequence s, int start, int before, int count) {
        // Only a RUNNING task is cancelled; a task that has not started yet is simply replaced in
        // the field.
        if ((this.activity.loadTask != null) && (this.activity.loadTask.getStatus() == AsyncTask.Status.RUNNING)) {
            this.activity.loadTask.cancel(true);
        }
        activity.loadTask = new DecodeTask();
        // Type 1 uses 5, type 2 uses 6 and type 3 uses 1; type 4 and any other type keep the
        // task's default.
        switch (this.activity.suggestType) {
            case 1:
                this.activity.loadTask.sampleSize = 5;
                break;
            case 2:
                this.activity.loadTask.sampleSize = 6;
                break;
            case 3:
                this.activity.loadTask.sampleSize = 1;
        }
        activity.loadTask.setUrl(s.toString());
        activity.loadTask.setObserver(this.activity.activity);
        // Each keystroke starts a new task, so a search for earlier text is stopped only by the
        // cancel above.
        activity.loadTask.execute(this.activity.suggestResult);
    }
}
