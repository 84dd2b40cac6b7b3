/*
 * Opens the screen that matches a tapped hot-list item. Fields are checked in a fixed order:
 * user-list type, nearby-group type, group id, user id, item types 1 and 2, then diary id. The
 * first match wins and the later checks are skipped. An item that matches none of these opens the
 * hot detail page by hotId, with or without HTML mode.
 */
package com.dordelix.ui.hot;

import android.view.View;
import android.widget.AdapterView;

import com.dordelix.R;
import com.dordelix.ui.groupinfo.GroupInfoActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.nearby.NearByGroupActivity;
import com.dordelix.ui.userinfo.UserInfoActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.HotItem;
import com.dordelix.utils.ToastUtils;

final class HotListItemClickListener implements AdapterView.OnItemClickListener {
    final HotListActivity activity;

    HotListItemClickListener(HotListActivity activity) {
        this.activity = activity;
    }

    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Positions outside the adapter's count are ignored.
        if (position >= 0 && position < activity.adapter.getCount()) {
            HotItem item = activity.items.get(position);
            if (item != null) {
                if (item.userListType == 1) {
                    HotUserListActivity.launch(activity.activity, item.linkUrl, item.title);
                    return;
                } else if (item.nearGroupType == 1) {
                    // A nearby-group item without a link shows an error toast instead of opening
                    // anything.
                    if (item.linkUrl == null || item.linkUrl.equals("")) {
                        ToastUtils.showToast(activity.activity, R.string.hot_group_list_err);
                        return;
                    } else {
                        NearByGroupActivity.start(activity.activity, item.linkUrl, item.title);
                        return;
                    }
                } else if (item.groupId != 0) {
                    GroupInfoActivity.start(activity.activity, item.groupId);
                    return;
                } else if (item.userId != 0) {
                    UserInfoActivity.startUserInfo(activity.activity, item.userId);
                    return;
                } else {
                    // Item types 1 and 2 open by link URL, and the type is passed on.
                    if (item.itemType == 1 || item.itemType == 2) {
                        DiaryActivity.startDiaryByUrl(activity.activity, item.title, item.linkUrl, item.itemType);
                        return;
                    }

                    // diaryId is turned into a string and parsed back; a result of 0 opens the hot
                    // detail page instead of a diary.
                    int diaryId = CommonUtils.parseIntSafe(new StringBuilder().append(item.diaryId).toString());
                    if (diaryId == 0) {
                        // htmlMode 1 passes true to startHotDetail; any other value passes false.
                        if (item.htmlMode == 1) {
                            HotDetailActivity.startHotDetail(activity.activity, new StringBuilder().append(item.hotId)
                                    .toString(), item.title, true);
                        } else {
                            HotDetailActivity.startHotDetail(activity.activity, new StringBuilder().append(item.hotId)
                                    .toString(), item.title, false);
                        }
                    } else {
                        DiaryActivity.startDiaryByBid(activity.activity, 10, diaryId);
                    }
                }
            }
        }
    }
}
