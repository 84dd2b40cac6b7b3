/*
 * Handles a tap on a suggestion row according to the activity's suggestType. Types 1 and 2 open a
 * confirm dialog that uses SuggestSelectCallback. Type 3 starts a group chat and finishes, and
 * type 4 returns the chosen name and id to the caller and finishes. Any other type ignores the
 * tap.
 */
package com.dordelix.ui.chat;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.Contact;
import com.dordelix.utils.LoadingDialog;

final class SuggestItemClickListener
        implements View.OnClickListener {
    final SuggestAdapter adapter;

    SuggestItemClickListener(SuggestAdapter paramSuggestAdapter) {
        this.adapter = paramSuggestAdapter;
    }

    public final void onClick(View view) {
        SuggestViewHolder holder = (SuggestViewHolder) view.getTag();
        // The position comes from the holder written in getView; a missing holder or an
        // out-of-range position is ignored.
        if ((holder != null) && (holder.position >= 0) && (holder.position < this.adapter.items.size())) {
            Contact c = this.adapter.items.get(holder.position);
            Intent intent;
            if (this.adapter.activity.suggestType == 1) {
                // Type 1 confirm dialog: the Contact is handed over with the shared callback,
                // whose onSecondState expects a Contact back.
                LoadingDialog.showConfirmDialog(this.adapter.activity.activity,
                        c,
                        adapter.callback,
                        0,
                        R.string.chat_suggest_dialog_confirm,
                        c.userName,
                        R.string.chat_suggest_dialog_msg_last,
                        R.string.chat_suggest_dialog_confirm);
            } else if (this.adapter.activity.suggestType == 2) {
                // Type 2 uses the forward wording and passes 0 where type 1 passes a trailing
                // message string.
                LoadingDialog.showConfirmDialog(this.adapter.activity.activity,
                        c,
                        adapter.callback,
                        0,
                        R.string.chat_forward_dialog_msg_pre,
                        c.userName,
                        0,
                        R.string.chat_forward_dialog_confirm);
            } else if (this.adapter.activity.suggestType == 3) {
                // userType 3 maps to 0 and every other userType maps to 1; the value is passed as
                // the last argument of startGroupChat.
                int isGroup = c.userType == 3 ? 0 : 1;
                // Bit 8 gives chat type 1 and bit 0x20 gives type 2, and bit 8 wins when both are
                // set. With neither bit set, no chat starts but the activity still finishes.
                if ((c.flags & 8) > 0)
                    ChatActivity.startGroupChat(this.adapter.activity.activity, c.userId, 1, c.userName, c.avatar, c.memberCount, isGroup);
                else if ((c.flags & 0x20) > 0)
                    ChatActivity.startGroupChat(this.adapter.activity.activity, c.userId, 2, c.userName, c.avatar, c.memberCount, isGroup);
                // -1 is Activity.RESULT_OK.
                this.adapter.activity.setResult(-1);
                this.adapter.activity.finish();
            } else if (this.adapter.activity.suggestType == 4) {
                intent = new Intent();
                intent.putExtra("INTENT_MSG", c.userName);
                intent.putExtra("INTENT_UID", c.userId);
                // Returns the contact's name and id under INTENT_MSG and INTENT_UID with
                // RESULT_OK.
                this.adapter.activity.setResult(-1, intent);
                this.adapter.activity.finish();
            }
        }
    }
}
