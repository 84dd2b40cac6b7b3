/*
 * Settings "about" screen. It shows the installed version name and sends taps to feedback, the
 * store listing, an about page, a policy page or a version check. The version check is
 * asynchronous: onClick starts a GetGlobalSettingAccesser with this activity as its observer and
 * shows a loading dialog. Later, update closes the dialog and passes any non-null result to
 * MainTabActivity.checkNewVersion, or shows a generic error.
 */
package com.dordelix.ui.settings;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.accesser.GetGlobalSettingAccesser;
import com.dordelix.ui.BaseActivity;
import com.dordelix.ui.MainTabActivity;
import com.dordelix.utils.LoadingDialog;
import com.dordelix.utils.ToastUtils;

import java.util.Observable;

public class AboutActivity extends BaseActivity implements View.OnClickListener {

	Activity activity;
	String versionName;

	TextView versionView,policyView;
	String regPolicyUrl;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		activity = this;
		versionName = getVersionName(this);
		// versionView is assigned in getTitleResource, so that must have run before this line or
		// setText fails on null.
		versionView.setText(versionName);
		policyView = (TextView) findViewById(R.id.about_textView3);
		policyView.setOnClickListener(this);
		// The policy URL comes from the stored config under REGPOLICY and is used only when the
		// about_textView3 row is tapped.
		regPolicyUrl = appConfig.getValue("REGPOLICY");

	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.about_activity);
		findViewById(R.id.RelativeLayout01).setOnClickListener(this);
		findViewById(R.id.RelativeLayout02).setOnClickListener(this);
		findViewById(R.id.about_layout3).setOnClickListener(this);
		findViewById(R.id.about_layoutnewversion).setOnClickListener(this);
		versionView = (TextView) findViewById(R.id.textView2);
		return R.string.about;
	}

	@Override
	public final void loadMembers() {

	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void update(Observable observable, Object data) {
		LoadingDialog.dismiss();
		if (data != null) {
			// Any non-null payload counts as success; appConfig and the true flag are passed
			// through unchanged.
			MainTabActivity.checkNewVersion(appConfig, activity, true);
		} else {
			ToastUtils.showToast(activity, R.string.default_error_msg);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.RelativeLayout01:
			startActivity(new Intent(this, FeedbackActivity.class));
			break;
		case R.id.RelativeLayout02:
			// Opens the store details page for this app's own package id through an ACTION_VIEW
			// intent.
			String uri = "market://details?id=" + this.getPackageName();
			Intent it = new Intent(Intent.ACTION_VIEW);
			it.setData(Uri.parse(uri));// 将uri添加到intent
			startActivity(it);
			break;
		case R.id.about_layout3:
			DordelixAgreementActivity.startAgreement(this, "http://www.app-info.example/public/about.php", DordelixAgreementActivity.TYPE_ABOUT);
			break;
		case R.id.about_layoutnewversion:

			// Each tap creates a new accessor and registers this activity as its observer, so the
			// result arrives in update.
			GetGlobalSettingAccesser g = new GetGlobalSettingAccesser();
			g.addObserver(this);
			g.loadGlobalSetting();

			LoadingDialog.show(activity, activity, 0, false);
			break;
		case R.id.about_textView3:
			DordelixAgreementActivity.startAgreement(this, regPolicyUrl, DordelixAgreementActivity.TYPE_AGREEMENT);
			break;
		}
	}

	/**
	 * Returns the versionName from the package manager, or the empty string if the lookup throws
	 * NameNotFoundException.
	 */
	public static String getVersionName(Context context) {
		String versionName = "";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
