/*
 * Binds each row of the chat message cursor to one list_item_chat view that holds every message
 * layout for both sides at once. newView inflates a row, fills a ChatDetailViews holder whose
 * arrays are indexed by message type, and wires the shared click and long-click listeners.
 * bindView builds a ChatMessage from the row, chooses the notice, own or other side and shows only
 * the slot for the type. Audio playback goes through one MediaPlayer, and activity.playState
 * (level plus current url) lets bindAudio redraw whichever row holds the current clip. The row
 * count comes from activity.messageCursor, not from the cursor handed to the CursorAdapter.
 */
package com.dordelix.ui.chat;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.support.v4.widget.CursorAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.ChatMessage;
import com.dordelix.model.DraftHolder;
import com.dordelix.model.GeoPoint;
import com.dordelix.model.PlaceInfo;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.AudioFileLoader;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ProfileResources;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.TimeUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.view.widget.TextViewChat;

import java.io.IOException;

/**
 * Adapter that fills the chat list items with chat messages
 */
public final class ChatListAdapter extends CursorAdapter {
    /**
     * The owning chat screen. Its fields (myUid, playState, colours, textSize, messageCursor,
     * userHelper) steer every bind and the audio state, so the adapter can't be used apart from
     * it.
     */
    final ChatActivity activity;
    TwoStateListener avatarCallback = new ChatTargetCallback(this);
    ThreeStateListener contentCallback = new ChatRemoveMemberCallback(this);
    View.OnLongClickListener avatarLongClick = new ChatReplyLongClickListener(
            this);
    /**
     * Set on the other sender's avatar in newView. bindView tags that avatar with the row's
     * ChatMessage, so the listener finds the message rather than the holder there.
     */
    View.OnClickListener avatarClick = new UserClickListener(this);
    /**
     * Click on either share bubble. newView tags both share views with the row's ChatDetailViews
     * holder, and bindView does not retag them.
     */
    View.OnClickListener shareClick = new ContentClickListener(this);
    /**
     * Click on a card bubble. newView tags both card views with the holder, but binding a card row
     * replaces that: myCard and the received card layout then carry the ChatMessage.
     */
    View.OnClickListener cardClick = new CardClickListener(this);
    /**
     * Click on a picture. bindView tags myPic and otherPic with the holder on every picture or
     * photo row.
     */
    View.OnClickListener picClick = new PicClickListener(this);
    ThreeStateListener audioCallback = new MessageSendCallback(this);

    /** Sender id of the help account, whose messages get their own colours */
    private static final int HOST_USER = 1;
    /**
     * Broadcast name handed to every ImageFileCache call this adapter makes.
     */
    private static final String BROADCAST_CHAT_REFRESH_PIC = "BROADCAST_CHAT_REFRESH_PIC";

    /**
     * FLAG_REGISTER_CONTENT_OBSERVER makes the CursorAdapter watch the cursor for content changes.
     * Building an adapter also replaces the activity's play state, so a second adapter forgets
     * which clip was current.
     */
    public ChatListAdapter(ChatActivity activity, Context context, Cursor c) {
        super(context, c, FLAG_REGISTER_CONTENT_OBSERVER);
        this.activity = activity;
        // Fresh play state shared by bindAudio, playAudio, startPlayback and the toggle methods;
        // the activity holds the same object.
        activity.playState = new DraftHolder();
        this_parent = this;
    }

    /** number of elements found in the cursor */
    public final int getCount() {
        // Reports 0 for a null or closed activity.messageCursor, so the list draws empty instead
        // of touching a closed cursor.
        return activity.messageCursor == null || activity.messageCursor.isClosed() ? 0
                : activity.messageCursor.getCount();
    }

    // message types double as indices of the layout arrays
    private static final int N_LAYOUTS = 9;
    private static final int TEXT_LAYOUT = 0;
    private static final int PIC_LAYOUT = 1;
    private static final int AUDIO_LAYOUT = 2;
    private static final int LOCATION_LAYOUT = 3;
    private static final int MY_CARD_LAYOUT = 4;
    private static final int GIFT_LAYOUT = 5;
    /**
     * SHARE_LAYOUT equals N_LAYOUTS - 2 and PHOTO_LAYOUT N_LAYOUTS - 1; newView fills the arrays
     * with those expressions, so changing N_LAYOUTS moves the share and photo slots. Index 6 gets
     * no view and stays null.
     */
    private static final int SHARE_LAYOUT = 7;
    /** photo messages are shown in the picture layout */
    private static final int PHOTO_LAYOUT = 8;
    /** system notices are shown in their own layout */
    private static final int INFORM_TYPE = 10;

    /** Handles a click on a sending status sign */
    View.OnClickListener noticeClick = new ResendDeleteClickListener(this);
    /**
     * Set on the own avatar, which bindView tags with the row's ChatMessage.
     */
    View.OnClickListener myAvatarClick = new OpenMyInfoListener(this);
    /**
     * Set on both audio icons; bindView tags each with the holder of its row.
     */
    View.OnClickListener audioClick = new MessageItemClickListener(this);
    /**
     * Handed to the delete confirmation dialog by confirmDelete.
     */
    ThreeStateListener audioCallbackOther = new MessageDeleteCallback(this);
    TwoStateListener sendCallback = new ForwardCallback(this);
    ThreeStateListener contentCallbackOther = new ChatEventListener(
            this);
    TwoStateListener sendCallbackAlt = new ChatSuccessCallback(this);
    TwoStateListener sendCallbackThird = new ChatRetryCallback(this);
    ChatListAdapter this_parent;
    ThreeStateListener readCallback = new ChatPreviewCallback(this);
    ThreeStateListener readCallbackAlt = new ChatCopyCallback(this);
    /**
     * Click on the row itself, whose tag is always the holder.
     */
    View.OnClickListener rowClick = new ChatAvatarClickListener(this);

    /**
     * Own audio rows have no progress view, so their state is only the pause icon (loading or
     * playing) or the play icon.
     */
    private static void setAudioIcon(ChatDetailViews tag, boolean newState) {
        if (newState) {
            tag.myAudio.setImageResource(R.drawable.ic_pause);
        } else {
            tag.myAudio.setImageResource(R.drawable.ic_play);
        }
    }

    /**
     * One long-click listener for the row and most bubbles. The tag it finds is the
     * ChatDetailViews holder on most views, but a ChatMessage on card views once a card row is
     * bound.
     */
    View.OnLongClickListener longClick = new ChatMessageLongClickListener(this);
    /**
     * Passed to AudioFileLoader.getAudioFile, with the row position from bindView and with 0 from
     * startPlayback.
     */
    DownloadCallback progressListener = new AudioDownloadCallback(this);

