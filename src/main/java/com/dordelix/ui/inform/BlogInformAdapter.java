/*
 * Binds the blog notice list: each row shows the sender's avatar, name and relative time, plus a
 * message chosen by notice type and, for most types, the notice text. Rows come from the owning
 * fragment's items list by index. Every row shares one instance of each listener. The row view's
 * tag is its InformItemHolder, and the avatar and name views are tagged with the bound
 * GroupMessage, so each listener finds its data through the tapped view's tag. Deletion goes from
 * the long-click menu to deleteCallback, which edits the same list and refreshes this adapter.
 */
package com.dordelix.ui.inform;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.callbacks.DownloadCallback;
import com.dordelix.model.GroupMessage;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.ImageFileCache;
import com.dordelix.utils.TimeUtils;
import com.dordelix.utils.TwoStateListener;

public final class BlogInformAdapter extends BaseAdapter
{

    public BlogInformAdapter(BlogInformFragment informFragment)
    {
        super();
        fragment = informFragment;
        // Inflation uses the fragment's activity, so the fragment must already hold its activity
        // when this adapter is built.
        inflater = (LayoutInflater) fragment.activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public final int getCount()
    {
        // A fragment whose list has not been set yet shows as an empty list instead of throwing.
        return (fragment.items != null) ? fragment.items.size() : 0;
    }

    @Override
    public final Object getItem(int position)
    {
        return null;
    }

    @Override
    public final long getItemId(int position)
    {
        return 0;
    }

    final BlogInformFragment fragment;

    private LayoutInflater inflater;
    /**
     * These listeners are created once per adapter and attached to every row, so none of them
     * keeps per-row state; each works out its row from the clicked view's tag.
     */
    View.OnClickListener nameClickListener = new NameClickListener(this);

    View.OnClickListener avatarClickListener = new AvatarClickListener(this);

    View.OnClickListener itemClickListener = new DiaryClickListener(this);

    /**
     * Invoked from the long-press menu with the row's holder and removes that notice from storage
     * and from the list.
     */
    TwoStateListener deleteCallback = new BlogInformDeleteCallback(this);

    public View.OnLongClickListener itemLongClickListener = new BlogInformLongClickListener(this);

    /**
     * Refreshes the list when an avatar download finishes, so rows still showing the default
     * picture get redrawn.
     */
    DownloadCallback imageLoadListener = new ImageLoadCallback(this);

    /**
     * Does nothing for a null message. Otherwise it starts the profile screen and passes the
     * sender's uid under the INTENT_TA_UID extra.
     */
    public final void openUserInfo(GroupMessage groupMessage)
    {
        if (groupMessage != null)
        {
            Intent intent = new Intent(fragment.activity, UserInfoActivity.class);
            intent.putExtra("INTENT_TA_UID", groupMessage.uid);
            fragment.activity.startActivity(intent);
        }
    }


    @Override
    public final View getView(int position, View convertView, ViewGroup parent)
    {
        InformItemHolder holder;

        // Listeners and view lookups are set up only when a fresh row is inflated; a recycled row
        // reuses the holder stored in its tag.
        if (convertView == null) {
            holder = new InformItemHolder(this);
            convertView = inflater.inflate(R.layout.list_item_inform_blog, null);
            // Row-level long clicks and clicks read the holder from this row view's tag, which is
            // set below on the same view.
            convertView.setOnLongClickListener(itemLongClickListener);
            convertView.setOnClickListener(itemClickListener);
            holder.icon = (ImageView) convertView.findViewById(R.id.imageViewIcon);
            holder.icon.setOnClickListener(avatarClickListener);
            holder.otherName = (TextView) convertView
                    .findViewById(R.id.textViewOtherName);
            holder.otherName.setOnClickListener(nameClickListener);

            holder.message = (TextView) convertView.findViewById(R.id.textViewMessage);
            holder.time = (TextView) convertView.findViewById(R.id.textViewTime);
            holder.content = (TextView) convertView.findViewById(R.id.textViewContent);
            holder.contentLayout = convertView.findViewById(R.id.layoutContent);
            holder.extraText = (TextView) convertView.findViewById(R.id.textView1);
            convertView.setTag(holder);
        } else {
            holder = (InformItemHolder) convertView.getTag();
        }
        // items must be non-null here; getCount returns 0 when it is null, so the list never asks
        // for a position in that case.
        GroupMessage item = fragment.items.get(position);
        // Rewritten on every bind because recycled rows move between positions; the delete
        // callback removes the list entry at this index.
        holder.position = position;
        // 17: comment on my blog, 18: reply to my comment, 19: like of my blog
        switch (item.type)
        {
            case 17:
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.extraText.setVisibility(View.VISIBLE);
                // toImageSpans can return null, and the raw content string is shown in that case.
                CharSequence cs = fragment.cacheHelper.toImageSpans(item.content);
                holder.content.setText(cs != null ? cs : item.content);
                holder.message
                        .setText(R.string.comment_my_blog);
                break;
            case 18:
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.extraText.setVisibility(View.VISIBLE);
                CharSequence cs1 = fragment.cacheHelper.toImageSpans(item.content);
                holder.content.setText(cs1 != null ? cs1 : item.content);
                holder.message.setText(R.string.reply_my_comment);
                break;
            // Likes carry no text, so the content area and extra text are hidden; other types must
            // set them visible again because the row may be recycled from a like.
            case 19:
                holder.message
                        .setText(R.string.like_my_blog);
                holder.contentLayout.setVisibility(View.GONE);
                holder.extraText.setVisibility(View.GONE);
                break;
            // Any type other than 17, 18 or 19 is shown exactly like a comment on the blog.
            default:
                holder.contentLayout.setVisibility(View.VISIBLE);
                holder.extraText.setVisibility(View.VISIBLE);
                CharSequence cs2 = fragment.cacheHelper.toImageSpans(item.content);
                holder.content.setText(cs2 != null ? cs2 : item.content);
                holder.message
                        .setText(R.string.comment_my_blog);
                break;
        }
        holder.item = item;
        // The small avatar is requested by appending "_s" to the face value, for example face
        // "abc" loads "abc_s". The default avatar shows until the download's callback refreshes
        // the list.
        ImageFileCache.showImageAsync(holder.icon, R.drawable.default_avatar_s,
                item.face + "_s", imageLoadListener);
        // Tags are reset on every bind so a reused avatar or name view opens the sender of the row
        // it now shows, not an earlier one.
        holder.icon.setTag(item);
        holder.otherName.setTag(item);
        holder.otherName.setText(item.uname);
        holder.time.setText(
                TimeUtils.formatRelativeTime(fragment.activity, item.time));
        return convertView;
    }
}
