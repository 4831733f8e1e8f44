/*
 * Tracks a best-of goal: the most marbles collected in a single game, which completes the goal
 * once that best reaches the target.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventColectMarblesInOneGame extends AbstractScenarioEvent {
    private final int _totalNumber;

    /**
     * Best marble count from any one game, replaced only by a higher one.
     */
    private int _currentNumber;

    public ScenarioEventColectMarblesInOneGame(boolean completed, int totalNumber) {
        super(completed);

        _totalNumber = totalNumber;
    }

    @Override
    public String getDescription() {
        String description;

        if (isCompleted()) {
            description = String.format("Collect %d marbles in one game.", getTotalNumber());
        } else {
            int bestNumber = getCurrentNumber();

            description = String.format("Collect %d marbles in one game. %d best", getTotalNumber(), bestNumber);
        }

        return description;
    }

    /**
     * With a target of 100 and a best of 80, a game of 90 becomes the new best without completing,
     * and a game of 120 becomes the best and completes; a game of 80 or fewer changes nothing.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        int marbles = gameSummary.getMarbles();
        
        if(marbles > getCurrentNumber()){ // count the best
            setCurrentNumber(marbles);
            
            if(marbles >= getTotalNumber()){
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
