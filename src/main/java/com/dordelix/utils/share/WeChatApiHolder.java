/*
 * Holds one api instance, obtained from n.a when this class first loads, using whatever
 * WeChatShare.activity holds at that moment.
 */
package com.dordelix.utils.share;

import com.tencent.mm.sdk.openapi.e;
import com.tencent.mm.sdk.openapi.n;

final class WeChatApiHolder {
	
	static e api = n.a(WeChatShare.activity, "");
	
}