    /**
     * Shows the time header on the first row, and on any later row whose message is more than 900
     * seconds after the previous one. The previous time is column 1 of the previous row, read by
     * stepping the cursor back and forward again. Example: previous 1000, current 1901 gives 901 >
     * 900, so the header shows; current 1900 gives 900 and it is hidden.
     */
    private void insertMsgTime(ChatMessage msg, Cursor cursor,
                               ChatDetailViews tag) {
        if (cursor.getPosition() == 0) {
            tag.timeText.setText(TimeUtils.formatRelativeTime(
                    mContext, msg.time));
            tag.timeText.setVisibility(View.VISIBLE);
        } else if (cursor.getPosition() - 1 >= 0) {
            cursor.moveToPosition(cursor.getPosition() - 1);
            int previousTime = cursor.getInt(1);
            // Puts the cursor back on the row being bound, where its caller left it.
            cursor.moveToPosition(cursor.getPosition() + 1);
            // 15*60 sec = 15 minutes
            if (msg.time - previousTime > 15 * 60) {
                tag.timeText.setText(TimeUtils.formatRelativeTime(
                        mContext, msg.time));
                tag.timeText.setVisibility(View.VISIBLE);
            } else {
                tag.timeText.setVisibility(View.GONE);
            }
        } else {
            tag.timeText.setVisibility(View.GONE);
        }
    }

    /**
     * Notices show only the centred inform layout with the message text; both sender sides are
     * hidden.
     */
    private static void insertSysMsg(ChatActivity activity, ChatMessage msg,
                                     ChatDetailViews tag) {
        tag.informText.setText(msg.message);
        tag.layoutMe.setVisibility(View.GONE);
        tag.layoutInform.setVisibility(View.VISIBLE);
        tag.layoutOther.setVisibility(View.GONE);
    }

    /**
     * Shows the one slot of the chosen side whose index is position and hides all others, skipping
     * null slots. A position with no slot (6, 8 on either side, 10 or beyond) hides every bubble
     * of that side.
     */
    private static void showOnlyLayout(ChatDetailViews tag, boolean isMe,
                                       int position) {
        if (isMe) {
            int length = tag.myLayouts.length;
            for (int i = 0; i < length; i++) {
                if (i == position) {
                    if (tag.myLayouts[i] != null)
                        tag.myLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    if (tag.myLayouts[i] != null)
                        tag.myLayouts[i].setVisibility(View.GONE);
                }
            }
        } else {
            int length = tag.otherLayouts.length;
            for (int i = 0; i < length; i++) {
                if (i == position) {
                    if (tag.otherLayouts[i] != null)
                        tag.otherLayouts[i].setVisibility(View.VISIBLE);
                } else {
                    if (tag.otherLayouts[i] != null)
                        tag.otherLayouts[i].setVisibility(View.GONE);
                }
            }
        }

    }

    /**
     * sendStatus of own messages: 1 while sending, 2 after a failed send. Any other value hides
     * the status area.
     */
    private static final int MY_SENDING = 1;
    private static final int MY_SENT_ERROR = 2;

