/*
 * Completes a confirmed suggestion pick by returning the chosen Contact and the activity's
 * forwardMsg to the caller as RESULT_OK, then finishing SuggestActivity.
 */
package com.dordelix.ui.chat;

import android.content.Intent;

import com.dordelix.model.Contact;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.TwoStateListener;

final class SuggestSelectCallback implements TwoStateListener {
    final SuggestAdapter adapter;

    SuggestSelectCallback(SuggestAdapter paramSuggestAdapter) {
        this.adapter = paramSuggestAdapter;
    }

    public final void onFirstState() {
    }

    public final void onSecondState(Object paramObject) {
        // The dialog object must be a Contact; a null object leaves the activity open.
        Contact c = (Contact) paramObject;
        if (c != null) {
            Intent localIntent = new Intent();
            // For this putExtra call to compile, Contact must be Serializable or Parcelable.
            localIntent.putExtra("INTENT_OBJ", c);
            localIntent.putExtra("INTENT_MSG", this.adapter.activity.forwardMsg);
            this.adapter.activity.setResult(-1, localIntent);
            this.adapter.activity.finish();
        } else {
            new StringBuilder("ERR c:").append(c);
            CommonUtils.clearState();
        }
    }
}
