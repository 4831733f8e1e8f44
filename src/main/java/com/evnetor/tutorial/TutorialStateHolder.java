/*
 * Builds a fixed sequence of nine tutorial steps one call at a time and answers whether a player's
 * move matches the current step. createNextState picks the next step from a counter, reads its
 * text from string resources, creates its marbles through one prepare method per step and
 * addNewMarble, and stores the result as the current step. The check methods then read that stored
 * step's start and end cells: isGoodStartMable compares a marble's cell with the start, and the
 * vertical and horizontal checks compare a move direction with the start-to-end direction. Until
 * createNextState has returned a step, the check methods return false.
 */
package com.evnetor.tutorial;

import com.evnetor.R;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResourceHelper;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.MarbleStateEnum;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewRectangle;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TutorialStateHolder {

	/**
	 * Most recently created step; null until the first successful createNextState call, and left
	 * unchanged once the steps run out.
	 */
	private TutorialState _currentState;

	/**
	 * 0-based index of the current step; -1 means none has been created yet, so the first call
	 * builds index 0.
	 */
	private int currentStateNumber = -1;

	/**
	 * Advances to the following step and returns it, or returns null once index 8 has been passed.
	 * Example: the first call turns -1 into 0, builds the step with tutorial_1_0 text, start (6,2)
	 * and end (7,2), and stores it with state number 1. After index 8 the null branch returns
	 * before the counter changes, so every later call also returns null.
	 */
	public TutorialState createNextState(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		String text;
		List<Marble> marblesToDrop;
		TablePosition startTablePosition;
		TablePosition endTablePosition;

		// Each branch adds the row-7 cells to highlight for its step; the TutorialState
		// constructor copies this set again.
		Set<TablePosition> glowingTablePositions = new HashSet<>();

		int nextStateNumber = currentStateNumber + 1;

		if (nextStateNumber == 0) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_1_0);
			marblesToDrop = prepareMarblesForStateDown1 (playerType, viewRectangle);
			// Positions are (row, column), the same order addNewMarble passes to TablePosition.
			startTablePosition = new TablePosition(6, 2);
			endTablePosition = new TablePosition(7, 2);
			glowingTablePositions.add(new TablePosition(7, 0));
			glowingTablePositions.add(new TablePosition(7, 1));
		} else if (nextStateNumber == 1) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_1_1);
			marblesToDrop = prepareMarblesForStateDown2 (playerType, viewRectangle);
			startTablePosition = new TablePosition(6, 1);
			endTablePosition = new TablePosition(7, 1);
			glowingTablePositions.add(new TablePosition(7, 2));
			glowingTablePositions.add(new TablePosition(7, 3));
		} else if (nextStateNumber == 2) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_2_0);
			marblesToDrop = prepareMarblesForStateUp1 (playerType, viewRectangle);
			startTablePosition = new TablePosition(8, 0);
			endTablePosition = new TablePosition(7, 0);
			glowingTablePositions.add(new TablePosition(7, 1));
			glowingTablePositions.add(new TablePosition(7, 2));
		} else if (nextStateNumber == 3) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_2_1);
			marblesToDrop = prepareMarblesForStateUp2 (playerType, viewRectangle);
			startTablePosition = new TablePosition(8, 2);
			endTablePosition = new TablePosition(7, 2);
			glowingTablePositions.add(new TablePosition(7, 1));
			glowingTablePositions.add(new TablePosition(7, 3));
			glowingTablePositions.add(new TablePosition(7, 4));
		} else if (nextStateNumber == 4) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_3_0);
			marblesToDrop = prepareMarblesForStateRight1 (playerType, viewRectangle);
			startTablePosition = new TablePosition(7, 1);
			endTablePosition = new TablePosition(7, 2);
			glowingTablePositions.add(new TablePosition(7, 0));
			glowingTablePositions.add(new TablePosition(7, 4));
		} else if (nextStateNumber == 5) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_3_1);
			marblesToDrop = prepareMarblesForStateRight2 (playerType, viewRectangle);
			startTablePosition = new TablePosition(7, 0);
			endTablePosition = new TablePosition(7, 1);
			glowingTablePositions.add(new TablePosition(7, 3));
			glowingTablePositions.add(new TablePosition(7, 4));
		} else if (nextStateNumber == 6) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_3_1);
			marblesToDrop = prepareMarblesForStateRight3 (playerType, viewRectangle);
			startTablePosition = new TablePosition(7, 1);
			endTablePosition = new TablePosition(7, 2);
			glowingTablePositions.add(new TablePosition(7, 0));
			glowingTablePositions.add(new TablePosition(7, 4));
		} else if (nextStateNumber == 7) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_4);
			marblesToDrop = prepareMarblesForStateLeft (playerType, viewRectangle);
			startTablePosition = new TablePosition(7, 3);
			endTablePosition = new TablePosition(7, 2);
			glowingTablePositions.add(new TablePosition(7, 0));
			glowingTablePositions.add(new TablePosition(7, 4));
		} else if (nextStateNumber == 8) {
			text = ResourceHelper.getResources().getString(R.string.tutorial_5);
			marblesToDrop = prepareMarblesForStateBigMatch (playerType, viewRectangle);
			startTablePosition = new TablePosition(8, 2);
			endTablePosition = new TablePosition(7, 2);
			glowingTablePositions.add(new TablePosition(7, 0));
			glowingTablePositions.add(new TablePosition(7, 1));
			glowingTablePositions.add(new TablePosition(7, 3));
			glowingTablePositions.add(new TablePosition(7, 4));
		} else {
			// Out of steps: no field is updated, so _currentState still refers to the last step.
			return null;
		}

		// The stored state number is 1-based, one above the 0-based counter.
		_currentState = new TutorialState(nextStateNumber + 1, text, marblesToDrop,
				startTablePosition, endTablePosition, glowingTablePositions);
		// The counter moves only after a step is fully built, which is why the null branch above
		// leaves it at 8.
		currentStateNumber = nextStateNumber;

		return _currentState;
	}

	/**
	 * Sets up the opening step's board: ten marbles across rows 5 to 8, each created in DROP state
	 * through addNewMarble; list order follows the order of these calls.
	 */
	private List<Marble> prepareMarblesForStateDown1(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 5, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 6, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.PLAV, 6, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.PLAV, 7, 0, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.PLAV, 7, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 7, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 7, 3, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZUT, 7, 4, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.PLAV, 8, 0, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZUT, 8, 3, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	/**
	 * Step index 1 drops three marbles; its expected move runs from (6,1) to (7,1).
	 */
	private List<Marble> prepareMarblesForStateDown2(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.PLAV, 6, 4, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 8, 0, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 8, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	/**
	 * Step index 2 drops three marbles in rows 8 and 9.
	 */
	private List<Marble> prepareMarblesForStateUp1(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.ZUT, 8, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 8, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZUT, 9, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	/**
	 * Step index 3 drops four marbles, three in row 6 and one in row 8.
	 */
	private List<Marble> prepareMarblesForStateUp2(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 6, 0, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.PLAV, 6, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 6, 3, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 8, 4, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	private List<Marble> prepareMarblesForStateRight1(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 5, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZUT, 6, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZUT, 6, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	private List<Marble> prepareMarblesForStateRight2(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.ZUT, 6, 0, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 6, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 8, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	private List<Marble> prepareMarblesForStateRight3(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();

		return marblesToDropList;
	}

	/**
	 * Step index 7 fills row 6, columns 0 to 4, with five marbles.
	 */
	private List<Marble> prepareMarblesForStateLeft(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.ZUT, 6, 0, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZUT, 6, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.PLAV, 6, 2, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 6, 3, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZELEN, 6, 4, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	/**
	 * Marbles for the last step, index 8, whose expected move goes from (8,2) to (7,2) with the
	 * four other row-7 cells highlighted.
	 */
	private List<Marble> prepareMarblesForStateBigMatch(PlayerTypeEnum playerType,
			GameViewRectangle viewRectangle) {
		List<Marble> marblesToDropList = new ArrayList<>();
		addNewMarble(marblesToDropList, MarbleType.CRVEN, 8, 1, MarbleStateEnum.DROP,
				playerType, viewRectangle);
		addNewMarble(marblesToDropList, MarbleType.ZUT, 8, 3, MarbleStateEnum.DROP,
				playerType, viewRectangle);

		return marblesToDropList;
	}

	/**
	 * Creates one marble at (row, column) and appends it to the given list. The colour description
	 * comes from CompHolder for the marble type and player type, the list itself is also handed to
	 * the Marble constructor, and the state is set after construction, before the marble is added.
	 */
	private void addNewMarble (List<Marble> marblesToDropList, MarbleType marbleType, int row, int column,
			MarbleStateEnum marbleState, PlayerTypeEnum playerType, GameViewRectangle viewRectangle) {
		MarbleColorDescription marbleColorDescription = CompHolder.getMarbleBitmap(marbleType,
				playerType);
		TablePosition tablePosition = new TablePosition(row, column);

		Marble newMarble = new Marble(marbleColorDescription, tablePosition, viewRectangle,
				playerType,
				marblesToDropList);
		newMarble.setMarbleState(marbleState);
		marblesToDropList.add(newMarble);

	}

	/**
	 * Delegates to the current step, so createNextState must have returned a step before this is
	 * called.
	 */
	public TablePosition getStartTablePosition() {
		return _currentState.getStartTablePosition();
	}

	public TablePosition getEndTablePosition() {
		return _currentState.getEndTablePosition();
	}

	/**
	 * True only when the marble sits on the current step's start cell, compared by row and column
	 * values rather than object identity; false when no step exists yet. Example: in the first
	 * step, a marble at (6,2) passes and one at (6,1) does not.
	 */
	public boolean isGoodStartMable(Marble marble) {
		boolean result = false;

		if (_currentState != null) {
			TablePosition marbleTablePosition = marble.getTablePosition();
			TablePosition tablePosition = _currentState.getStartTablePosition();
			if ((tablePosition.getRow() == marbleTablePosition.getRow()) &&
					(tablePosition.getColumn() == marbleTablePosition.getColumn())) {
				result = true;
			} else {
				result = false;
			}
		}

		return result;
	}

	/**
	 * Checks whether a vertical move direction fits the current step. Returns false when no step
	 * exists or when start and end share a row, since the expected move is then horizontal.
	 * Otherwise the expected flag is true when the start row is less than the end row, and the
	 * result is whether the caller's flag equals it. Example: in the first step, rows 6 to 7 give
	 * an expected true; in step index 2, rows 8 to 7 give false.
	 */
	public boolean isGoodEndVerticalMable(boolean moveUp) {
		boolean result = false;
		// The labelled block lets the guard leave early with result still false.
		parentIf: {
			boolean shouldMoveUp;

			if (_currentState == null || _currentState.getStartTablePosition().getRow() ==
					_currentState.getEndTablePosition().getRow()) {
				break parentIf;
			}

			if (_currentState.getStartTablePosition().getRow() < _currentState
					.getEndTablePosition().getRow()) {
				shouldMoveUp = true;
			} else {
				shouldMoveUp = false;
			}

			if (shouldMoveUp == moveUp) {
				result = true;
			} else {
				result = false;
			}
		}
		return result;
	}

	/**
	 * Horizontal counterpart: false when no step exists or start and end share a column; otherwise
	 * moveRight must equal whether the start column is less than the end column. Example: step
	 * index 4 goes from column 1 to 2, so only moveRight true passes; step index 7 goes from
	 * column 3 to 2, so only false passes.
	 */
	public boolean isGoodEndHorisontalMable(boolean moveRight) {
		boolean result = false;

		parentIf: {

			boolean shouldMoveRight;

			if (_currentState == null || _currentState.getStartTablePosition().getColumn() ==
					_currentState.getEndTablePosition().getColumn()) {
				break parentIf;
			}

			if (_currentState.getStartTablePosition().getColumn() < _currentState
					.getEndTablePosition().getColumn()) {
				shouldMoveRight = true;
			} else {
				shouldMoveRight = false;
			}
			if (shouldMoveRight == moveRight) {
				result = true;
			} else {
				result = false;
			}

		}
		return result;
	}

}
