/*
 * Requests the blog settings endpoint for one blog id; loadBlogPermission builds the single "bid"
 * parameter, and the response passes through unchanged.
 */
package com.dordelix.accesser;

import com.dordelix.utils.CommonUtils;

import java.util.HashMap;

public final class GetBlogPermissionAccesser extends BaseAccesser {
	final String accesserName = "GetBlogPermissionAccesser";

	public GetBlogPermissionAccesser() {
		super("http://member.service-host.example/index.php?app=blog&act=blogset");
	}

	public final void loadBlogPermission(int blogId) {
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("bid", String.valueOf(blogId));
		execute2(params);
	}

	@Override
	public final void execute2(Object... args) {
		// CommonUtils.warmUp runs before every send, whether the send starts in loadBlogPermission
		// or in a direct execute2 call.
		CommonUtils.warmUp();
		super.execute2(args);
	}

	@Override
	public final Object doInBackground(Object... params) {
		Object ret = super.doInBackground(params);
		return ret;
	}

	@Override
	public final void onPostExecute(Object result) {
		super.onPostExecute(result);
	}
}
