/*
 * Stores one integer score in private shared preferences and reads it back; both static methods
 * lock on the class, so their calls never overlap.
 */
package com.evnetor.highscore;

import android.content.Context;
import android.content.SharedPreferences;

public class HighScoreService {

    public static synchronized void setScore(int newHighScore, Context context) {

        SharedPreferences prefs = context.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("highScore", newHighScore);
        editor.commit();
       
    }

    public static synchronized int getScore(Context context) {
    	
    	 SharedPreferences prefs = context.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE);
         // Yields 0 until setScore has stored a value.
         return prefs.getInt("highScore", 0);
    }

}