    /**
     * Every branch sets the visibility of all three side layouts again, because a recycled row
     * view may have shown another message type or side before.
     */
    @Override
    /** Called anew every time a ListView item appears */
    public final void bindView(View v, Context context, Cursor c) {
        // Read from the cursor's current row before insertMsgTime steps the cursor back and forth.
        final ChatMessage msg = new ChatMessage(c);

        final ChatDetailViews tag = (ChatDetailViews) v.getTag();

        // Without a holder nothing is bound; only CommonUtils.clearState runs and the view stays
        // as it was.
        if (tag == null) {
            CommonUtils.clearState();
        } else {
            tag.message = msg;
            // Row position, passed to AudioFileLoader for received audio clips.
            int position = c.getPosition();
            insertMsgTime(msg, c, tag);
            // Checked before the sender, so a notice shows in the inform layout whoever sent it.
            if (tag.message.type == INFORM_TYPE) {
                insertSysMsg(activity, msg, tag);
            } else if (activity.myUid == msg.fromUid)// sent by me
            {
                // Photo messages (type 8) use the picture slot; myLayouts has no view at index 8.
                if (msg.type == PHOTO_LAYOUT) {
                    showOnlyLayout(tag, true, PIC_LAYOUT);
                } else {
                    showOnlyLayout(tag, true, tag.message.type);
                }
                // The own avatar is drawn only when activity.myFace is known, from that key with
                // "_s" appended; otherwise the view is not touched.
                if (activity.myFace != null) {
                    ImageFileCache.showImageOrDefault(tag.myIcon,
                            R.drawable.default_avatar_s,
                            activity.myFace + "_s",
                            BROADCAST_CHAT_REFRESH_PIC);
                }
                // The range check keeps type 10 and unknown types out of the arrays; slot 6 is
                // null and is skipped, slot 8 is the picture's status views.
                if (msg.type >= 0 && msg.type < N_LAYOUTS && tag.noticeIcons[msg.type] != null) {
                    // Failed send: the status area carries the message as tag for noticeClick and
                    // shows the error icon, with the spinner hidden.
                    if (MY_SENT_ERROR == msg.sendStatus) {
                        tag.noticeLayouts[msg.type].setVisibility(View.VISIBLE);
                        tag.noticeLayouts[msg.type].setTag(msg);
                        tag.noticeIcons[msg.type].setVisibility(View.VISIBLE);
                        tag.sendProgress[msg.type].setVisibility(View.INVISIBLE);
                    } else if (MY_SENDING == msg.sendStatus) {
                        tag.noticeLayouts[msg.type].setVisibility(View.VISIBLE);
                        tag.sendProgress[msg.type].setVisibility(View.VISIBLE);
                        tag.noticeIcons[msg.type].setVisibility(View.INVISIBLE);
                    } else {
                        // Sent: the whole status area is hidden, INVISIBLE so it still keeps its
                        // space.
                        tag.noticeLayouts[msg.type].setVisibility(View.INVISIBLE);
                    }
                }
                // The own avatar's tag is the message, read by myAvatarClick.
                tag.myIcon.setTag(msg);
                switch (tag.message.type) {
                    case TEXT_LAYOUT:
                        // toImageSpans may return null; the raw text is shown then.
                        CharSequence text = activity.userHelper
                                .toImageSpans(msg.message);

                        tag.myContent.setText(text == null ? msg.message : text);
                        activity.linkifySpans(tag.myContent);
                        break;
                    case PIC_LAYOUT:
                        tag.myPic.setTag(tag);
                        // A sent picture (status 0) loads its key with "_s" appended; one still
                        // sending or failed loads the plain key.
                        if (msg.sendStatus != 0) {
                            ImageFileCache.showImageWithDefault(tag.myPic,
                                    R.drawable.load_image,
                                    msg.message,
                                    BROADCAST_CHAT_REFRESH_PIC);

                        } else {
                            ImageFileCache.showImageWithDefault(tag.myPic,
                                    R.drawable.load_image,
                                    msg.message + "_s",
                                    BROADCAST_CHAT_REFRESH_PIC);

                        }
                        break;
                    case AUDIO_LAYOUT:
                        // true marks the own side, which only swaps the play and pause icons.
                        bindAudio(tag, activity.playState, msg.message, true);

                        // Duration followed by a double quote sign, for example 12 becomes 12".
                        tag.myAudioTime.setText(msg.audioTime + "\"");
                        // The holder tag lets audioClick reach the row's message and views.
                        tag.myAudio.setTag(tag);
                        break;
                    case LOCATION_LAYOUT:

                        bindLocation(tag, msg, true);

                        break;
                    case MY_CARD_LAYOUT:
                        tag.myCard.setTag(msg);

                        tag.myCardInfo.setText(msg.title);
                        // The card is a user card unless groupInfo holds a non-zero groupId; only
                        // the user card also tags the card layout with the message.
                        if (msg.groupInfo == null || msg.groupInfo.groupId == 0) {
                            tag.myLayouts[MY_CARD_LAYOUT].setTag(msg);
                            tag.myCardName.setText(msg.userInfo.username);
                            ImageFileCache.showImageOrDefault(tag.myCardImage,
                                    R.drawable.default_avatar_s,
                                    msg.userInfo.face
                                            + "_s",
                                    BROADCAST_CHAT_REFRESH_PIC);

                            // Gender, constellation, popularity and rich-level icons come from
                            // ProfileResources; the group location line is hidden for user cards.
                            tag.myCardSex.setImageResource(ProfileResources
                                    .getGenderIcon(msg.userInfo.sex));
                            tag.myCardConstellation.setImageResource(ProfileResources
                                    .getConstellationIcon(msg.userInfo.birthday));
                            tag.myCardCharacter.setImageResource(ProfileResources
                                    .getPopularityLevelIcon(msg.userInfo.pr));
                            tag.myCardGrade.setImageResource(ProfileResources
                                    .getRichLevelIcon(msg.userInfo.grade));
                            tag.myCardGroupLocation.setVisibility(View.GONE);
                            tag.myCardIcons.setVisibility(View.VISIBLE);
                        } else {
                            // Group card: name, location and group face, with the user icons
                            // hidden.
                            tag.myCardName.setText(msg.groupInfo.groupName);
                            tag.myCardGroupLocation.setText(msg.groupInfo.location);
                            tag.myCardGroupLocation.setVisibility(View.VISIBLE);
                            tag.myCardIcons.setVisibility(View.GONE);
                            ImageFileCache.showImageOrDefault(tag.myCardImage,
                                    R.drawable.default_group_s,
                                    msg.groupInfo.face + "_s",
                                    BROADCAST_CHAT_REFRESH_PIC);

                        }
                        break;
                    case SHARE_LAYOUT:

                        CharSequence text1 = activity.userHelper
                                .toImageSpans(msg.shareCText);
                        tag.myShareContent.setText(text1 == null ? msg.shareCText : text1);
                        tag.myShareInfo.setText(msg.title);
                        // Share image keys of 5 characters or fewer count as absent. Keys ending
                        // in "m.jpg" load as they are, others with "_s" appended, e.g. "a/b.jpg"
                        // loads "a/b.jpg_s".
                        if (msg.shareCImage != null
                                && msg.shareCImage.length() > 5) {
                            if (!msg.shareCImage.endsWith("m.jpg")) {
                                ImageFileCache.showImageWithDefault(tag.myShareIcon,
                                        R.drawable.load_image,
                                        msg.shareCImage + "_s",
                                        BROADCAST_CHAT_REFRESH_PIC);

                            } else {
                                ImageFileCache.showImageWithDefault(tag.myShareIcon,
                                        R.drawable.load_image,
                                        msg.shareCImage,
                                        BROADCAST_CHAT_REFRESH_PIC);

                            }
                            tag.myShareIcon.setVisibility(View.VISIBLE);
                        } else if (msg.shareCAudio != null
                                && !msg.shareCAudio.equals("")) {
                            tag.myShareIcon.setVisibility(View.VISIBLE);
                            tag.myShareIcon.setImageResource(R.drawable.sharedpo_audio);
                        } else {
                            tag.myShareIcon.setVisibility(View.GONE);
                        }
                        break;
                    case GIFT_LAYOUT:

                        // Gift content is split on "|": field 0 is the name, 1 the image key, 2
                        // the price, 3 the gift id, as GiftSelectListener builds it. Example
                        // "Rose|k|10|1" shows Rose and "(10" + giftUnit + ")".
                        String gift[] = msg.message.split("\\|");
                        // Any other field count leaves the gift views showing what they held
                        // before.
                        if (gift != null && gift.length == 4) {
                            ImageFileCache.showImageOrDefault(tag.myGiftImage,
                                    R.drawable.gift_default,
                                    gift[1], BROADCAST_CHAT_REFRESH_PIC);

                            tag.myGiftName.setText(gift[0]);
                            tag.myGiftPrice.setText("("
                                    + gift[2]
                                    + activity.goldBeanText + ")");

                        }
                        break;
                    // Photos load their plain key whatever the send status.
                    case PHOTO_LAYOUT:
                        tag.myPic.setTag(tag);

                        ImageFileCache.showImageWithDefault(tag.myPic,
                                R.drawable.load_image,
                                msg.message,
                                BROADCAST_CHAT_REFRESH_PIC);

                        break;

                    default:
                        break;
                }
                // The own side is shown only after its slot and content are set.
                tag.layoutMe.setVisibility(View.VISIBLE);
                tag.layoutOther.setVisibility(View.GONE);
                tag.layoutInform.setVisibility(View.GONE);
            } else {// received from others
                // The avatar's tag is the message, read by avatarClick and avatarLongClick.
                tag.otherIcon.setTag(msg);
                if (msg.type == PHOTO_LAYOUT) {
                    showOnlyLayout(tag, false, PIC_LAYOUT);
                } else {
                    showOnlyLayout(tag, false, tag.message.type);
                }
                ImageFileCache.showImageOrDefault(
                        tag.otherIcon,
                        R.drawable.default_avatar_s,
                        msg.face + "_s",
                        BROADCAST_CHAT_REFRESH_PIC);

                tag.otherName.setText(msg.name);
                // In a chat of type 0, received rows copy the sender's name into activity.userName
                // and call updateTitle, and copy the face into activity.toFace, each only when its
                // != check passes.
                if (activity.chatType == 0) {
                    if (msg.name != activity.userName) {
                        activity.userName = msg.name;
                        activity.updateTitle();

                    }
                    if (activity.toFace != msg.face) {
                        activity.toFace = msg.face;
                    }
                }
                switch (tag.message.type) {
                    case TEXT_LAYOUT:
                        CharSequence text = activity.userHelper
                                .toImageSpans(msg.message);
                        tag.otherContent.setText(text == null ? msg.message : text);
                        activity.linkifySpans(tag.otherContent);
                        // Messages from the help account (uid 1) get the help bubble and help text
                        // and link colours; all others the normal ones, set each time because the
                        // view is recycled.
                        if (HOST_USER == msg.fromUid) {
                            tag.otherContent
                                    .setBackgroundResource(R.drawable.text_otherarea_selector_help);
                            tag.otherContent
                                    .setTextColor(activity.helperChatTextColor);
                            tag.otherContent
                                    .setLinkTextColor(activity.helperChatTextColor);
                        } else {
                            tag.otherContent
                                    .setBackgroundResource(R.drawable.text_otherarea_selector);
                            tag.otherContent
                                    .setTextColor(activity.chatTextColor);
                            tag.otherContent
                                    .setLinkTextColor(activity.linkColor);

                        }
                        break;
                    case PIC_LAYOUT:
                        tag.otherPic.setTag(tag);

                        // Received pictures always load the key with "_s" appended, whatever the
                        // send status.
                        ImageFileCache.showImageWithDefault(tag.otherPic,
                                R.drawable.load_image,
                                msg.message + "_s",
                                BROADCAST_CHAT_REFRESH_PIC);


                        // The picture slot's background follows the sender, like the other
                        // received bubbles.
                        setBubbleBackground(msg.fromUid, tag.otherLayouts[PIC_LAYOUT]);
                        break;
                    case AUDIO_LAYOUT:
                        bindAudio(tag, activity.playState, msg.message, false);
                        tag.otherAudioTime.setText(msg.audioTime + "\"");

                        tag.otherAudio.setTag(tag);
                        // Received clips are requested from AudioFileLoader as soon as the row is
                        // bound, with the row position and progressListener.
                        AudioFileLoader.getAudioFile(msg.message, position,
                                progressListener);

                        setBubbleBackground(msg.fromUid, tag.otherAudio);
                        // isRead 0 shows the new-clip mark; any other value hides it.
                        if (msg.isRead == 0) {
                            tag.otherAudioNewNotice.setVisibility(View.VISIBLE);
                        } else {
                            tag.otherAudioNewNotice.setVisibility(View.GONE);
                        }
                        break;
                    case LOCATION_LAYOUT:
                        bindLocation(tag, msg, false);

                        break;
                    case MY_CARD_LAYOUT:
                        tag.otherLayouts[MY_CARD_LAYOUT].setTag(msg);
                        tag.otherCardInfo.setText(msg.title);
                        // The same group-or-user test as on the own side, with the branches in the
                        // other order.
                        if (msg.groupInfo != null && msg.groupInfo.groupId != 0) {
                            tag.otherCardName.setText(msg.groupInfo.groupName);

                            tag.otherCardInfo.setText(msg.title);

                            tag.otherCardGroupLocation.setText(msg.groupInfo.location);
                            tag.otherCardGroupLocation.setVisibility(View.VISIBLE);
                            tag.otherCardIcons.setVisibility(View.GONE);
                            ImageFileCache.showImageOrDefault(tag.otherCardImage,
                                    R.drawable.default_group_s,
                                    msg.groupInfo.face + "_s",
                                    BROADCAST_CHAT_REFRESH_PIC);

                        } else {
                            tag.otherCardName.setText(msg.userInfo.username);
                            ImageFileCache.showImageOrDefault(tag.otherCardImage,
                                    R.drawable.default_avatar_s,
                                    msg.userInfo.face
                                            + "_s",
                                    BROADCAST_CHAT_REFRESH_PIC);


                            tag.otherCardSex.setImageResource(ProfileResources
                                    .getGenderIcon(msg.userInfo.sex));
                            tag.otherCardConstellation.setImageResource(ProfileResources
                                    .getConstellationIcon(msg.userInfo.birthday));
                            tag.otherCardCharacter.setImageResource(ProfileResources
                                    .getPopularityLevelIcon(msg.userInfo.pr));
                            tag.otherCardGrade.setImageResource(ProfileResources
                                    .getRichLevelIcon(msg.userInfo.grade));
                            tag.otherCardGroupLocation.setVisibility(View.GONE);
                            tag.otherCardIcons.setVisibility(View.VISIBLE);
                        }
                        // The help account's card gets the help bubble, title and line colours;
                        // others the normal ones.
                        if (HOST_USER == msg.fromUid) {

                            tag.otherCardBody
                                    .setBackgroundResource(R.drawable.text_otherarea_selector_help);
                            tag.otherCardInfo.setTextColor(activity.helperChatGiftTitleColor);

                            tag.otherCardLine.setBackgroundColor(activity.helperChatGiftLineColor);
                            tag.otherCardName.setTextColor(activity.helperChatGiftTitleColor);

                        } else {
                            tag.otherCardBody
                                    .setBackgroundResource(R.drawable.text_otherarea_selector);
                            tag.otherCardInfo.setTextColor(activity.chatGiftTitleColor);
                            tag.otherCardLine.setBackgroundColor(activity.chatGiftLineColor);
                            tag.otherCardName.setTextColor(activity.chatGiftTitleColor);

                        }
                        break;
                    case SHARE_LAYOUT:

                        CharSequence text2 = activity.userHelper
                                .toImageSpans(msg.shareCText);
                        tag.otherShareContent.setText(text2 == null ? msg.shareCText : text2);
                        tag.otherShareInfo.setText(msg.title);
                        // Unlike the own side, any non-empty key counts here, not only keys longer
                        // than 5 characters.
                        if (msg.shareCImage != null
                                && !msg.shareCImage.equals("")) {
                            if (!msg.shareCImage.endsWith("m.jpg")) {
                                ImageFileCache.showImageWithDefault(tag.otherShareIcon,
                                        R.drawable.load_image,
                                        msg.shareCImage + "_s",
                                        BROADCAST_CHAT_REFRESH_PIC);

                            } else {
                                ImageFileCache.showImageWithDefault(tag.otherShareIcon,
                                        R.drawable.load_image,
                                        msg.shareCImage,
                                        BROADCAST_CHAT_REFRESH_PIC);

                            }
                            tag.otherShareIcon.setVisibility(View.VISIBLE);
                        } else if (msg.shareCAudio != null
                                && !msg.shareCAudio.equals("")) {
                            tag.otherShareIcon.setVisibility(View.VISIBLE);
                            tag.otherShareIcon.setImageResource(R.drawable.sharedpo_audio);
                        } else {
                            tag.otherShareIcon.setVisibility(View.GONE);
                        }
                        // Help account shares also change the share body's background colour.
                        if (HOST_USER == msg.fromUid) {
                            tag.otherShareSub
                                    .setBackgroundResource(R.drawable.text_otherarea_selector_help);
                            tag.otherShareContent.setTextColor(activity.helperChatGiftTitleColor);

                            tag.otherShareLine.setBackgroundColor(activity.helperChatGiftLineColor);
                            tag.otherShareInfo
                                    .setTextColor(activity.helperChatGiftTitleColor);
                            tag.shareContentLayout.setBackgroundColor(activity.helperChatShareBgColor);
                        } else {
                            tag.otherShareSub
                                    .setBackgroundResource(R.drawable.text_otherarea_selector);
                            tag.otherShareContent.setTextColor(activity.chatGiftTitleColor);

                            tag.otherShareLine.setBackgroundColor(activity.chatGiftLineColor);
                            tag.otherShareInfo
                                    .setTextColor(activity.chatGiftTitleColor);
                            tag.shareContentLayout.setBackgroundColor(activity.chatShareBgColor);
                        }
                        break;

                    case GIFT_LAYOUT:

                        // Received gifts are drawn only when the content splits into exactly 3
                        // fields: name, image key and price, e.g. "Rose|k|10".
                        String gift[] = msg.message.split("\\|");
                        if (gift != null && gift.length == 3) {
                            ImageFileCache.showImageOrDefault(tag.otherGiftImage,
                                    R.drawable.gift_default,
                                    gift[1], BROADCAST_CHAT_REFRESH_PIC);

                            tag.otherGiftName.setText(gift[0]);
                            tag.otherGiftPrice.setText("("
                                    + gift[2]
                                    + activity.goldBeanText + ")");

                        }
                        // Gift text and line colours follow the sender; the bubble background is
                        // set by setBubbleBackground below.
                        if (HOST_USER == msg.fromUid) {
                            tag.otherGiftName.setTextColor(activity.helperChatGiftTitleColor);

                            tag.otherGiftLine.setBackgroundColor(activity.helperChatGiftLineColor);
                            tag.giftTitle.setTextColor(activity.helperChatGiftTitleColor);

                        } else {
                            tag.otherGiftName.setTextColor(activity.chatGiftTitleColor);
                            tag.otherGiftLine.setBackgroundColor(activity.chatGiftLineColor);
                            tag.giftTitle.setTextColor(activity.chatGiftTitleColor);
                        }
                        setBubbleBackground(msg.fromUid, tag.otherGiftSub);
                        break;
                    case PHOTO_LAYOUT:
                        tag.otherPic.setTag(tag);
                        // Received photos load their plain key, unlike received pictures.
                        ImageFileCache.showImageWithDefault(tag.otherPic,
                                R.drawable.load_image,
                                msg.message, BROADCAST_CHAT_REFRESH_PIC);

                        setBubbleBackground(msg.fromUid, tag.otherLayouts[PIC_LAYOUT]);
                        break;

                    default:
                        break;
                }

                // The other side is shown only after its slot and content are set.
                tag.layoutMe.setVisibility(View.GONE);
                tag.layoutInform.setVisibility(View.GONE);
                tag.layoutOther.setVisibility(View.VISIBLE);
            }


        }
    }

