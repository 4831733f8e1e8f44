/*
 * Tracks a best-of goal: the highest big-match count reached in a single game, which completes the
 * goal once it reaches the target.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventColectBigMatchesInOneGame extends AbstractScenarioEvent {
    private final int _totalNumber;
    /**
     * Best big-match count seen in any one game, not a sum across games.
     */
    private int _currentNumber;

    public ScenarioEventColectBigMatchesInOneGame(boolean completed, int totalNumber) {
        super(completed);
        _totalNumber = totalNumber;
    }

    @Override
    public String getDescription() {
        String description;

        if (isCompleted()) {
            description = String.format("Collect %d big matches in one game.", getTotalNumber());
        } else {
            description = String.format("Collect %d big matches in one game. %d best", getTotalNumber(), getCurrentNumber());
        }

        return description;
    }

    /**
     * Keeps a value only when it is a new best. With a target of 5 and a best of 3, a game of 4
     * raises the best without completing, a game of 6 sets 6 and completes, and a game of 3 or
     * lower changes nothing. Completion is never cleared here.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        int bigMatch = gameSummary.getBigMatch();
        
        if(bigMatch > getCurrentNumber()){ // count the best                        
            setCurrentNumber(bigMatch);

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
