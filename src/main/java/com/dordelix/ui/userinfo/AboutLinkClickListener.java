/*
 * Opens the about page inside the agreement screen when the gift dialog's textView2 is tapped. The
 * address carries an authcode query parameter built from the global key kept in the local
 * database.
 */
package com.dordelix.ui.userinfo;

import android.view.View;

import com.dordelix.service.GetMsgService;
import com.dordelix.storage.DordelixDatabase;
import com.dordelix.ui.settings.DordelixAgreementActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

final class AboutLinkClickListener implements View.OnClickListener
{
    final SendGoldBeanDialog owner;
    
    AboutLinkClickListener(final SendGoldBeanDialog owner) {
        this.owner = owner;
    }
    
    public final void onClick(final View view) {
        final String queryGlobalKey = DordelixDatabase.getInstance().queryGlobalKey();
        String authCode = GetMsgService.encodeAuthCode(queryGlobalKey);
        try {
            // URL-encoding keeps any reserved characters in the code from breaking the query
            // string; if UTF-8 encoding throws, the unencoded code is still used.
            authCode = URLEncoder.encode(authCode, "UTF-8");
        }
        catch (UnsupportedEncodingException ex) {
            ex.printStackTrace();
        }
        final String s = "https://www.giftapp.example/public/about.php" + "?authcode=" + authCode;
        DordelixAgreementActivity.startAgreement(owner.activity, s, 0);
    }
}
