/*
 * Drives the game screen end to end under Robolectric: each test sets a mode, builds the activity,
 * gives its panel a surface through Host, then waits on the game's own threads before it acts or
 * asserts. Host.reset in setUp clears shared state between tests. tearDown always pauses, stops
 * and destroys the controller, so every test must go through start first, or tearDown hits a null
 * controller. The helpers read private fields of the progress bar and the tutorial holder by
 * reflection, so renaming those fields breaks them at run time, not at compile time.
 */
package com.evnetor.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.graphics.PointF;
import android.widget.TextView;

import com.evnetor.Host;
import com.evnetor.game.event.GameEventParameterFindAndDropMarbles;
import com.evnetor.game.event.GameEventParameterPauseGame;
import com.evnetor.game.event.GameEventParameterUpdateProgress;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.impl.MarbleViewProgressBar;
import com.evnetor.highscore.HighScoreService;
import com.evnetor.highscore.MarbleTableScoreHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class GameActivityTest {

    private static final PlayerTypeEnum P1 = PlayerTypeEnum.PLAYER1;
    private static final PlayerTypeEnum P2 = PlayerTypeEnum.PLAYER2;

    /**
     * Set only by start and kept so tearDown can shut the same activity down; null until start
     * runs.
     */
    private ActivityController<GameActivity> controller;

    @Before
    public void setUp() {
        Host.reset();
    }

    @After
    public void tearDown() {
        controller.pause().stop().destroy();
    }

    /** Starts the game screen as the home screen does, and the game as its surface appears. */
    private GameActivity start(GameActivity.GameMode mode) throws Exception {
        // game_mode is a static field, so the mode has to be in place before setup() builds the
        // activity.
        GameActivity.game_mode = mode;
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        // Robolectric gives the panel no real surface, so Host hands it one; the wait that follows
        // blocks until player 1's table holds at least five marbles.
        Host.createSurface(MainObjectHolder.getInstance().getGamePanel());
        Host.waitFor("the first marbles", () -> Host.table(P1).getMarbleTable().getHoldMarbles().size() >= 5);
        return controller.get();
    }

    /**
     * Drags and board reads are only meaningful once nothing is still sliding or falling, so tests
     * wait here before touching a table.
     */
    private static void waitForRest(PlayerTypeEnum player) throws Exception {
        Host.waitFor("marbles at rest", () -> Host.table(player).getMarbleTable().isMarblesOnPlace());
    }

    /**
     * Expects a dialog to have been shown already; the text comes from android.R.id.message, the
     * view AlertDialog fills from setMessage.
     */
    private static String dialogText() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /**
     * Returns the first MarbleViewProgressBar among Host's views, read through its private field;
     * fails the test if no such view is registered.
     */
    private static double progress() {
        for (GameViewAbstract view : Host.views()) {
            if (view instanceof MarbleViewProgressBar) {
                return ReflectionHelpers.getField(view, "_currentProgress");
            }
        }
        throw new AssertionError("no progress bar");
    }

    /**
     * Two reflective reads: the table's tutorialStateHolder, then its currentStateNumber, the
     * index the tutorial test waits on.
     */
    private static int tutorialState() {
        Object holder = ReflectionHelpers.getField(Host.table(P1).getMarbleTable(), "tutorialStateHolder");
        return ReflectionHelpers.getField(holder, "currentStateNumber");
    }

    @Test
    public void singleGameDropsMovesScoresAndEndsWithTheScoreDialog() throws Exception {
        GameActivity activity = start(GameActivity.GameMode.SINGLE);
        // A stored best of 50 sits below the 75 this game scores, so the end dialog must report a
        // new best and overwrite it.
        HighScoreService.setScore(50, activity);
        waitForRest(P1);
        // Paused, no random extra marbles come while the board is checked.
        Host.queue(new GameEventParameterPauseGame(P1));
        // Rows 6 to 8 are written one letter per cell, so the middle row 7 starts as RRBGR.
        Host.setMarbles(P1, 6, "GYGYG", "RRBGR", "YGYGY");

        // A drag of less than a quarter marble moves nothing, and the row goes back to its cells.
        Marble marble = Host.table(P1).getMarbleTable().getHoldMarbles().stream()
                .filter(held -> held.getTablePosition().getRow() == 7).findFirst().get();
        // Kept to prove that the short drag leaves the marble exactly where it started once the
        // row snaps back.
        PointF centre = marble.copyCurrentCenterPoint();
        Host.drag(7, 1, 3, 0);
        assertEquals(centre, marble.copyCurrentCenterPoint());

        // Dragging the middle row right wraps its last red to the front: three reds match.
        Host.drag(7, 1, 12, 0);
        // Traced: RRBGR moved right becomes RRRBG, the reds in columns 0 to 2 leave, and row 6's
        // GYG falls into those cells, giving GYGBG while row 8 stays untouched.
        Host.waitFor("the match", () -> Host.row(P1, 7).equals("GYGBG"));
        assertEquals("YGYGY", Host.row(P1, 8));

        // The host draws a frame a second later, which closes the scoring session.
        Thread.sleep(1100);
        GameManager.getInstance().drawState(new android.graphics.Canvas(
                android.graphics.Bitmap.createBitmap(400, 500, android.graphics.Bitmap.Config.ARGB_8888)));
        // The single three-red match must add up to 75, the same number the end dialog later
        // reports as the new best.
        assertEquals(15 + 25 + 35, MarbleTableScoreHelper.lastPlayedTotalScore);

        GameEventParameterUpdateProgress full = new GameEventParameterUpdateProgress(P1);
        // Past 100, the next update ends the game.
        full.setHowMuch(200);
        // The same event object is queued twice: the first update takes the progress past 100 and
        // the second one ends the game.
        Host.queue(full);
        Host.queue(full);
        Host.waitFor("the score dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("New best: 75", dialogText());
        assertEquals(75, HighScoreService.getScore(activity));

        // Confirming the score dialog must close the game screen itself, not just the dialog.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tutorialWalksItsStatesToTheFinishTipAndBack() throws Exception {
        GameActivity activity = start(GameActivity.GameMode.TUTORIAL);
        // Each state's start marble and the way to drag it, as TutorialStateHolder asks.
        int[][] steps = {{6, 2, 0, 1}, {6, 1, 0, 1}, {8, 0, 0, -1}, {8, 2, 0, -1}, {7, 1, 1, 0},
                {7, 0, 1, 0}, {7, 1, 1, 0}, {7, 3, -1, 0}, {8, 2, 0, -1}};
        for (int i = 0; i < steps.length; i++) {
            int[] step = steps[i];
            // Copied into an effectively final local because the waitFor lambda cannot capture the
            // loop counter.
            int state = i;
            Host.waitFor("state " + state, () -> tutorialState() == state);
            waitForRest(P1);
            // The wrong way is refused: nothing moves.
            String middle = Host.row(P1, 7);
            // The refused drag is the reverse of the expected one, with the same 12-pixel length
            // that moves a row in the single-game test.
            Host.drag(step[0], step[1], -12 * step[2], -12 * step[3]);
            // Gives the game thread time to act on the refused drag, so an unchanged row means it
            // was rejected rather than not yet handled.
            Thread.sleep(100);
            assertEquals(middle, Host.row(P1, 7));
            Host.drag(step[0], step[1], 12 * step[2], 12 * step[3]);
        }
        // After the last state the tutorial shows its finish tip; confirming it must close the
        // screen.
        Host.waitFor("the finish tip", () -> dialogText().equals(activity.getString(com.evnetor.R.string.tutorial_finish)));
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.waitFor("the way back", activity::isFinishing);
    }

    @Test
    public void computerGameEndsWithTheWinDialogWhenTheComputerTableIsFull() throws Exception {
        GameActivity activity = start(GameActivity.GameMode.COMPUTER);
        waitForRest(P2);
        // Each row is a five-letter window of BRGYBRGY shifted by row % 4: row 0 is BRGYB, row 1
        // RGYBR, row 2 GYBRG, row 3 YBRGY.
        String[] full = new String[15];
        for (int row = 0; row < 15; row++) {
            full[row] = "BRGYBRGY".substring(row % 4, row % 4 + 5);
        }
        // Starting at row 0, all 15 rows of player 2 are filled, so no cell is free for extra
        // marbles.
        Host.setMarbles(P2, 0, full);
        // Extra marbles that find no free cell make player 2 lose, so player 1 sees the win text.
        GameEventParameterFindAndDropMarbles extra = new GameEventParameterFindAndDropMarbles(P2);
        extra.setExtraMarblesToDrop(true);
        Host.queue(extra);
        Host.waitFor("the end dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals(activity.getString(com.evnetor.R.string.game_won), dialogText());
    }

    @Test
    public void pausingStopsTheDropsAndResumingRestartsThem() throws Exception {
        start(GameActivity.GameMode.SINGLE);
        // The drops must be running before the pause, or a frozen progress value would prove
        // nothing.
        Host.waitFor("the progress to climb", () -> progress() > 0);
        controller.pause();
        // Lets any update already in flight finish before the paused value is taken.
        Thread.sleep(300);
        double paused = progress();
        Thread.sleep(1000);
        // A delta of 0 demands the exact same value after a further second of pause.
        assertEquals(paused, progress(), 0);
        controller.resume();
        Host.waitFor("the progress to climb again", () -> progress() > paused);
        assertNotEquals(paused, progress());
        // Resuming must restart the drops without ending the game.
        assertFalse(controller.get().isFinishing());
    }
}
