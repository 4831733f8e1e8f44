/*
 * Tracks a cumulative goal: green marbles summed over every game passed in, which completes the
 * goal once the sum reaches the target.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventColectGreenMarbles extends AbstractScenarioEvent {
    private final int _totalNumber;
    private int _currentNumber;

    public ScenarioEventColectGreenMarbles(boolean completed, int totalNumber) {
        super(completed);
        _totalNumber = totalNumber;
    }

    @Override
    public String getDescription() {
        String description;

        if (isCompleted()) {
            description = String.format("Collect %d green marbles.", getTotalNumber());
        } else {
            // Remaining count for the label, e.g. a target of 30 with 12 collected shows "18
            // left".
            int numberLeft = getTotalNumber() - getCurrentNumber();

            description = String.format("Collect %d green marbles. %d left", getTotalNumber(), numberLeft);
        }

        return description;
    }

    /**
     * Adds this game's green marbles to the running sum; with 25 of 30, a game of 5 reaches
     * exactly 30 and completes, since the test is greater-or-equal. Completion is never cleared
     * here.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        int greenMarbles = gameSummary.getGreenMarbles();

        setCurrentNumber(getCurrentNumber() + greenMarbles);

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
