/*
 * Opens the agreement screen with the policy text stored under "REGPOLICY" in app settings, read
 * at click time, and uses the register fragment's activity as the launching context.
 */
package com.dordelix.ui.login;

import android.view.View;

import com.dordelix.storage.AppSettings;
import com.dordelix.ui.settings.DordelixAgreementActivity;

final class RegisterAgreementClickListener implements View.OnClickListener {
	final RegisterTabFragment owner;

	RegisterAgreementClickListener(RegisterTabFragment registerTabFragment) {
		this.owner = registerTabFragment;
	}

	@Override
	public final void onClick(View v) {
		String regPolicy = AppSettings.obtainInstance().getValue(
				"REGPOLICY");
		DordelixAgreementActivity.startAgreement(owner.activity, regPolicy,
				DordelixAgreementActivity.TYPE_AGREEMENT);
	}

}
