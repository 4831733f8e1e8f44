/*
 * Tests the single-player score total and the progress bar by driving GameManager through Host.
 * Host places marbles and moves rows, and addProgress queues progress events. The tests then read
 * the static MarbleTableScoreHelper.lastPlayedTotalScore or the bar's private field. Host.reset
 * runs before every test.
 */
package com.evnetor.highscore;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;

import com.evnetor.Host;
import com.evnetor.R;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameManager;
import com.evnetor.game.event.GameEventParameterUpdateProgress;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.impl.MarbleViewProgressBar;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class ScoringTest {

    private static final PlayerTypeEnum P1 = PlayerTypeEnum.PLAYER1;

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Queues one progress event for player one and runs a single updateState, so the event has
     * been handled before the caller reads progress().
     */
    private static void addProgress(double howMuch) {
        GameEventParameterUpdateProgress update = new GameEventParameterUpdateProgress(P1);
        update.setHowMuch(howMuch);
        Host.queue(update);
        GameManager.getInstance().updateState();
    }

    /**
     * Returns _currentProgress, read by reflection, of the first MarbleViewProgressBar among
     * Host's views. With no bar shown, the AssertionError fails the test rather than returning a
     * default.
     */
    private static double progress() {
        for (GameViewAbstract view : Host.views()) {
            if (view instanceof MarbleViewProgressBar) {
                return ReflectionHelpers.getField(view, "_currentProgress");
            }
        }
        throw new AssertionError("no progress bar");
    }

    @Test
    public void eachMarbleOfASessionScoresTenMoreAndTheTotalAddsClosedSessions() throws Exception {
        Host.quietGame(GameActivity.GameMode.SINGLE);
        // The three reds match, then the blues dropping into their place: one session of six.
        Host.setMarbles(P1, 5, "YGB..", "BBB..", "RRGYR", "GYRBG");
        Host.moveRow(true);
        // Still 0: the session of six is open after the move, and the total counts only closed
        // sessions.
        assertEquals(0, MarbleTableScoreHelper.lastPlayedTotalScore);

        // The next move closes that session; its match starts a new one at 15.
        Host.setMarbles(P1, 6, "BYB..", "RRGYR", "GYRBG");
        Host.moveRow(true);
        // The closed session of six scores 15, 25, ... 65, ten more per marble, which sums to 240.
        assertEquals(15 + 25 + 35 + 45 + 55 + 65, MarbleTableScoreHelper.lastPlayedTotalScore);
        Host.moveRow(false);
        // The new session of three closes with this move: 240 + 15 + 25 + 35 = 315.
        assertEquals(240 + 15 + 25 + 35, MarbleTableScoreHelper.lastPlayedTotalScore);
    }

    @Test
    public void theProgressBarEndsTheGameOnceItHasReached100() throws Exception {
        GameActivity activity = Host.quietGame(GameActivity.GameMode.SINGLE);
        addProgress(99.5);
        // A match takes one back.
        Host.setMarbles(P1, 6, "BYB..", "RRGYR", "GYRBG");
        Host.moveRow(true);
        assertEquals(98.5, progress(), 0);

        addProgress(1.5);
        // 98.5 + 1.5 reaches exactly 100, yet the mode stays SINGLE and no dialog shows after
        // idling, so reaching 100 alone does not end the game.
        assertEquals(100, progress(), 0);
        assertEquals(GameActivity.GameMode.SINGLE, GameActivity.game_mode);
        Host.idle();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        // The next update past 100 ends the game with the score dialog.
        addProgress(0.25);
        assertEquals(GameActivity.GameMode.NONE, GameActivity.game_mode);
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.score_title), shadowOf(dialog).getTitle().toString());
    }
}
