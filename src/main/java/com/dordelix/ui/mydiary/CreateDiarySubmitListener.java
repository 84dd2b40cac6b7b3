/*
 * Turns the diary editor's current state into a post. On click it reads the visibility, sync and
 * comment widgets into fields on CreateDiaryActivity and rejects a post that has no text, audio,
 * images or video. It then fills a request parameter map and a BlogDraft side by side. The draft
 * is stamped with a hash key and send time and is queued in the send_queue_data table when the
 * network is available, and the map goes to a new SendDiaryAccesser that the activity observes.
 * Finally it either opens the diary list or returns the draft as the activity result, and closes
 * the editor.
 */
package com.dordelix.ui.mydiary;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.model.BlogDraft;
import com.dordelix.accesser.SendDiaryAccesser;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

final class CreateDiarySubmitListener implements View.OnClickListener {
    final CreateDiaryActivity createDiaryActivity;

    CreateDiarySubmitListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void onClick(final View view) {
        // Only a view whose id is 0 runs the submit path; any other id reaches default and nothing
        // happens.
        switch (view.getId()) {
            case 0:
                {
                    CommonUtils.clearState();
                    if (this.createDiaryActivity.visibilityText.getText().toString().equals(this.createDiaryActivity.activityRef.getResources().getString(R.string.choosepsn_all))) {
                        // pendingState is 0 when the visibility label equals choosepsn_all, 1 for
                        // choosepsn_good, and 2 for any other text; 2 is the only value that later
                        // adds the fw_viewUid[] list.
                        this.createDiaryActivity.pendingState = 0;
                    } else if (this.createDiaryActivity.visibilityText.getText().toString().equals(this.createDiaryActivity.activityRef.getResources().getString(R.string.choosepsn_good))) {
                        this.createDiaryActivity.pendingState = 1;
                    } else {
                        this.createDiaryActivity.pendingState = 2;
                    }

                    // The checkbox meaning flips for diaryType 3: checked gives syncState 0 for
                    // other types but 1 for type 3, and unchecked gives 1 for other types but 0
                    // for type 3.
                    if (this.createDiaryActivity.syncCheckBox.isChecked()) {
                        if (this.createDiaryActivity.diaryType != 3) {
                            this.createDiaryActivity.syncState = 0;
                        } else {
                            this.createDiaryActivity.syncState = 1;
                        }
                    } else if (this.createDiaryActivity.diaryType == 3) {
                        this.createDiaryActivity.syncState = 0;
                    } else {
                        this.createDiaryActivity.syncState = 1;
                    }

                    // replyPermission is the string 1 only when the hint text equals
                    // comment_friend; any other text, including empty, gives 0.
                    if (this.createDiaryActivity.commentHintView.getText().toString().equals(this.createDiaryActivity.activityRef.getResources().getString(R.string.comment_friend))) {
                        this.createDiaryActivity.replyPermission = "1";
                    } else {
                        this.createDiaryActivity.replyPermission = "0";
                    }

                    new StringBuilder("c_image").append(this.createDiaryActivity.selectedPosition);
                    CommonUtils.warmUp();
                    final String text = this.createDiaryActivity.contentEdit.getText().toString();
                    // Length is counted in bytes, so any non-empty text, even a single space,
                    // passes the emptiness check below.
                    int length = text.getBytes().length;
                    text.getBytes();
                    // All four sources must be empty to block the post; a toast is then shown and
                    // the method returns before any request or draft exists.
                    if (length == 0 && this.createDiaryActivity.audioPath.equals("") && this.createDiaryActivity.imagePaths.size() == 0 && this.createDiaryActivity.videoPath.equals("")) {
                        ToastUtils.showToast(this.createDiaryActivity, R.string.postdiary);
                        return;
                    }

                    this.createDiaryActivity.netRequest = new SendDiaryAccesser();
                    // The activity is attached as observer before execute2 is called further down.
                    this.createDiaryActivity.netRequest.addObserver(this.createDiaryActivity.activityRef);
                    final BlogDraft blogDraft = new BlogDraft();
                    final Map<String, String> params = new HashMap<>();
                    params.put("c_text", text);
                    // Each parameter is mirrored into a numbered BlogDraft slot: 0 text, 1 and 2
                    // group fields, 3 to 5 view, share and reply, 6 location, 7 and 8 audio, 9 to
                    // 11 video, 12 blog type, 13 images, 14 allowed viewer ids.
                    blogDraft.setData(0, text);
                    // Type 3 sends my and gid built from syncState and groupId; every other type
                    // sends fw_view, fw_share and fw_reply instead, so the two sets never appear
                    // in the same request.
                    if (createDiaryActivity.diaryType == 3) {
                        params.put("my", new StringBuilder(String.valueOf(createDiaryActivity.syncState)).toString());
                        params.put("gid", new StringBuilder(String.valueOf(createDiaryActivity.groupId)).toString());
                        blogDraft.setData(1, new StringBuilder(String.valueOf(createDiaryActivity.syncState)).toString());
                        blogDraft.setData(2, new StringBuilder(String.valueOf(createDiaryActivity.groupId)).toString());
                    } else {
                        params.put("fw_view", new StringBuilder(String.valueOf(createDiaryActivity.pendingState)).toString());
                        params.put("fw_share", new StringBuilder(String.valueOf(createDiaryActivity.syncState)).toString());
                        params.put("fw_reply", createDiaryActivity.replyPermission);
                        blogDraft.setData(3, new StringBuilder(String.valueOf(createDiaryActivity.pendingState)).toString());
                        blogDraft.setData(4, new StringBuilder(String.valueOf(createDiaryActivity.syncState)).toString());
                        blogDraft.setData(5, new StringBuilder(String.valueOf(createDiaryActivity.replyPermission)).toString());
                    }

                    // Location is added only while the box is checked, using the locationText
                    // already held by the activity.
                    if (createDiaryActivity.showLocationCheckBox.isChecked()) {
                        params.put("location", createDiaryActivity.locationText);
                        blogDraft.setData(6, createDiaryActivity.locationText);
                    }

                    if (createDiaryActivity.audioPath != null && !createDiaryActivity.audioPath.equals("")) {
                        params.put("audio", createDiaryActivity.audioPath);
                        // A recorded length of 0 is raised to 1 and written back to the activity
                        // field, so audio_length is never sent as 0.
                        if (createDiaryActivity.audioSeconds == 0) {
                            createDiaryActivity.audioSeconds = 1;
                        }

                        params.put("audio_length", new StringBuilder(String.valueOf(createDiaryActivity.audioSeconds)).toString());
                        blogDraft.setData(7, createDiaryActivity.audioPath);
                        blogDraft.setData(8, new StringBuilder(String.valueOf(createDiaryActivity.audioSeconds)).toString());
                    }

                    if (createDiaryActivity.videoPath != null && !createDiaryActivity.videoPath.equals("")) {
                        // The stored video name is appended to CommonUtils.cacheDir with no
                        // separator added, and the same full path goes to the params, draft slot 9
                        // and setLocalVideoPath.
                        params.put("video", (new StringBuilder(String.valueOf(CommonUtils.cacheDir))).append(createDiaryActivity.videoPath).toString());
                        params.put("video_image", createDiaryActivity.thumbPath);
                        // As with audio, a video length of 0 becomes 1 before it is sent.
                        if (createDiaryActivity.videoSeconds == 0) {
                            createDiaryActivity.videoSeconds = 1;
                        }

                        params.put("video_time", new StringBuilder(String.valueOf(createDiaryActivity.videoSeconds)).toString());
                        blogDraft.setData(9, (new StringBuilder(String.valueOf(CommonUtils.cacheDir))).append(createDiaryActivity.videoPath).toString());
                        blogDraft.setData(10, createDiaryActivity.thumbPath);
                        blogDraft.setData(11, new StringBuilder(String.valueOf(createDiaryActivity.videoSeconds)).toString());
                        createDiaryActivity.netRequest.setLocalVideoPath((new StringBuilder(String.valueOf(CommonUtils.cacheDir))).append(createDiaryActivity.videoPath).toString());
                    }

                    if (createDiaryActivity.imagePaths.size() > 0) {
                        String images = "";
                        for (int index = 0; index < createDiaryActivity.imagePaths.size(); index++) {
                            new StringBuilder("图片位置").append(createDiaryActivity.imagePaths.get(index));
                            CommonUtils.warmUp();
                            // Paths are joined with a bar: a list of a.jpg and b.jpg gives
                            // a.jpg|b.jpg, and because the first path starts the string there is
                            // no leading bar.
                            images = index == 0 ? createDiaryActivity.imagePaths.get(index)
                                    : (new StringBuilder(String.valueOf(images))).append("|").append(createDiaryActivity.imagePaths.get(index)).toString();
                        }
                        params.put("images[]", images);
                        blogDraft.setData(13, images);
                        // The request receives a reference to the activity's own imagePaths list,
                        // not a copy.
                        createDiaryActivity.netRequest.imagePaths = createDiaryActivity.imagePaths;
                    }

                    String viewUids = "";
                    // Viewer ids are sent only for pendingState 2 with a non-empty users list;
                    // users 7 and 9 give 7|9, and an empty list adds no fw_viewUid[] entry at all.
                    if (createDiaryActivity.pendingState == 2 && createDiaryActivity.blogPermission != null && createDiaryActivity.blogPermission.users != null) {
                        int count = createDiaryActivity.blogPermission.users.size();
                        if (count > 0) {
                            for (int index = 0; index < count; index++) {
                                if (index == 0) {
                                    viewUids = (new StringBuilder(String.valueOf(createDiaryActivity.blogPermission.users.get(index).userId))).toString();
                                } else {
                                    viewUids = (new StringBuilder(String.valueOf(viewUids))).append("|").append(createDiaryActivity.blogPermission.users.get(index).userId).toString();
                                }
                            }
                            params.put("fw_viewUid[]", viewUids);
                            blogDraft.setData(14, viewUids);
                        }
                    }

                    // selectedIndex is set by CategorySelectListener; the bound check keeps it
                    // inside typeIds, and -1 means no blog type is sent.
                    if (createDiaryActivity.selectedIndex != -1 && createDiaryActivity.selectedIndex < createDiaryActivity.blogTypeList.typeIds.size()) {
                        String blogType = "" + (String) createDiaryActivity.blogTypeList.typeIds.get(createDiaryActivity.selectedIndex);
                        params.put("blogtype", blogType);
                        blogDraft.setData(12, blogType);
                    }

                    DordelixDatabase database = DordelixDatabase.getInstance();
                    int myUid = database.myUid;
                    blogDraft.time = MyApp.getInstance().getSessionTime();
                    // The hash key is the user id followed directly by the session time with no
                    // separator, so uid 12 and time 345 give 12345; it is also sent as the hashkey
                    // parameter.
                    blogDraft.hashKey = (new StringBuilder(String.valueOf(myUid))).append(blogDraft.time).toString();
                    blogDraft.sendTimeMs = System.currentTimeMillis();
                    createDiaryActivity.netRequest.timeMillis = blogDraft.sendTimeMs;
                    long rowId;
                    // Without network the draft is not inserted and rowId stays 0, yet the status
                    // update and the request below still run with that 0.
                    if (!CommonUtils.isNetworkAvailable()) {
                        rowId = 0L;
                    } else {
                        rowId = database.insertRow(database.getWritableDatabase(), "send_queue_data", blogDraft, database.myUid);
                    }

                    // blogDraft.count is read after the insert step and goes both to the request
                    // and to setSendQueueStatus.
                    this.createDiaryActivity.netRequest.sequence = blogDraft.count;
                    params.put("hashkey", blogDraft.hashKey);
                    ToastUtils.showToast(this.createDiaryActivity.activityRef, R.string.cancel_post_diary_toast);
                    this.createDiaryActivity.netRequest.requestId = rowId;
                    DordelixDatabase.getInstance().setSendQueueStatus(rowId, 1, blogDraft.count);
                    // The request starts only after requestId, sequence, timeMillis and any video
                    // or image data have been set on it.
                    this.createDiaryActivity.netRequest.execute2(new Object[]{params});
                    // Type 2 opens the diary list; every other type hands the draft back to the
                    // caller under INTENT_OBJ with result code -1.
                    if (this.createDiaryActivity.diaryType == 2) {
                        DiaryActivity.startDiaryList((Context) this.createDiaryActivity.activityRef);
                    } else {
                        Intent intent = new Intent();
                        intent.putExtra("INTENT_OBJ", blogDraft);
                        this.createDiaryActivity.setResult(-1, intent);
                    }

                    // The editor closes on both branches right after the request is started.
                    this.createDiaryActivity.finish();
                    break;
                }
            default:
                break;
        }

    }
}
