/*
 * Runs the game loop's model side: it builds the table views, queues game events, drains and
 * applies them on each update, and draws and routes touches to the views. Events from any thread
 * go into one static FIFO through the synchronized addGameEvent, and updateState consumes them on
 * the caller's thread. In multiplayer mode each processed event is also forwarded to the opponent,
 * and the player's table state is pushed at most about every two seconds. An inner thread feeds
 * timed progress and extra-marble-drop events into the same queue until END_GAME, pause or
 * teardown changes its flags. initializeGame must run before drawing, touch or match handling,
 * since those walk marbleViewList.
 */
package com.evnetor.game.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;

import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterCountStartForMultyPlayerGame;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterFindAndDropMarbles;
import com.evnetor.game.event.GameEventParameterOpponentCurrentState;
import com.evnetor.game.event.GameEventParameterStartGame;
import com.evnetor.game.event.GameEventParameterTutorialStart;
import com.evnetor.game.event.GameEventParameterUpdateProgress;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.impl.MarbleViewSpecialMarble;
import com.evnetor.game.view.impl.MarbleViewTable;
import com.evnetor.multiplay.MainActivity;
import com.evnetor.options.GameOptionsService;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.ListIterator;
import java.util.Queue;
import java.util.Set;

public class GameManager {

	/**
	 * Logger tag.
	 */
	private static final String TAG = GameManager.class.getSimpleName();
	
	/**
	 * Helper that creates the game views.
	 */
	private final MarbleViewCreatorHelper marbleViewCreator;
	
	/**
	 * List of all game views drawn inside the game table.
	 */
	private List<GameViewAbstract> marbleViewList;
	
	/**
	 * Queue that used for adding events to be processed.
	 */
	private static Queue<GameEventParameterAbstract> fifoEventList;
	
	/**
	 * Number of frames client get on average.
	 */
	private String _avgFps;
	
	/**
	 * Thread that periodically drops extra marbles.
	 */
	private final MarbleDropThread marbleDropThread;
		
	/**
	 * Parent activity that use this.
	 */
	private GameActivity gameActivity;
	
	/**
	 * Marker for last time sent this layer current state to opponent. 
	 */
	private long lastTimeSentCurrentStateToOpponent = -1;
	
	/**
	 * Singleton.
	 */
	public static GameManager getInstance() {
		// Returns null when no holder exists; the drop thread relies on this null to stop feeding
		// events after teardown.
		if (MainObjectHolder.getInstance() != null) {
			return MainObjectHolder.getInstance().getGameManager();
		} else {
			return null;
		}
	}
	
	/**
	 * Constructor.
	 */
	protected GameManager(Context context) {
		Log.d(TAG, "GameManager");
		this.marbleViewCreator = new MarbleViewCreatorHelper();
		GameManager.fifoEventList = new LinkedList<GameEventParameterAbstract>();	
		this.marbleDropThread = new MarbleDropThread();
		// The context must be a GameActivity, or this cast throws ClassCastException.
		this.gameActivity = (GameActivity) context;
	}
	
	/**
	 * Description: Add new event with provided parameters.
	 *
	 * @param gameEventParameter
	 */
	public synchronized void addGameEvent(final GameEventParameterAbstract gameEventParameter) {		
		// Adding is skipped once the queue has been set to null by END_GAME or destroyInstance, so
		// late events are discarded rather than failing.
		if (GameManager.fifoEventList != null) {			
			GameManager.fifoEventList.add(gameEventParameter);
		}		
	}

	/**
	 * Composites the panel background, then each view's static background in list order, into one
	 * bitmap sized to the panel, so the per-frame drawState only needs to paint changing state
	 * over it.
	 */
	public Bitmap createBackgroundImage() {
		Log.d(TAG, "createBackgroundImage");
		final Bitmap bitmap = MainObjectHolder.getInstance().getGamePanel().createMainBackgroundBitmap();		
		final Canvas canvas = new Canvas(bitmap);
		MainObjectHolder.getInstance().getGamePanel().drawBackground(canvas);
		for (GameViewAbstract marbleViewAbstract : this.marbleViewList) {
			marbleViewAbstract.drawBackground(canvas);
		}
		return bitmap;
	}
		