    /**
     * The help account (uid 1) gets the _help selector, every other sender the normal one; null
     * views are skipped.
     */
    private static void setBubbleBackground(int host, View view) {
        if (view != null) {
            if (HOST_USER == host) {
                view.setBackgroundResource(R.drawable.text_otherarea_selector_help);
            } else {
                view.setBackgroundResource(R.drawable.text_otherarea_selector);
            }

        }
    }

    /** Opens an {@link android.app.Activity} to view and edit info about a group */
    public final void openGroupInfo(int groupID) {
        // The group id travels as INTENT_GID; the adapter's context starts the screen.
        Intent i = new Intent(mContext, GroupInfoActivity.class);
        i.putExtra("INTENT_GID", groupID);
        mContext.startActivity(i);
    }

    /** Opens an {@link android.app.Activity} to see the info of a chat participant */
    public final void openUserInfo(int uid) {

        // The own uid opens MyInfo; any other uid opens UserInfoActivity with INTENT_TA_UID.
        if (activity.myUid == uid) {
            Intent i = new Intent(mContext, MyInfo.class);
            mContext.startActivity(i);
        } else {
            Intent i = new Intent(mContext, UserInfoActivity.class);
            i.putExtra("INTENT_TA_UID", uid);
            mContext.startActivity(i);
        }
    }

