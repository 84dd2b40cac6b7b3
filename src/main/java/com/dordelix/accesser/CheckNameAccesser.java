/*
 * Every override only delegates to the base accesser. Callers supply the request parameters
 * themselves, and the raw response string reaches the base onPostExecute unchanged.
 */
package com.dordelix.accesser;

/**
 * 检查注册时，昵称能否使用.
 *
 */
public final class CheckNameAccesser extends BaseAccesser {
	final String accesserName = "AskForFriendAccesser";
	public CheckNameAccesser() {
		super("http://member.service.example/index.php?act=checkname");
	}
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}
	
	@Override
	public final Object doInBackground(Object... params) {
		return super.doInBackground(params);
	}
	
	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
