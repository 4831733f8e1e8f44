/*
 * Stores player settings and counters as static getters and setters over one private preferences
 * file named myPrefsKey, which is looked up again on every call. Each setter writes through an
 * editor with commit, which writes synchronously, and its success result is ignored. Readers
 * supply defaults for keys never written: 0 plays, 0.02 music volume, 0.2 effect volume, tips
 * shown and auto sign-in off.
 */
package com.evnetor.options;

import android.content.Context;
import android.content.SharedPreferences;

public class GameOptionsService {
    private static final String MY_PREFS_KEY = "myPrefsKey";


    private static final String DATE_FIRST_LAUNCH_KEY = "dateFirstLaunch";
    /**
     * A stored 0 means unset, so the first call records the current time in milliseconds and every
     * later call returns that same value.
     */
    public static long getDateOfFirstLaunch(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);
        long dateOfFirstLaunch = prefs.getLong(DATE_FIRST_LAUNCH_KEY,0);
        if(dateOfFirstLaunch == 0)
        {
            dateOfFirstLaunch = System.currentTimeMillis();
            SharedPreferences.Editor e = prefs.edit();
            e.putLong(DATE_FIRST_LAUNCH_KEY, dateOfFirstLaunch);
            e.commit();
        }
        return dateOfFirstLaunch;
    }

    private static final String TIMES_PLAYED_GAME_KEY = "timesPlayedGame";
    /**
     * Synchronized on the class so two calls of this method cannot read the same count and both
     * write it plus one. The counter stops at Integer.MAX_VALUE instead of wrapping to a negative
     * number.
     */
    public synchronized static int increseTimesPlayedGame(Context context)
    {
        int timesPlayedGame = getTimesPlayedGame(context);
        if(timesPlayedGame == Integer.MAX_VALUE)
        {
            timesPlayedGame = Integer.MAX_VALUE;
        }
        else
        {
            timesPlayedGame ++;
        }

        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);

		SharedPreferences.Editor e = prefs.edit();
        e.putInt(TIMES_PLAYED_GAME_KEY, timesPlayedGame);
		e.commit();

        // Returns the value just stored; for example, it returns 5 after four earlier plays.
        return timesPlayedGame;
    }

    public static int getTimesPlayedGame(Context context)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);
        return prefs.getInt(TIMES_PLAYED_GAME_KEY,0);
    }

    private static final String SOUND_VOLUME_KEY = "soundVolume";
    /**
     * Returns 0.02 until a value has been saved, and setSoundVolume stores any float without
     * checking its range.
     */
    public static float getSoundVolume(Context context)
    {
        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        return prefs.getFloat(SOUND_VOLUME_KEY,0.02f);
    }

    public static void setSoundVolume(Context context, float newValue)
    {
        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putFloat(SOUND_VOLUME_KEY, newValue);
        e.commit();
    }

    private static final String EFFECT_SOUND_VOLUME_KEY = "effectSoundVolume";
    /**
     * Follows the same pattern as the music volume, with a default of 0.2.
     */
    public static float getSoundVolumeEffect(Context context)
    {
        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        return prefs.getFloat(EFFECT_SOUND_VOLUME_KEY,0.2f);
    }

    public static void setSoundVolumeEffect(Context context, float newValue)
    {
        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        SharedPreferences.Editor e = prefs.edit();
        e.putFloat(EFFECT_SOUND_VOLUME_KEY, newValue);
        e.commit();
    }

    private static final String SHOW_GAME_TIPS_KEY = "showGameTips";
    public static void setShowGameTips(Context context, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);


        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(SHOW_GAME_TIPS_KEY, value);
        e.commit();
    }

    public static boolean isShowGameTips(Context context)
    {

        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        // Tips default to shown when the key has never been written.
        return prefs.getBoolean(SHOW_GAME_TIPS_KEY,true);
    }


    private static final String AUTO_SIGN_IN_KEY = "autoSignIn";
    public static void setAutoSignIn(Context context, boolean value)
    {
        SharedPreferences prefs = context.getSharedPreferences(
                MY_PREFS_KEY, Context.MODE_PRIVATE);


        SharedPreferences.Editor e = prefs.edit();
        e.putBoolean(AUTO_SIGN_IN_KEY, value);
        e.commit();
    }

    public static boolean isAutoSignIn(Context context)
    {

        SharedPreferences prefs = context
                .getSharedPreferences(MY_PREFS_KEY,
                        Context.MODE_PRIVATE);
        // Auto sign-in stays off until setAutoSignIn(true) is saved.
        return prefs.getBoolean(AUTO_SIGN_IN_KEY,false);
    }
}