    /** Adds text to the writing area to mention a user */
    public final void insertMention(ChatMessage msg) {
        // Replaces the whole input, not appending, then moves the caret to the end. Example:
        // replyText "Reply" and name "Ann" give "Reply Ann :".
        activity.bottomBar.messageInput
                .setText(activity.replyText + " " + msg.name + " :");
        activity.bottomBar.messageInput
                .setSelection(activity.bottomBar.messageInput.getEditableText()
                        .toString().length());
    }

    /**
     * Content has the form "latitude|longitude|name", for example "31.2|121.5|Park". The result is
     * kept in msg.shareDetail, so it is parsed only while place is null.
     */
    private static void bindLocation(ChatDetailViews tag,
                                     ChatMessage msg, boolean isMySelf) {
        // content is "latitude|longitude|name"
        if (msg.shareDetail == null && msg.message != null) {
            // split takes a regex, so the bar is escaped; any count other than 3 parts leaves
            // shareDetail null and the name view untouched.
            String[] param = msg.message.split("\\|");
            if (param != null && param.length == 3) {
                msg.shareDetail = new PlaceInfo();
                double lat = CommonUtils.parseDoubleSafe(param[0]);
                double lng = CommonUtils.parseDoubleSafe(param[1]);
                msg.shareDetail.geo = new GeoPoint(lat, lng);
                msg.shareDetail.name = param[2];

            }
        }
        if (msg.shareDetail != null) {
            if (isMySelf) {
                tag.myLocationName.setText(msg.shareDetail.name);
                // The location slot gets the holder as tag, for the long-click listener.
                tag.myLayouts[LOCATION_LAYOUT].setTag(tag);
            } else {
                tag.otherLocationName.setText(msg.shareDetail.name);
                tag.otherLayouts[LOCATION_LAYOUT].setTag(tag);

            }

        }
    }

    /**
     * Only the row whose url equals playState.text shows the shared play state; every other audio
     * row shows idle.
     */
    private static void bindAudio(ChatDetailViews tag, DraftHolder playState,
                                  String url, boolean isMyMessage) {
        // A null url only calls CommonUtils.clearState; the icons and playState.selected are left
        // as they were.
        if (url == null) {
            CommonUtils.clearState();
        } else {
            if (url.equals(playState.text)) {
                // Level 1 is set by startPlayback before the file is at hand, level 2 by playAudio
                // once playback starts; both show as active.
                if (playState.level == 1 || playState.level == 2) {
                    if (isMyMessage) {
                        setAudioIcon(tag, true);
                    } else {
                        // Received rows pass the level on: 1 shows the download progress with a
                        // play icon, 2 a pause icon.
                        setAudioState(tag, playState.level);
                    }

                } else {
                    if (isMyMessage) {
                        setAudioIcon(tag, false);
                    } else {
                        setAudioState(tag, playState.level);
                    }
                }
            } else {
                if (isMyMessage) {
                    setAudioIcon(tag, false);
                } else {
                    // Rows that aren't current show idle whatever the level.
                    setAudioState(tag, 0);
                }
            }
            // selected records the side of the last row bound with a url, not of the playing row.
            playState.selected = isMyMessage;
        }
    }

