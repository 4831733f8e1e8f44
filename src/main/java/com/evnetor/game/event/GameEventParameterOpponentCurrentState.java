package com.evnetor.game.event;

import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.PlayerTypeEnum;

import java.util.Set;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterOpponentCurrentState extends GameEventParameterAbstract {

    /**
     * Null until setCurrentMarbles is called. The reference is kept as passed, so later changes by
     * the caller show up in the event.
     */
    private Set<Marble> _currentMarbles;
    /**
     * Defaults to 0 when the setter is not called.
     */
    private int _numberOfSpecials;

    public GameEventParameterOpponentCurrentState(PlayerTypeEnum playerType) {
        super(GameEventType.OPPONENT_CURRENT_STATE, playerType);
    }

    public Set<Marble> getCurrentMarbles() {
        return _currentMarbles;
    }

    public void setCurrentMarbles(Set<Marble> currentMarbles) {
        this._currentMarbles = currentMarbles;
    }

    public int getNumberOfSpecials() {
        return _numberOfSpecials;
    }

    public void setNumberOfSpecials(int numberOfSpecials) {
        this._numberOfSpecials = numberOfSpecials;
    }
}
