/*
 * Tracks a best-of goal: the highest score reached in a single game, which completes the goal once
 * that best reaches the target.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventColectPointsInOneGame extends AbstractScenarioEvent {
    private final int _totalNumber;
    /**
     * Best single-game score so far; it only ever rises through updateEvent.
     */
    private int _currentNumber;

    public ScenarioEventColectPointsInOneGame(boolean completed, int totalNumber) {
        super(completed);

        _totalNumber = totalNumber;
    }

    @Override
    public String getDescription() {
        String description;

        if (isCompleted()) {
            description = String.format("Collect %d points in one game.", getTotalNumber());
        } else {
            // Shows the best score, e.g. "Collect 1000 points in one game. 640 best".
            int bestNumber = getCurrentNumber();

            description = String.format("Collect %d points in one game. %d best", getTotalNumber(), bestNumber);
        }

        return description;
    }

    /**
     * With a target of 1000 and a best of 640, a score of 640 changes nothing, 900 becomes the new
     * best, and 1200 becomes the best and completes. A lower score never lowers the best, and
     * completion is never cleared here.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        int points = gameSummary.getPoints();

        if (points > getCurrentNumber()) { // count the best
            setCurrentNumber(points);

            if (getCurrentNumber() >= getTotalNumber()) {
                setCompleted(true);
            }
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
