/*
 * Shows the administrators of one group in a list that is loaded from the server when the screen
 * opens. getTitleResId reads the group id from the intent and sets the layout. onCreate then sends
 * a member-list request with that id and type 1 while a loading dialog is shown. update turns each
 * returned entry into a Contact, keeps the list sorted, and switches between the list and an
 * empty-state view. Item taps are handled by GroupAdminItemClickListener.
 */
package com.dordelix.ui.groupinfo;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.json.PinyinHelper;
import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.accesser.GroupMemberListAccesser;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.SortKeyComparator;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.adapter.GroupAdminListAdapter;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Observable;

public class GroupAdminListActivity extends BaseFragmentActivity {

	int groupId;

	Activity activity;
	ListView adminList;

	GroupMemberListAccesser adminRequest;
	GroupAdminListAdapter adminAdapter;
	GroupMemberControlAccesser adminLoader;
	TextView emptyView;
	SortKeyComparator adminComparator;

	ArrayList<Contact> admins = new ArrayList<Contact>();// 管理员列表
	PinyinHelper nameConverter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		emptyView = (TextView) findViewById(R.id.no_admin);
		nameConverter = PinyinHelper.getInstance();
		adminComparator = new SortKeyComparator();
		// 数据载入
		adminRequest = new GroupMemberListAccesser();
		adminRequest.addObserver(this);
		HashMap<String, String> params = new HashMap<String, String>();
		// groupId is the value getTitleResId read from the INTENT_GID extra, which is 0 when the
		// extra is absent.
		params.put("gid", groupId + "");
		params.put("type", "1");
		LoadingDialog.show(this, this, 0, false);
		LoadingDialog.dialog.setOnDismissListener(this);
		adminRequest.execute2(new Object[] { params });

		adminList = (ListView) findViewById(R.id.admin_list);
		adminAdapter = new GroupAdminListAdapter(this,
				(ArrayList<Contact>) admins);
		adminList.setAdapter(adminAdapter);
		adminList.setOnItemClickListener(itemClickListener);
	}

	@Override
	public final int getTitleResId() {
		// 读取群组编号
		Intent intent = getIntent();
		groupId = intent.getIntExtra("INTENT_GID", 0);
		setContentView(R.layout.groupadminlist);
		return R.string.groupsettings_changeowner_title;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}

	AdapterView.OnItemClickListener itemClickListener = new GroupAdminItemClickListener(
			this);

	@Override
	public void update(Observable observable, Object result) {
		LoadingDialog.dismiss();
		if (result != null) {
			String response = (String) result;
			SafeJsonObject json = new SafeJsonObject(response);
			String status = json.getStringOr("status", "");

			// Status 2435 carries the list. If the list array is missing, the method returns
			// early, the loading dialog has already been dismissed, and the list and empty views
			// stay as they were.
			if (status.equals("2435")) {
				SafeJsonArray list = json.getArray("list");

				if (list == null)
					return;

				// 循环读取完成JSON数组
				for (int i = 0; i < list.size(); i++) {
					// 循环读取各成员信息
					SafeJsonObject item = list.getSafeObject(i);

					if (item != null) {
						Contact item2 = new Contact();
						// uid defaults to 0 when it is absent. sex, grade and pr arrive as strings
						// defaulting to empty and are converted with parseIntSafe. The sort letter
						// is the upper-cased pinyin of the user name.
						item2.userId = item.getIntOr("uid",
								0);
						item2.userName = item.getStringOr("username", "");
						item2.birthday = item.getLong("birthday");
						item2.sex = CommonUtils.parseIntSafe(item.getStringOr("sex",
								""));
						item2.grade = CommonUtils.parseIntSafe(item.getStringOr(
								"grade", ""));
						item2.flags = 1;
						item2.pinned = false;
						item2.sortLetter = nameConverter
								.toPinyin(item2.userName).toUpperCase();
						String avatar = item.getStringOr(
								"face", "");
						// The avatar is set only when the value is non-empty and is not the
						// literal text null, so entries without a face keep the Contact default.
						if (avatar != null && !avatar.equals("null")
								&& !avatar.equals("")) {
							item2.avatar = avatar;
						}
						item2.permission = CommonUtils.parseIntSafe(item.getStringOr("pr",
								""));
						admins.add(item2);

						// The list is sorted with SortKeyComparator and the adapter is notified
						// after each added entry, not once after the loop.
						Collections.sort(admins, adminComparator);
						adminAdapter.notifyDataSetChanged();

					}
				}

				// After parsing, an empty list hides the ListView and shows the no_admin text.
				// Otherwise the list is shown and the empty text is hidden.
				if (admins == null || admins.size() == 0) {
					adminList.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);
					return;
				}

				adminList.setVisibility(View.VISIBLE);
				emptyView.setVisibility(View.GONE);

			} else if (status.equals("2430")) {
				// 显示状态码对应的信息
				String message = StatusCodeManager.getInstance().getErrorMessage(
						status);
				ToastUtils.showToast(activity, message);
				Intent mIntent = new Intent();
				this.setResult(-1, mIntent);
				this.finish();
			} else {
				// 显示状态码对应的信息
				String message = StatusCodeManager.getInstance().getErrorMessage(
						status);
				ToastUtils.showToast(activity, message);
			}
		}
	}

	ThreeStateListener dialogCallback = new GroupAdminActionListener(this);

}
