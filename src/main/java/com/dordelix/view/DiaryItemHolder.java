/*
 * Caches the views of one diary list row together with the bound DiaryPost and an expanded flag,
 * owned by a DiaryListAdapter. Its package-private fields are written and read by code in the same
 * package. The constructor only records the owner and allocates the two image arrays.
 */
package com.dordelix.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.model.DiaryPost;

public final class DiaryItemHolder {
	Layoutr rowLayout;
	
	TextView privacyText;
	TextView editTimeText;
	ImageView likeIcon;
	TextView createTimeText;
	View replyLayout;
	ImageView constellationIcon;
	TextView replyText;
	View photoContainer;
	View moodLayout;
	View weatherLayout;
	TextView weatherText;
	View tagLayout;
	TextView tagText;
	ImageView[] nineImages;
	View likeButton;
	View divider1;
	ImageView[] fourImages;
	View photoLayoutJ;
	View photoLayoutK;
	View photoLayoutL;
	View photoLayoutM;
	View photoLayoutN;
	View photoLayoutO;
	View photoLayoutP;
	LinearLayout extraLayoutQ;
	ImageView extraIconR;
	TextView extraTextS;
	View extraViewT;
	View footerBar;
	View avatarLayout;
	CommentAdapter commentAdapter;
	ImageView avatarImage;
	ImageView shareIcon;
	View shareButton;
	TextView authorText;
	View divider2;
	ImageView moodIcon;
	View contentBlock;
	TextView locationText;
	TextView dateText;
	TextView titleText;
	TextView contentText;
	ImageView photoView;
	View imageBlock;
	ImageView moreIcon;
	LinearLayout bottomLayout;
	TextView sourceLabel;
	TextView sourceText;
	LinearLayout expandLayout;
	TextView expandText;
	ImageView expandIcon;
	ImageView commentIcon;
	TextView messageText;
	boolean expanded;
	ImageView expandArrow;
	TextView readCountText;
	TextView commentCountText;
	/**
	 * The post bound to this row; DiaryItemClickListener reads its boardId and ignores taps while
	 * it is null.
	 */
	DiaryPost item;
	/**
	 * Set once in the constructor.
	 */
	final DiaryListAdapter owner;

	public DiaryItemHolder(final DiaryListAdapter diaryListAdapter) {
		owner = diaryListAdapter;
		// Both arrays are fixed-size, nine and four slots, and every slot is null until a view is
		// stored in it.
		nineImages = new ImageView[9];
		fourImages = new ImageView[4];
	}
}
