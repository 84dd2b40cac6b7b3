package com.dordelix.ui.chat;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dordelix.lib.ui.util.DensityUtil;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.ChatMessage;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.EmoticonManager;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.TimeUtils;

import java.util.ArrayList;

/**
 * Adapter for the recent-chat list. Each row shows one ChatMessage from the adapter's own copy of
 * the fragment's list, with its avatar, name, preview text, time, unread badge and send state.
 */
public final class ChatAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    final ChatListFragment fragment;
    RelativeLayout.LayoutParams avatarParams;
    RelativeLayout.LayoutParams hiddenParams;
    ArrayList<ChatMessage> messages = new ArrayList<ChatMessage>();
    /**
     * A single callback is shared by every row. A finished avatar download restarts the fragment's
     * refresh thread instead of updating one row.
     */
    DownloadCallback downloadListener = new AvatarDownloadCallback(this);

    public ChatAdapter(ChatListFragment fragment) {
        this.fragment = fragment;
        this.inflater = (LayoutInflater) fragment.activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Layout params that show the send-failure icon
        final int size = (int) DensityUtil.dipToPx(fragment.activity, 25.0f);
        // Both sets of params use the same anchors and the same 5dp bottom margin. Swapping them
        // in getView therefore changes only the icon's size, not its position.
        this.avatarParams = new RelativeLayout.LayoutParams(size, size);
        this.avatarParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.textViewOtherName);
        this.avatarParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageViewIcon);
        this.avatarParams.bottomMargin = (int) DensityUtil.dipToPx(fragment.activity, 5.0f);

        // Zero-sized layout params that collapse the send-failure icon
        this.hiddenParams = new RelativeLayout.LayoutParams(0, 0);
        this.hiddenParams.addRule(RelativeLayout.ALIGN_LEFT, R.id.textViewOtherName);
        this.hiddenParams.addRule(RelativeLayout.ALIGN_BOTTOM, R.id.imageViewIcon);
        this.hiddenParams.bottomMargin = (int) DensityUtil.dipToPx(fragment.activity, 5.0f);
    }

    /**
     * Replaces the adapter's rows with the fragment's current list. A null or empty list leaves
     * the adapter empty. Nothing is redrawn until notifyDataSetChanged is called.
     */
    public final void loadMessages() {
        CommonUtils.clearState();
        this.messages.clear();
        if (fragment.list != null && fragment.list.size() > 0) {
            CommonUtils.clearState();
            // The elements are copied into a separate list. Reassigning fragment.list later does
            // not change the rows until the next loadMessages.
            this.messages.addAll(fragment.list);
        } else {
            CommonUtils.clearState();
        }
        CommonUtils.clearState();
    }

    @Override
    public final int getCount() {
        return this.messages != null ? this.messages.size() : 0;
    }

    /**
     * Items and ids are not exposed: getItem always returns null and getItemId always returns 0.
     */
    @Override
    public final Object getItem(int position) {
        return null;
    }

    @Override
    public final long getItemId(int position) {
        return 0;
    }

    @Override
    public final View getView(int position, View view, ViewGroup parent) {
        ViewHolder holder;
        String contentStr = "";
        // A new row caches its child views in a ViewHolder stored as its tag. Recycled rows reuse
        // that holder, so every state set below must be set again on each bind.
        if (view == null) {
            holder = new ViewHolder(this);
            view = this.inflater.inflate(R.layout.list_item_chat_main, null);
            holder.avatarView = (ImageView) view.findViewById(R.id.imageViewIcon);
            holder.flashView = (ImageView) view.findViewById(R.id.flashview);
            holder.numberLayout = (RelativeLayout) view.findViewById(R.id.layoutNumber);
            holder.chatNoticeView = (ImageView) view.findViewById(R.id.imageViewChatNotice);
            holder.sendFailView = (ImageView) view.findViewById(R.id.imageViewSendFailNotice);
            holder.noticeCountView = (TextView) view.findViewById(R.id.textView1);
            holder.nameView = (TextView) view.findViewById(R.id.textViewOtherName);
            holder.messageView = (TextView) view.findViewById(R.id.textViewMessage);
            holder.timeView = (TextView) view.findViewById(R.id.textViewTime);
            holder.draftView = (TextView) view.findViewById(R.id.TextViewDraft);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        holder.position = position;
        ChatMessage message = this.messages.get(position);
        // Stranger row: a one-to-one message (gid 0) from a non-friend. Inside the non-friend list
        // itself, these rows fall through to the plain avatar branch instead.
        if (message.gid == 0 && message.isFriend == 0 && !this.fragment.isNotFriendList) {
            holder.avatarView.setImageResource(R.drawable.ic_chatstranger);
            holder.nameView.setText(message.gname);
            // Prefixes the preview with the sender's name, so name "x" gives "x : hello". A null
            // or empty name adds no prefix.
            if (message.name == null || message.name.equals("")) {
                contentStr = "";
            } else {
                contentStr = message.name + " : ";
            }
        } else if (message.gid != 0) {
            holder.nameView.setText(message.gname);
            if (message.name == null || message.name.equals("")) {
                contentStr = "";
            } else {
                contentStr = message.name + " : ";
            }
            // gtype picks the group avatar: 1 downloads the "_s" face, 2 builds it from the
            // members, 3 uses a fixed image and any other value uses the default.
            if (message.gtype == 1) {
                ImageFileCache.showImageAsync(holder.avatarView, R.drawable.default_group_s, message.gface + "_s", this.downloadListener);
            } else if (message.gtype == 2) {
                ChatListFragment.setAvatar(holder, message.members);
            } else if (message.gtype == 3) {
                holder.avatarView.setImageResource(R.drawable.tempgavatar);
            } else {
                holder.avatarView.setImageResource(R.drawable.default_group_s);
            }
        } else {
            // One-to-one rows get no sender prefix, so contentStr stays "".
            ImageFileCache.showImageAsync(holder.avatarView, R.drawable.default_avatar_s, message.face + "_s", this.downloadListener);
            holder.nameView.setText(message.name);
        }
        holder.msgId = message.rowId;
        // INVISIBLE rather than GONE keeps the flash icon's space, so rows line up whether or not
        // the chat is muted.
        if (this.fragment.manager.isChatMuted(message.fromUid, message.gid, message.gtype)) {
            holder.flashView.setVisibility(View.VISIBLE);
        } else {
            holder.flashView.setVisibility(View.INVISIBLE);
        }
        holder.timeView.setText(TimeUtils.formatRelativeTime(this.fragment.activity, message.time));
        // A count of 0 hides the badge. Counts above 99 show a plain dot with no digits, so 150
        // shows a dot and 42 shows "42".
        if (message.newMsgCount != 0) {
            holder.numberLayout.setVisibility(View.VISIBLE);
            if (message.newMsgCount > 99) {
                holder.chatNoticeView.setImageResource(R.drawable.numberbk_notice_dot);
                holder.noticeCountView.setText("");
            } else {
                holder.chatNoticeView.setImageResource(R.drawable.chat_notice);
                holder.noticeCountView.setText(new StringBuilder(String.valueOf(message.newMsgCount)).toString());
            }
        } else {
            holder.numberLayout.setVisibility(View.GONE);
        }
        // sendStatus 2 shows the failure icon at full size and -1 shows the draft label. Other
        // values show neither. The icon is also shrunk to 0x0 so it takes no room.
        if (2 == message.sendStatus) {
            holder.draftView.setVisibility(View.GONE);
            holder.sendFailView.setLayoutParams(this.avatarParams);
            holder.sendFailView.setVisibility(View.VISIBLE);
        } else if (-1 == message.sendStatus) {
            holder.draftView.setVisibility(View.VISIBLE);
            holder.sendFailView.setLayoutParams(this.hiddenParams);
            holder.sendFailView.setVisibility(View.INVISIBLE);
        } else {
            holder.draftView.setVisibility(View.GONE);
            holder.sendFailView.setLayoutParams(this.hiddenParams);
            holder.sendFailView.setVisibility(View.INVISIBLE);
        }
        CharSequence emoticonContent;
        // Type 10 shows the raw message with no sender prefix. Types without a case here do not
        // set the text.
        switch (message.type) {
            case 0:
                // Emoticon codes become spans. If formatting returns null, the plain string is
                // shown instead.
                emoticonContent = EmoticonManager.getInstance(this.fragment.getActivity()).toImageSpans(contentStr + message.message);
                TextView textView = holder.messageView;
                if (emoticonContent == null) {
                    emoticonContent = contentStr + message.message;
                }
                textView.setText(emoticonContent);
                break;
            case 1:
            case 8:
                holder.messageView.setText(contentStr + this.fragment.picLabel);
                break;
            case 2:
                holder.messageView.setText(contentStr + this.fragment.audioLabel);
                break;
            case 3:
                holder.messageView.setText(contentStr + this.fragment.locationLabel);
                break;
            case 4:
                if (message.message != null) {
                    // A card body with at least two '|'-separated parts, such as "u|123", shows
                    // the card title. A null body or any other shape shows the unknown-card label.
                    if (message.message.split("\\|").length >= 2) {
                        holder.messageView.setText(contentStr + message.title);
                        break;
                    } else {
                        holder.messageView.setText(contentStr + this.fragment.cardUnknownLabel);
                        break;
                    }
                }
                holder.messageView.setText(contentStr + this.fragment.cardUnknownLabel);
                break;
            case 5:
                holder.messageView.setText(contentStr + this.fragment.giftLabel);
                break;
            case 7:
                holder.messageView.setText(contentStr + message.title);
                break;
            case 10:
                holder.messageView.setText(message.message);
                break;
        }
        return view;
    }
}
