package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterCountStartForMultyPlayerGame extends GameEventParameterAbstract {

    private final int _count;
    private final  boolean _startGame;

    /**
     * Both values are final, so every count step needs a new instance. The event type is always
     * COUNT_START_OF_MULTY_PLAYER.
     */
    public GameEventParameterCountStartForMultyPlayerGame(PlayerTypeEnum playerType, int count, boolean startGame) {
        super(GameEventType.COUNT_START_OF_MULTY_PLAYER, playerType);
        this._count = count;
        this._startGame = startGame;
    }

    public int getCount() {
        return _count;
    }

    public boolean isStartGame() {
        return _startGame;
    }
}
