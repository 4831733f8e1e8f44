/*
 * Counts games whose summary is flagged as a single game, and completes once that count reaches
 * the target number of games.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public class ScenarioEventPlayGames extends AbstractScenarioEvent {
    private final int _totalNumber;
    private int _currentNumber;

    public ScenarioEventPlayGames(boolean completed, int numberOfGames) {
        super(completed);
        _totalNumber = numberOfGames;
    }

    @Override
    public String getDescription() {
        String description;

        // A target of one always reads "Play 1 game", with no separate wording for progress or
        // completion.
        if (getTotalNumber() == 1) {
            description = "Play 1 game";
        } else {
            if (isCompleted()) {
                description = String.format("Play %d games.", getTotalNumber());
            } else {
                // E.g. a target of 5 with 2 played shows "Play 5 games. 3 left".
                int numberLeft = getTotalNumber() - getCurrentNumber();

                description = String.format("Play %d games. %d left", getTotalNumber(), numberLeft);
            }
        }

        return description;
    }

    /**
     * Only summaries with isSingleGame true add one; with a target of 3 and 2 counted, the next
     * such game makes 3 and completes. Any other summary leaves the count unchanged.
     */
    @Override
    public void updateEvent(GameSummary gameSummary) {
        boolean singleGame = gameSummary.isSingleGame();

        if (singleGame) {
            setCurrentNumber(getCurrentNumber() + 1);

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