    /**
     * Only received rows have a progress view; any level other than 1 or 2 shows idle.
     */
    private static void setAudioState(ChatDetailViews tag, int state) {
        switch (state) {
            case 1:
                tag.otherAudioProgress.setVisibility(View.VISIBLE);
                tag.otherAudio.setImageResource(R.drawable.ic_play);
                break;
            case 2:
                tag.otherAudioProgress.setVisibility(View.GONE);
                tag.otherAudio.setImageResource(R.drawable.ic_pause);
                break;
            default:
                tag.otherAudioProgress.setVisibility(View.GONE);
                tag.otherAudio.setImageResource(R.drawable.ic_play);
                break;
        }
    }

    /** called whenever a new ListView item view has to be created */
    public final View newView(Context context, Cursor cursor, ViewGroup parent) {
        // Each row inflates the full layout with every message type for both sides; bindView later
        // shows one slot.
        View v = View.inflate(mContext, R.layout.list_item_chat, null);
        ChatDetailViews holder = new ChatDetailViews(this);
        holder.timeText = (TextView) v.findViewById(R.id.chatHistoryTime);
        holder.timeText.setTextSize(activity.textSize);
        holder.layoutMe = v.findViewById(R.id.layoutMe);
        holder.layoutOther = v.findViewById(R.id.layoutOther);
        holder.layoutInform = v.findViewById(R.id.layoutInform);
        holder.informText = (TextView) v.findViewById(R.id.textViewChatInformMsg);

        holder.informText.setTextSize(activity.textSize);

        // myLayout view init
        holder.myLayouts = new View[N_LAYOUTS];
        // otherLayout view init
        holder.otherLayouts = new View[N_LAYOUTS];
        // sending status:
        holder.noticeLayouts = new View[N_LAYOUTS];
        holder.noticeIcons = new View[N_LAYOUTS];
        holder.sendProgress = new ProgressBar[N_LAYOUTS];

        // ----------MY INFO BEGIN----------------
        // myText Layout
        holder.myLayouts[TEXT_LAYOUT] = v.findViewById(R.id.layoutMyTextContent);
        // mylocation Layout
        holder.myLayouts[LOCATION_LAYOUT] = v.findViewById(R.id.layoutMeLocation);
        // myPic Layout
        holder.myLayouts[PIC_LAYOUT] = v.findViewById(R.id.layoutMeSendPic);
        // myAudio Layout
        holder.myLayouts[AUDIO_LAYOUT] = v.findViewById(R.id.layoutMeAudio);
        // myGift Layout
        holder.myLayouts[GIFT_LAYOUT] = v.findViewById(R.id.layoutMeGift);
        // myCard Layout
        holder.myLayouts[MY_CARD_LAYOUT] = v.findViewById(R.id.layoutMeCard);

        // N_LAYOUTS - 2 is SHARE_LAYOUT, 7.
        holder.myLayouts[N_LAYOUTS - 2] = v
                .findViewById(R.id.layoutMeShare);

        // ----------OTHER INFO BEGIN----------------
        // otherCard Layout
        holder.otherLayouts[MY_CARD_LAYOUT] = v
                .findViewById(R.id.layoutOtherCard);
        holder.otherLayouts[LOCATION_LAYOUT] = v
                .findViewById(R.id.layoutOtherLocation);
        holder.otherLayouts[GIFT_LAYOUT] = v
                .findViewById(R.id.layoutOtherGift);
        holder.otherLayouts[AUDIO_LAYOUT] = v
                .findViewById(R.id.layoutOtherAudio);
        // The received text slot is the text view itself, the same view as otherContent below, so
        // its background is the bubble.
        holder.otherLayouts[TEXT_LAYOUT] = v
                .findViewById(R.id.textViewOtherContent);
        holder.otherLayouts[PIC_LAYOUT] = v.findViewById(R.id.layoutOtherPic);
        holder.otherLayouts[N_LAYOUTS - 2] = v
                .findViewById(R.id.layoutOtherShare);
        holder.otherGiftSub = v.findViewById(R.id.layoutOtherGiftSub);

        holder.otherCardBody = v.findViewById(R.id.layoutOtherCard1);
        holder.otherShareSub = v.findViewById(R.id.layoutOtherShareSub);

        holder.otherGiftLine = v.findViewById(R.id.layoutOtherGiftLine);
        holder.otherCardLine = v.findViewById(R.id.layoutOtherCardLine);
        holder.otherShareLine = v.findViewById(R.id.layoutOtherShareLine);
        holder.shareContentLayout = v.findViewById(R.id.contentShare);

        holder.giftTitle = (TextView) v.findViewById(R.id.textViewGiftTitle);

        // Card and share views start with the holder as tag; bindView later retags the card views
        // with the message.
        holder.myCard = v.findViewById(R.id.layoutMyCard);
        holder.myCard.setOnClickListener(cardClick);
        holder.otherLayouts[MY_CARD_LAYOUT].setOnClickListener(cardClick);
        holder.myCard.setOnLongClickListener(longClick);
        holder.otherLayouts[MY_CARD_LAYOUT].setOnLongClickListener(longClick);
        holder.myCard.setTag(holder);
        holder.otherLayouts[MY_CARD_LAYOUT].setTag(holder);
        holder.myShare = v.findViewById(R.id.layoutMyShare);
        holder.myShare.setOnClickListener(shareClick);
        holder.myShare.setOnLongClickListener(longClick);
        holder.myShare.setTag(holder);
        holder.otherLayouts[N_LAYOUTS - 2].setOnClickListener(shareClick);
        holder.otherLayouts[N_LAYOUTS - 2].setOnLongClickListener(longClick);
        holder.otherLayouts[N_LAYOUTS - 2].setTag(holder);
        holder.myIcon = (ImageView) v.findViewById(R.id.imageViewMyIcon);
        holder.myIcon.setOnClickListener(myAvatarClick);
        holder.myContent = (TextViewChat) v.findViewById(R.id.textViewMyContent);
        holder.myContent.setTextSize(activity.textSize);

        // Each status area gets noticeClick; bindView tags a failed one with its message.
        holder.noticeIcons[TEXT_LAYOUT] = v.findViewById(R.id.imageViewNoticeText);
        holder.noticeLayouts[TEXT_LAYOUT] = v.findViewById(R.id.layoutTextNotice);
        holder.noticeLayouts[TEXT_LAYOUT].setOnClickListener(noticeClick);

        holder.myPic = (ImageView) v
                .findViewById(R.id.imageViewMeSendPicIcon);
        holder.myPic.setOnClickListener(picClick);
        holder.myPic.setOnLongClickListener(longClick);
        holder.noticeIcons[PIC_LAYOUT] = v
                .findViewById(R.id.imageViewPicNotice);
        holder.noticeLayouts[PIC_LAYOUT] = v
                .findViewById(R.id.layoutPicNotice);
        holder.noticeLayouts[PIC_LAYOUT].setOnClickListener(noticeClick);
        // photo messages share the picture layout's sending status views
        holder.noticeIcons[N_LAYOUTS - 1] = holder.noticeIcons[PIC_LAYOUT];
        holder.noticeLayouts[N_LAYOUTS - 1] = holder.noticeLayouts[PIC_LAYOUT];

        holder.sendProgress[TEXT_LAYOUT] = (ProgressBar) v
                .findViewById(R.id.progressBarSendText);
        holder.sendProgress[PIC_LAYOUT] = (ProgressBar) v
                .findViewById(R.id.progressBarSendPic);
        holder.sendProgress[AUDIO_LAYOUT] = (ProgressBar) v
                .findViewById(R.id.progressBarSendAudio);
        holder.sendProgress[MY_CARD_LAYOUT] = (ProgressBar) v
                .findViewById(R.id.progressBarSendMyCard);
        holder.sendProgress[GIFT_LAYOUT] = (ProgressBar) v
                .findViewById(R.id.progressBarSendGift);
        holder.sendProgress[LOCATION_LAYOUT] = (ProgressBar) v
                .findViewById(R.id.progressBarSendLocation);
        holder.sendProgress[N_LAYOUTS - 2] = (ProgressBar) v
                .findViewById(R.id.progressBarSendMyShare);
        // Photo rows share the picture's spinner, as they share its status icon and area.
        holder.sendProgress[N_LAYOUTS - 1] = holder.sendProgress[PIC_LAYOUT];
        holder.myAudio = (ImageView) v.findViewById(R.id.imageViewMyAudio);
        holder.myAudio.setOnClickListener(audioClick);
        holder.myAudio.setOnLongClickListener(longClick);
        holder.myAudioTime = (TextView) v.findViewById(R.id.TextViewMyAudioTime);
        holder.myAudioTime.setTextSize(activity.textSize);
        holder.noticeIcons[AUDIO_LAYOUT] = v
                .findViewById(R.id.imageNoticeSendAudio);
        holder.noticeLayouts[AUDIO_LAYOUT] = v.findViewById(R.id.layoutStatusSendAudio);
        holder.noticeLayouts[AUDIO_LAYOUT].setOnClickListener(noticeClick);
        holder.myLocationName = (TextView) v.findViewById(R.id.textViewLocationName);
        holder.myLocationName.setTextSize(activity.textSize);
        holder.noticeIcons[LOCATION_LAYOUT] = v
                .findViewById(R.id.imageViewLocationNotice);
        holder.noticeLayouts[LOCATION_LAYOUT] = v
                .findViewById(R.id.layoutLocationNotice);
        holder.noticeLayouts[LOCATION_LAYOUT].setOnClickListener(noticeClick);
        holder.myGiftImage = (ImageView) v
                .findViewById(R.id.imageViewMyGiftImage);
        holder.myGiftName = (TextView) v.findViewById(R.id.TextViewMyGiftName);
        holder.myGiftName.setTextSize(activity.textSize);
        holder.myGiftPrice = (TextView) v.findViewById(R.id.TextViewMyGiftPrice);
        holder.myGiftPrice.setTextSize(activity.textSize);
        holder.noticeIcons[GIFT_LAYOUT] = v
                .findViewById(R.id.imageViewGiftNotice);
        holder.noticeLayouts[GIFT_LAYOUT] = v.findViewById(R.id.layoutGiftNotice);
        holder.noticeLayouts[GIFT_LAYOUT].setOnClickListener(noticeClick);
        holder.myCardName = (TextView) v.findViewById(R.id.TextViewMyCardName);
        holder.myCardName.setTextSize(activity.textSize);
        holder.myCardImage = (ImageView) v
                .findViewById(R.id.imageViewMyCardImage);
        holder.myCardIcons = v.findViewById(R.id.layoutMyIcons);
        holder.myCardCharacter = (ImageView) v
                .findViewById(R.id.ImageViewMyCardCharacter);
        holder.myCardConstellation = (ImageView) v
                .findViewById(R.id.imageViewMyCardConstellation);
        holder.myCardGrade = (ImageView) v
                .findViewById(R.id.ImageViewMyCardGrade);
        holder.myCardSex = (ImageView) v
                .findViewById(R.id.imageViewMyCardSex);
        holder.myCardGroupLocation = (TextView) v
                .findViewById(R.id.textViewMyCardGroupLocation);
        holder.myCardGroupLocation.setTextSize(activity.textSize);
        holder.myCardInfo = (TextView) v.findViewById(R.id.textViewMyCardInfo);
        holder.myCardInfo.setTextSize(activity.textSize);

        holder.myShareContent = (TextView) v.findViewById(R.id.textViewMyShareContent);
        // Own share texts are one unit smaller than activity.textSize; the received ones are not.
        holder.myShareContent.setTextSize(activity.textSize - 1);
        holder.myShareInfo = (TextView) v.findViewById(R.id.textViewMyShareInfo);
        holder.myShareInfo.setTextSize(activity.textSize - 1);
        holder.myShareIcon = (ImageView) v.findViewById(R.id.imageViewMyShareIcon);
        holder.noticeIcons[MY_CARD_LAYOUT] = v
                .findViewById(R.id.imageViewMyCardNotice);
        holder.noticeLayouts[MY_CARD_LAYOUT] = v
                .findViewById(R.id.layoutMyCardNotice);
        holder.noticeLayouts[MY_CARD_LAYOUT].setOnClickListener(noticeClick);
        holder.noticeIcons[N_LAYOUTS - 2] = v
                .findViewById(R.id.imageViewMyShareNotice);
        holder.noticeLayouts[N_LAYOUTS - 2] = v
                .findViewById(R.id.layoutMyShareNotice);
        holder.noticeLayouts[N_LAYOUTS - 2].setOnClickListener(noticeClick);

        // ----------OTHER INFO BEGIN----------

        holder.otherIcon = (ImageView) v.findViewById(R.id.imageViewOtherIcon);
        // The received avatar gets both a click and a long click; the own avatar only a click.
        holder.otherIcon.setOnClickListener(avatarClick);
        holder.otherIcon.setOnLongClickListener(avatarLongClick);
        holder.otherContent = (TextViewChat) v
                .findViewById(R.id.textViewOtherContent);
        holder.otherContent.setTextSize(activity.textSize);
        holder.otherName = (TextView) v.findViewById(R.id.textViewOtherName);
        holder.otherName.setTextSize(activity.textSize);

        holder.otherCardInfo = (TextView) v.findViewById(R.id.textViewOtherCardInfo);
        holder.otherCardInfo.setTextSize(activity.textSize);

        holder.otherPic = (ImageView) v.findViewById(R.id.imageViewOtherPic);
        holder.otherPic.setOnClickListener(picClick);
        holder.otherPic.setOnLongClickListener(longClick);

        holder.otherLocationName = (TextView) v
                .findViewById(R.id.textViewOtherLocationName);
        holder.otherLocationName.setTextSize(activity.textSize);
        holder.otherGiftImage = (ImageView) v
                .findViewById(R.id.imageViewOtherGiftImage);
        holder.otherGiftName = (TextView) v.findViewById(R.id.TextViewOtherGiftName);
        holder.otherGiftName.setTextSize(activity.textSize);
        holder.otherGiftPrice = (TextView) v.findViewById(R.id.TextViewOtherGiftPrice);
        holder.otherGiftPrice.setTextSize(activity.textSize);

        holder.otherAudio = (ImageView) v
                .findViewById(R.id.imageViewOtherAudio);
        holder.otherAudio.setOnClickListener(audioClick);
        holder.otherAudio.setOnLongClickListener(longClick);
        holder.otherAudioTime = (TextView) v
                .findViewById(R.id.TextViewOtherAudioTime);
        holder.otherAudioTime.setTextSize(activity.textSize);
        holder.otherAudioProgress = v.findViewById(R.id.layoutOtherGetAudioProgress);

        holder.otherAudioNewNotice = v.findViewById(R.id.layoutOtherAudioNewNotice);

        holder.otherCardName = (TextView) v.findViewById(R.id.TextViewOtherCardName);
        holder.otherCardName.setTextSize(activity.textSize);
        holder.otherCardImage = (ImageView) v
                .findViewById(R.id.imageViewOtherCardImage);

        holder.otherShareInfo = (TextView) v.findViewById(R.id.textViewOtherShareInfo);
        holder.otherShareInfo.setTextSize(activity.textSize);
        holder.otherShareContent = (TextView) v
                .findViewById(R.id.textViewOtherShareContent);
        holder.otherShareContent.setTextSize(activity.textSize);

        holder.otherShareIcon = (ImageView) v
                .findViewById(R.id.imageViewOtherShareIcon);

        holder.otherCardIcons = v.findViewById(R.id.layoutOtherIcons);
        holder.otherCardCharacter = (ImageView) v
                .findViewById(R.id.ImageViewOtherCardCharacter);
        holder.otherCardConstellation = (ImageView) v
                .findViewById(R.id.imageViewOtherCardConstellation);
        holder.otherCardGrade = (ImageView) v
                .findViewById(R.id.ImageViewOtherCardGrade);
        holder.otherCardSex = (ImageView) v
                .findViewById(R.id.imageViewOtherCardSex);

        holder.otherCardGroupLocation = (TextView) v
                .findViewById(R.id.textViewOtherCardGroupLocation);
        holder.otherCardGroupLocation.setTextSize(activity.textSize);
        holder.myLayouts[LOCATION_LAYOUT]
                .setOnLongClickListener(longClick);
        holder.otherLayouts[LOCATION_LAYOUT]
                .setOnLongClickListener(longClick);
        // The text views carry the holder so the long-click listener can reach the message.
        holder.otherContent.setOnLongClickListener(longClick);
        holder.otherContent
                .setTag(holder);
        holder.myContent.setOnLongClickListener(longClick);
        holder.myContent
                .setTag(holder);

        // The row's tag must stay the holder: bindView reads it back with getTag and binds nothing
        // when it is null.
        v.setOnLongClickListener(longClick);
        v
                .setOnClickListener(rowClick);
        v
                .setTag(holder);
        return v;
    }

