package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterEndGame extends GameEventParameterAbstract {

    /**
     * Stays null unless setPlayerLose is called. It is separate from the publishing player passed
     * to the constructor.
     */
    private PlayerTypeEnum _playerLose;

    public GameEventParameterEndGame(PlayerTypeEnum playerType) {
        super(GameEventType.END_GAME, playerType);
    }

    public PlayerTypeEnum getPlayerLose() {
        return _playerLose;
    }

    public void setPlayerLose(PlayerTypeEnum playerLose) {
        this._playerLose = playerLose;
    }
}
