/*
 * Maps one diary post to and from a database row. fromCursor copies columns by name into the post
 * and into its nested author and group objects, and toContentValues writes the same column names
 * back. The constructor must run first, because it creates the author and groupInfo objects that
 * both methods read and write. Booleans are stored as 1 and 0. The row id, attachment, reply
 * items, comments, extras, privacy, entry limit and extra flags are never written to the row.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dordelix.ui.mydiary.DiaryActivity;

import java.util.ArrayList;

public final class DiaryPost extends DbRecord{
    /**
     * Neither fromCursor nor toContentValues reads or writes this field.
     */
    public BlogDraft attachment;
    /**
     * Created by the constructor. Its uid, username, birthday, sex, grade, pr and face map to row
     * columns; background and jamId do not.
     */
    public UserInfo author;
    public int boardId;
    public int canReply;
    public int canShare;
    public ArrayList<CommentReply> replyItems;
    public ArrayList<GroupJoinRecord> comments;
    public int createdTime;
    public ArrayList<String> extras;
    /**
     * Created by the constructor. Only its face, groupName, location, memberCount and info map to
     * the group_ columns.
     */
    public GroupDetail groupInfo;
    public int groupId;
    /**
     * Stored as islike 1 or 0. When reading, only the value 1 gives true.
     */
    public boolean isLiked;
    public boolean isReplied;
    /**
     * Holds the raw likeAry column string; nothing here splits it into ids.
     */
    public String likeIds;
    public int likeCount;
    public int replyCount;
    public String replyIds;
    public String webUrl;
    public String text;
    public String video;
    public String videoPic;
    public String videoTime;
    /**
     * Defaults to 2 and is not part of the row, so a post loaded from a cursor keeps that default.
     */
    public int privacy;
    public String location;
    public String image;
    public String audio;
    public String audioTime;
    /**
     * The share fields map to share-prefixed columns, with shareBoardId on share_bid and
     * shareDiaryId on share_hid.
     */
    public int shareId;
	public int type;
	/**
	 * Like privacy and extraFlags, this is not stored in the row, so a loaded post keeps the
	 * constructor value 4.
	 */
	public int entryLimit;
    public String shareUrl;
    public String shareText;
    public String shareImage;
    public String shareAudio;
    public int shareBoardId;
    public int shareDiaryId;
    public int shareDeleteStatus;
    public int extraFlags;
    
    /**
     * Gives non-null values to the extras and comments lists, the nested author and group objects,
     * audio, audioTime and videoTime. Other strings, such as video and text, stay null and are
     * written as null unless they are assigned.
     */
    public DiaryPost() {
        this.extras = new ArrayList<String>();
        this.videoTime = "";
        this.audio = "";
        this.audioTime = "";
        this.isLiked = false;
        this.isReplied = false;
        this.privacy = 2;
        this.entryLimit = 4;
        this.type = 0;
        this.comments = new ArrayList<GroupJoinRecord>();
        this.author = new UserInfo();
        this.groupInfo = new GroupDetail();
    }
    
    @Override
    public final DbRecord fromCursor(Cursor cursor) {
        // Looks up each column by name rather than by position, so any projection works. Columns
        // the cursor lacks leave their fields unchanged, and unknown columns are skipped. Because
        // this fills and returns the same object, reusing one post for several rows carries over
        // the fields of columns that later rows do not supply.
        for (int columnCount = cursor.getColumnCount(), i = 0; i < columnCount; ++i) {
            final String columnName = cursor.getColumnName(i);
            if (columnName.equals("_id")) {
                // rowId is set only here; toContentValues never writes it back.
                this.rowId = cursor.getInt(i);
            }
            else if (columnName.equals("dateline")) {
                this.createdTime = cursor.getInt(i);
            }
            else if (columnName.equals("like")) {
                this.likeCount = cursor.getInt(i);
            }
            else if (columnName.equals("replies")) {
                this.replyCount = cursor.getInt(i);
            }
            else if (columnName.equals("weburl")) {
                this.webUrl = cursor.getString(i);
            }
            else if (columnName.equals("c_text")) {
                this.text = cursor.getString(i);
            }
            else if (columnName.equals("location")) {
                this.location = cursor.getString(i);
            }
            else if (columnName.equals("c_image")) {
                this.image = cursor.getString(i);
                // parseImages receives this post right after image is set. At that point it sees
                // fields from columns earlier in the cursor, but not from columns that come later.
                DiaryActivity.parseImages(this);
            }
            else if (columnName.equals("c_audio")) {
                this.audio = cursor.getString(i);
            }
            else if (columnName.equals("c_audio_time")) {
                this.audioTime = cursor.getString(i);
            }
            else if (columnName.equals("c_video")) {
                this.video = cursor.getString(i);
            }
            else if (columnName.equals("c_video_pic")) {
                this.videoPic = cursor.getString(i);
            }
            else if (columnName.equals("c_video_time")) {
                this.videoTime = cursor.getString(i);
            }
            else if (columnName.equals("likeAry")) {
                this.likeIds = cursor.getString(i);
            }
            else if (columnName.equals("replyAry")) {
                this.replyIds = cursor.getString(i);
            }
            else if (columnName.equals("bid")) {
                this.boardId = cursor.getInt(i);
            }
            else if (columnName.equals("islike")) {
                // Any value other than 1 reads as false, so a stored 2 loads as not liked.
                this.isLiked = (cursor.getInt(i) == 1);
            }
            else if (columnName.equals("isreply")) {
                this.isReplied = (cursor.getInt(i) == 1);
            }
            else if (columnName.equals("type")) {
                this.type = cursor.getInt(i);
            }
            else if (columnName.equals("uid")) {
                // The author fields are written into the object the constructor made, so author
                // must still be non-null when this runs.
                this.author.uid = cursor.getInt(i);
            }
            else if (columnName.equals("uname")) {
                this.author.username = cursor.getString(i);
            }
            else if (columnName.equals("birthday")) {
                // Read as a long, matching the Long that toContentValues writes.
                this.author.birthday = cursor.getLong(i);
            }
            else if (columnName.equals("sex")) {
                this.author.sex = cursor.getInt(i);
            }
            else if (columnName.equals("grade")) {
                this.author.grade = cursor.getInt(i);
            }
            else if (columnName.equals("pr")) {
                this.author.pr = cursor.getInt(i);
            }
            else if (columnName.equals("face")) {
                this.author.face = cursor.getString(i);
            }
            else if (columnName.equals("group_face")) {
                // The group fields fill the groupInfo object from the constructor in the same way,
                // one column per field.
                this.groupInfo.face = cursor.getString(i);
            }
            else if (columnName.equals("group_gname")) {
                this.groupInfo.groupName = cursor.getString(i);
            }
            else if (columnName.equals("group_glocation")) {
                this.groupInfo.location = cursor.getString(i);
            }
            else if (columnName.equals("group_members")) {
                this.groupInfo.memberCount = cursor.getInt(i);
            }
            else if (columnName.equals("group_ginfo")) {
                this.groupInfo.info = cursor.getString(i);
            }
            else if (columnName.equals("gid")) {
                this.groupId = cursor.getInt(i);
            }
            else if (columnName.equals("shareid")) {
                this.shareId = cursor.getInt(i);
            }
            else if (columnName.equals("share_url")) {
                this.shareUrl = cursor.getString(i);
            }
            else if (columnName.equals("share_c_text")) {
                this.shareText = cursor.getString(i);
            }
            else if (columnName.equals("share_c_image")) {
                this.shareImage = cursor.getString(i);
            }
            else if (columnName.equals("share_c_audio")) {
                this.shareAudio = cursor.getString(i);
            }
            else if (columnName.equals("share_bid")) {
                this.shareBoardId = cursor.getInt(i);
            }
            else if (columnName.equals("share_hid")) {
                this.shareDiaryId = cursor.getInt(i);
            }
            else if (columnName.equals("share_del_status")) {
                this.shareDeleteStatus = cursor.getInt(i);
            }
            else if (columnName.equals("canreply")) {
                this.canReply = cursor.getInt(i);
            }
            else if (columnName.equals("canshare")) {
                this.canShare = cursor.getInt(i);
            }
        }
        return this;
    }
    
    @Override
    public final ContentValues toContentValues() {
        // Builds a new set that holds every persisted column, including nulls for unset strings,
        // so an update made with it overwrites all of those columns.
        final ContentValues contentValues = new ContentValues();
        // No _id entry is added, so rowId is never written to the row.
        contentValues.put("dateline", Integer.valueOf(this.createdTime));
        contentValues.put("like", Integer.valueOf(this.likeCount));
        contentValues.put("replies", Integer.valueOf(this.replyCount));
        contentValues.put("weburl", this.webUrl);
        contentValues.put("c_text", this.text);
        contentValues.put("location", this.location);
        contentValues.put("c_image", this.image);
        contentValues.put("c_audio", this.audio);
        contentValues.put("c_audio_time", this.audioTime);
        contentValues.put("c_video", this.video);
        contentValues.put("c_video_pic", this.videoPic);
        contentValues.put("c_video_time", this.videoTime);
        contentValues.put("likeAry", this.likeIds);
        contentValues.put("replyAry", this.replyIds);
        contentValues.put("bid", Integer.valueOf(this.boardId));
        // Booleans become 1 or 0, and fromCursor turns only 1 back into true.
        contentValues.put("islike", Integer.valueOf(this.isLiked ? 1 : 0));
        contentValues.put("isreply", Integer.valueOf(this.isReplied ? 1 : 0));
        contentValues.put("type", Integer.valueOf(this.type));
        // author and groupInfo must be non-null here, because their fields are read directly.
        contentValues.put("uid", Integer.valueOf(this.author.uid));
        contentValues.put("uname", this.author.username);
        contentValues.put("birthday", Long.valueOf(this.author.birthday));
        contentValues.put("sex", Integer.valueOf(this.author.sex));
        contentValues.put("grade", Integer.valueOf(this.author.grade));
        contentValues.put("pr", Integer.valueOf(this.author.pr));
        contentValues.put("face", this.author.face);
        contentValues.put("group_face", this.groupInfo.face);
        contentValues.put("group_gname", this.groupInfo.groupName);
        contentValues.put("group_glocation", this.groupInfo.location);
        contentValues.put("group_members", Integer.valueOf(this.groupInfo.memberCount));
        contentValues.put("group_ginfo", this.groupInfo.info);
        contentValues.put("gid", Integer.valueOf(this.groupId));
        contentValues.put("shareid", Integer.valueOf(this.shareId));
        contentValues.put("share_bid", Integer.valueOf(this.shareBoardId));
        contentValues.put("share_hid", Integer.valueOf(this.shareDiaryId));
        contentValues.put("share_url", this.shareUrl);
        contentValues.put("share_c_text", this.shareText);
        contentValues.put("share_c_image", this.shareImage);
        contentValues.put("share_c_audio", this.shareAudio);
        contentValues.put("share_del_status", Integer.valueOf(this.shareDeleteStatus));
        contentValues.put("canreply", Integer.valueOf(this.canReply));
        contentValues.put("canshare", Integer.valueOf(this.canShare));
        return contentValues;
    }
}
