package com.dordelix.ui.contacts;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

/**
 * Toggles a contact's selection in the add-person list, capped at maxSelected.
 */
final class AddNewPersonItemClickListener implements AdapterView.OnItemClickListener {
    final AddNewPersonActivity activity;

    AddNewPersonItemClickListener(AddNewPersonActivity addNewPersonActivity) {
        this.activity = addNewPersonActivity;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
        // Row 0 is not a contact. List positions map to contacts[position - 1], so row 3 is
        // contacts[2].
        if (position != 0) {
            // Entries with userId 999 are never toggled, but the list still refreshes.
            if (this.activity.contacts.get(position - 1).userId != 999) {
                if (this.activity.contacts.get(position - 1).pinned) {
                    this.activity.selectedCount--;
                    this.activity.updateTitle();
                    this.activity.contacts.get(position - 1).pinned = false;
                } else if (!this.activity.contacts.get(position - 1).pinned) {
                    if (this.activity.selectedCount < this.activity.maxSelected) {
                        this.activity.selectedCount++;
                        this.activity.updateTitle();
                        this.activity.contacts.get(position - 1).pinned = true;
                    } else {
                        // At the cap the contact stays unselected; limitReached is set and a toast
                        // is shown.
                        this.activity.limitReached = true;
                        ToastUtils.showToastResource(this.activity.context, R.string.addnewperson_toast1);
                    }
                }
            }
            this.activity.adapter.notifyDataSetChanged();
        }
    }
}
