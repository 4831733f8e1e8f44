/*
 * Lays out the game's on-screen views from the panel's current size and each player's marble size
 * and scale factor. Player 1's table sits at the bottom-left, framed by a board rectangle; in
 * single and tutorial modes a progress bar is placed to the right of that board, and a full-panel
 * invitation view is added too. In multiplayer or computer modes, Player 2's table and board are
 * mirrored at the bottom-right, and two special-marble squares are stacked to the right of Player
 * 1's board. All views are appended to one list that the caller receives.
 */
package com.evnetor.game.base;

import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResizeHelper;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.game.view.impl.MarbleViewInvitationReceived;
import com.evnetor.game.view.impl.MarbleViewProgressBar;
import com.evnetor.game.view.impl.MarbleViewSpecialMarble;
import com.evnetor.game.view.impl.MarbleViewTable;
import com.evnetor.game.view.impl.MarbleViewTableBoard;

import java.util.ArrayList;
import java.util.List;

public class MarbleViewCreatorHelper {
	
	/**
	 * Gap in unscaled pixels between a table and the panel's edges. It is multiplied by the
	 * player's size factor and truncated, so at factor 0.75 it becomes 18.
	 */
	private static final int FIXED_MOVE_TABLE = 25;
	/**
	 * Unscaled width of the frame that the board rectangle adds on each of the four sides of its
	 * table.
	 */
	private static final int FIXED_BOARD_THICKNESS = 20;
	
	/**
	 * Reads the panel's width and height at call time, so it must run after the panel has been
	 * laid out. Player 2 and special-marble views are added only in multiplayer or computer mode.
	 */
	public List<GameViewAbstract> createViews(GamePanel gamePanel, boolean fillTipTable) {
		List<GameViewAbstract> result = new ArrayList<GameViewAbstract>();
		float sizeFactorP1 = ResizeHelper.getSizeFactorP1();
		float sizeFactorP2 = ResizeHelper.getSizeFactorP2();
		
		int bottomPoint = gamePanel.getHeight();
		int rightPoint = gamePanel.getWidth();
		
		GameViewRectangle marbleViewTableBoardRectangleP1 =
			createPlayer1Views(result, sizeFactorP1, bottomPoint, rightPoint,
							fillTipTable);                      
		
		if (GameActivity.isMultiplayGameMode() ||
				GameActivity.isComputerGameMode()) {
			createPlayer2Views(result, sizeFactorP2, bottomPoint, rightPoint,
					fillTipTable);                           
			
			createSpecialBallColorView(result, sizeFactorP1, marbleViewTableBoardRectangleP1);
		}
		return result;
	}
	
