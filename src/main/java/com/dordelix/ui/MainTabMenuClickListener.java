/*
 * Routes clicks on the main tab activity's menu entries to their screens. Every click first
 * dismisses the popup, then the clicked view's id picks the target. Most entries open an activity
 * with startActivity. The personal group and contacts entries use startActivityForResult, so
 * MainTabActivity receives their outcome. The contacts entry first checks the database for a login
 * key and opens login-register instead when that key is missing.
 */
package com.dordelix.ui;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.scanner.CaptureActivity;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.contacts.AddNewPersonActivity;
import com.dordelix.ui.contacts.ContactsActivity;
import com.dordelix.ui.contacts.CreatePublicGroupActivity;
import com.dordelix.ui.contacts.InviteActivity;
import com.dordelix.ui.contacts.PersonalGroupActivity;
import com.dordelix.ui.mydiary.CreateDiaryActivity;
import com.dordelix.ui.mydiary.DiaryActivity;
import com.dordelix.ui.myfav.MyFavActivity;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.ui.present.GoldBeanAndPresentActivity;
import com.dordelix.ui.settings.FeedbackActivity;
import com.dordelix.ui.settings.SettingsActivity;

final class MainTabMenuClickListener implements View.OnClickListener {
	final MainTabActivity activity;

	MainTabMenuClickListener(MainTabActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		activity.dismissPopupWindow();

		final int viewId = v.getId();
		switch (viewId) {
        case R.id.add_friend:
            activity.openSearch();
            break;
            
		case R.id.actionbar_newchat: {
			Intent intent = new Intent(MainTabActivity.currentActivity, AddNewPersonActivity.class);
			// INTENT_INTEGER is set to 1 for AddNewPersonActivity to read.
			intent.putExtra("INTENT_INTEGER", 1);
			activity.startActivity(intent);
			break;
		}
		case R.id.actionbar_newpublicgroup:
			// This declaration is scoped to the whole switch body, so later cases assign to it
			// without redeclaring; each case assigns before it uses it.
			Intent intent = new Intent(activity, CreatePublicGroupActivity.class);
			activity.startActivity(intent);
			break;

		case R.id.actionbar_newpersonalgroup: {
			intent = new Intent(MainTabActivity.currentActivity, PersonalGroupActivity.class);
			// The result returns to MainTabActivity tagged with requestCodeHome.
			activity.startActivityForResult(intent, MainTabActivity.requestCodeHome);
			break;
		}
		case R.id.actionbar_invite:
			intent = new Intent(activity, InviteActivity.class);
			activity.startActivity(intent);
			break;
			
		case R.id.actionbar_scanner:
			intent = new Intent(activity, CaptureActivity.class);
			activity.startActivity(intent);
			break;
			
		case R.id.layoutUserInfo:
			// 个人信息

			intent = new Intent(activity, MyInfo.class);
			activity.startActivity(intent);
			break;

		case R.id.layoutContact: {
			// 是否登陆

			final DordelixDatabase dbHelper = DordelixDatabase.getInstance();
			final String globalKey = dbHelper.queryGlobalKey();
			// A null or empty key counts as not logged in, so login-register opens in place of
			// contacts.
			if (globalKey == null || globalKey.equals("")) {
				intent = new Intent(MainTabActivity.currentActivity,
						LoginRegisterActivity.class);
				activity.startActivity(intent);
			} else {
				// 联系人
				intent = new Intent(activity, ContactsActivity.class);
				// Request code 30 identifies the contacts result when it comes back to
				// MainTabActivity.
				activity.startActivityForResult(intent, 30);
			}
			break;
		}
		case R.id.layoutBlog: {
			DiaryActivity.startDiaryList(MainTabActivity.currentActivity);
			break;
		}
		case R.id.layoutFav: {
			// 我的收藏

			intent = new Intent(MainTabActivity.currentActivity, MyFavActivity.class);
			activity.startActivity(intent);
			break;
		}
		case R.id.mydiary_new:

			// 发表新日记

			CreateDiaryActivity.start(MainTabActivity.currentActivity,
					MainTabActivity.tabCount, 2, 0);
			break;

		case R.id.layoutSettings:
			// 设置和隐私
			intent = new Intent(activity, SettingsActivity.class);
			activity.startActivity(intent);
			break;

		case R.id.layoutFeedback:
			// 意见反馈

			intent = new Intent(MainTabActivity.currentActivity, FeedbackActivity.class);
			activity.startActivity(intent);
			break;

		// 商城-赠品
		case R.id.layoutGift:
			intent = new Intent(MainTabActivity.currentActivity,
					GoldBeanAndPresentActivity.class);
			activity.startActivity(intent);
			break;

		default:
			break;
		}
	}
}
