/*
 * Maps each graphic and sound used by the game to its Android resource id. ResourceHelper passes
 * that id to BitmapFactory.decodeResource.
 */
package com.evnetor.game.helper;

import com.evnetor.R;

public enum ResourcesEnum {

	MARBLE_CRVEN(R.drawable.kliker_crveni_v5),
	
	MARBLE_ZELEN(R.drawable.kliker_zeleni_v5),
	
	MARBLE_PLAV(R.drawable.kliker_plavi_v5),
	
	MARBLE_ZUT(R.drawable.kliker_zuti_v5),

	MARBLE_MOVE_ARROW_LEFT(R.drawable.arrow_left),
	
	MARBLE_MOVE_ARROW_RIGHT(R.drawable.arrow_right),

	MARBLE_MOVE_ARROW_UP(R.drawable.arrow_up),
	
	MARBLE_MOVE_ARROW_DOWN(R.drawable.arrow_down),
	
	MARBLE_STAR(R.drawable.star2),
	
	MARBLE_SPECIAL_STAR_ZUT(R.drawable.special_star_zut1),
	
	MARBLE_SPECIAL_STAR_PLAV(R.drawable.special_star_plav1),

	MARBLE_SPECIAL_STAR_ZELEN(R.drawable.special_star_zelen1),

	MARBLE_SPECIAL_STAR_CRVEN(R.drawable.special_star_crven1),
	
	TABLA(R.drawable.wood_box11),
	
	WIN(R.drawable.win_v2),
	
	LOSE(R.drawable.lose_v2),
	
	BATTLE_SWORDS(R.drawable.battle_swords),
	
	HAND(R.drawable.hand),
	
	CLING(R.drawable.cling),
	
	GAME_OVER(R.drawable.game_over_small),
	
	GAME_PAUSED(R.drawable.game_paused_small),
	
	GAME_PAUSED_MULTYPLAYER(R.drawable.game_paused_multyplayer),
	
	GAME_OVER_NUMBERS(R.drawable.game_over_numbers),
	
	SCORE_NUMBERS(R.drawable.score_numbers_v2),
	
	PROGRESSBAR_BACKGROUND(R.drawable.progressbar_background),
	
	PROGRESSBAR_PROGRESSING(R.drawable.progressbar_progressing),
	
	/**
	 * These two entries refer to raw sound resources, not drawables. They are not images, so they
	 * are not meant for getPictureP1 or getPictureP2.
	 */
	SOUND_MATCH(R.raw.match_music),
	
	SOUND_START_BACKGROUND(R.raw.background_music);
	
	private int _id;

	private ResourcesEnum(int id) {
		this._id = id;
	}
	
	public int getId() {
		return this._id;
	}
	
}
