package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterMoveColumn extends GameEventParameterAbstract {

    /**
     * Both default to false and 0 until the setters run, so an unset event still names column 0.
     * No range check is made here.
     */
    private boolean _moveUp;
    private int _columnNumber;

    public GameEventParameterMoveColumn(PlayerTypeEnum playerType) {
        super(GameEventType.MOVE_COLUMN, playerType);
    }

    public boolean isMoveUp() {
        return _moveUp;
    }

    public void setMoveUp(boolean moveUp) {
        this._moveUp = moveUp;
    }

    public int getColumnNumber() {
        return _columnNumber;
    }

    public void setColumnNumber(int columnNumber) {
        this._columnNumber = columnNumber;
    }
}