    /**
     * Passes tag and audioCallbackOther to LoadingDialog.showConfirmDialog with the delete title,
     * text and button strings, on the activity's current screen.
     */
    public final void confirmDelete(Object tag) {
        LoadingDialog.showConfirmDialog(activity.currentActivity, tag,
                audioCallbackOther, R.string.delete, R.string.delete_confirm,
                R.string.cancel, R.string.ok);
    }

    /**
     * One player for all rows, created on the first playAudio and reused through reset.
     */
    private MediaPlayer mp = null;

    /**
     * Stops only a playing player but always sets level 0, so rows bound afterwards show idle;
     * playState.text keeps the last url.
     */
    public final void stopAudio() {
        if (mp != null && mp.isPlaying()) {
            mp.stop();
        }
        activity.playState.level = 0;
    }

    /**
     * Plays the local file at path and marks objectId as current. prepare is synchronous, so the
     * calling thread waits until the file is ready. Any listed failure sets level 0 and leaves
     * text at its earlier value.
     */
    public final void playAudio(final String path, final String objectId) {
        if (activity.playState.level == 2) {
            stopAudio();
        }
        if (null == mp) {
            mp = new MediaPlayer();
        }
        try {
            // reset lets setDataSource be called on a player that already had a source.
            mp.reset();
            mp.setDataSource(path);
            mp.prepare();
            mp.start();
            CommonUtils.warmUp();
            activity.playState.level = 2;
            // The url is set to the message content, not the file path, so bindAudio can match it
            // against msg.message.
            activity.playState.text = objectId;
            // A new completion listener is set on each successful start, replacing the earlier
            // one.
            mp.setOnCompletionListener(new AudioCompletionListener(this));
        } catch (IllegalArgumentException e) {
            activity.playState.level = 0;
            e.printStackTrace();
        } catch (SecurityException e) {
            activity.playState.level = 0;
            e.printStackTrace();
        } catch (IllegalStateException e) {
            activity.playState.level = 0;
            e.printStackTrace();
        } catch (IOException e) {
            activity.playState.level = 0;
            e.printStackTrace();
        }

    }

