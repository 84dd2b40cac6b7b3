package com.dordelix.ui.chat;

import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordelix.model.ChatMessage;
import com.dordelix.view.widget.TextViewChat;

// Holds the views of one chat list row.
public final class ChatDetailViews {
   /**
    * Views are kept in left and right pairs, one per message kind, so a row can show a message on
    * either side. The constructor sets none of them.
    */
   ImageView rightGiftImage;
   TextView leftGiftText;
   TextView rightGiftText;
   TextView systemText;
   TextView leftShareTitle;
   TextView rightShareTitle;
   TextView leftShareContent;
   TextView rightShareContent;
   View rightVoiceLayout;
   ImageView leftShareImage;
   ImageView rightShareImage;
   ImageView leftUnreadDot;
   ImageView rightStatusIcon;
   ImageView leftEmotionImage;
   TextView leftTipText;
   ImageView rightEmotionImage;
   TextView rightTipText;
   TextView statusText;
   /**
    * The message this row currently shows.
    */
   ChatMessage message;
   View leftPictureLayout;
   View rightPictureLayout;
   View leftCardLayout;
   View rightCardLayout;
   View leftGiftLayout;
   /**
    * These array fields group several views of one side. Their lengths are set by whoever fills
    * them.
    */
   View[] leftContainers;
   View[] rightContainers;
   View[] leftBubbles;
   View rightGiftLayout;
   View leftShareLayout;
   View rightShareLayout;
   View leftLocationLayout;
   View rightLocationLayout;
   View leftEmotionLayout;
   View rightEmotionLayout;
   View systemLayout;
   View timeLayout;
   TextView leftSizeText;
   TextViewChat leftChatText;
   TextViewChat rightChatText;
   TextView rightSizeText;
   TextView dateText;
   View[] rightBubbles;
   ImageView leftAvatar;
   ImageView rightAvatar;
   ImageView leftPicture;
   ImageView rightPicture;
   ImageView leftVoiceIcon;
   ProgressBar[] progressBars;
   TextView leftNameText;
   TextView rightNameText;
   TextView timeText;
   TextView leftVoiceLength;
   TextView rightVoiceLength;
   View leftVoiceLayout;
   ImageView rightVoiceIcon;
   ImageView leftFailIcon;
   ImageView rightFailIcon;
   ImageView leftLocationImage;
   ImageView rightLocationImage;
   TextView leftLocationText;
   TextView rightLocationText;
   TextView leftCardName;
   TextView rightCardName;
   ImageView leftCardAvatar;
   ImageView rightCardAvatar;
   ImageView leftGiftImage;
   final ChatListAdapter adapter;

   /**
    * Only the adapter is set here. Every view field stays null until the caller assigns it.
    */
   public ChatDetailViews(ChatListAdapter adapter) {
      this.adapter = adapter;
   }
}
