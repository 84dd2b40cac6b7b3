/*
 * Turns the spinner's chosen label back into an index into blogTypeList.typeNames and stores it in
 * selectedIndex, which the submit listener later uses to pick the blog type id.
 */
package com.dordelix.ui.mydiary;

import android.view.View;
import android.widget.AdapterView;

final class CategorySelectListener implements AdapterView.OnItemSelectedListener {
    final CreateDiaryActivity createDiaryActivity;

    CategorySelectListener(final CreateDiaryActivity createDiaryActivity) {
        this.createDiaryActivity = createDiaryActivity;
    }

    @Override
    public final void onItemSelected(final AdapterView<?> adapterView, final View view, final int position, final long id) {
        String name = this.createDiaryActivity.blogTypeAdapter.getItem(position).toString();
        // The reset to -1 comes first, so a label with no match leaves no stale index, and -1
        // makes the submit step leave out the blogtype field.
        this.createDiaryActivity.selectedIndex = -1;

        for (int index = 0; index < this.createDiaryActivity.blogTypeList.typeNames.size(); ++index) {
            // The loop does not break, so with duplicate names the last matching index wins.
            if (this.createDiaryActivity.blogTypeList.typeNames.get(index).equals(name)) {
                this.createDiaryActivity.selectedIndex = index;
            }
        }
    }

    @Override
    public final void onNothingSelected(final AdapterView<?> adapterView) {
    }
}
