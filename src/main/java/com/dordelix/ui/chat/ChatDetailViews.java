/*
 * Plain holder for the widget references and the ChatMessage bound to one row. It has no
 * behaviour, so code in the package assigns and reads every field directly.
 */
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
    * Views are kept for my side and the other side, one set per message kind, so a row can show a
    * message on either side. The constructor sets none of them.
    */
   ImageView myIcon;
   TextView timeText;
   TextView informText;
   TextView giftTitle;
   TextView myAudioTime;
   TextView myLocationName;
   TextView myGiftName;
   TextView myGiftPrice;
   View layoutMe;
   ImageView myPic;
   ImageView myAudio;
   ImageView myGiftImage;
   ImageView myCardImage;
   ImageView myCardCharacter;
   TextView myCardName;
   ImageView myCardConstellation;
   TextView myCardGroupLocation;
   TextView myCardInfo;
   /**
    * The message this row currently shows. Like every view field it stays null until assigned, so
    * readers must not assume it is set.
    */
   ChatMessage message;
   View layoutOther;
   View layoutInform;
   View myCard;
   View myShare;
   View myCardIcons;
   /**
    * Groups of views are kept as arrays, like noticeLayouts, noticeIcons and sendProgress below.
    * Each array is null until assigned, and its length is whatever array the caller supplies.
    */
   View[] myLayouts;
   View[] otherLayouts;
   View[] noticeLayouts;
   View otherGiftSub;
   View otherCardBody;
   View otherShareSub;
   View otherGiftLine;
   View otherCardLine;
   View otherShareLine;
   View shareContentLayout;
   View otherAudioProgress;
   View otherAudioNewNotice;
   TextView myShareContent;
   TextViewChat myContent;
   TextViewChat otherContent;
   TextView myShareInfo;
   TextView otherName;
   View[] noticeIcons;
   ImageView myCardGrade;
   ImageView myCardSex;
   ImageView myShareIcon;
   ImageView otherIcon;
   ImageView otherPic;
   ProgressBar[] sendProgress;
   TextView otherCardInfo;
   TextView otherLocationName;
   TextView otherGiftName;
   TextView otherGiftPrice;
   TextView otherAudioTime;
   View otherCardIcons;
   ImageView otherGiftImage;
   ImageView otherAudio;
   ImageView otherCardImage;
   ImageView otherShareIcon;
   ImageView otherCardCharacter;
   TextView otherCardName;
   TextView otherShareInfo;
   TextView otherShareContent;
   TextView otherCardGroupLocation;
   ImageView otherCardConstellation;
   ImageView otherCardGrade;
   ImageView otherCardSex;
   /**
    * The adapter this holder belongs to. It is the only field the constructor sets, and it is
    * final, so the link cannot change after creation.
    */
   final ChatListAdapter adapter;

   public ChatDetailViews(ChatListAdapter adapter) {
      this.adapter = adapter;
   }
}