    /**
     * Marks url as current with level 1 and the pause icon before the file is fetched. When
     * getAudioFile returns a local path, playback starts at once; a null path leaves level at 1
     * and nothing plays here.
     */
    public final void startPlayback(ImageView v, String url) {
        activity.playState.text = url;
        v.setImageResource(R.drawable.ic_pause);
        activity.playState.level = 1;
        String path = AudioFileLoader.getAudioFile(url, 0, progressListener);

        if (path != null) {
            playAudio(path, url);

        }
    }

    /**
     * playState.text must be non-null here. Tapping the clip that is current only resets the icon
     * and the state; any other clip starts playback.
     */
    public final void toggleAudio(ImageView v, String url) {
        // Only the icon and level change; the player itself is not stopped here, unlike
        // switchAudio.
        if (activity.playState.text.equals(url)) {
            v.setImageResource(R.drawable.ic_play);
            activity.playState.level = 0;
        } else {
            startPlayback(v, url);
        }

    }

    /**
     * Stops the player first, then either resets the current clip's icon or starts url. Example:
     * clip A playing and B tapped: stopAudio sets level 0, text is still A, so startPlayback(B)
     * sets text B and level 1.
     */
    public final void switchAudio(ImageView v, String url) {
        stopAudio();
        if (activity.playState.text.equals(url)) {
            v.setImageResource(R.drawable.ic_play);
            activity.playState.level = 0;
        } else {
            startPlayback(v, url);
        }

    }
}
