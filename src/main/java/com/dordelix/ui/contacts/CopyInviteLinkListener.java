/*
 * Copies the invite activity's jamId to the system clipboard as text and confirms with a toast.
 */
package com.dordelix.ui.contacts;

import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;

import com.dordelix.R;
import com.dordelix.utils.ToastUtils;

/**
 * 复制邀请内容到剪贴板
 */
final class CopyInviteLinkListener implements View.OnClickListener
{

    final InviteActivity activity;

    CopyInviteLinkListener(InviteActivity activity)
    {
        this.activity = activity;
    }

@Override
            public final void onClick(View v)
            {
                ClipboardManager cmb = (ClipboardManager) activity
                        .getSystemService(Context.CLIPBOARD_SERVICE);

                // Prefixing an empty string yields jamId's string form whatever its type; the
                // toast is shown only after setText returns.
                cmb.setText("" + activity.jamId);
                ToastUtils.showToast(activity.activity, R.string.invite_toast);
            }
}
