package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterResumeGame extends GameEventParameterAbstract {

    /**
     * Carries no data beyond the event type RESUME_GAME and the player.
     */
    public GameEventParameterResumeGame(PlayerTypeEnum playerType) {
        super(GameEventType.RESUME_GAME, playerType);
    }
}
