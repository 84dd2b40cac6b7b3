/*
 * Opens the user-info screen for the uid stored in a gift record when an avatar view is clicked.
 */
package com.dordelix.ui.present;

import android.view.View;
import android.view.View.OnClickListener;

import com.dordelix.model.GiftRecord;
import com.dordelix.ui.userinfo.UserInfoActivity;

final class AvatarClickListener implements OnClickListener {
    final GoldBeanAdapter adapter;

    AvatarClickListener(GoldBeanAdapter adapter) {
        this.adapter = adapter;
    }

    @Override
    public final void onClick(View v) {
        // The clicked view's id must already equal the record's index in the fragment's records
        // list, because that id selects the record.
        UserInfoActivity.startUserInfo(this.adapter.fragment.activity, ((GiftRecord) this.adapter.fragment.records.get(v.getId())).uid);
    }
}
