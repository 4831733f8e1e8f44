/*
 * Defines a scenario goal: this class holds the completed flag, and each subclass supplies the
 * description, the progress counter, and how a finished game's summary updates them.
 */
package com.evnetor.game.scenario.events;

import com.evnetor.game.base.GameSummary;

public abstract class AbstractScenarioEvent {
    private boolean _completed;

    public AbstractScenarioEvent(boolean completed) {
        setCompleted(completed);
    }

    public boolean isCompleted() {
        return _completed;
    }

    public void setCompleted(boolean completed) {
        _completed = completed;
    }

    public abstract String getDescription();

    public abstract void updateEvent(GameSummary gameSummary);

    public abstract int getCurrentNumber();

    public abstract void setCurrentNumber(int currentNumber);
}
