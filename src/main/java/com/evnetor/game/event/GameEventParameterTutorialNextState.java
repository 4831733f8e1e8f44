package com.evnetor.game.event;

import com.evnetor.game.model.components.PlayerTypeEnum;

/**
 * Klasa koja predstavlja parametre potrebne za publish game eventa. Parametri ove klase i deca klase su globalni i dostupni
 * u celoj APP-i.
 */
public class GameEventParameterTutorialNextState extends GameEventParameterAbstract {

    /**
     * Only the event type TUTORIAL_NEXT_STATE and the player are carried. There is no step index.
     */
    public GameEventParameterTutorialNextState(PlayerTypeEnum playerType) {
        super(GameEventType.TUTORIAL_NEXT_STATE, playerType);
    }
}
