/*
 * Shows the sign-in notice unless the stored option hides it; the listener passed to showNotice
 * stores that option when its button is pressed.
 */
package com.evnetor.home.notifications;

import android.content.Context;
import android.content.DialogInterface;

import com.evnetor.R;
import com.evnetor.options.MessageOptionsService;

/**
 * Asks the player to sign in, until "Don't show again" is chosen.
 */
public class SignInNotification {
    public static void process(final Context mContext) {
        // Checked on every call; MainActivity.signOut writes false here, so the notice comes back
        // after a sign-out.
        if (MessageOptionsService.isSignInNotificationDontShowAgain(mContext)) {
            return;
        }
        HomeNotificationsProcessor.showNotice(mContext, R.string.sign_in_notification_title,
                R.string.sign_in_notification_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Stores true, so later calls return at the check above.
                        MessageOptionsService.setSignInNotificationDontShowAgain(mContext, true);
                    }
                });
    }
}