	private GameViewRectangle createPlayer1Views(List<GameViewAbstract> result, float sizeFactorP1,
			int bottomPoint, int rightPoint,boolean fillTipTable) {
		
		// The table is exactly one marble per cell: marble size times the number of columns or
		// rows.
		int realMarblesTableWidthP1 = CompHolder.getMarbleWith(PlayerTypeEnum.PLAYER1) * Constants.NUMBER_OF_COLUMNS;
		int realMarblesTableHeightP1 = CompHolder.getMarbleHeight(PlayerTypeEnum.PLAYER1) * Constants.NUMBER_OF_ROWS;
		int fixedMoveTableP1 = (int) (FIXED_MOVE_TABLE * sizeFactorP1);
		
		// Example at factor 1.0 on a 480-pixel-high panel, with a 400 by 300 table: left 25, top
		// 480 - 300 - 25 = 155, right 425, bottom 455.
		GameViewRectangle marbleViewTableRectangle =
			new GameViewRectangle(fixedMoveTableP1,
								  bottomPoint - realMarblesTableHeightP1 - fixedMoveTableP1,
								  fixedMoveTableP1 + realMarblesTableWidthP1,
								  bottomPoint - fixedMoveTableP1);
		
		MarbleViewTable marbleViewTableP1 = 
			new MarbleViewTable(marbleViewTableRectangle, PlayerTypeEnum.PLAYER1, fillTipTable);
		int fixedBoardThicknessP1 = (int) (FIXED_BOARD_THICKNESS * sizeFactorP1);
		
		// Grows the table by the board thickness on every side; the example table becomes
		// (5,135)-(445,475).
		GameViewRectangle marbleViewTableBoardRectangleP1 =
			new GameViewRectangle(marbleViewTableRectangle.getX1() - fixedBoardThicknessP1,
								  marbleViewTableRectangle.getY1() - fixedBoardThicknessP1,
								  marbleViewTableRectangle.getX2() + fixedBoardThicknessP1,
								  marbleViewTableRectangle.getY2() + fixedBoardThicknessP1);
		
		MarbleViewTableBoard marbleViewTableBoardP1 = new MarbleViewTableBoard(
				marbleViewTableBoardRectangleP1,
				marbleViewTableP1, PlayerTypeEnum.PLAYER1);
		
		// The board is added before its table, so code iterating the list in order reaches the
		// frame first.
		result.add(marbleViewTableBoardP1);
		result.add(marbleViewTableP1);
		
		if (GameActivity.isSingleGameMode() ||
				GameActivity.isTutorialGameMode()) {
			int fixedMoveProgressbar = (int) (30 * sizeFactorP1);
			
			// Starts 30 scaled pixels right of the board, is 100 scaled pixels wide and spans the
			// board's height; with the example board it covers x 475 to 575.
			GameViewRectangle marbleViewProgressbarRectangleP1 = 
				new GameViewRectangle(marbleViewTableBoardRectangleP1.getX2()
										+ fixedMoveProgressbar,
								  marbleViewTableBoardRectangleP1.getY1(),
								  marbleViewTableBoardRectangleP1.getX2()
								  	+ fixedMoveProgressbar
								  	+ (int) (50 * sizeFactorP1 * 2),
								  marbleViewTableBoardRectangleP1.getY2());
			
			MarbleViewProgressBar marbleViewProgressBarP1 = 
				new MarbleViewProgressBar(marbleViewProgressbarRectangleP1, PlayerTypeEnum.PLAYER1);
			result.add(marbleViewProgressBarP1);
			
			
			// Covers the whole panel rather than a region next to the table.
			GameViewRectangle marbleViewInvitationReceivedRectangleP1 = new GameViewRectangle(0, 0,
					rightPoint, bottomPoint);
			MarbleViewInvitationReceived marbleViewInvitationReceivedP1 = new MarbleViewInvitationReceived(
					marbleViewInvitationReceivedRectangleP1, PlayerTypeEnum.PLAYER1);
			result.add(marbleViewInvitationReceivedP1);
		}
		
		// Returned so the special-marble views can be positioned against Player 1's board.
		return marbleViewTableBoardRectangleP1;
	}
	
