/*
 * Checks GameOptionsService's stored options on the Robolectric application context: the
 * played-games counter with its cap, and the defaults read when nothing is saved.
 */
package com.evnetor.options;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evnetor.Host;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GameOptionsServiceTest {

    private Context context;

    @Before
    public void setUp() {
        Host.reset();
        context = RuntimeEnvironment.getApplication();
    }

    @Test
    public void playedGamesCounterCountsUpAndStaysAtMaxValue() {
        assertEquals(0, GameOptionsService.getTimesPlayedGame(context));
        // Each increase returns the new count and saves it, as the next get shows.
        assertEquals(1, GameOptionsService.increseTimesPlayedGame(context));
        assertEquals(2, GameOptionsService.increseTimesPlayedGame(context));
        assertEquals(2, GameOptionsService.getTimesPlayedGame(context));

        // Written straight to the preferences file myPrefsKey under timesPlayedGame, the service's
        // own store. Increasing from Integer.MAX_VALUE returns it unchanged instead of wrapping to
        // Integer.MIN_VALUE.
        context.getSharedPreferences("myPrefsKey", Context.MODE_PRIVATE).edit()
                .putInt("timesPlayedGame", Integer.MAX_VALUE).commit();
        assertEquals(Integer.MAX_VALUE, GameOptionsService.increseTimesPlayedGame(context));
        assertEquals(Integer.MAX_VALUE, GameOptionsService.getTimesPlayedGame(context));
    }

    @Test
    public void defaultsAreTipsOnAutoSignInOffAndQuietVolumes() {
        assertTrue(GameOptionsService.isShowGameTips(context));
        assertFalse(GameOptionsService.isAutoSignIn(context));
        assertEquals(0.02f, GameOptionsService.getSoundVolume(context), 0);
        assertEquals(0.2f, GameOptionsService.getSoundVolumeEffect(context), 0);
    }
}
