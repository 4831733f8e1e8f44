/*
 * Two player states: allowed to play, or blocked from playing.
 */
package com.evnetor.game.model.components;

public enum PlayerStateEnum {
	PLAY,
	BLOCK_PLAY	
}
