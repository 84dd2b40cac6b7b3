/*
 * Lets the user pick one of three font sizes, 13, 16 or 19, stored under KEY_FONT_SIZE.
 * loadMembers checks the radio button that matches the stored size. Each tap calls
 * CommonUtils.clearState, saves the new size at once and shows the same font_toast1 message.
 */
package com.dordelix.ui.settings;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;

import com.dordelix.R;
import com.dordelix.ui.BaseActivity;
import com.dordelix.utils.CommonUtils;
import com.dordelix.utils.ToastUtils;

import java.util.Observable;

public class FontSizeActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Indexes 0, 1 and 2 map to sizes 13, 16 and 19. getTitleResource must fill the array before
	 * loadMembers or onClick use it.
	 */
	RadioButton[] radioButtons = new RadioButton[3];
	int fontSize = 16;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public final int getTitleResource() {
		setContentView(R.layout.settings_fontsize_activity);
		radioButtons[0] = (RadioButton) findViewById(R.id.radio1);
		radioButtons[1] = (RadioButton) findViewById(R.id.radio2);
		radioButtons[2] = (RadioButton) findViewById(R.id.radio3);
		
		radioButtons[0].setOnClickListener(this);
		radioButtons[1].setOnClickListener(this);
		radioButtons[2].setOnClickListener(this);
		
		return R.string.font_size;
	}

	@Override
	public final void loadMembers() {
		fontSize = appConfig.getFontSize();
		switch (fontSize) {
		case 13:
			radioButtons[0].setChecked(true);
			break;
		case 16:
			radioButtons[1].setChecked(true);
			break;
		case 19:
			radioButtons[2].setChecked(true);
			break;
		// Any other stored value, such as 14, is reset to 16, so the saved setting matches the
		// checked middle button.
		default:
			radioButtons[1].setChecked(true);
			appConfig.saveInt("KEY_FONT_SIZE", 16);
			break;
		}

	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onDismiss(DialogInterface arg0) {

	}

	@Override
	public void update(Observable observable, Object data) {

	}

	/**
	 * Tapping the button that is already checked saves the size and shows the toast again.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.radio1:
			CommonUtils.clearState();
			appConfig.saveInt("KEY_FONT_SIZE", 13);
			ToastUtils.showToast(this, R.string.font_toast1);
			break;
		case R.id.radio2:
			CommonUtils.clearState();
			appConfig.saveInt("KEY_FONT_SIZE", 16);
			ToastUtils.showToast(this, R.string.font_toast1);
			break;
		case R.id.radio3:
			CommonUtils.clearState();
			appConfig.saveInt("KEY_FONT_SIZE", 19);
			ToastUtils.showToast(this, R.string.font_toast1);
			break;
		}
	}
}
