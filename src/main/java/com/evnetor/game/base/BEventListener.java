/*
 * Translates game events to and from short text messages exchanged with the remote opponent.
 * sendEvent encodes a local event as the event-type ordinal, a '-', then '_'-separated fields, and
 * broadcasts the string. receveEvent splits an incoming string the same way, range-checks each
 * index with parseIndex, and posts the rebuilt event to GameManager as a PLAYER2 event. A shared
 * _count drives a countdown handshake: incoming count messages lower it, and ordinary events are
 * only broadcast once it reaches 1. Marbles rebuilt from incoming messages use the rectangle last
 * passed to setTableBoardRectangleP2.
 */
package com.evnetor.game.base;

import android.util.Log;

import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterCountStartForMultyPlayerGame;
import com.evnetor.game.event.GameEventParameterDropMarbles;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterMoveColumn;
import com.evnetor.game.event.GameEventParameterMoveRow;
import com.evnetor.game.event.GameEventParameterOpponentCurrentState;
import com.evnetor.game.event.GameEventParameterResetSpecials;
import com.evnetor.game.event.GameEventParameterStartGame;
import com.evnetor.game.event.GameEventType;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.multiplay.MainActivity;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;
import java.util.Set;

public class BEventListener {
	@SuppressWarnings("unused")
	private static final String TAG = BEventListener.class.getSimpleName();

	/**
	 * Opponent's board area, handed to every Marble built from an incoming DROP_MARBLES or
	 * OPPONENT_CURRENT_STATE message; it is null until setTableBoardRectangleP2 runs.
	 */
	private GameViewRectangle _marbleViewTableBoardRectangleP2;
	
	private final Queue<String> _fifoSendList = new LinkedList<String>();
	
