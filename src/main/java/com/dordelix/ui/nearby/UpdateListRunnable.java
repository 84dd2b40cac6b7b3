/*
 * Applies a finished SetListTask to the fragment's views on the UI thread. It records the new
 * people count, copies items into visibleItems, refreshes the adapter and switches between the
 * empty-state views and the list-state views.
 */
package com.dordelix.ui.nearby;

import android.support.v4.app.Fragment;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

final class UpdateListRunnable implements Runnable {
	final SetListTask task;

	UpdateListRunnable(SetListTask task) {
		this.task = task;
	}

	@Override
	public final void run() {

		if (task.owner.activity == null) {
			return;
		}
		if (task.owner.peopleList != null) {
			task.newCount = task.owner.peopleList.size();
		} else {
			task.newCount = 0;
		}
		// visibleItems is replaced with a full copy of items rather than appended to.
		task.owner.visibleItems.clear();
		task.owner.visibleItems.addAll(task.owner.items);
		// Example: 20 people before and 20 after on page 2 means nothing was added; the toast
		// appears only while fragments[1] is visible.
		if (task.owner.pageIndex != 1 && task.totalCount == task.newCount) {
			// a later page brought no new people
			final Fragment fragment = task.owner.activity.fragments[1];
			if (fragment != null && fragment.isVisible()) {
				ToastUtils.showToast(task.owner.activity,
						R.string.toast_no_more);
			}
		}

		// With no adapter, isEmpty stays false, so the list-state branch runs.
		boolean isEmpty = false;
		if (task.owner.adapter != null) {
			task.owner.adapter.notifyDataSetChanged();
			isEmpty = task.owner.adapter.getCount() == 0;
		}

		if (isEmpty) { // 还没添加数据时 无数据状态
			task.owner.setRefreshVisible(false);
			task.owner.finishRefresh();
			if (task.owner.noHotView != null) {
				task.owner.noHotView.setVisibility(View.VISIBLE);
			}
			if (task.owner.refreshLayout != null) {
				task.owner.refreshLayout.setVisibility(View.VISIBLE);
			}
			NearByTabFragment fragment = task.owner;
			if (fragment.flashView != null) { // 显示空数据提示
				if (fragment.loadingAnimation != null) {
					fragment.loadingAnimation.stop();
				}
				fragment.flashView.setVisibility(View.INVISIBLE);
				if (fragment.toastView != null) {
					fragment.toastView.setText(R.string.nearby_empty);
				}
			}
		} else {
			task.owner.setRefreshVisible(true);
			task.owner.finishRefresh();
			if (task.owner.noHotView != null) {
				task.owner.noHotView.setVisibility(View.GONE);
			}
		}
		// The loading animation and dialog are stopped after both branches.
		if (task.owner.loadingAnimation != null) {
			task.owner.loadingAnimation.stop();
		}
		LoadingDialog.dismiss();
	}
}
