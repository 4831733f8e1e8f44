/*
 * Tracks a cumulative goal: blue marbles summed over every game passed in, which completes the
 * goal once the sum reaches the target.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventColectBlueMarbles extends AbstractScenarioEvent {
    private final int _totalNumber;
    private int _currentNumber;

    public ScenarioEventColectBlueMarbles(boolean completed, int totalNumber) {
        super(completed);
        _totalNumber = totalNumber;
    }

    @Override
    public String getDescription() {
        String description;

        if (isCompleted()) {
            description = String.format("Collect %d blue marbles.", getTotalNumber());
        } else {
            // Remaining count for the label, e.g. a target of 50 with 35 collected shows "15
            // left".
            int numberLeft = getTotalNumber() - getCurrentNumber();

            description = String.format("Collect %d blue marbles. %d left", getTotalNumber(), numberLeft);
        }

        return description;
    }

    /**
     * Adds this game's blue marbles to the running sum; with 45 of 50, a game of 10 gives 55 and
     * completes. The sum keeps growing after completion, and completion stays set.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        int blueMarbles = gameSummary.getBlueMarbles();

        setCurrentNumber(getCurrentNumber() + blueMarbles);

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
