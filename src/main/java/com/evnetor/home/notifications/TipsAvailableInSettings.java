/*
 * Shows a notice that tips can be turned off in Settings unless the stored option hides it; the
 * listener passed to showNotice stores that option.
 */
package com.evnetor.home.notifications;

import android.content.Context;
import android.content.DialogInterface;

import com.evnetor.R;
import com.evnetor.options.MessageOptionsService;

/**
 * Tells the player that game tips can be turned off in Settings, until "Don't show again" is
 * chosen.
 */
public class TipsAvailableInSettings {
    public static void process(final Context mContext) {
        // Checked on every call, so once the option is stored the notice is not shown again.
        if (MessageOptionsService.isTipsAvailableInSettingsDontShowAgain(mContext)) {
            return;
        }
        HomeNotificationsProcessor.showNotice(mContext, R.string.tips_notification_title,
                R.string.tips_notification_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Unlike the sign-in setter, this one takes no flag, so this call can only
                        // turn the notice off.
                        MessageOptionsService.setTipsAvailableInSettingsDontShowAgain(mContext);
                    }
                });
    }
}
