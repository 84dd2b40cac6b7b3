/*
 * Turns numeric status codes from network responses into user-facing messages. The messages are
 * loaded once from a string-array resource of "code|message" entries into a SparseArray. The
 * single instance is built on the first getInstance call, which needs MyApp's resources to be
 * available. Codes 5010 and 5001 send forced-logout broadcasts and return an empty message instead
 * of doing a lookup.
 */
package com.dordelix.utils;

import android.content.Intent;
import android.util.SparseArray;

import com.dordelix.R;
import com.dordelix.ui.MyApp;
import com.dordelix.utils.json.SafeJsonObject;

public final class StatusCodeManager {
	
	private static StatusCodeManager instance = null;
	SparseArray<String> statusCodeMap;
	/**
	 * Returned for any code not present in the map.
	 */
	String notExistsMessage;
	
	private StatusCodeManager() {
		statusCodeMap = loadStatusCodes();
		notExistsMessage = MyApp.getInstance().getResources().getString(R.string.status_code_not_exists);
	}
	
	public String getErrorMessage(String statusCode) {
		String message = "";
		int Xstatus = CommonUtils.parseIntSafe(statusCode);
		// 5010 clears state and marks the logout as not coming from the socket. 5001 skips
		// clearState and sets INTENT_BOOLEAN instead. Both return "".
		if (5010 == Xstatus) {
			//被踢
			CommonUtils.clearState();
			// 通知主界面跳转
			Intent broadcast = new Intent("BROADCAST_BACKTOMAIN");
			MyApp.getInstance().sendBroadcast(broadcast);
			broadcast = new Intent("BROADCAST_LOGOUT_FORCE");
			broadcast.putExtra("INTENT_IS_WBSOCKET_LOGOUT", false);
			MyApp.getInstance().sendBroadcast(broadcast);
		} else if (5001 == Xstatus) {
			//强制下线
			// 通知主界面跳转
			Intent broadcast = new Intent("BROADCAST_BACKTOMAIN");
			MyApp.getInstance().sendBroadcast(broadcast);
			broadcast = new Intent("BROADCAST_LOGOUT_FORCE");
			broadcast.putExtra("INTENT_BOOLEAN", true);
			MyApp.getInstance().sendBroadcast(broadcast);
		} else
			message = statusCodeMap.get(Xstatus, notExistsMessage);
		return message;
	}
	
	/**
	 * @param statusCode	状态码
	 * @param response		网络请求响应
	 * @return				返回前端页面显示的消息
	 */
	public String getMessageFromResponse(String statusCode, SafeJsonObject response) {
		// Same as getErrorMessage except for 5399, where the text comes from the response.
		// response must therefore be non-null for that code, and a missing "message" yields "".
		String message = "";
		int Xstatus = CommonUtils.parseIntSafe(statusCode);
		if (5010 == Xstatus) {
			//被踢
			CommonUtils.clearState();
			// 通知主界面跳转
			Intent broadcast = new Intent("BROADCAST_BACKTOMAIN");
			MyApp.getInstance().sendBroadcast(broadcast);
			broadcast = new Intent("BROADCAST_LOGOUT_FORCE");
			broadcast.putExtra("INTENT_IS_WBSOCKET_LOGOUT", false);
			MyApp.getInstance().sendBroadcast(broadcast);
		} else if (5001 == Xstatus) {
			//强制下线
			// 通知主界面跳转
			Intent broadcast = new Intent("BROADCAST_BACKTOMAIN");
			MyApp.getInstance().sendBroadcast(broadcast);
			broadcast = new Intent("BROADCAST_LOGOUT_FORCE");
			broadcast.putExtra("INTENT_BOOLEAN", true);
			MyApp.getInstance().sendBroadcast(broadcast);
		} else if (5399 == Xstatus)
			// 状态码为5399时，直接提取响应中的message作为错误信息。
			message = response.getStringOr("message", "");
		else
			message = statusCodeMap.get(Xstatus, notExistsMessage);
		return message;
	}
	
	private static SparseArray<String> loadStatusCodes() {
		String[] statusCodeArr = MyApp.getInstance().getResources().getStringArray(R.array.statusCode);
		SparseArray<String> result = new SparseArray<String>(statusCodeArr.length);
		
		for (String statusCode : statusCodeArr) {
			// Limit 2 splits only at the first bar, so "1001|a|b" maps 1001 to "a|b". An entry
			// with no bar leaves parts[1] missing and throws. A repeated code keeps the later
			// entry.
			String[] parts = statusCode.split("\\|", 2);
			result.put(CommonUtils.parseIntSafe(parts[0]), parts[1]);
		}
		return result;
	}
	
	/**
	 * Creates the instance on first use; later calls return the same loaded map.
	 */
	public static StatusCodeManager getInstance() {
		if (instance == null)
			instance = new StatusCodeManager();
		return instance;
	}
}