	/**
	 * This is where the drawing occurs.
	 */
	public synchronized void drawState(final Canvas canvas) {		
		for (GameViewAbstract marbleViewAbstract : this.marbleViewList) {
			marbleViewAbstract.drawState(canvas);
		}	      
	}
	
	/**
	 * Description: called when first initialized this object.
	 */
	public synchronized void initializeGame(final GamePanel gamePanel) {
		Log.d(TAG, "initializeGame");
		final boolean showBeginnerTips = GameOptionsService.isShowGameTips(this.gameActivity);
		this.marbleViewList = this.marbleViewCreator.createViews(gamePanel, showBeginnerTips);
		if (GameActivity.isSingleGameMode()) {
			final GameEventParameterAbstract gameEventParameterStartGame = new GameEventParameterStartGame(PlayerTypeEnum.PLAYER1);
			GameManager.getInstance().addGameEvent(gameEventParameterStartGame);
		} else if (GameActivity.isComputerGameMode()) {
			// start game for player1 which is human
			final GameEventParameterAbstract gameEventParameterStartGameP1 = new GameEventParameterStartGame(PlayerTypeEnum.PLAYER1);
			GameManager.getInstance().addGameEvent(gameEventParameterStartGameP1);
			final GameEventParameterAbstract gameEventParameterStartGameP2 = new GameEventParameterStartGame(PlayerTypeEnum.PLAYER2);
			// start game for player2 which is the computer
			GameManager.getInstance().addGameEvent(gameEventParameterStartGameP2);
		} else if (GameActivity.isMultiplayGameMode()) {
			// Multiplayer begins with a countdown event instead of an immediate start; its
			// arguments are passed through unchanged to the event class.
			final GameEventParameterAbstract gameEventParameterStartGame= new GameEventParameterCountStartForMultyPlayerGame(PlayerTypeEnum.PLAYER1, 100, false);
			GameManager.getInstance().addGameEvent(gameEventParameterStartGame);
		} else if (GameActivity.isTutorialGameMode()) {
			final GameEventParameterAbstract gameEventParameterTutorialStart= new GameEventParameterTutorialStart(PlayerTypeEnum.PLAYER1);
			GameManager.getInstance().addGameEvent(gameEventParameterTutorialStart);
		}
	}
	
	/**
	 * Description: pass the motion event on to the topmost view that handles it.
	 *
	 * @param event
	 */
	public synchronized void onTouchEvent(final MotionEvent event) {
		Log.d(TAG, "onTouchEvent");
		// Starts the iterator at the end so the last-added, topmost view is asked first; the loop
		// stops at the first view that reports it handled the event, so overlapping views beneath
		// never see it.
		final ListIterator<GameViewAbstract> li = this.marbleViewList.listIterator(this.marbleViewList.size());
		while(li.hasPrevious()) {
			final GameViewAbstract marbleViewAbstract = li.previous();
			if (marbleViewAbstract.processEventIfInside(event)) {
				break;
			}
		}	      
	}

	/**
	 * Description: nofify special marbles marble.
	 *
	 * @param bitmapMatched
	 * @param matchSize
	 * @param playerTypeWithMatch 
	 * @return 0 = no special match, 1 = special match, 2 = big match.
	 */
	public int processMatch(final Bitmap bitmapMatched, final int matchSize, final PlayerTypeEnum playerTypeWithMatch) {
		Log.d(TAG, "processMatch");
		boolean isSpecialMatch = false;
		if (GameActivity.isMultiplayGameMode() || GameActivity.isComputerGameMode()) {
			for (GameViewAbstract gameViewAbstract : this.marbleViewList) {
				if (gameViewAbstract instanceof MarbleViewSpecialMarble && gameViewAbstract.getPlayerType().equals(playerTypeWithMatch)) {
					final MarbleViewSpecialMarble marbleViewSpecialMarble = (MarbleViewSpecialMarble) gameViewAbstract;
					isSpecialMatch = marbleViewSpecialMarble.checkSpecialMatch(bitmapMatched);			
					if (isSpecialMatch) {
						marbleViewSpecialMarble.incrementSpecialMatchWithDelay();
						// Stops at the first special-marble view of this player so the counter is
						// incremented once per match.
						break;
					} else if (matchSize == 5) {
						marbleViewSpecialMarble.incrementSpecialMatchWithDelay();
						break;
					}
				}
			}
		}		
		int result;
		if (isSpecialMatch) {
			result = 1;
		} else if (matchSize == 5) {
			result = 2;
		} else {
			result = 0;
		}
		return result;
	}

