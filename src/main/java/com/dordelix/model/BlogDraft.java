/*
 * Holds a locally saved post draft and turns it either into a network submission or into a
 * DiaryPost. Fifteen string slots in data line up index by index with keyNames and with the
 * columns "data0" to "data14". fromCursor fills the slots from those columns, and toContentValues
 * writes them back only when type is 1. submit builds a parameter map from the non-empty slots,
 * adds the video path and image list, marks the send-queue row with setSendQueueStatus(draftId, 1,
 * 0), and then starts a SendDiaryAccesser. toRequest maps the same slots onto a DiaryPost without
 * making a request.
 */
package com.dordelix.model;

import android.content.ContentValues;
import android.database.Cursor;

import com.dordelix.accesser.SendDiaryAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.utils.CommonUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observer;

public final class BlogDraft extends DbRecord implements Serializable {
    public int draftId;
    public String hashKey;
    public int type = 1;
    public int time = 0;
    public int count = 0;
    public int sendStatus = 1;
    public long sendTimeMs;
    /**
     * Fixed at 15 slots, and slot i pairs with keyNames[i] and the column "data"+i. Slot 2 is
     * parsed as the group id, slot 9 is a file name under CommonUtils.cacheDir, and slot 13 holds
     * image paths joined by '|'.
     */
    private String[] data = new String[15];

    /**
     * An index of 15 or more is ignored without error.
     */
    public final void setData(int i, String string) {
        if(null != data && data.length > i) {
            data[i] = string;
        }
    }
    
    /**
     * Returns "" only for an index of 15 or more; a slot inside the range that was never set still
     * returns null.
     */
    public final String getData(int i) {
        return (null != data && data.length > i) ? data[i] : "";
    }
    
    /**
     * Submits without an observer, so the current count is kept and passed on as the sequence.
     */
    public final void submit() {
    	submit(null);
    }

    public final void submit(Observer observer) {
        if(null == data)
            return;
        SendDiaryAccesser createDiaryAccesser2 = new SendDiaryAccesser();
        HashMap<String, String> params = new HashMap<String, String>();
        params.put("hashkey", hashKey);
        final int length = data.length;
        // Null and empty slots are skipped, so their keys never reach params. For example,
        // data[0]="hi" and data[2]="7" give params {hashkey, c_text=hi, gid=7}.
        for (int i = 0; i < length; i++) {
            if (data[i] == null || data[i].equals(""))
                continue;
            params.put(keyNames[i], data[i]);
        }
        // The video slot, already added as the "video" parameter, also gives the accesser a local
        // file path under CommonUtils.cacheDir.
        if (data[9] != null && !data[9].equals("")) {
            createDiaryAccesser2.setLocalVideoPath(CommonUtils.cacheDir
                    + data[9]);
        }
        if (data[13] != null && !data[13].equals("")) {
            // split takes a regular expression, so the pipe is escaped. "a.jpg|b.jpg" yields two
            // paths, and a trailing '|' adds no empty entry.
            String[] imageArray = data[13].split("\\|");
            if (imageArray != null && imageArray.length > 0) {
                ArrayList<String> imageList = new ArrayList<String>();
                for (String str : imageArray) {
                    imageList.add(str);
                }
                createDiaryAccesser2.imagePaths = imageList;
            }
        }
        
        createDiaryAccesser2.requestId = draftId;
        // When an observer is given, count is reset to 0 before it becomes the sequence. Without
        // an observer, the stored count is passed on unchanged.
        if(null != observer) {
            createDiaryAccesser2.addObserver(observer);
            count = 0;
        }
        
        createDiaryAccesser2.sequence = count;
        createDiaryAccesser2.timeMillis = sendTimeMs;
        // The queue row is marked before the request starts.
        DordelixDatabase.getInstance().setSendQueueStatus(draftId, 1, 0);
        createDiaryAccesser2.execute2(new Object[]{params});
    }
    