	private GameViewRectangle createPlayer2Views(List<GameViewAbstract> result, float sizeFactorP2,
			int bottomPoint, int rightPoint, boolean fillTipTable) {
		
		int realMarblesTableWidthP2 = CompHolder.getInstance(
			PlayerTypeEnum.PLAYER2).marbleWidth * Constants.NUMBER_OF_COLUMNS;
		int realMarblesTableHeightP2 = CompHolder.getInstance(
				PlayerTypeEnum.PLAYER2).marbleHeight * Constants.NUMBER_OF_ROWS;
		int fixedMoveTableP2 = (int) (FIXED_MOVE_TABLE * sizeFactorP2);

		// Mirrors Player 1 against the right edge: with an 800-pixel-wide panel, factor 1.0 and a
		// 200-pixel-wide table, x runs from 800 - 25 - 200 = 575 to 775.
		GameViewRectangle marbleViewTableRectangleP2=
			new GameViewRectangle(rightPoint - fixedMoveTableP2 - realMarblesTableWidthP2,
								  bottomPoint - realMarblesTableHeightP2 - fixedMoveTableP2,
								  rightPoint - fixedMoveTableP2,
								  bottomPoint - fixedMoveTableP2);
		
		MarbleViewTable marbleViewTableP2 = 
			new MarbleViewTable(marbleViewTableRectangleP2, PlayerTypeEnum.PLAYER2, fillTipTable);
		
		int fixedBoardThicknessP2 = (int) (FIXED_BOARD_THICKNESS * sizeFactorP2);
		GameViewRectangle marbleViewTableBoardRectangleP2 = 
			new GameViewRectangle(marbleViewTableRectangleP2.getX1() - fixedBoardThicknessP2,
								  marbleViewTableRectangleP2.getY1() - fixedBoardThicknessP2,
								  marbleViewTableRectangleP2.getX2() + fixedBoardThicknessP2,
								  marbleViewTableRectangleP2.getY2() + fixedBoardThicknessP2);
		
		MarbleViewTableBoard marbleViewTableBoardP2 = new MarbleViewTableBoard(
				marbleViewTableBoardRectangleP2,
				marbleViewTableP2, PlayerTypeEnum.PLAYER2);
		
		// In multiplayer, the listener receives the inner table rectangle, not the board; the null
		// check skips this when no holder instance is assigned.
		if (MainObjectHolder.getInstance() != null && 
				GameActivity.isMultiplayGameMode()) {
			MainObjectHolder.getInstance().getBEventListener().setTableBoardRectangleP2(
					marbleViewTableRectangleP2);
		}
		
		result.add(marbleViewTableBoardP2);
		result.add(marbleViewTableP2);
		
		return marbleViewTableBoardRectangleP2;
	}
	
	private void createSpecialBallColorView(List<GameViewAbstract> result,
			float sizeFactorP1, GameViewRectangle marbleViewTableBoardRectangleP1) {
		GameViewRectangle marbleViewSpecialMarbleRectangleP1;
		int fixedMoveSpecialBall;
		fixedMoveSpecialBall = (int) (30 * sizeFactorP1);
		// A square 50 scaled pixels wide, offset 30 scaled pixels right of and below the board's
		// top-right corner; with board right 445 and top 135 at factor 1.0, it is
		// (475,165)-(525,215).
		marbleViewSpecialMarbleRectangleP1 = 
			new GameViewRectangle(marbleViewTableBoardRectangleP1.getX2()
									+ fixedMoveSpecialBall,
								  marbleViewTableBoardRectangleP1.getY1()
								  	+ fixedMoveSpecialBall,
								  marbleViewTableBoardRectangleP1.getX2()
								  	+ fixedMoveSpecialBall
								  	+ (int) (50 * sizeFactorP1),
								  marbleViewTableBoardRectangleP1.getY1()
								  	+ fixedMoveSpecialBall
								  	+ (int) (50 * sizeFactorP1));
		
		MarbleViewSpecialMarble marbleViewSpecialMarbleP1 = 
			new MarbleViewSpecialMarble(marbleViewSpecialMarbleRectangleP1, PlayerTypeEnum.PLAYER1);
		result.add(marbleViewSpecialMarbleP1);
		
		// Same column and size, placed one gap below Player 1's square; in the example,
		// (475,245)-(525,295).
		GameViewRectangle marbleViewSpecialMarbleRectangleP2 = 
			new GameViewRectangle(marbleViewSpecialMarbleRectangleP1.getX1(),
								  marbleViewSpecialMarbleRectangleP1.getY2()
								  	+ fixedMoveSpecialBall,
								  marbleViewSpecialMarbleRectangleP1.getX2(),
								  marbleViewSpecialMarbleRectangleP1.getY2()
								  	+ fixedMoveSpecialBall
								  	+ (int) (50 * sizeFactorP1));
		
		MarbleViewSpecialMarble marbleViewSpecialMarbleP2 = 
			new MarbleViewSpecialMarble(marbleViewSpecialMarbleRectangleP2, PlayerTypeEnum.PLAYER2);
		result.add(marbleViewSpecialMarbleP2);
	}
}
