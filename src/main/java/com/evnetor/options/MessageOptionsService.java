/*
 * Keeps "don't show again" flags for notices in the same myPrefsKey preferences file that
 * GameOptionsService uses, each under its own key. The rate and tips flags can only be set to true
 * here and read false until then. The sign-in flag takes any value and reads true until a value is
 * written.
 */
package com.evnetor.options;

import android.content.Context;
import android.content.SharedPreferences;

public class MessageOptionsService {
    private static final String MY_PREFS_KEY = "myPrefsKey";


    private static final String RATE_DONT_SHOW_AGAIN_KEY = "rateDontShowAgain";
    /**
     * Writes true unconditionally, and nothing in this class clears it again.
     */
    public static void setRateDontShowAgain(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);


        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(RATE_DONT_SHOW_AGAIN_KEY, true);
        e.commit();
    }

    public static boolean isRateDontShowAgain(Context context)
    {
        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        return prefs.getBoolean(RATE_DONT_SHOW_AGAIN_KEY,false);
    }

    private static final String TIPS_AVAILABLE_IN_SETTINGS_DONT_SHOW_AGAIN_KEY = "tipsAvailableInSettingsDontShowAgain";
    /**
     * This is the same one-way write as setRateDontShowAgain, applied to the tips notice.
     */
    public static void setTipsAvailableInSettingsDontShowAgain(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);


        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(TIPS_AVAILABLE_IN_SETTINGS_DONT_SHOW_AGAIN_KEY, true);
        e.commit();
    }

    public static boolean isTipsAvailableInSettingsDontShowAgain(Context context)
    {
        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        return prefs.getBoolean(TIPS_AVAILABLE_IN_SETTINGS_DONT_SHOW_AGAIN_KEY,false);
    }

    private static final String SIGN_IN_NOTIFICATION_DONT_SHOW_AGAIN_KEY =
            "signInNotificationDontShowAgain";
    /**
     * Unlike the other two flags, this one takes a value, so passing false enables the notice
     * again.
     */
    public static void setSignInNotificationDontShowAgain(Context context, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);


        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(SIGN_IN_NOTIFICATION_DONT_SHOW_AGAIN_KEY, value);
        e.commit();
    }

    public static boolean isSignInNotificationDontShowAgain(Context context)
    {
        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        // The default is true, so the sign-in notice counts as suppressed until false is
        // explicitly stored.
        return prefs.getBoolean(SIGN_IN_NOTIFICATION_DONT_SHOW_AGAIN_KEY,true);
    }
}
