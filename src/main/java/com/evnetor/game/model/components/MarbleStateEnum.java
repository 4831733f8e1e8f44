/*
 * Names the states a marble moves through, from holding and dropping to removal.
 */
package com.evnetor.game.model.components;

public enum MarbleStateEnum {
	HOLD,
	DROP,
	DESTROY_ANIM_REQUEST,
	DESTROY_ANIM_STARTED,
	SPECIAL_MATCH_ANIM_REQUEST,
	SPECIAL_MATCH_ANIM_STARTED,
	SPECIAL_SPIN_ANIM_REQUESTED,
	SPECIAL_SPIN_ANIM_STARTED,
	REMOVE
}
