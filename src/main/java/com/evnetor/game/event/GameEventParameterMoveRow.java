package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterMoveRow extends GameEventParameterAbstract {

    /**
     * Defaults to false until setMoveRight is called. There is no row index, only the direction.
     */
    private boolean _moveRight;

    public GameEventParameterMoveRow(PlayerTypeEnum playerType) {
        super(GameEventType.MOVE_ROW, playerType);
    }

    public boolean isMoveRight() {
        return _moveRight;
    }

    public void setMoveRight(boolean moveRight) {
        this._moveRight = moveRight;
    }
}