	public void setAvgFps(final String fps) { 
		this._avgFps = fps; 
	}

	/**
	 * Per tick it first pushes state to the opponent if due, then drains every queued event in
	 * FIFO order, then lets each view advance; events queued during this call by other threads
	 * wait for the lock and land in the next tick.
	 */
	public synchronized void updateState() {
		this.sendCurrentPlayerStateToOpponent(false);
		// The null check is repeated each pass because an END_GAME event processed inside the loop
		// sets the queue to null, which ends draining immediately.
		while (fifoEventList != null && !fifoEventList.isEmpty()) {
			final GameEventParameterAbstract gameEventParameter = fifoEventList.poll();
			if (gameEventParameter == null) {
				break;
			}
			this.processEvent(gameEventParameter);
		}
		if (marbleViewList != null) {
			for (GameViewAbstract marbleViewAbstract : this.marbleViewList) {
				marbleViewAbstract.updateState();
			}
		}
	}	
	
	/**
	 * Throttles multiplayer state pushes to one per 2000 ms unless forceSend is true. Example:
	 * first call at t=0 only records the time; a call at t=1500 does nothing; at t=2100 it sends
	 * and resets the marker. Even with forceSend, the very first call only records the time.
	 */
	public synchronized void sendCurrentPlayerStateToOpponent(final boolean forceSend) {
		if (GameActivity.isMultiplayGameMode()) {
			long timeNow = System.currentTimeMillis();
			if (this.lastTimeSentCurrentStateToOpponent == -1) {
				this.lastTimeSentCurrentStateToOpponent = timeNow;
			} else if (forceSend || timeNow - this.lastTimeSentCurrentStateToOpponent >= 2000) {
				this.lastTimeSentCurrentStateToOpponent = timeNow;
				if (MainObjectHolder.getInstance() != null && GameActivity.isMultiplayGameMode()) {
					final GameEventParameterOpponentCurrentState gameEventParameterOpponentCurrentState = new GameEventParameterOpponentCurrentState(PlayerTypeEnum.PLAYER1);
					boolean currentMarblesSeted = false; 
					boolean currentNumberOfSpecialsSeted = false;
					for (GameViewAbstract gameViewAbstract : this.marbleViewList) {
						if (gameViewAbstract instanceof MarbleViewTable && PlayerTypeEnum.PLAYER1.equals(gameViewAbstract.getPlayerType())) {
							// Collects held and dropping marbles into one set, so a marble present
							// in both collections is sent once.
							final Set<Marble> currentMarbles = new HashSet<Marble>();
							final MarbleViewTable marbleViewTable= (MarbleViewTable) gameViewAbstract;
							currentMarbles.addAll(marbleViewTable.getMarbleTable().getHoldMarbles());
							currentMarbles.addAll(marbleViewTable.getMarbleTable().getDropMarbles());
							gameEventParameterOpponentCurrentState.setCurrentMarbles(currentMarbles);
							currentMarblesSeted = true;
						}
						if (gameViewAbstract instanceof MarbleViewSpecialMarble && PlayerTypeEnum.PLAYER1.equals(gameViewAbstract.getPlayerType())) {
							MarbleViewSpecialMarble marbleViewSpecialMarble = (MarbleViewSpecialMarble) gameViewAbstract;							
							int numberOfSpecials = marbleViewSpecialMarble.getCurrentNumber();
							gameEventParameterOpponentCurrentState.setNumberOfSpecials(numberOfSpecials);
							currentNumberOfSpecialsSeted = true;
						}
					}
					// Sends only when both the PLAYER1 table and PLAYER1 special-marble views were
					// found, so a partial state is never transmitted.
					if (currentMarblesSeted && currentNumberOfSpecialsSeted) {
						MainObjectHolder.getInstance().getBEventListener().sendEvent(gameEventParameterOpponentCurrentState);
					}
				}
			}
		}
	}
	
	/**
	 * Description: Display the number of frames we get each second.
	 *
	 */
	private void displayFps(final Canvas canvas, final String fps) {
		Log.d(TAG, "displayFps");
		if (canvas != null && fps != null) {
			final Paint paint = new Paint();
			paint.setARGB(255, 255, 255, 255);
			canvas.drawText(fps, 0, 20, paint);
		}
	}
	
