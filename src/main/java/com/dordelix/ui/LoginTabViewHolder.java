/*
 * Holds a login tab's title TextView and is stored as the tab's custom view tag, where
 * LoginPageChangeListener reads it back.
 */
package com.dordelix.ui;

import android.widget.TextView;

//TAB标题栏viewholder
public final class LoginTabViewHolder {
	TextView textView;
	final LoginRegisterActivity activity;
	public LoginTabViewHolder(LoginRegisterActivity activity){
		this.activity = activity;
	}
}
