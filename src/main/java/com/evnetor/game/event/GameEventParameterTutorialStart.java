package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterTutorialStart extends GameEventParameterAbstract {

    /**
     * Only the event type TUTORIAL_START and the player are carried. No other data is set.
     */
    public GameEventParameterTutorialStart(PlayerTypeEnum playerType) {
        super(GameEventType.TUTORIAL_START, playerType);
    }
}
