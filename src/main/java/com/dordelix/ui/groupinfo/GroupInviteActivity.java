/*
 * Shows a group's invite screen: the group id, an invite text, a QR code for an invite URL fetched
 * from the server, and actions to copy, send by SMS or share by email. getTitleResId reads the
 * group id, name, share text, sign and face URL from the intent and sets the layout. onCreate then
 * requests the invite URL and wires up the views. update draws the QR code and formats the invite
 * text again with the money and pr values from the response. Long presses on the QR image and taps
 * on the copy button are handled by separate listener classes.
 */
package com.dordelix.ui.groupinfo;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.InviteUrlAccesser;
import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.storage.AppSettings;
import com.dordelix.ui.BaseFragmentActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.TwoStateListener;
import com.dordelix.utils.json.SafeJsonObject;
import com.dordelix.utils.share.ShareInfo;
import com.dordelix.wxapi.WXEntryActivity;

import java.util.Observable;

public class GroupInviteActivity extends BaseFragmentActivity implements
		View.OnClickListener {

	ImageView qr;
	LinearLayout smsl;
	LinearLayout emailll;
	TextView tv1;
	TextView cont;
	Button button1;
	LinearLayout qrr;
	FrameLayout qrbg;

	InviteUrlAccesser inviteRequest;

	Activity activity;
	Bitmap bm;
	String qrurl;
	int groupId;
	String gname;
	String toast;
	String inviteString;
	
	String glogan;
	String face;
	String title;
	String share;
	 // 设置二维码宽高
    private int width;
    private int length;
	
	String money = "";
	String str2 = "";
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		activity = this;

		inviteRequest = new InviteUrlAccesser();
		inviteRequest.addObserver(this);
		// groupId was set in getTitleResId from the gid extra (0 when absent). The response to
		// this request arrives in update.
		inviteRequest.requestInviteUrl(groupId);
		
		//邀请描述
		cont = (TextView) findViewById(R.id.textView2);
		toast = getResources().getString(R.string.QR_toast2);
		inviteString = getResources().getString(R.string.invite_text2);
		// Until the response arrives, money and str2 are empty strings, so the invite text is
		// first formatted with blanks and formatted again in update.
		cont.setText(String.format(inviteString, money, str2));
		//获取群编号
		tv1 = (TextView) findViewById(R.id.textView3);
		//获取二维码位置
		qr = (ImageView) findViewById(R.id.imageView3);
		title = getResources().getString(R.string.QR_toast2);
		//设置email监听器
		emailll = (LinearLayout) findViewById(R.id.email);
		emailll.setOnClickListener(this);
		tv1.setText(""+groupId);
		// 设置复制按钮
		button1 = (Button) findViewById(R.id.button1);
		button1.setOnClickListener(new GroupInviteCopyListener(this));	
		//二维码总布局
		qrr = (LinearLayout) findViewById(R.id.qr);
		qrbg = (FrameLayout) findViewById(R.id.back);
		
		// 定义二维码宽高
        length = (int) DensityUtil.dipToPx(activity, 166);
        // width copies length, so the QR code and the frame sized from it are both square, 166 dp
        // on each side.
        width = length;
        new StringBuilder("length ").append(length);
        CommonUtils.warmUp();
		LinearLayout.LayoutParams pm2 = new LinearLayout.LayoutParams(length, length);
		pm2.gravity = Gravity.CENTER_HORIZONTAL;
		qrbg.setLayoutParams(pm2);
		
		qr.setOnLongClickListener(new GroupInviteLongClickListener(this));
		
		//短信点击监听
		smsl = (LinearLayout) findViewById(R.id.msm);
		smsl.setOnClickListener(this);
		
	}
	
	@Override
	public final int getTitleResId() {
	    
		Intent intent = getIntent();
		groupId = intent.getIntExtra("gid", 0);
		gname = intent.getStringExtra("gname");
		share = intent.getStringExtra("share");
		glogan = intent.getStringExtra("sign");
		face = intent.getStringExtra("face");

		setContentView(R.layout.groupinviteactivity);

		return R.string.groupinvite_titel;  
	}
	
    @Override
    public void onDismiss(DialogInterface dialog) {
        
    }
    
    // 申请邀请链接的回调函数
	@Override
	@SuppressLint("NewApi") 
	public void update(Observable observable, Object result) {
        
		if (result != null) {

			String response = (String) result;
			SafeJsonObject json = new SafeJsonObject(response);
			String status = json.getStringOr("status", "");

			// Only status 20000 changes the screen. Any other status, or a null result, leaves the
			// QR layout as it was and shows no message.
			if (status.equals("20000")) {

				qrurl = json.getStringOr("url", "");
				money = json.getStringOr("money", "");
				str2 = json.getStringOr("pr", "");
				
				// 显示二维码图片
				CommonUtils.createQrCode(qrurl, qr, width, length);
				qrr.setVisibility(View.VISIBLE);		
				cont.setText(String.format(inviteString, money, str2));
			
			}
		}
	}

	TwoStateListener resultCallback = new GroupInviteSaveCallback(this);
	
	@Override
	public void onClick(View v) {
				
		switch (v.getId()) {
		
		// 短信邀请
		case R.id.msm:
			// smsto: with no number opens an SMS composer with no recipient, and the body is only
			// the group id as text.
			Uri uri = Uri.parse("smsto:");
			Intent intent = new Intent(Intent.ACTION_SENDTO, uri);
			String smstext = ""+groupId;
			intent.putExtra("sms_body", smstext);
			this.startActivity(intent);
			break;
			
    	// Email分享
		case R.id.email:
			
			String sharestring = getResources().getString(R.string.share_toast2);
			
		    String url = AppSettings.obtainInstance().getValueOrDefault(
                    "DORDELIX_URL", "");
            // Falls back to a fixed host when no DORDELIX_URL setting is stored.
            if(url.equals("")){
                url = "www.chatgroup.example";
            }
            
            // When the share extra is empty, the text is built from the share_toast2 format using
            // the group name, id, sign and site address, in that order.
            if(share.equals("")){
                share = String.format(sharestring, gname, groupId, glogan,url);
            }
            
            // A missing or empty face is replaced by a fixed default icon URL, which becomes the
            // share image.
            if(face==null || face.equals("")){
                face = "http://member.cdnhost.example/images/default/app_icon.png";
            }
            
			ShareInfo shareInfo = new ShareInfo();
			// The share text fills both text and title, and the site address goes in url.
			shareInfo.url = url;
			shareInfo.title = share;
			shareInfo.text = share;
			shareInfo.thumbnail = null;
			shareInfo.imageUrl = face;
			shareInfo.cacheEnabled = false;
			shareInfo.type = 0;
			// The ShareInfo is passed to WXEntryActivity as a Serializable extra under the
			// INTENT_SHARE key.
			Intent intent2 = new Intent(activity, WXEntryActivity.class);
			Bundle bundle = new Bundle();
			bundle.putSerializable("INTENT_SHARE", shareInfo);
			intent2.putExtras(bundle);
			startActivity(intent2);
			break;

		default:
			break;
		}
		
	}

}