    /**
     * Fills a DiaryPost from the slots by their fixed indexes, with image paths split the same way
     * as in submit.
     */
    public final DiaryPost toRequest() {
        DiaryPost request = new DiaryPost();
        request.audio = getData(7);
        request.audioTime = getData(8);
        request.image = getData(13);
        request.text = getData(0);
        request.video = getData(9);
        request.videoPic = getData(10);
        request.videoTime = getData(11);
        request.createdTime = time;
        request.groupId = CommonUtils.parseIntSafe(getData(2));
        if (null != data[13] && !data[13].equals("")) {
            String[] imageArray = data[13].split("\\|");
            if (null != imageArray && imageArray.length > 0) {
                ArrayList<String> imageList = new ArrayList<String>();
                for (String str : imageArray) {
                    imageList.add(str);
                }
                request.extras = imageList;
            }
        }
        request.location = getData(6);
        // entryLimit starts as sendStatus, but the check below forces it to 1 whenever count is
        // under 10. For example, count=3 and sendStatus=2 give 1, while count=12 keeps 2.
        request.entryLimit = sendStatus;
        // A nonzero group id from slot 2 gives type 0, and a group id of 0 gives type 5.
        if(0 != request.groupId) {
            request.type = 0;
        } else {
            request.type = 5;
        }
        if(count < 10) {
            request.entryLimit = 1;
        }
        return request;
    }
    
    /**
     * 提交时各数据项对应的参数名，与 data 下标一一对应
     */
    public final String keyNames[] = { "c_text", "my", "gid",
            "fw_view", "fw_share", "fw_reply", "location", "audio",
            "audio_length", "video", "video_image", "video_time", "blogtype",
            "images[]", "fw_viewUid[]", };

    /**
     * "_id" is tested in its own if and goes to draftId, not rowId, and then matches nothing in
     * the else chain. Columns named "data0" to "data14" fill the matching slot, and any other
     * column is ignored. A null cursor returns null.
     */
    @Override
    public final DbRecord fromCursor(Cursor cursor) {
        if(null == cursor) {
            return null;
        }
        // This local count hides the field of the same name, so the field is written below as
        // this.count.
        final int count = cursor.getColumnCount();
        for (int i = 0; i < count; i++) {
            String col = cursor.getColumnName(i);
            if (col.equals("_id")) {
                this.draftId = cursor.getInt(i);
            }
            if (col.equals("hashkey")) {
                hashKey = cursor.getString(i);
            } else if (col.equals("type")) {
                type = cursor.getInt(i);
            } else if (col.equals("time")) {
                time = cursor.getInt(i);
            } else if (col.equals("sendtime_ms")) {
                // sendtime_ms is stored as text; toContentValues writes it with sendTimeMs+"" and
                // it is parsed back into a long here.
                sendTimeMs = CommonUtils.parseLongSafe(cursor.getString(i));
            } else if (col.equals("count")) {
                this.count = cursor.getInt(i);
            } else if (col.equals("send_status")) {
                sendStatus = cursor.getInt(i);
            } else if(null != data){
                final int length = data.length;
                for (int j = 0; j < length; j++) {
                    if (col.equals("data" + j)) {
                        data[j] = cursor.getString(i);
                        break;
                    }
                }
            }
        }
        return this;
    }

    /**
     * Builds the row values. It also changes the draft itself, and writes the data columns only
     * when type is 1 and all 15 slots exist.
     */
    @Override
    public final ContentValues toContentValues() {
        ContentValues cv = new ContentValues();
        cv.put("hashkey", hashKey);
        cv.put("type", type);
        cv.put("time", time);
        cv.put("sendtime_ms", sendTimeMs+"");
        cv.put("count", count);
        cv.put("send_status", sendStatus);
        // Any slot-2 value that parses to 0 is replaced with the string "0" on this draft before
        // it is written.
        if(CommonUtils.parseIntSafe(getData(2)) == 0) {
            setData(2, "0");
        }
        if (1 == type && null != data && data.length == 15) {
            for (int i = 0, size = 15; i < size; i++) {
                cv.put("data" + i, data[i]);
            }
        }
        return cv;
    }
}
