package com.evnetor.home.notifications;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

import com.evnetor.R;

public class HomeNotificationsProcessor {
    /**
     * Runs the sign-in check before the tips notice, in this order, on every call.
     */
    public static void process(Context mContext) {
        SignInNotification.process(mContext);
        TipsAvailableInSettings.process(mContext);
    }

    /**
     * Shows a notice with an OK button and a "Don't show again" button that runs dontShowAgain.
     */
    static void showNotice(Context mContext, int title, int text, DialogInterface.OnClickListener dontShowAgain) {
        new AlertDialog.Builder(mContext)
                .setTitle(title)
                .setMessage(text)
                .setPositiveButton(R.string.ok, null)
                .setNegativeButton(R.string.dont_show_again, dontShowAgain)
                .show();
    }
}
