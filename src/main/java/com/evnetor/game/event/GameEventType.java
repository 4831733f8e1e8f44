package com.evnetor.game.event;

/**
 * Enum koji predstavlja event type za koji klijent moze da se registruje i reaguje.
 */
public enum GameEventType {
    /**
     * Each constant has its own GameEventParameter subclass that fixes it in the constructor.
     */
    START_GAME,
    MOVE_ROW,
    MOVE_COLUMN,
    FIND_AND_DROP_MARBLES,
    DROP_MARBLES,
    RESET_SPECIALS,
    END_GAME,
    UPDATE_PROGRESSBAR,
    PAUSE_GAME,
    RESUME_GAME,
    OPPONENT_CURRENT_STATE,
    COUNT_START_OF_MULTY_PLAYER,
    TUTORIAL_START,
    TUTORIAL_NEXT_STATE


}
