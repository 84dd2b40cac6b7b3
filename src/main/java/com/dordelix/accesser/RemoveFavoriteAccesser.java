/*
 * Removes a favorite by posting a single id. removeFavorite chooses the key and starts the task,
 * while the other overrides delegate unchanged to the base accesser and pass the raw reply on.
 */
package com.dordelix.accesser;

import java.util.HashMap;

/**
 * Remove blog from favorite list. User can favorite a blog.
 *
 */
public final class RemoveFavoriteAccesser extends BaseAccesser {

	final String accesserName = "SearchGroupAccesser";
	public RemoveFavoriteAccesser() {
		super("http://member.service.example/index.php?app=blog&act=delfavor");
	}
	
	@Override
	public final void execute2(Object ... params) {
		super.execute2(params);
	}

	public final void removeFavorite(int blogId, boolean isBlog) {
		HashMap<String, String> postParams = new HashMap<String, String>();
		// Only one key is ever sent: with isBlog true, id 7 goes out as bid=7, and otherwise as
		// hid=7.
		if (isBlog) {
			postParams.put("bid", String.valueOf(blogId));
		} else {
			postParams.put("hid", String.valueOf(blogId));
		}
		super.execute2(postParams);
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
