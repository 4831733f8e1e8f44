/*
 * Delivers a game event to the views in a list according to view type, event type and player.
 * Progress bars receive every event. Special-marble views receive only reset, start and
 * opponent-state events for their own player. Tables receive their own player's events, every
 * end-game event, and the opposing player's reset of specials.
 */
package com.evnetor.game.base;

import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterResetSpecials;
import com.evnetor.game.event.GameEventType;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.impl.MarbleViewProgressBar;
import com.evnetor.game.view.impl.MarbleViewSpecialMarble;
import com.evnetor.game.view.impl.MarbleViewTable;

import java.util.List;

public class MarbleViewEventHelper {

	/**
	 * Views are checked in list order; views of any other type, such as boards and invitation
	 * views, receive nothing here.
	 */
	public static void processEvent(GameEventParameterAbstract gameEventParameter,
			List<GameViewAbstract> marbleViewList) {
		for (GameViewAbstract marbleView : marbleViewList) {
			if (marbleView instanceof MarbleViewTable) {
				processMarbleViewTable(gameEventParameter, (MarbleViewTable) marbleView);
			} else if (marbleView instanceof MarbleViewProgressBar) {
				((MarbleViewProgressBar) marbleView).processEvent(gameEventParameter);
			} else if (marbleView instanceof MarbleViewSpecialMarble) {
				processMarbleViewSpecialMarble(gameEventParameter, (MarbleViewSpecialMarble) marbleView);
			}
		}
	}
	
	private static void processMarbleViewSpecialMarble(GameEventParameterAbstract gameEventParameter,
			MarbleViewSpecialMarble marbleViewSpecialMarble) {
		// Only these three event types reach a special-marble view, and only when the event names
		// the view's own player.
		if ((gameEventParameter.getGameEventType().equals(GameEventType.RESET_SPECIALS)
			|| gameEventParameter.getGameEventType().equals(GameEventType.START_GAME)
			|| gameEventParameter.getGameEventType().equals(GameEventType.OPPONENT_CURRENT_STATE))
			&& gameEventParameter.getPlayerType() == marbleViewSpecialMarble.getPlayerType()) {
			marbleViewSpecialMarble.processEvent(gameEventParameter);
		}
	}
	
	private static void processMarbleViewTable(GameEventParameterAbstract gameEventParameter,
			MarbleViewTable marbleViewTable) {
		// A reset of specials goes to the opposite player's table: one raised for PLAYER1 reaches
		// only PLAYER2's table.
		if (gameEventParameter instanceof GameEventParameterResetSpecials) {
			if (gameEventParameter.getPlayerType() != marbleViewTable.getPlayerType()) {
				marbleViewTable.processEvent(gameEventParameter);
			}
		} else if (gameEventParameter instanceof GameEventParameterEndGame) {
			// End-of-game events go to every table, whatever player they name.
			marbleViewTable.processEvent(gameEventParameter);
		} else {
			// Any other event reaches only the table of the player it was raised for.
			if (gameEventParameter.getPlayerType() == marbleViewTable.getPlayerType()) {
				marbleViewTable.processEvent(gameEventParameter);
			}
		}
	}
}
