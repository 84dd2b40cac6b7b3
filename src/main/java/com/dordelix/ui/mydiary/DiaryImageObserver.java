/*
 * Adds images chosen elsewhere to the diary editor. An update carrying a StringFlag appends its
 * text as one path, and an update carrying an ArrayList appends all its elements; after either,
 * the grid is shown or hidden and the adapter refreshed.
 */
package com.dordelix.ui.mydiary;

import android.view.View;

import com.dordelix.model.StringFlag;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

final class DiaryImageObserver implements Observer {
    final CreateDiaryActivity createDiaryActivity;

    DiaryImageObserver(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void update(final Observable observable, final Object obj) {
        // A null object or any other payload type changes nothing.
        if (obj != null && obj instanceof StringFlag) {
            String imagePath = ((StringFlag) obj).text;
            this.createDiaryActivity.imagePaths.add(imagePath);
            // An entry was just added, so the size is at least 1 and this branch always shows the
            // grid.
            if (this.createDiaryActivity.imagePaths.size() > 0) {
                this.createDiaryActivity.picGrid.setVisibility(View.VISIBLE);
            } else {
                this.createDiaryActivity.picGrid.setVisibility(View.GONE);
            }

            this.createDiaryActivity.picAdapter.notifyDataSetChanged();
        }

        if (obj != null && obj instanceof ArrayList) {
            ArrayList list = (ArrayList) obj;
            this.createDiaryActivity.imagePaths.addAll(list);
            // Adding an empty list to an empty imagePaths leaves size 0, which is the only case
            // that hides the grid; paths are never de-duplicated.
            if (this.createDiaryActivity.imagePaths.size() > 0) {
                this.createDiaryActivity.picGrid.setVisibility(View.VISIBLE);
            } else {
                this.createDiaryActivity.picGrid.setVisibility(View.GONE);
            }

            this.createDiaryActivity.picAdapter.notifyDataSetChanged();
        }
    }
}