	/**
	 * Messages look like MOVE_COLUMN's ordinal followed by '-2_true' for column 2 moving up. A
	 * malformed or out-of-range field makes the method return without posting anything.
	 */
	public void receveEvent(String stringEvent) {
		Log.d(TAG, "String received:" + stringEvent);
		String mainDelimiter = "-";
		String parameterDelimiter = "_";
		String[] parts = stringEvent.split(mainDelimiter);
		// Fewer than two parts means there is no parameter text, and String.split drops trailing
		// empty strings, so a message ending in '-' also stops here.
		if(parts.length < 2) return;

		// parseIndex returns -1 for non-numeric or out-of-range text, so the values() lookup below
		// stays in bounds.
		int eventTypeOrdinal = parseIndex(parts[0], GameEventType.values().length);
		if(eventTypeOrdinal < 0) return;
		String eventParameters = parts[1];
		
		GameEventType gameEventType = GameEventType.values()[eventTypeOrdinal];
		
		if(gameEventType == GameEventType.COUNT_START_OF_MULTY_PLAYER) {
			// Once the countdown is at 1 or below, further count messages are ignored.
			if(_count > 1) {
				int player2currentCountingState = Integer.parseInt(eventParameters);
				boolean startGame;
				// A remote count higher than ours is an earlier message and leaves _count
				// unchanged. For example, with _count 8 and a remote 8, _count becomes 7 and
				// startGame is false; a later remote 2 makes _count 1 and startGame true.
				if(_count < player2currentCountingState) {
					// do Nothing, it is old event
					startGame = false;
				} else {
					_count = player2currentCountingState;
					
					_count--;
					if(_count <= 1) startGame = true;	
					else startGame = false;
				}				
				// The event is posted as PLAYER1, not PLAYER2, so sendEvent does not skip it and
				// this side's count goes back to the opponent.
				GameEventParameterCountStartForMultyPlayerGame parameter = new GameEventParameterCountStartForMultyPlayerGame(PlayerTypeEnum.PLAYER1, _count, startGame);
				GameManager.getInstance().addGameEvent(parameter);
			}
		} else if(gameEventType == GameEventType.START_GAME) {
		} else if(gameEventType == GameEventType.MOVE_ROW) {
            GameEventParameterMoveRow gameEventParameterMoveRow = new GameEventParameterMoveRow(PlayerTypeEnum.PLAYER2);
            // parseBoolean yields true only for 'true', ignoring case, so any other text means a
            // left move.
            gameEventParameterMoveRow.setMoveRight(Boolean.parseBoolean(eventParameters));
            GameManager.getInstance().addGameEvent(gameEventParameterMoveRow);        
		} else if(gameEventType == GameEventType.MOVE_COLUMN) {
            GameEventParameterMoveColumn gameEventParameterMoveColumn = new GameEventParameterMoveColumn(PlayerTypeEnum.PLAYER2);
            String[] parameters = eventParameters.split(parameterDelimiter);
            if(parameters.length < 2) return;
            // The column must lie in 0..NUMBER_OF_COLUMNS-1, which is 0 to 4.
            int columnNumber = parseIndex(parameters[0], Constants.NUMBER_OF_COLUMNS);
            if(columnNumber < 0) return;
            boolean isMoveUp = Boolean.valueOf(parameters[1]);
            gameEventParameterMoveColumn.setColumnNumber(columnNumber);
            gameEventParameterMoveColumn.setMoveUp(isMoveUp);
            GameManager.getInstance().addGameEvent(gameEventParameterMoveColumn);        
		} else if(gameEventType == GameEventType.DROP_MARBLES) {
            GameEventParameterDropMarbles parameterDropMarbles = new GameEventParameterDropMarbles(PlayerTypeEnum.PLAYER2);
            List<Marble> marblesToDrop = new ArrayList<Marble>();
            String[] parameters = eventParameters.split(parameterDelimiter);
            // Parameters come in column_row_type triples. The bound length - 2 keeps i+2 in range
            // and ignores a trailing incomplete triple. For example, '1_14_0_4_3_2' gives a marble
            // at column 1, row 14 and one at column 4, row 3.
            for (int i = 0; i < parameters.length - 2 ; i=i+3) {
                int columnNumber = parseIndex(parameters[i], Constants.NUMBER_OF_COLUMNS);
                int rowNumber = parseIndex(parameters[i+1], Constants.NUMBER_OF_ROWS);
                int marbleTypeOrdinal = parseIndex(parameters[i+2], MarbleType.values().length);
                // One bad triple discards the whole event, including the marbles already parsed.
                if(columnNumber < 0 || rowNumber < 0 || marbleTypeOrdinal < 0) return;
                MarbleType marbleType = MarbleType.values()[marbleTypeOrdinal];
                // Colours are looked up for PLAYER2 because these marbles belong to the opponent's
                // board.
                MarbleColorDescription marbleColorDescription = CompHolder.getMarbleBitmap(marbleType, PlayerTypeEnum.PLAYER2);
                TablePosition tablePosition = new TablePosition(rowNumber, columnNumber);
                Marble marbleToDrop = new Marble(marbleColorDescription, tablePosition, getMarbleViewTableBoardRectangleP2(), PlayerTypeEnum.PLAYER2, marblesToDrop);
                marblesToDrop.add(marbleToDrop);
            }
            parameterDropMarbles.setMarblesToDrop(marblesToDrop);
            GameManager.getInstance().addGameEvent(parameterDropMarbles);
		} else if(gameEventType == GameEventType.FIND_AND_DROP_MARBLES) {
		} else if(gameEventType == GameEventType.RESET_SPECIALS) {
            GameEventParameterResetSpecials eventParameter = new GameEventParameterResetSpecials(PlayerTypeEnum.PLAYER2);
            String[] parameters = eventParameters.split(parameterDelimiter);
            if(parameters.length < 2) return;
            int marbleTypeOrdinal = parseIndex(parameters[0], MarbleType.values().length);
            if(marbleTypeOrdinal < 0) return;
            int numberOfSpecials = Integer.valueOf(parameters[1]);
            MarbleType marbleType = MarbleType.values()[marbleTypeOrdinal];
            MarbleColorDescription marbleColorDescription = CompHolder.getMarbleBitmap(marbleType, PlayerTypeEnum.PLAYER2);
            eventParameter.setNewSpecialMarbleColorDescription(marbleColorDescription);
            eventParameter.setNumberOfSpecials(numberOfSpecials);
            GameManager.getInstance().addGameEvent(eventParameter);
		} else if(gameEventType == GameEventType.END_GAME) {
                GameEventParameterEndGame eventParameter = new GameEventParameterEndGame(PlayerTypeEnum.PLAYER2);
            	// The message carries no loser field, so receiving it always records PLAYER2, the
            	// remote side, as the loser.
            	eventParameter.setPlayerLose(PlayerTypeEnum.PLAYER2);
                GameManager.getInstance().addGameEvent(eventParameter);
		} else if(gameEventType == GameEventType.PAUSE_GAME) {
		} else if(gameEventType == GameEventType.RESUME_GAME) {
		} else if(gameEventType == GameEventType.OPPONENT_CURRENT_STATE) {
            GameEventParameterOpponentCurrentState eventParameter = new GameEventParameterOpponentCurrentState(PlayerTypeEnum.PLAYER2);
            Set<Marble> currentMarbles = new HashSet<Marble>();
            String[] parameters = eventParameters.split(parameterDelimiter);
			// The first field is the opponent's number of specials, and the marble triples start
			// at index 1, matching the layout sendEvent writes.
			int numberOfSpecials = Integer.valueOf(parameters[0]);
			eventParameter.setNumberOfSpecials(numberOfSpecials);

			// Same triple rule as DROP_MARBLES, shifted by one field.
			for (int i = 1; i < parameters.length - 2 ; i=i+3) {
                int columnNumber = parseIndex(parameters[i], Constants.NUMBER_OF_COLUMNS);
                int rowNumber = parseIndex(parameters[i+1], Constants.NUMBER_OF_ROWS);
                int marbleTypeOrdinal = parseIndex(parameters[i+2], MarbleType.values().length);
                if(columnNumber < 0 || rowNumber < 0 || marbleTypeOrdinal < 0) return;
                MarbleType marbleType = MarbleType.values()[marbleTypeOrdinal];
                MarbleColorDescription marbleColorDescription = CompHolder.getMarbleBitmap(marbleType, PlayerTypeEnum.PLAYER2);
                TablePosition tablePosition = new TablePosition(rowNumber, columnNumber);
                Marble currentMarble = new Marble(marbleColorDescription, tablePosition, getMarbleViewTableBoardRectangleP2(), PlayerTypeEnum.PLAYER2);
				currentMarbles.add(currentMarble);
			}
			eventParameter.setCurrentMarbles(currentMarbles);
			GameManager.getInstance().addGameEvent(eventParameter);
		}
	}
	/**
	 * Countdown shared by both directions: it starts at 8 and is lowered by incoming count
	 * messages. At 1 or below it unlocks ordinary broadcasts in sendEvent and stops count handling
	 * in receveEvent.
	 */
	private int _count = 8;