	/**
	 * Description: return a string representing the average frames per second.
	 *
	 */
	private String getAvgFps() {
		Log.d(TAG, "getAvgFps");
		return _avgFps;
	}
	
	/**
	 * Description: process incoming GameEventParameterAbstract object.
	 *
	 * @param gameEventParameterAbstract
	 */
	private void processEvent(final GameEventParameterAbstract gameEventParameterAbstract) {
		// In multiplayer every event is relayed to the opponent before it is applied locally,
		// including those this player's own drop thread produced.
		if (MainObjectHolder.getInstance() != null && GameActivity.isMultiplayGameMode()) {
			MainObjectHolder.getInstance().getBEventListener().sendEvent(gameEventParameterAbstract);
		} 
		MarbleViewEventHelper.processEvent(gameEventParameterAbstract, marbleViewList);
		switch (gameEventParameterAbstract.getGameEventType()) {
			case START_GAME:
				// Only the PLAYER1 start launches the drop thread, so computer mode's second
				// START_GAME does not start it again.
				if (marbleDropThread != null && PlayerTypeEnum.PLAYER1.equals(gameEventParameterAbstract.getPlayerType())) {
					this.marbleDropThread.start();
				}
				this.gameActivity.switchToMainScreen();
				break;
			case END_GAME:
				if (this.marbleDropThread != null) {
					this.marbleDropThread.setPaused(true);
				}
				// Clearing the queue stops the surrounding drain loop in updateState and makes
				// addGameEvent drop later events, so nothing is processed after the game ends.
				fifoEventList = null;
				GameOptionsService.increseTimesPlayedGame(this.gameActivity);
				if (GameActivity.isTutorialGameMode()) {
					MainActivity.ScenarioObjectHolder.updateCurrentBox(MainObjectHolder.getInstance().getGameSummary());
					this.gameActivity.backHomeInternal();
				} else if (GameActivity.isSingleGameMode()) {
					MainActivity.ScenarioObjectHolder.updateCurrentBox(MainObjectHolder.getInstance().getGameSummary());
					this.gameActivity.showSinglePlayerHighScoreDialog(false);
				} else if (GameActivity.isMultiplayGameMode() || GameActivity.isComputerGameMode()) {
					// END_GAME events are expected to be GameEventParameterEndGame here; the local
					// player wins when PLAYER2 is the loser.
					final GameEventParameterEndGame gameEventParameterEndGame = (GameEventParameterEndGame) gameEventParameterAbstract;
					boolean isWin = PlayerTypeEnum.PLAYER2.equals(gameEventParameterEndGame.getPlayerLose());
					this.gameActivity.showMultyPlayerGameEndedDialog(isWin);
				}
				// Resets the mode after the result screen is chosen, because the branches above
				// read the mode to pick it.
				GameActivity.game_mode = GameActivity.GameMode.NONE;
				break;
			case PAUSE_GAME:
				if (this.marbleDropThread != null) {
					this.marbleDropThread.setPaused(true);
				}
				break;
			case RESUME_GAME:
				if (this.marbleDropThread != null) {
					this.marbleDropThread.setPaused(false);
				}
				break;
			case TUTORIAL_START:
				this.gameActivity.switchToMainScreen();
				break;
			default: break;
		}
	}
	
	/**
	 * Description: stop thread which process additional marble drop.
	 *
	 */
	private void stopMarbleDropThread() {
		Log.d(TAG, "stopMarbleDropThread");
		this.marbleDropThread.setRunning(false);
	}
	
	/**
	 * Description: clean up object that is responsible for this class.
	 *
	 */
	protected void destroyInstance() {
		Log.d(TAG, "destroyInstance");
		// Nulling the queue first makes any event the drop thread is about to add a no-op, and the
		// running flag then ends its loop within one sleep step.
		fifoEventList = null;	
		stopMarbleDropThread();
		this.gameActivity = null;
	}
	
	/**
	 * Repeats cycles of short sleeps: every 250 ms tick in single mode adds 0.25 progress, and at
	 * the end of each cycle it queues an extra-marble drop for PLAYER1 (and PLAYER2 in computer
	 * mode). The cycle shortens each time, so drops come faster as the game goes on.
	 */
	private class MarbleDropThread extends Thread {
	
		/**
		 * Thread run variable.
		 */
		private volatile boolean _running = true;
		
