/*
 * Background step that replaces the stored diary list. Given an ArrayList as the first argument,
 * it deletes the stored items for the current list type and queryUid, inserts the new list, and
 * then continues with the base accesser's own background work. Nothing is written when diaryItems
 * is null or the list type is 10, and with no arguments it returns null without calling the base
 * class.
 */
package com.dordelix.ui.mydiary;

import android.database.sqlite.SQLiteDatabase;

import com.dordelix.utils.task.BaseAccesser;

import java.util.ArrayList;

public final class SaveDiaryListTask extends BaseAccesser {
    final DiaryActivity diaryActivity;

    public SaveDiaryListTask(final DiaryActivity diaryActivity, final String s) {
        super(s);
        this.diaryActivity = diaryActivity;
        this.taskName = "SaveListToDBTask";
    }

    @Override
    public final Object runInBackground(final Object... array) {
        Object result;
        if (array == null || array.length == 0) {
            result = null;
        } else {
            final ArrayList list = (ArrayList) array[0];
            if (this.diaryActivity.diaryItems != null) {
                final SQLiteDatabase writableDatabase = this.diaryActivity.diaryDb.getWritableDatabase();
                if (this.diaryActivity.diaryType != 10) {
                    this.diaryActivity.diaryDb.deleteBlogItemCascade(writableDatabase, this.diaryActivity.diaryType, this.diaryActivity.queryUid);
                    this.diaryActivity.diaryDb.insertBlogList(writableDatabase, list);
                }
            }
            result = super.runInBackground(array);
        }
        return result;
    }
}