	/**
	 * Returns the parsed value when it lies in [0, size), else -1. For example, '5' with size 5
	 * gives -1, and 'x' gives -1.
	 */
	private static int parseIndex(String value, int size) {
		try {
			int index = Integer.parseInt(value);
			return (index >= 0 && index < size) ? index : -1;
		} catch (NumberFormatException e) {
			return -1;
		}
	}

	public void sendEvent(GameEventParameterAbstract gameEventParameter) {
		// PLAYER2 events were built from remote messages, so they are not echoed back.
		if(gameEventParameter.getPlayerType() == PlayerTypeEnum.PLAYER2) return;
		
		StringBuilder builder = new StringBuilder();
		String mainDelimiter = "-";
		String parameterDelimiter = "_";
		
		GameEventType gameEventType = gameEventParameter.getGameEventType();
		// Ordinals are sent rather than names, so both ends need GameEventType constants declared
		// in the same order.
		builder.append(gameEventType.ordinal() + mainDelimiter);
		if(gameEventType == GameEventType.COUNT_START_OF_MULTY_PLAYER) {
		} else if(gameEventType == GameEventType.START_GAME) {
		} else if(gameEventType == GameEventType.MOVE_ROW) {
            GameEventParameterMoveRow originalParameter = (GameEventParameterMoveRow)gameEventParameter;
            builder.append(originalParameter.isMoveRight());
		} else if(gameEventType == GameEventType.MOVE_COLUMN) {
            GameEventParameterMoveColumn originalParameter = (GameEventParameterMoveColumn)gameEventParameter;
            builder.append(originalParameter.getColumnNumber() + parameterDelimiter);
            builder.append(originalParameter.isMoveUp());
		} else if(gameEventType == GameEventType.DROP_MARBLES) {
            GameEventParameterDropMarbles parameterDropMarbles = (GameEventParameterDropMarbles)gameEventParameter;
            List<Marble> marblesToDrop = parameterDropMarbles.getMarblesToDrop();
            // The delimiter goes only between triples, producing 'c_r_t_c_r_t', which receveEvent
            // reads three fields at a time.
            boolean isFirst = true;
            for (Marble marbleToDrop : marblesToDrop) {
            	if (isFirst) {
            		isFirst = false;
            	} else {
            		builder.append(parameterDelimiter);	
            	}
            	
            	builder.append(marbleToDrop.getTablePosition().getColumn() + parameterDelimiter);
            	builder.append(marbleToDrop.getTablePosition().getRow() + parameterDelimiter);
            	builder.append(marbleToDrop.getMarbleColorDescription().getMarbleType().ordinal());
            }
		} else if(gameEventType == GameEventType.FIND_AND_DROP_MARBLES) {
		} else if(gameEventType == GameEventType.RESET_SPECIALS) {
    		GameEventParameterResetSpecials parameterResetSpecials = (GameEventParameterResetSpecials)gameEventParameter;
    		builder.append(parameterResetSpecials.getNewSpecialMarbleColorDescription().getMarbleType().ordinal() + parameterDelimiter);
    		builder.append(parameterResetSpecials.getNumberOfSpecials());
		} else if(gameEventType == GameEventType.END_GAME) {
    		// A placeholder value is needed because a message with nothing after '-' fails
    		// receveEvent's two-part check.
    		builder.append(true);
		} else if(gameEventType == GameEventType.PAUSE_GAME) {
		} else if(gameEventType == GameEventType.RESUME_GAME) {
		} else if(gameEventType == GameEventType.OPPONENT_CURRENT_STATE) {
            GameEventParameterOpponentCurrentState originalParameter = (GameEventParameterOpponentCurrentState)gameEventParameter;
            int numberOfSpecials = originalParameter.getNumberOfSpecials();
            builder.append(numberOfSpecials);
            Set<Marble> marblesToDrop = originalParameter.getCurrentMarbles();
            for (Marble marbleToDrop : marblesToDrop) {
            	builder.append(parameterDelimiter);
            	builder.append(marbleToDrop.getTablePosition().getColumn() + parameterDelimiter);
            	builder.append(marbleToDrop.getTablePosition().getRow() + parameterDelimiter);
            	builder.append(marbleToDrop.getMarbleColorDescription().getMarbleType().ordinal());
            }           
		}
		Log.d(TAG, "String to send:" + builder.toString());
		// Ordinary events are held back until the countdown handshake has brought _count to 1 or
		// below.
		if(_count <= 1) {
			MainActivity.ActivityCommons.broadcastEvent(builder.toString());
			Log.d(TAG, "String sent");	
		}	
		
		// Count messages skip that gate and are broadcast with the current count appended, so a
		// count of 7 sends the ordinal, '-' and '7'.
		if(gameEventType == GameEventType.COUNT_START_OF_MULTY_PLAYER) {
			GameEventParameterCountStartForMultyPlayerGame originalParameter = (GameEventParameterCountStartForMultyPlayerGame)gameEventParameter;
			int count = originalParameter.getCount();
			String stringToSend = builder.toString() + count;
			MainActivity.ActivityCommons.broadcastEvent(stringToSend);
			Log.d(TAG, "String to send:" + stringToSend);	
			boolean startGame = originalParameter.isStartGame(); 
			// When the countdown finishes, start events for both players are queued locally.
			if(startGame) {
				GameEventParameterStartGame newParameter = new GameEventParameterStartGame(PlayerTypeEnum.PLAYER1);						
				GameManager.getInstance().addGameEvent(newParameter);
				GameEventParameterStartGame newParameter2 = new GameEventParameterStartGame(PlayerTypeEnum.PLAYER2);						
				GameManager.getInstance().addGameEvent(newParameter2);	
				Log.d(TAG, "start String sent");	
			}
		}
	}

	/**
	 * Marbles built in receveEvent take this rectangle; until it is set, they receive null.
	 */
	public void setTableBoardRectangleP2(GameViewRectangle marbleViewTableBoardRectangleP2) {
		_marbleViewTableBoardRectangleP2 = marbleViewTableBoardRectangleP2;
	}

	private GameViewRectangle getMarbleViewTableBoardRectangleP2() {
		return _marbleViewTableBoardRectangleP2;
	}
}
