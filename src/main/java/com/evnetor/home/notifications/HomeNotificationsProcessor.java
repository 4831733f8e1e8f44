package com.evnetor.home.notifications;

import android.content.Context;

public class HomeNotificationsProcessor {
    /**
     * Runs the sign-in check before the tips notice, in this order, on every call.
     */
    public static void process(Context mContext) {
        SignInNotification.process(mContext);
        TipsAvailableInSettings.process(mContext);
    }
}
