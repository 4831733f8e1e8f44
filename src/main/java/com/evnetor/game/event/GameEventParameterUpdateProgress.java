package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterUpdateProgress extends GameEventParameterAbstract {

    /**
     * Defaults to 0.0 until setHowMuch is called. No range is enforced here, so callers define the
     * scale.
     */
    private double _howMuch;

    public GameEventParameterUpdateProgress(PlayerTypeEnum playerType) {
        super(GameEventType.UPDATE_PROGRESSBAR, playerType);
    }

    public double getHowMuch() {
        return _howMuch;
    }

    public void setHowMuch(double howMuch) {
        this._howMuch = howMuch;
    }
}
