/*
 * Pins SaveGame's rules: a byte round trip, loads that clear the save when they fail, the
 * "completed-current" text of one goal, and how updateBoxEvents treats boxes before, at and after
 * the saved world and box. Goals are ScenarioEventColectBlueMarbles instances used only to hold a
 * completed flag and a count; they are written and read as "completed-current" strings, so each
 * assertion states a whole box on one line.
 */
package com.evnetor.game.save;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evnetor.Host;
import com.evnetor.game.scenario.events.AbstractScenarioEvent;
import com.evnetor.game.scenario.events.ScenarioEventColectBlueMarbles;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SaveGameTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /** A box's goals in the given states, each written "completed-current". */
    private static List<AbstractScenarioEvent> goals(String... states) {
        List<AbstractScenarioEvent> goals = new ArrayList<AbstractScenarioEvent>();
        for (String state : states) {
            AbstractScenarioEvent goal = new ScenarioEventColectBlueMarbles(false, 1000);
            goal.setCompleted(Boolean.parseBoolean(state.split("-")[0]));
            goal.setCurrentNumber(Integer.parseInt(state.split("-")[1]));
            goals.add(goal);
        }
        return goals;
    }

    /**
     * Keeps list order, so a reordering on load shows up as a mismatch.
     */
    private static String states(List<AbstractScenarioEvent> goals) {
        List<String> states = new ArrayList<String>();
        for (AbstractScenarioEvent goal : goals) {
            states.add(goal.isCompleted() + "-" + goal.getCurrentNumber());
        }
        return String.join(" ", states);
    }

    @Test
    public void roundTripKeepsLevelsAndGoalStatesInOrder() {
        SaveGame saved = new SaveGame();
        saved.setBoxEvents(1, 4, goals("false-12", "true-300", "false-7"));
        // Goes through toBytes and the byte constructor, the same path a stored save takes.
        SaveGame loaded = new SaveGame(saved.toBytes());

        // Saved states reach only the saved current box, so wrong levels would leave zeros here.
        List<AbstractScenarioEvent> current = goals("false-0", "false-0", "false-0");
        // The loaded states are copied into the given list in order.
        loaded.updateBoxEvents(1, 4, current);
        assertEquals("false-12 true-300 false-7", states(current));
    }

    @Test
    public void unreadableSaveLoadsNothingAndAnotherVersionIsRefused() throws Exception {
        SaveGame save = new SaveGame();
        save.setBoxEvents(0, 3, goals("true-1", "false-2", "false-3"));
        String text = save.toString();
        // Loading replaces what was there, even when there is nothing readable to load.
        for (String broken : new String[] {"", text.substring(0, text.length() / 2), text.replace("\"1.1\"", "\"1.0\"")}) {
            // Refilled before every load, so each case starts from a save that has something in
            // it.
            save.setBoxEvents(0, 3, goals("true-1", "false-2", "false-3"));
            save.loadFromJson(broken);
            JSONObject json = new JSONObject(save.toString());
            assertEquals(0, json.getInt("worldLevel"));
            assertEquals(0, json.getInt("boxLevel"));
            assertEquals(0, json.getJSONObject("events").length());
        }
    }

    @Test
    public void saveEventReadsCompletedDashCurrentAndNothingElse() {
        SaveGame save = new SaveGame();
        // SaveEvent is an inner class, so it needs a SaveGame instance to be built.
        assertEquals("true-3", save.new SaveEvent(goals("true-3").get(0)).toString());
        SaveGame.SaveEvent event = save.new SaveEvent("true-3");
        assertTrue(event.ismCompleted());
        assertEquals(3, event.getmCurrent());

        // "true--3" (a negative count) splits into three parts, so it is refused like the rest.
        for (String text : new String[] {null, "true", "true-", "true--3", "true-3-1"}) {
            event = save.new SaveEvent(text);
            assertFalse(text, event.ismCompleted());
            assertEquals(text, 0, event.getmCurrent());
        }
    }

    @Test
    public void updateBoxEventsCompletesDoneBoxesRestoresTheCurrentOneAndClearsLaterOnes() {
        SaveGame save = new SaveGame();
        // The saved position is world 1, box 2.
        save.setBoxEvents(1, 2, goals("true-5", "false-2", "false-9"));

        // The world is compared first: world 0 box 5 is done and world 2 box 0 is still to come.
        for (int[] box : new int[][] {{0, 5}, {1, 1}}) {
            List<AbstractScenarioEvent> done = goals("false-0", "false-4", "false-0");
            save.updateBoxEvents(box[0], box[1], done);
            assertEquals("true-0 true-4 true-0", states(done));
        }
        // Boxes after it are cleared to false-0, even goals already marked completed.
        for (int[] box : new int[][] {{1, 3}, {2, 0}}) {
            List<AbstractScenarioEvent> later = goals("true-8", "false-4", "true-0");
            save.updateBoxEvents(box[0], box[1], later);
            assertEquals("false-0 false-0 false-0", states(later));
        }

        // Only the saved box gets the stored states back.
        List<AbstractScenarioEvent> current = goals("false-0", "true-1", "false-0");
        save.updateBoxEvents(1, 2, current);
        assertEquals("true-5 false-2 false-9", states(current));
        // A goal list of another length than the saved one is left as it is.
        List<AbstractScenarioEvent> changed = goals("false-0", "true-1");
        save.updateBoxEvents(1, 2, changed);
        assertEquals("false-0 true-1", states(changed));
    }
}
