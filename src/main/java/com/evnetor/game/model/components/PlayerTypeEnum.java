/*
 * Identifies one of two players and selects that player's resources and scaling.
 */
package com.evnetor.game.model.components;

public enum PlayerTypeEnum {
	PLAYER1,
	PLAYER2
}
