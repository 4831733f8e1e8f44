/*
 * Tracks a cumulative goal: red marbles summed over every game passed in, which completes the goal
 * once the sum reaches the target.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventColectedRedMarbles extends AbstractScenarioEvent {
    private final int _totalNumber;
    private int _currentNumber;

    public ScenarioEventColectedRedMarbles(boolean completed, int totalNumber) {
        super(completed);
        _totalNumber = totalNumber;
    }

    @Override
    public String getDescription() {
        String description;

        if (isCompleted()) {
            description = String.format("Collect %d red marbles.", getTotalNumber());
        } else {
            // Remaining count for the label, e.g. a target of 20 with 6 collected shows "14 left".
            int numberLeft = getTotalNumber() - getCurrentNumber();

            description = String.format("Collect %d red marbles. %d left", getTotalNumber(), numberLeft);
        }

        return description;
    }

    /**
     * Adds this game's red marbles to the running sum; with 18 of 20, a game of 3 gives 21 and
     * completes. The sum keeps growing after completion, and completion stays set.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        int redMarbles = gameSummary.getRedMarbles();

        setCurrentNumber(getCurrentNumber() + redMarbles);

        if (getCurrentNumber() >= getTotalNumber()) {
            setCompleted(true);
        }
    }

    public int getTotalNumber() {
        return _totalNumber;
    }

    @Override
    public int getCurrentNumber() {
        return _currentNumber;
    }

    @Override
    public void setCurrentNumber(int currentNumber) {
        _currentNumber = currentNumber;
    }
}
