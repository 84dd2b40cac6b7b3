/*
 * Lists a group's members, lets permitted users invite others, and handles the responses to member
 * actions such as appointing administrators. onCreate reads the group id, the caller's role and an
 * invite flag from the intent, and requests the member list under a loading dialog. It also wires
 * item click and long-click listeners and registers a receiver for head-image download broadcasts,
 * which onDestroy unregisters. A pull-down refresh calls update2, which sends the same request
 * again. update handles every response, either rebuilding the ordered member list or applying the
 * result of a member action.
 */
package com.dordelix.ui.groupinfo;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.dordelix.R;
import com.dordelix.json.PinyinHelper;
import com.dordelix.model.Contact;
import com.dordelix.accesser.GroupMemberControlAccesser;
import com.dordelix.accesser.GroupMemberListAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.FriendComparator;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.StatusCodeManager;
import com.dordelix.utils.ThreeStateListener;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.utils.json.SafeJsonArray;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.view.PulltoRefreshView;
import com.dordelix.view.Updatable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Observable;

public class GroupMemberListActivity extends BaseActivity implements Updatable{

	int groupId;

	/**
	 * userRole and inviteFlag are parsed from the isAdmin and invite string extras, and in this
	 * class they decide whether the invite menu item appears.
	 */
	int userRole;
	boolean hasOwner;
	String extraText;
	Activity activity;

	PulltoRefreshView refreshView;

	GroupMemberAdapter memberAdapter;

	ArrayList<Contact> members = new ArrayList<Contact>();
	ListView memberListView;
	GroupMemberListAccesser memberRequest;
	PinyinHelper nameConverter;
	GroupMemberControlAccesser adminLoader;
	FriendComparator memberComparator;
	String emptyText = "";
	Intent intent;
	int inviteFlag;
	Thread refreshThread;
	
	/**
	 * The receiver is registered in onCreate for the head-image download action and unregistered
	 * in onDestroy, so it lives exactly as long as the activity.
	 */
	BroadcastReceiver downloadReceiver = new GroupMemberRefreshReceiver(this);

