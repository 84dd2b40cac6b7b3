/*
 * Feeds a list of comment replies into rows of the nearbycomment layout for a DiaryActivity. Each
 * new row's views are looked up once and kept in a CommentViewHolder, which is set as the tag of
 * the row and of its clickable text views. That lets the two name listeners and the activity's
 * click and long-click listeners recover the row position. getView fills each row from the comment
 * at its position: the name, the content with emoticon spans, the reply target and a relative
 * time. The comments list starts null and is assigned from outside; until then getCount reports
 * zero rows.
 */
package com.dordelix.view;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.model.CommentReply;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.utils.EmoticonManager;
import com.dordelix.utils.TimeUtils;

import java.util.ArrayList;

public final class CommentAdapter extends BaseAdapter {
	/**
	 * Both name listeners are built with this adapter so they can read comments and activity when
	 * a name is tapped.
	 */
	public View.OnClickListener nameClickListener = new NameClickListener(this);
	public View.OnClickListener replyNameClickListener = new UserInfoClickListener(
			this);
	public ArrayList<CommentReply> comments;
	int itemType;
	DiaryActivity activity;
	EmoticonManager textFormatter;
	private LayoutInflater inflater;

	public CommentAdapter(final DiaryActivity da, final int type) {
		activity = da;
		// While null, getCount returns 0, so no row is requested before the list is assigned.
		comments = null;
		textFormatter = EmoticonManager.getInstance(da);
		itemType = type;
		inflater = (LayoutInflater) activity
				.getSystemService("layout_inflater");
	}

	@Override
	public final int getCount() {
		if (comments != null)
			return comments.size();
		else
			return 0;
	}

	@Override
	public final Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public final long getItemId(int position) {
		return position;
	}

	@Override
	public final View getView(int position, View view, ViewGroup parent) {
		CommentViewHolder cvh;
		if (view == null) {
			view = inflater.inflate(R.layout.nearbycomment,
					null);
			cvh = new CommentViewHolder(this);
			cvh.divider = view.findViewById(R.id.divider);
			cvh.commentLayout = (LinearLayout) view
					.findViewById(R.id.comment_adapter);
			// Listeners are attached only when a row is inflated; recycled rows keep them.
			cvh.commentLayout.setOnClickListener(activity.replyClickListener);
			cvh.nameText = (TextView) view
					.findViewById(R.id.nearByDiaryAdapter_commentName_tv);
			cvh.nameText.setOnClickListener(nameClickListener);
			cvh.timeText = (TextView) view
					.findViewById(R.id.nearByDiaryAdapter_commentTime_tv);
			cvh.infoText = (TextView) view
					.findViewById(R.id.nearByDiaryAdapter_commentInfo_tv);
			// The size is read at inflation, so a later change to commentTextSize only reaches
			// newly inflated rows.
			cvh.infoText.setTextSize(activity.commentTextSize);
			cvh.infoText.setOnLongClickListener(activity.longClickListener);
			cvh.infoText.setOnClickListener(activity.replyClickListener);
			cvh.replyLayout = view.findViewById(R.id.layoutReply);
			cvh.replyNameText = (TextView) view
					.findViewById(R.id.TextViewReplyReplyName);
			cvh.replyNameText.setOnClickListener(replyNameClickListener);

			view.setTag(cvh);
			// The holder goes on the text views too, because a click listener receives the clicked
			// view, not the row.
			cvh.infoText.setTag(cvh);
			cvh.nameText.setTag(cvh);
			cvh.replyNameText.setTag(cvh);
		} else {
			cvh = (CommentViewHolder) view.getTag();
		}
		cvh.type = itemType;
		cvh.position = position;
		// Ids are reset to the position on every bind, so a recycled view reports its current row
		// rather than the one it was made for.
		cvh.commentLayout.setId(position);
		cvh.infoText.setId(position);
		// Only the top row hides its divider: position 0 is GONE, position 1 and later are
		// VISIBLE.
		if (position == 0)
			cvh.divider.setVisibility(View.GONE);
		else
			cvh.divider.setVisibility(View.VISIBLE);
		CommentReply comment = comments.get(position);

		cvh.nameText.setText(comment.uname);
		CharSequence formatText = textFormatter.toImageSpans(comment.rcontent);
		// When toImageSpans returns null, the raw text is shown.
		cvh.infoText.setText(formatText == null ? comment.rcontent : formatText);
		// A nonzero touid marks a reply to another user and shows that user's name.
		if (comment.touid != 0) {
			cvh.replyLayout.setVisibility(View.VISIBLE);
			cvh.replyNameText.setText(comment.toUsername);
		} else {
			cvh.replyLayout.setVisibility(View.GONE);
		}
		// A dateline of -1 shows the "right now" string instead of a formatted relative time.
		if (comment.dateline == -1)
			cvh.timeText.setText(R.string.rightnow);
		else {
			String sTime = TimeUtils.formatRelativeTime(activity,
					comment.dateline);
			cvh.timeText.setText(sTime);
		}
		return view;
	}
}
