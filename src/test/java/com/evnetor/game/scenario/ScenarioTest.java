/*
 * Covers scenario mode: how each goal type counts a GameSummary, how ScenarioWorld picks its
 * current box from a save and sends a finished game to it, and what the box dialog shows. The
 * dialog tests run the real ScenarioActivity, with a save placed first in
 * MainActivity.ScenarioObjectHolder's static fields, and read the dialog's three check boxes back
 * as text.
 */
package com.evnetor.game.scenario;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.CheckBox;

import com.evnetor.Host;
import com.evnetor.R;
import com.evnetor.game.base.GameSummary;
import com.evnetor.game.save.SaveGame;
import com.evnetor.game.scenario.events.AbstractScenarioEvent;
import com.evnetor.game.scenario.events.ScenarioEventColectBlueMarbles;
import com.evnetor.game.scenario.events.ScenarioEventColectPointsInOneGame;
import com.evnetor.game.scenario.events.ScenarioEventPlayGames;
import com.evnetor.game.scenario.events.ScenarioEventPlayTutorial;
import com.evnetor.multiplay.MainActivity;

import java.util.ArrayList;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ScenarioTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Only the points and blue-marble totals are set; every game-type flag is left unset.
     */
    private static GameSummary game(int points, int blueMarbles) {
        GameSummary summary = new GameSummary();
        summary.addPoints(points);
        summary.addBlueMarbles(blueMarbles);
        return summary;
    }

    /** Opens the scenario screen on a loaded save and returns the box dialog it shows. */
    private static Dialog openScenario(String save) {
        // The save goes into the shared static holder before the activity is built.
        MainActivity.ScenarioObjectHolder.mAlreadyLoadedState = true;
        MainActivity.ScenarioObjectHolder.mSaveGame = new SaveGame(save.getBytes());
        Robolectric.buildActivity(ScenarioActivity.class).setup();
        Host.idle();
        // The box dialog is the most recent dialog once the main thread has run its queued work.
        return ShadowDialog.getLatestDialog();
    }

    private static String goals(Dialog dialog) {
        StringBuilder goals = new StringBuilder();
        for (int id : new int[] {R.id.scenario_box_dialog_checkBox1, R.id.scenario_box_dialog_checkBox2,
                R.id.scenario_box_dialog_checkBox3}) {
            CheckBox box = (CheckBox) dialog.findViewById(id);
            // One line per goal: "[x] " when checked, "[ ] " otherwise, then its text.
            goals.append(box.isChecked() ? "[x] " : "[ ] ").append(box.getText()).append('\n');
        }
        return goals.toString();
    }

    private static int tutorialButton(Dialog dialog) {
        // Returns View.VISIBLE or View.GONE.
        return dialog.findViewById(R.id.scenario_box_dialog_play_tutorial_button).getVisibility();
    }

    @Test
    public void oneGameGoalsKeepTheBestWhileColourGoalsAddUp() {
        AbstractScenarioEvent points = new ScenarioEventColectPointsInOneGame(false, 1000);
        AbstractScenarioEvent blue = new ScenarioEventColectBlueMarbles(false, 50);
        // Traced: the one-game goal keeps the best of 600 and 400, which is 600, while blue adds
        // 20 + 25 = 45, still under 50.
        for (GameSummary game : new GameSummary[] {game(600, 20), game(400, 25)}) {
            points.updateEvent(game);
            blue.updateEvent(game);
        }
        assertEquals(600, points.getCurrentNumber());
        assertFalse(points.isCompleted());
        assertEquals(45, blue.getCurrentNumber());
        assertFalse(blue.isCompleted());

        // 1000 points reaches the one-game target, and 45 + 5 = 50 reaches the blue target.
        points.updateEvent(game(1000, 5));
        blue.updateEvent(game(1000, 5));
        assertTrue(points.isCompleted());
        assertTrue(blue.isCompleted());
    }

    @Test
    public void playGamesCountsOnlySingleGamesAndTheTutorialGoalOnlyTutorials() {
        AbstractScenarioEvent games = new ScenarioEventPlayGames(false, 2);
        AbstractScenarioEvent tutorial = new ScenarioEventPlayTutorial(false);
        GameSummary multi = new GameSummary();
        multi.setMultyplayGame(true);
        // A single game played while not signed in.
        GameSummary simple = new GameSummary();
        simple.setSimpleSingleGame(true);
        GameSummary single = new GameSummary();
        single.setSingleGame(true);
        GameSummary tutorialGame = new GameSummary();
        tutorialGame.setTutorial(true);

        // Of the multiplayer, not-signed-in and single games, only the single one counts toward
        // the two games.
        for (GameSummary game : new GameSummary[] {multi, simple, single}) {
            games.updateEvent(game);
            tutorial.updateEvent(game);
        }
        assertEquals(1, games.getCurrentNumber());
        assertFalse(tutorial.isCompleted());

        // A tutorial finishes the tutorial goal but adds nothing to the games count.
        games.updateEvent(tutorialGame);
        tutorial.updateEvent(tutorialGame);
        assertEquals(1, games.getCurrentNumber());
        assertTrue(tutorial.isCompleted());
        // A second single game brings the count to 2, which is the target.
        games.updateEvent(single);
        assertTrue(games.isCompleted());
    }

    @Test
    public void currentBoxIsTheFirstUnfinishedOneAndOnlyItTakesAGame() {
        // Built with no save loaded, the world starts at box 0.
        Robolectric.buildActivity(ScenarioActivity.class).setup();
        ScenarioWorld world = MainActivity.ScenarioObjectHolder.scenarioWorld;
        assertEquals(0, world.getCurrentBoxLevel());
        assertEquals(R.id.box_button_w0_b0, world.getCurrentBox().getBoxImageId());

        SaveGame save = new SaveGame();
        // A save at world 0, box 2 with no goals marks boxes 0 and 1 as done, making box 2
        // current.
        save.setBoxEvents(0, 2, new ArrayList<AbstractScenarioEvent>());
        world.updateAllBoxes(save);
        assertEquals(2, world.getCurrentBoxLevel());
        ScenarioBox box2 = world.getCurrentBox();
        assertEquals(R.id.box_button_w0_b2, box2.getBoxImageId());

        // Box 2's goals: 500 marbles in one game, 10 games, 800 green marbles; box 3 wants 20000 points.
        GameSummary single = game(50000, 0);
        single.setSingleGame(true);
        single.addMarbles(500);
        single.addGreenMarbles(800);
        world.updateCurrentBox(single);
        assertEquals(2, box2.getNumberOfCompletedEvents());
        assertEquals(2, world.getCurrentBoxLevel());
        box2.getEvents().get(1).setCompleted(true);
        // The level follows the boxes' completion on every call: marking the games goal done moves
        // it to 3 without another update.
        assertEquals(3, world.getCurrentBoxLevel());
        // The 50000 points went to box 2 only, so box 3's points goal is still open.
        assertEquals(0, world.getCurrentBox().getNumberOfCompletedEvents());

        // A save in world 1 leaves every box of world 0 done.
        save.setBoxEvents(1, 0, new ArrayList<AbstractScenarioEvent>());
        world.updateAllBoxes(save);
        // Null once no box in world 0 is left unfinished.
        assertNull(world.getCurrentBox());
    }

    @Test
    public void boxDialogListsItsGoalsAndOffersTheTutorialOnlyInBoxZero() {
        // An empty save loads nothing, so box 0 opens: the tutorial, 3 games and 200 marbles in
        // one game, with the tutorial button shown.
        Dialog first = openScenario("");
        assertEquals("Completed 0/3", shadowOf(first).getTitle());
        assertEquals("[ ] Finish tutorial\n[ ] Play 3 games. 3 left\n[ ] Collect 200 marbles in one game. 0 best\n",
                goals(first));
        assertEquals(View.VISIBLE, tutorialButton(first));

        // Traced: "false-120" reads as 120 best, "true-10" is ticked, and "false-300" leaves 800 -
        // 300 = 500 green; one of three goals is done.
        Dialog third = openScenario("{\"version\":\"1.1\",\"worldLevel\":0,\"boxLevel\":2,"
                + "\"events\":{\"0\":\"false-120\",\"1\":\"true-10\",\"2\":\"false-300\"}}");
        assertEquals("Completed 1/3", shadowOf(third).getTitle());
        assertEquals("[ ] Collect 500 marbles in one game. 120 best\n[x] Play 10 games.\n"
                + "[ ] Collect 800 green marbles. 500 left\n", goals(third));
        assertEquals(View.GONE, tutorialButton(third));
    }
}
