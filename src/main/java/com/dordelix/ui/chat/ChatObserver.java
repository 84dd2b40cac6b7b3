/*
 * Observer that redraws the chat list on each notification. When the payload is a StringFlag, it
 * also stores the text, sends it as audio and reloads the messages.
 */
package com.dordelix.ui.chat;

import java.util.Observable;
import java.util.Observer;

import com.dordelix.model.StringFlag;

final class ChatObserver implements Observer {
   final ChatActivity activity;

   ChatObserver(ChatActivity activity) {
      this.activity = activity;
   }

   @Override
   public final void update(Observable observable, Object data) {
      activity.adapter.notifyDataSetChanged();
      if(data != null && data instanceof StringFlag) {
         StringFlag flag = (StringFlag) data;
         String text = flag.text;
         // Inserting first yields the id that sendAudio needs.
         long messageId = activity.insertMessage(1, text, 0, 0, 0, 0, 0L, "", "", 0, "", "", "", 1);
         activity.sendAudio(text, messageId, flag.enabled);
         activity.refreshMessages(false);
      }
   }
}
