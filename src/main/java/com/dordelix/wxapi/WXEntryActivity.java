package com.dordelix.wxapi;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.utils.ToastUtils;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.utils.share.WeChatShare;
import com.dordelix.utils.share.WeiboShare;

/**
 * Share screen started with the extra "INTENT_SHARE" (ShareInfo: url = the link, text = the
 * description, title, imageUrl, thumbnail, cacheEnabled). Sends to a WeChat friend, WeChat
 * Moments or Weibo, and receives WeChat's response.
 */
public class WXEntryActivity extends Activity implements com.tencent.mm.sdk.openapi.f {

	ShareInfo shareInfo;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		shareInfo = (ShareInfo) getIntent().getSerializableExtra("INTENT_SHARE");

		LinearLayout root = new LinearLayout(this);
		root.setOrientation(LinearLayout.VERTICAL);
		int padding = (int) DensityUtil.dipToPx(this, 16.0F);
		root.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(this);
		title.setText(R.string.share_to_weixin);
		title.setTextSize(18.0F);
		root.addView(title);

		addButton(root, R.string.wxentry_weixin_friend, new ShareTargetClickListener(this, 0));
		addButton(root, R.string.wxentry_weixin_timeline, new ShareTargetClickListener(this, 1));
		addButton(root, R.string.wxentry_weibo, new ShareTargetClickListener(this, 2));
		addButton(root, android.R.string.cancel, new ShareTargetClickListener(this, 3));
		setContentView(root);
	}

	private void addButton(LinearLayout root, int textRes, View.OnClickListener listener) {
		Button button = new Button(this);
		button.setText(textRes);
		button.setOnClickListener(listener);
		root.addView(button, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
	}

	/**
	 * A page is shared with its link; without a link the description is sent as text. Sending a
	 * page closes this screen, also after its thumbnail has been downloaded.
	 */
	final void shareToWeChat(boolean toTimeline) {
		if (shareInfo == null) {
			finish();
			return;
		}
		WeChatShare.registerApp();
		if (shareInfo.url != null && !shareInfo.url.equals("")) {
			new WeChatShare(this).shareWebpage(shareInfo.url, shareInfo.title, shareInfo.text,
					shareInfo.imageUrl, shareInfo.thumbnail, shareInfo.cacheEnabled, toTimeline);
		} else {
			WeChatShare.shareText(shareInfo.text, toTimeline);
			finish();
		}
	}

	/**
	 * The description and the link make the text; the image comes from the cache or is downloaded
	 * first. Without a link the description is sent alone.
	 */
	final void shareToWeibo() {
		if (shareInfo == null) {
			finish();
			return;
		}
		WeiboShare weiboShare = new WeiboShare(this);
		weiboShare.registerApp();
		if (shareInfo.url != null && !shareInfo.url.equals("")) {
			weiboShare.shareImage(shareInfo.text, shareInfo.imageUrl, shareInfo.thumbnail,
					shareInfo.cacheEnabled, shareInfo.url);
		} else {
			weiboShare.shareText(shareInfo.text);
		}
	}

	/**
	 * WeChat's response to a sent request: errCode 0 is success.
	 */
	@Override
	public void a(com.tencent.mm.sdk.openapi.b_2 resp) {
		int result;
		switch (resp.a) {
		case 0:
			result = R.string.errcode_success;
			break;
		default:
			result = R.string.errcode_false;
			break;
		}
		ToastUtils.showToast(this, result);
		finish();
	}

	/**
	 * A request from WeChat: nothing to show, the screen closes.
	 */
	@Override
	public void a() {
		finish();
	}
}
