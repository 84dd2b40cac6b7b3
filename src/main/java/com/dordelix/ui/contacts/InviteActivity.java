/*
 * Builds an invite page. onCreate registers with an InviteUrlAccesser, requests the invite URL,
 * and fills in the jam id and a placeholder invite text. When a reply with status 20000 reaches
 * update, the URL, money and promo text are stored, a QR code for the URL is drawn into qrImage at
 * the size onCreate derived from 166 dp, and the invite text is refilled. The SMS and share rows
 * build outgoing intents; copying and long-press saving are handled by listener classes given this
 * activity.
 */
package com.dordelix.ui.contacts;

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

/**
 * 邀请好友页面
 *
 */
public class InviteActivity extends BaseFragmentActivity implements View.OnClickListener {

    InviteUrlAccesser inviteModel;

    TextView inviteText;

    TextView jamIdText;

    Button actionButton;

    LinearLayout smsLayout;

    LinearLayout emailLayout;

    FrameLayout backLayout;

    LinearLayout qrLayout;

    ImageView qrImage;

    int jamId;

    /**
     * Empty until the reply arrives, so the first invite text fills both placeholders with empty
     * strings.
     */
    String money = "";

    String promoText = "";

    String qrHint;
    Activity activity;

    String inviteUrl;

    String inviteTextFormat;

    String inviteTextTemplate;

    Bitmap qrBitmap;

    TwoStateListener updateListener = new InviteImageSaveCallback(this);

    /**
     * Pixel size for the generated QR bitmap; onCreate gives it the same value as qrDisplaySize.
     */
    private int qrSize;

    private int qrDisplaySize;

    @Override
    public void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        this.activity = this;
        this.inviteModel = new InviteUrlAccesser();
        this.inviteModel.addObserver(this);
        // update reads qrImage, qrLayout and inviteText, which are only assigned further down in
        // this method.
        this.inviteModel.requestInviteUrl(0);
        this.jamId = AppSettings.getInstance().getIntValue("KEY_JAMID");
        this.inviteText = (TextView) this.findViewById(R.id.textView2);
        this.inviteTextFormat = this.getResources().getString(R.string.QR_toast2);
        this.inviteTextTemplate = this.getResources().getString(R.string.invite_text2);
        this.inviteText.setText(String.format(this.inviteTextTemplate, this.money, this.promoText));
        this.jamIdText = (TextView) this.findViewById(R.id.textView3);
        this.qrImage = (ImageView) this.findViewById(R.id.imageView3);
        this.qrHint = this.getResources().getString(R.string.QR_toast2);
        this.smsLayout = (LinearLayout) this.findViewById(R.id.msm);
        this.emailLayout = (LinearLayout)this.findViewById(R.id.email);
        this.emailLayout.setOnClickListener(this);
        this.smsLayout.setOnClickListener(this);
        this.jamIdText.setText("" + this.jamId);
        this.actionButton = (Button) this.findViewById(R.id.button1);
        this.actionButton.setOnClickListener(new CopyInviteLinkListener(this));
        this.qrLayout = (LinearLayout)this.findViewById(R.id.qr);
        this.backLayout = (FrameLayout)this.findViewById(R.id.back);
        int size = (int) DensityUtil.dipToPx(this.activity, 166.0F);
        this.qrSize = size;
        this.qrDisplaySize = size;
        new StringBuilder("length ").append(size);
        CommonUtils.warmUp();
        // The back frame gets the same square size as the QR code and is centred horizontally.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size,size);
        params.gravity = Gravity.CENTER_HORIZONTAL;
        this.backLayout.setLayoutParams(params);
        this.qrImage.setOnLongClickListener(new SaveToPhoneLongClickListener(this));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
    }

    @SuppressLint("NewApi")
    @Override
    public void update(Observable observable, Object data) {
        if(data!=null){
            String result = (String)data;
            CommonUtils.warmUp();
            SafeJsonObject json = new SafeJsonObject(result);
            String status = json.getStringOr("status", "");
            // Any other status, or a null reply, leaves the QR layout's visibility and the invite
            // text as they were.
            if(status.equals("20000")){
                this.inviteUrl = json.getStringOr("url","");
                this.money = json.getStringOr("money", "");
                this.promoText = json.getStringOr("pr", "");
                CommonUtils.createQrCode(this.inviteUrl, this.qrImage, this.qrDisplaySize,this.qrSize);
                this.qrLayout.setVisibility(View.VISIBLE);
                this.inviteText.setText(String.format(this.inviteTextTemplate, this.money, this.promoText));
            }
        }
    }



    @Override
    public final int getTitleResId() {
        this.setContentView(R.layout.inviteactivity);
        return R.string.invite_title;
    }

    @Override
    public void onClick(View v) {
         switch (v.getId()) {
        //进入短信面board
        case R.id.msm:
            // smsto: with no number opens the SMS composer with just the jam id as its body.
            Uri uri = Uri.parse("smsto:");
            Intent it = new Intent(Intent.ACTION_SENDTO, uri);
            it.putExtra("sms_body", new StringBuilder().append(this.jamId).toString());
            this.startActivity(it);
            break;
        // Share through WXEntryActivity
        case R.id.email:
            // Share text, app URL and face come from appConfig; the first two default to an empty
            // string.
            String shareMsg = appConfig.getValueOrDefault("SHARE_TO_OTHER_APP_MSG", "");
            String inviteTextTemplate = this.getResources().getString(R.string.share_toast);
            String appUrl = appConfig.getValueOrDefault("DORDELIX_URL", "");
            String face = appConfig.getValue("KEY_FACE");
            // An empty DORDELIX_URL falls back to a fixed address. An empty share message is built
            // from share_toast with the user name, jam id and that URL.
            if("".equals(appUrl)){
                appUrl = "www.app.example";
            }
            if("".equals(shareMsg)){
                shareMsg = String.format(inviteTextTemplate,
                        appConfig.getValue("KEY_USERNAME"),this.jamId,appUrl);
            }
            // A missing or empty face falls back to a fixed icon URL; otherwise _s is appended to
            // the stored value.
            if(face==null||face.equals("")){
                face = "http://member.example/images/default/app_icon.png";
            } else {
                face = new StringBuilder(face).append("_s").toString();
            }
            // The same message is used as both title and text, with no thumbnail and type 0. The
            // info travels as a Serializable under INTENT_SHARE to WXEntryActivity.
            ShareInfo shareInfo = new ShareInfo();
            shareInfo.url = appUrl;
            shareInfo.title = shareMsg;
            shareInfo.text = shareMsg;
            shareInfo.thumbnail = null;
            shareInfo.imageUrl = face;
            shareInfo.cacheEnabled = false;
            shareInfo.type = 0;
            Intent email2Intent = new Intent(this.activity,WXEntryActivity.class);
            Bundle data = new Bundle();
            data.putSerializable("INTENT_SHARE", shareInfo);
            email2Intent.putExtras(data);
            this.startActivity(email2Intent);
            break;
        default:
            break;
        }
    }
}
