/*
 * Tracks a cumulative goal: yellow marbles summed over every game passed in, which completes the
 * goal once the sum reaches the target.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventColectYellowMarbles extends AbstractScenarioEvent {
    private final int _totalNumber;
    private int _currentNumber;

    public ScenarioEventColectYellowMarbles(boolean completed, int totalNumber) {
        super(completed);
        _totalNumber = totalNumber;
    }

    @Override
    public String getDescription() {
        String description;

        if (isCompleted()) {
            description = String.format("Collect %d yellow marbles.", getTotalNumber());
        } else {
            // Remaining count for the label, e.g. a target of 40 with 28 collected shows "12
            // left".
            int numberLeft = getTotalNumber() - getCurrentNumber();

            description = String.format("Collect %d yellow marbles. %d left", getTotalNumber(), numberLeft);
        }

        return description;
    }

    /**
     * Adds this game's yellow marbles to the running sum; with 36 of 40, a game of 7 gives 43 and
     * completes. A game of 0 leaves the sum unchanged, and completion stays set once reached.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        int yellowMarbles = gameSummary.getYellowMarbles();

        setCurrentNumber(getCurrentNumber() + yellowMarbles);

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
