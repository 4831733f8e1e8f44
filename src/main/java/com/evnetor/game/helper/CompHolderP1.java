/*
 * Fills the inherited bitmap fields with player-one graphics. Each image is decoded from its
 * resource id by ResourceHelper.getPictureP1 and scaled once, at load time, by ResizeHelper's
 * player-one size factor. The marble width and height are then read from the scaled yellow marble,
 * so all marble images are assumed to share that size. ResourceHelper.setResources and
 * ResizeHelper.setSizeFactorP1 must both be called before construction, because a later change to
 * the factor does not touch bitmaps already loaded.
 */
package com.evnetor.game.helper;

public class CompHolderP1 extends CompHolderAbstract {
	/**
	 * Protected, so instances are made from this package or from a subclass. If the resources were
	 * never set, every getPictureP1 call returns null, and the getWidth call below then throws a
	 * NullPointerException.
	 */
	protected CompHolderP1() {
		
		BITMAP_ZELEN_KLIKER = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_ZELEN);
		
		BITMAP_CRVEN_KLIKER = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_CRVEN);
		
		BITMAP_PLAV_KLIKER = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_PLAV);
		
		BITMAP_ZUT_KLIKER = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_ZUT);
		
		BITMAP_MARBLE_MOVE_ARROW_LEFT = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_MOVE_ARROW_LEFT);
		
		BITMAP_MARBLE_MOVE_ARROW_RIGHT = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_MOVE_ARROW_RIGHT);
		
		BITMAP_MARBLE_MOVE_ARROW_UP = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_MOVE_ARROW_UP);
		
		BITMAP_MARBLE_MOVE_ARROW_DOWN = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_MOVE_ARROW_DOWN);
		
		BITMAP_MARBLE_STAR = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_STAR);
		
		BITMAP_MARBLE_SPECIAL_STAR_ZUT = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_SPECIAL_STAR_ZUT);
		
		BITMAP_MARBLE_SPECIAL_STAR_PLAV = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_SPECIAL_STAR_PLAV);
		
		BITMAP_MARBLE_SPECIAL_STAR_ZELEN = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_SPECIAL_STAR_ZELEN);
		
		BITMAP_MARBLE_SPECIAL_STAR_CRVEN = ResourceHelper.getPictureP1(ResourcesEnum.MARBLE_SPECIAL_STAR_CRVEN);
		
		BITMAP_SCORE_NUMBERS = ResourceHelper.getPictureP1(ResourcesEnum.SCORE_NUMBERS);
		
		BITMAP_WIN = ResourceHelper.getPictureP1(ResourcesEnum.WIN);
		
		BITMAP_LOSE = ResourceHelper.getPictureP1(ResourcesEnum.LOSE);
		
		BITMAP_BATTLE_SWORDS = ResourceHelper.getPictureP1(ResourcesEnum.BATTLE_SWORDS);
		
		BITMAP_HAND = ResourceHelper.getPictureP1(ResourcesEnum.HAND);
		
		BITMAP_CLING = ResourceHelper.getPictureP1(ResourcesEnum.CLING);
		
		BITMAP_GAME_OVER = ResourceHelper.getPictureP1(ResourcesEnum.GAME_OVER);

		BITMAP_GAME_PAUSED = ResourceHelper.getPictureP1(ResourcesEnum.GAME_PAUSED);

		BITMAP_GAME_PAUSED_MULTYPLAYER = ResourceHelper.getPictureP1(ResourcesEnum.GAME_PAUSED_MULTYPLAYER);
		
		BITMAP_GAME_OVER_NUMBERS = ResourceHelper.getPictureP1(ResourcesEnum.GAME_OVER_NUMBERS);
		
		BITMAP_PROGRESSBAR_BACKGROUND = ResourceHelper.getPictureP1(ResourcesEnum.PROGRESSBAR_BACKGROUND);
		
		BITMAP_PROGRESSBAR_PROGRESSING = ResourceHelper.getPictureP1(ResourcesEnum.PROGRESSBAR_PROGRESSING);
		
		BITMAP_TABLA = ResourceHelper.getPictureP1(ResourcesEnum.TABLA);
		
		// Read after scaling, so the marble size is in scaled pixels: a 64-pixel marble with
		// factor 0.5 gives 32.
		marbleWidth = BITMAP_ZUT_KLIKER.getWidth();
		
		marbleHeight = BITMAP_ZUT_KLIKER.getHeight();

	}
}