		/**
		 * Thread pause variable.
		 */
		private volatile boolean _paused = false;
		
		/**
		 * How many mili seconds should mer marble be dropped.
		 */
		private int dropMarblesAfterMSeconds = 10000;
		
		/**
		 * How long thread should sleep between checks for pause and run.
		 */
		private final int miniSleepTime = 250;
		
		/**
		 * How long thread should sleep during pause event.
		 */
		private final int pauseSleepTime = 500;
		
		/**
		 * Update progersbar with more than one time step.
		 */
		private final double updateProgressbar = 0.25; 
		
		/**
		 * {@inheritDoc}
		 */
		@Override
		public void run() {
			while (isRunning()) {
				try {
					// Number of 250 ms ticks in a cycle: 10000/250 gives 40 ticks at the start and
					// 2000/250 gives 8 at the shortest.
					final int numberLoopSleep = this.dropMarblesAfterMSeconds / this.miniSleepTime;
					for (int i = 0; i < numberLoopSleep; i++) {
						Thread.sleep(this.miniSleepTime);
						// Waits in 500 ms steps while paused, but still leaves when stopped or
						// when the manager is gone, so teardown does not leave it spinning.
						while (isPaused() && isRunning() && GameManager.getInstance() != null) {
							// pause the execution of this thread.
							Thread.sleep(this.pauseSleepTime);
						}
						if (isRunning() && GameManager.getInstance() != null) {
							if (GameActivity.isSingleGameMode()) {
								final GameEventParameterUpdateProgress gameEventParameterUpdateProgres = new GameEventParameterUpdateProgress(PlayerTypeEnum.PLAYER1);
								gameEventParameterUpdateProgres.setHowMuch(this.updateProgressbar);
								GameManager.getInstance().addGameEvent(gameEventParameterUpdateProgres);							
							}
						} else {
							// Returning here rather than breaking skips the marble drop for the
							// unfinished cycle.
							return;
						}
					}
				} catch (InterruptedException e) {
					// An interrupt only abandons the current cycle's ticks; the shortening and the
					// drop below still happen.
					e.printStackTrace();
				}				
				// Shortens by 500 ms down to 5000, then by 250 ms down to 2000, where it stays.
				// Example: 5500 becomes 5000, 5000 becomes 4750, and 2250 becomes 2000.
				if (this.dropMarblesAfterMSeconds > 5000) {
					this.dropMarblesAfterMSeconds -= 500;
				} else if (this.dropMarblesAfterMSeconds > 2000){
					this.dropMarblesAfterMSeconds -= 250;
				}
				final GameEventParameterFindAndDropMarbles gameEventParameterFindAndDropMarbles = new GameEventParameterFindAndDropMarbles(PlayerTypeEnum.PLAYER1);
				gameEventParameterFindAndDropMarbles.setExtraMarblesToDrop(true);
				if (isRunning() && GameManager.getInstance() != null) {
					GameManager.getInstance().addGameEvent(gameEventParameterFindAndDropMarbles);
					if (GameActivity.isComputerGameMode()) {
						final GameEventParameterFindAndDropMarbles gameEventParameterFindAndDropMarblesP2 = new GameEventParameterFindAndDropMarbles(PlayerTypeEnum.PLAYER2);
						gameEventParameterFindAndDropMarblesP2.setExtraMarblesToDrop(true);
						if (isRunning() && GameManager.getInstance() != null) {
							GameManager.getInstance().addGameEvent(gameEventParameterFindAndDropMarblesP2);
						} else {
							break;
						}
					}
				} else {
					break;
				}
			}
		}
		
		/**
		 * @return the paused
		 */
		private boolean isPaused() {
			return this._paused;
		}

		/**
		 * @return the running
		 */
		private boolean isRunning() {
			return this._running;
		}
		
		/**
		 * @param paused the paused to set
		 */
		private void setPaused(boolean paused) {
			this._paused = paused;
		}

		/**
		 * @param running the running to set
		 */
		private void setRunning(boolean running) {
			this._running = running;
		}
	}
	
	/**
	 * Delegates to the activity, so it must not be called after destroyInstance has cleared
	 * gameActivity.
	 */
	public void showTutorialTip(String title, String instruction, boolean finishOnClose) {
		this.gameActivity.showTutorialTip(title, instruction, finishOnClose);
	}
}
