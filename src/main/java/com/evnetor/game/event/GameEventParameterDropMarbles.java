package com.evnetor.game.event;

import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.PlayerTypeEnum;

import java.util.List;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterDropMarbles extends GameEventParameterAbstract {

    /**
     * Null until setMarblesToDrop is called, because the constructor does not set it. Subscribers
     * must handle a missing list.
     */
    private List<Marble> _marblesToDrop;

    public GameEventParameterDropMarbles(PlayerTypeEnum playerType) {
        super(GameEventType.DROP_MARBLES, playerType);
    }

    public List<Marble> getMarblesToDrop() {
        return _marblesToDrop;
    }

    public void setMarblesToDrop(List<Marble> marblesToDrop) {
        this._marblesToDrop = marblesToDrop;
    }
}
