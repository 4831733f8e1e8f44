/*
 * A one-step goal with no counter: it completes the first time it receives a summary flagged as a
 * tutorial.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventPlayTutorial extends AbstractScenarioEvent {

    public ScenarioEventPlayTutorial(boolean completed) {
        super(completed);
    }

    @Override
    public String getDescription() {
        return "Finish tutorial";
    }

    /**
     * There is no progress to track, so the count is always 0 and setting it has no effect; a
     * reset therefore clears only the completed flag.
     */
    @Override
    public int getCurrentNumber() {
        return 0;
    }

    @Override
    public void setCurrentNumber(int currentNumber) {
        // nothing;
    }

    @Override
    public void updateEvent(GameSummary gameSummary) {
        boolean tutorialGame = gameSummary.isTutorial();

        if (tutorialGame) {
            setCompleted(true);
        }
    }
}