	/**
	 * ** @see android.app.Activity#onCreate(android.os.Bundle)
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		activity = this;
		nameConverter = PinyinHelper.getInstance();
		memberComparator = new FriendComparator();
		refreshView = (PulltoRefreshView) findViewById(R.id.main_pull_refresh_view);

		// 读取群组编号
		intent = getIntent();
		groupId = intent.getIntExtra("INTENT_GID", 0);

		// getExtras() is dereferenced directly, so this screen expects to be started with extras
		// present.
		userRole = CommonUtils.parseIntSafe(this.getIntent().getExtras().getString("isAdmin"));
		 inviteFlag = CommonUtils.parseIntSafe(this.getIntent().getExtras().getString("invite"));
		 
		// 数据载入
		memberRequest = new GroupMemberListAccesser();
		memberRequest.addObserver(this);
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", groupId + "");
		LoadingDialog.show(this, this, 0, false);
		LoadingDialog.dialog.setOnDismissListener(this);
		memberRequest.execute2(new Object[] { params });

		memberListView = (ListView) findViewById(R.id.memberlist);
		memberAdapter = new GroupMemberAdapter(this,activity);
		memberListView.setAdapter(memberAdapter);
		memberListView.setOnItemClickListener(itemClickListener);
		memberListView.setOnItemLongClickListener(itemLongClickListener);
		refreshView.setRefreshListener(this);
		// Only the pull-down header is used. The footer is turned off, so the list has no
		// load-more paging.
		refreshView.disableFooter();

		IntentFilter filter = new IntentFilter();
		filter.addAction("BROADCAST_GROUPMEMBERLIST_DOWNLOAD_HEADIMAGE");
		this.registerReceiver(downloadReceiver, filter);

	}

	@Override
	public final int getTitleResource() {
		// 初始化界面
		setContentView(R.layout.goupmemberlist);
		return R.string.group_memberlist_title;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
	
	@Override
	public void update(Observable observable, Object result) {
		LoadingDialog.dismiss();
		// The header refresh ends before any parsing, so the spinner stops for every outcome.
		refreshView.finishHeaderRefresh();
		if (result != null) {
			String response = (String) result;
			SafeJsonObject json = new SafeJsonObject(response);
			String status = json.getStringOr("status", "");

			if (status.equals("2435")) {
				// A 2435 response replaces the whole list: members is cleared and hasOwner is
				// reset before the entries are inserted again.
				members.clear();
				hasOwner = false;
				SafeJsonArray list = json.getArray("list");

				if (list == null || list.equals("null"))
					return;
				int len = list.size();
				// 循环读取完成JSON数组
				for (int i = 0; i < len; i++) {
					// 循环读取各成员信息
					SafeJsonObject item = list.getSafeObject(i);
					if (item != null) {
						Contact item2 = new Contact();
						item2.userId = item.getInt("uid");
						item2.userName = item.getStringOr("username", "");
						item2.avatar = item.getStringOr("face", "");
						item2.birthday = item.getLong("birthday");
						item2.sex = CommonUtils.parseIntSafe(item.getStringOr("sex", ""));
						item2.permission = CommonUtils.parseIntSafe(item.getStringOr(
								"pr", ""));
						item2.userType = CommonUtils.parseIntSafe(item.getStringOr(
								"user_type", ""));
						item2.grade = CommonUtils.parseIntSafe(item.getStringOr("grade",
								""));
						item2.sign = item.getStringOr("sign","");
						item2.tag = item.getStringOr("tag","");
						item2.flags = 7;
						item2.sortLetter = nameConverter
								.toPinyin(item2.userName).toUpperCase();
						// Ordering rule: a userType 1 entry goes to the front, userType 2 entries
						// go right after it, and all others are appended in server order. Example:
						// entries X(0), O(1), A(2) give [X], then [O, X], then A is inserted at
						// index 1 for [O, A, X]. Type 2 entries seen before any type 1 entry each
						// go to index 0, so they end up in reverse order, and a later type 1 entry
						// is placed ahead of them.
						if(item2.userType == 1){
							members.add(0, item2);
							hasOwner = true;
						}
						else if(item2.userType == 2){
							if(hasOwner == true){
								if(members.size()>1)members.add(1, item2);
								else members.add(item2);
							}
							else{
								members.add(0, item2);
							}
						}
						else members.add(item2);
					}
				}
				
				memberAdapter.notifyDataSetChanged();
			} else if (status.equals("2438")) {
				//任命管理员成功
				int id = CommonUtils.parseIntSafe(json.getStringOr("uid",""));
				int count = members.size();
				for(int i = 0;i<count;i++){
					Contact item = members.get(i);
					if(item.userId == id)item.userType = 2;
				}
				memberAdapter.notifyDataSetChanged();
			} else if (status.equals("5438")) {
				//超过管理员数量上限
				String nums = json.getStringOr("nums", "");
				// The toast is the front text, the nums value and the tail text joined directly
				// with no separators.
				String f = getResources().getString(R.string.toast_beyond_front);
                String t = getResources().getString(R.string.toast_beyond_tail);
                String toast = f + nums + t;
				ToastUtils.showToast(activity, toast);
			} else if (status.equals("2430")) {

				// 显示状态码对应的信息
				String message = StatusCodeManager.getInstance().getErrorMessage(
						status);
				ToastUtils.showToast(activity, message);
				// Unlike the other error branches, 2430 closes the screen and returns the
				// launching intent with RESULT_OK.
				this.setResult(-1, intent);
				activity.finish();
			} else if (status.equals("5420")) {
				ToastUtils.showToast(activity,
						R.string.max_group_toast);
			} else {
				// 显示状态码对应的信息
				String message = StatusCodeManager.getInstance().getErrorMessage(
						status);
				ToastUtils.showToast(activity, message);
			}
		}
	}

	/**
	 * 根据权限添加邀请成员按钮
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Invite button rule: with inviteFlag 1, any nonzero role sees it; with inviteFlag 0,
		// roles 0 and 3 do not. For example, inviteFlag 0 with userRole 3 adds nothing, and any
		// inviteFlag value other than 0 or 1 adds nothing.
		if(inviteFlag == 1 && userRole != 0){
			CommonUtils.addOneTextMenuItem(activity, menu, R.string.groupmemberlist_invite, inviteClickListener);
		}
		else if(inviteFlag == 0 && userRole !=0 && userRole != 3){
			CommonUtils.addOneTextMenuItem(activity, menu, R.string.groupmemberlist_invite, inviteClickListener);
		}
		
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// 顶部栏选项响应函数
		switch (item.getItemId()) {
		case android.R.id.home:
			// 后退
			activity.setResult(-1);
			this.finish();
			break;
		default:
			return super.onOptionsItemSelected(item);
		}
		return true;
	}

	/**
	 * Each callback field holds the class named on its right-hand side. Trace that class, not the
	 * field name, to see what a tap or a confirmed dialog does.
	 */
	AdapterView.OnItemClickListener itemClickListener = new GroupMemberClickListener(this);
	AdapterView.OnItemLongClickListener itemLongClickListener = new GroupMemberLongClickListener(this);
	View.OnClickListener inviteClickListener = new AddMemberClickListener(this);
	
	ThreeStateListener confirmCallback = new KickMemberCallback(this);
	
	ThreeStateListener cancelCallback = new RemoveAdminCallback(this);
	
	ThreeStateListener deleteCallback = new SetAdminCallback(this);

	ThreeStateListener exitCallback = new RemoveMemberCallback(this);

	TwoStateListener shareCallback = new RemoveMemberResultCallback(this);

	@Override
	public final void loadMembers() {
		
	}
	
	@Override
	public final void update2() {
		// A pull refresh reuses the accesser after cancel() and sends the same "gid" request,
		// without the loading dialog.
		if (memberRequest == null) {
			memberRequest = new GroupMemberListAccesser();
		} else {
			memberRequest.cancel();
		}
		memberRequest.addObserver(this);

		HashMap<String, String> params = new HashMap<String, String>();
		params.put("gid", groupId + "");
		memberRequest.execute2(new Object[] { params });
	}
	
	@Override
	public void onBackPressed() {
		// 重载后退按钮
		activity.setResult(-1);
		this.finish();

		super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		// This pairs with registerReceiver in onCreate, so the receiver is released before the
		// activity is destroyed.
		this.unregisterReceiver(downloadReceiver);
		if (refreshThread != null) {
			refreshThread.interrupt();
		}
		super.onDestroy();
	}
	

}
