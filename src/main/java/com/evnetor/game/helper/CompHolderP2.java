/*
 * Player-two counterpart of CompHolderP1. Marbles, arrows, stars, score digits, battle swords and
 * the board are loaded through ResourceHelper.getPictureP2, so they are scaled by the player-two
 * size factor. The win, lose, hand, game-over, pause, game-over digit and progress bar fields are
 * set to null, so drawing code for player two must not rely on them. BITMAP_CLING is not assigned
 * by this constructor.
 */
package com.evnetor.game.helper;

public class CompHolderP2 extends CompHolderAbstract {

	protected CompHolderP2() {

		BITMAP_ZELEN_KLIKER = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_ZELEN);

		BITMAP_CRVEN_KLIKER = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_CRVEN);

		BITMAP_PLAV_KLIKER = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_PLAV);

		BITMAP_ZUT_KLIKER = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_ZUT);

		BITMAP_MARBLE_MOVE_ARROW_LEFT = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_MOVE_ARROW_LEFT);

		BITMAP_MARBLE_MOVE_ARROW_RIGHT = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_MOVE_ARROW_RIGHT);

		BITMAP_MARBLE_MOVE_ARROW_UP = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_MOVE_ARROW_UP);

		BITMAP_MARBLE_MOVE_ARROW_DOWN = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_MOVE_ARROW_DOWN);

		BITMAP_MARBLE_STAR = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_STAR);

		BITMAP_MARBLE_SPECIAL_STAR_ZUT = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_SPECIAL_STAR_ZUT);

		BITMAP_MARBLE_SPECIAL_STAR_PLAV = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_SPECIAL_STAR_PLAV);

		BITMAP_MARBLE_SPECIAL_STAR_ZELEN = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_SPECIAL_STAR_ZELEN);

		BITMAP_MARBLE_SPECIAL_STAR_CRVEN = ResourceHelper.getPictureP2(ResourcesEnum.MARBLE_SPECIAL_STAR_CRVEN);

		BITMAP_SCORE_NUMBERS = ResourceHelper.getPictureP2(ResourcesEnum.SCORE_NUMBERS);

		// Fields without a player-two picture are set to null rather than decoded, which also
		// skips decoding and scaling them.
		BITMAP_WIN = null;

		BITMAP_LOSE = null;

		BITMAP_BATTLE_SWORDS = ResourceHelper.getPictureP2(ResourcesEnum.BATTLE_SWORDS);

		BITMAP_HAND = null;

		BITMAP_GAME_OVER = null;

		BITMAP_GAME_PAUSED = null;

		BITMAP_GAME_PAUSED_MULTYPLAYER = null;

		BITMAP_GAME_OVER_NUMBERS = null;

		BITMAP_PROGRESSBAR_BACKGROUND = null;

		BITMAP_PROGRESSBAR_PROGRESSING = null;

		BITMAP_TABLA = ResourceHelper.getPictureP2(ResourcesEnum.TABLA);

		// Needs the same precondition as player one: if the resources are not set,
		// BITMAP_ZUT_KLIKER is null and this line throws.
		marbleWidth = BITMAP_ZUT_KLIKER.getWidth();

		marbleHeight = BITMAP_ZUT_KLIKER.getHeight();
	}

}
