/*
 * One click handler for the profile screen's menu items and buttons, dispatching on the view id.
 * Each action opens a dialog whose result comes back through a callback, starts a server request
 * that the activity observes, or sends an intent or broadcast. The two blog-blacklist buttons
 * share the activity's loadTask and removeBlackTask fields, cancelling a task's pending request
 * before reusing it.
 */
package com.dordelix.ui.userinfo;

import android.content.Intent;
import android.view.View;

import com.dordelix.R;
import com.dordelix.accesser.BlogBlacklistAccesser;
import com.dordelix.accesser.RemoveBlackAccesser;
import com.dordelix.accesser.RemoveBlacklistAccesser;
import com.dordelix.accesser.SetBlackAccesser;
import com.dordelix.ui.myinfo.MyInfo;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.PopupMenuHelper;
import com.dordelix.utils.ToastUtils;

final class UserInfoClickListener implements View.OnClickListener
{
    final UserInfoActivity activity;
    
    UserInfoClickListener(final UserInfoActivity owner) {
        activity = owner;
    }
    
    public final void onClick(final View view) {
        // Any open popup menu is closed first, whatever was tapped.
        PopupMenuHelper.dismissMenu();
        switch (view.getId()) {
            case R.id.userinfo_nickname:
                // The nickname input is prefilled with the profile's current user name; the
                // entered name arrives in NickNameCallback.
                LoadingDialog.showInputDialog(activity, new NickNameCallback(activity), R.string.nick_name_title, R.string.UserInfo_askforfriend_cancel, R.string.UserInfo_askforfriend_ok, activity.userInfo.getExtra().userName, true, true, false);
                break;
                
            case R.id.userinfo_report:
                // User id 1 cannot be reported: a toast is shown and nothing else happens.
                if (activity.userId == 1) {
                    ToastUtils.showToast(activity.activity, R.string.black_no2);
                    return;
                }
                // The four reasons are passed in feedbackStrings order, and the one chosen comes
                // back through the activity's resultCallback.
                LoadingDialog.showComplainDialog(activity.activity, null, activity.resultCallback, UserInfoActivity.feedbackStrings[0], UserInfoActivity.feedbackStrings[1], UserInfoActivity.feedbackStrings[2], UserInfoActivity.feedbackStrings[3]);
                break;
                
            case R.id.userinfo_black:
                // The same guard for blacklisting user id 1, with its own message.
                if (activity.userId == 1) {
                    ToastUtils.showToast(activity.activity, R.string.black_no1);
                    return;
                }
                // A fresh request on each tap, not stored on the activity; the activity only
                // observes it for the reply.
                final SetBlackAccesser black = new SetBlackAccesser();
                black.addObserver(activity);
                black.setBlack(activity.userId);
                break;
                
            case R.id.cancel_black: {
                // Removal from the general blacklist, also a fresh request that the activity
                // observes.
                final RemoveBlacklistAccesser removeBlacklist = new RemoveBlacklistAccesser();
                removeBlacklist.addObserver(activity);
                removeBlacklist.removeFromBlacklist(activity.userId);
                break;
            }
            case R.id.my_info: {
                final Intent intent = new Intent(activity.activity, MyInfo.class);
                activity.startActivity(intent);
                break;
            }
            case R.id.back_to_main: {
                final Intent intent2 = new Intent("BROADCAST_BACKTOMAIN");
                activity.activity.sendBroadcast(intent2);
                break;
            }
            case R.id.blog_black_info_ta: {
                // The action depends on the current blogBlack value, with second argument 1:
                // values 1 and 3 remove a block, while 2 and any other value add one. For example,
                // blogBlack 3 calls removeFromBlacklist(userId, 1).
                final int blackType = activity.userInfo.blogBlack;
                if (blackType == 1) {
                    // The activity's remove task is reused, with its pending request cancelled
                    // first; the observer is added again on each tap.
                    if (activity.removeBlackTask == null) {
                        activity.removeBlackTask = new RemoveBlackAccesser();
                    } else {
                        activity.removeBlackTask.cancel();
                    }
                    activity.removeBlackTask.addObserver(activity);
                    activity.removeBlackTask.removeFromBlacklist(activity.userId , 1);
                } else if (blackType == 2) {
                    if (activity.loadTask == null) {
                        activity.loadTask = new BlogBlacklistAccesser();
                    } else {
                        activity.loadTask.cancel();
                    }
                    activity.loadTask.addObserver(activity);
                    activity.loadTask.blockUser(activity.userId , 1);
                } else if (blackType == 3) {
                    if (activity.removeBlackTask == null) {
                        activity.removeBlackTask = new RemoveBlackAccesser();
                    } else {
                        activity.removeBlackTask.cancel();
                    }
                    activity.removeBlackTask.addObserver(activity);
                    activity.removeBlackTask.removeFromBlacklist(activity.userId , 1);
                } else {
                    if (activity.loadTask == null) {
                        activity.loadTask = new BlogBlacklistAccesser();
                    } else {
                        activity.loadTask.cancel();
                    }
                    activity.loadTask.addObserver(activity);
                    activity.loadTask.blockUser(activity.userId , 1);
                }
                break;
            }
            case R.id.blog_black_info_my: {
                // Same pattern with second argument 2 but a different split: values 1 and any
                // value other than 2 or 3 add a block, while 2 and 3 remove one. For example,
                // blogBlack 2 calls removeFromBlacklist(userId, 2).
                final int blackType2 = activity.userInfo.blogBlack;
                if (blackType2 == 1) {
                    if (activity.loadTask == null) {
                        activity.loadTask = new BlogBlacklistAccesser();
                    } else {
                        activity.loadTask.cancel();
                    }
                    activity.loadTask.addObserver(activity);
                    activity.loadTask.blockUser(activity.userId , 2);
                } else if (blackType2 == 2) {
                    if (activity.removeBlackTask == null) {
                        activity.removeBlackTask = new RemoveBlackAccesser();
                    } else {
                        activity.removeBlackTask.cancel();
                    }
                    activity.removeBlackTask.addObserver(activity);
                    activity.removeBlackTask.removeFromBlacklist(activity.userId , 2);
                } else if (blackType2 == 3) {
                    if (activity.removeBlackTask == null) {
                        activity.removeBlackTask = new RemoveBlackAccesser();
                    } else {
                        activity.removeBlackTask.cancel();
                    }
                    activity.removeBlackTask.addObserver(activity);
                    activity.removeBlackTask.removeFromBlacklist(activity.userId , 2);
                } else {
                    if (activity.loadTask == null) {
                        activity.loadTask = new BlogBlacklistAccesser();
                    } else {
                        activity.loadTask.cancel();
                    }
                    activity.loadTask.addObserver(activity);
                    activity.loadTask.blockUser(activity.userId , 2);
                }
                break;
            }
            default:
                break;
        }
    }
}
