package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterAbstract {

    /**
     * Fixed at construction. Each subclass passes its own constant, so the type always matches the
     * concrete parameter class.
     */
    private GameEventType _gameEventType;
    private PlayerTypeEnum _playerType;

    public GameEventParameterAbstract(GameEventType gameEventType, PlayerTypeEnum playerType) {
        this._gameEventType = gameEventType;
        this._playerType = playerType;
    }

    public GameEventType getGameEventType() {
        return _gameEventType;
    }

    public PlayerTypeEnum getPlayerType() {
        return _playerType;
    }
}
