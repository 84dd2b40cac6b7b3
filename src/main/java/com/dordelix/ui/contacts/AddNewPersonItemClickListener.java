package com.dordelix.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

/**
 * Toggles a contact's selection in the add-person list, capped at maxSelectable.
 */
final class AddNewPersonItemClickListener implements AdapterView.OnItemClickListener {
    final AddNewPersonActivity activity;

    AddNewPersonItemClickListener(AddNewPersonActivity addNewPersonActivity) {
        this.activity = addNewPersonActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 is not a contact. List positions map to selectableList[position - 1], so row 3 is
        // selectableList[2].
        if (position != 0) {
            // Entries with userId 999 are never toggled, but the list still refreshes.
            if (this.activity.selectableList.get(position - 1).userId != 999) {
                if (this.activity.selectableList.get(position - 1).pinned) {
                    this.activity.selectedCount--;
                    this.activity.updateCountText();
                    this.activity.selectableList.get(position - 1).pinned = false;
                } else if (!this.activity.selectableList.get(position - 1).pinned) {
                    if (this.activity.selectedCount < this.activity.maxSelectable) {
                        this.activity.selectedCount++;
                        this.activity.updateCountText();
                        this.activity.selectableList.get(position - 1).pinned = true;
                    } else {
                        // At the cap the contact stays unselected; submitting is set and a toast
                        // is shown.
                        this.activity.submitting = true;
                        ToastUtils.showToast(this.activity, R.string.addnewperson_toast1);
                    }
                }
            }
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
