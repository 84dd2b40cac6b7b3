/*
 * Builds the update dialog entirely in code, with no layout file, and shows it at once. The title
 * carries the offered version, an optional description follows, and a row of two equal-width
 * buttons ends the dialog. Both button listeners are given the dialog itself, and only the "later"
 * listener also gets the settings.
 */
package com.dordelix.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dordelix.R;
import com.dordelix.lib.ui.util.DensityUtil;
import com.dordelix.storage.AppSettings;

/**
 * Offers a newer version of the app: "update" opens the download address, "later" remembers when
 * the user was told.
 */
public final class VersionUpdateHelper {

	/**
	 * The helper has only a static method, so no instance is ever made.
	 */
	private VersionUpdateHelper() {
	}

	public static void showUpdateDialog(Activity activity, AppSettings prefs, String version, String info, String url) {
		Dialog dlg = new Dialog(activity);
		dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A tap outside the dialog leaves it open, so the user has to answer through the buttons.
		dlg.setCanceledOnTouchOutside(false);

		LinearLayout root = new LinearLayout(activity);
		root.setOrientation(LinearLayout.VERTICAL);
		// The value dipToPx gives for 16 is cast to int and reused: as the outer padding on all
		// sides, and halved for the description's top and bottom. For example, 32 gives 32 outside
		// and 16 around the text.
		int padding = (int) DensityUtil.dipToPx(activity, 16.0F);
		root.setPadding(padding, padding, padding, padding);

		TextView title = new TextView(activity);
		// The version string is passed as the format argument of the title resource.
		title.setText(activity.getString(R.string.versionupdate_title, version));
		title.setTextSize(18.0F);
		root.addView(title);

		// A null or empty info adds no view, so the buttons sit right under the title.
		if (info != null && info.length() > 0) {
			TextView infoView = new TextView(activity);
			infoView.setText(info);
			infoView.setPadding(0, padding / 2, 0, padding / 2);
			root.addView(infoView);
		}

		LinearLayout buttons = new LinearLayout(activity);
		buttons.setOrientation(LinearLayout.HORIZONTAL);
		Button later = new Button(activity);
		later.setText(R.string.versionupdate_later);
		later.setOnClickListener(new SaveVersionInformTimeListener(prefs, dlg));
		// A width of 0 with weight 1 on both buttons splits the row evenly, whatever the label
		// lengths.
		buttons.addView(later, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		Button update = new Button(activity);
		update.setText(R.string.versionupdate_update);
		update.setOnClickListener(new OpenUrlClickListener(url, activity, dlg));
		buttons.addView(update, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0F));
		root.addView(buttons, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

		// The view tree is set as content before show, so the dialog opens complete.
		dlg.setContentView(root);
		dlg.show();
	}
}
