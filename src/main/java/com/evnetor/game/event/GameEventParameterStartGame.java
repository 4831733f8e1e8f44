package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterStartGame extends GameEventParameterAbstract {

    /**
     * Carries no data beyond the event type START_GAME and the player.
     */
    public GameEventParameterStartGame(PlayerTypeEnum playerType) {
        super(GameEventType.START_GAME, playerType);
    }
}
