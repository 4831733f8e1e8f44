package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterFindAndDropMarbles extends GameEventParameterAbstract {

    /**
     * Defaults to false until set, so an event published without the setter reports no extra
     * marbles to drop.
     */
    private boolean _extraMarblesToDrop;

    public GameEventParameterFindAndDropMarbles(PlayerTypeEnum playerType) {
        super(GameEventType.FIND_AND_DROP_MARBLES, playerType);
    }

    public boolean isExtraMarblesToDrop() {
        return _extraMarblesToDrop;
    }

    public void setExtraMarblesToDrop(boolean extraMarblesToDrop) {
        this._extraMarblesToDrop = extraMarblesToDrop;
    }
}
