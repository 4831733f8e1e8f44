package com.evnetor.game.event;

import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterResetSpecials extends GameEventParameterAbstract {

    /**
     * Null until the setter runs, so subscribers should check it before reading the marble type or
     * bitmap.
     */
    private MarbleColorDescription _newSpecialMarbleColorDescription;
    /**
     * Defaults to 0 when not set. Nothing ties this count to the color description above.
     */
    private int _numberOfSpecials;

    public GameEventParameterResetSpecials(PlayerTypeEnum playerType) {
        super(GameEventType.RESET_SPECIALS, playerType);
    }

    public MarbleColorDescription getNewSpecialMarbleColorDescription() {
        return _newSpecialMarbleColorDescription;
    }

    public void setNewSpecialMarbleColorDescription(MarbleColorDescription newSpecialMarbleColorDescription) {
        this._newSpecialMarbleColorDescription = newSpecialMarbleColorDescription;
    }

    public int getNumberOfSpecials() {
        return _numberOfSpecials;
    }

    public void setNumberOfSpecials(int numberOfSpecials) {
        this._numberOfSpecials = numberOfSpecials;
    }
}
