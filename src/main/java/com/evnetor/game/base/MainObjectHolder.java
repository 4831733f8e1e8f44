/*
 * Holds the single set of objects for one game session: panel, manager, render thread, summary and
 * display, plus a multiplayer event listener or a computer player depending on the game mode.
 * createInstance builds the set and tears down any previous one first. intializeAndStartGame then
 * initializes the component holders and the manager and starts the threads once. destroyInstance
 * stops and joins those threads before destroying the manager, clearing the component holders and
 * dropping the static reference.
 */
package com.evnetor.game.base;

import android.view.Display;

import com.evnetor.game.ai.ComputerPlayer;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.multiplay.MainActivity;

public class MainObjectHolder {
	
	/**
	 * Assigned only by createInstance and cleared by destroyInstance, so getInstance returns null
	 * before the first creation and after destruction.
	 */
	private static MainObjectHolder instance = null;
	
	public static MainObjectHolder getInstance() {
		return instance;
	}
	
	private GameManager _gameManager;
	private GameThread _gameThread;
	private GamePanel _gamePanel;
	private final GameSummary _gameSummary;
	private Display _display;
	private BEventListener _bEventListener;
	private ComputerPlayer _computerPlayer;
	private boolean _initializedAndStarted;
	
	/**
	 * The previous holder's threads are stopped and joined before the new panel, manager and
	 * thread are built.
	 */
	protected static void createInstance(GameActivity activity) {
		if (MainObjectHolder.instance != null) {
			MainObjectHolder.instance.destroyInstance();
		}
		MainObjectHolder.instance = new MainObjectHolder(activity);
	}
	
	private MainObjectHolder(GameActivity activity) {
		_gamePanel = new GamePanel(activity);
	    _gameManager = new GameManager(activity);
	    _gameThread = new GameThread(_gamePanel.getHolder());
		_initializedAndStarted = false;
		_gameSummary = new GameSummary();
		// The mode flags are consulted only when this loaded-state flag is set; otherwise the
		// summary is marked as a simple single game, and neither a listener nor a computer player
		// is created.
		if (MainActivity.ScenarioObjectHolder.mAlreadyLoadedState) {
			if (GameActivity.isSingleGameMode()) {
				_gameSummary.setSingleGame(true);
			} else if (GameActivity.isTutorialGameMode()) {
				_gameSummary.setTutorial(true);
			} else if (GameActivity.isMultiplayGameMode()) {
				_gameSummary.setMultyplayGame(true);
				_bEventListener = new BEventListener();
			} else if (GameActivity.isComputerGameMode()) {
				_computerPlayer = new ComputerPlayer();
			}
		} else {
			_gameSummary.setSimpleSingleGame(true);
		}
		_display = activity.getWindowManager().getDefaultDisplay();
	}
	
	/**
	 * Clearing the flag ends the loop after its current pass; join is retried after each interrupt
	 * until the thread has finished.
	 */
	private void stopGameThread() {
		_gameThread.setRunning(false);
		boolean retry = true;
		while (retry) {
			try {
				_gameThread.join();
				retry = false;
			} catch (InterruptedException e) {}
		}
	}
	
	private void stopComputerPlayer() {
		if (_computerPlayer != null) {
			boolean retry = true;
			_computerPlayer.setRunning(false);
			while (retry) {
				try {
					_computerPlayer.join();
					retry = false;
				} catch (InterruptedException e) {}
			}
		}
	}
	
	/**
	 * Both threads are joined before the manager is destroyed and the component holders are
	 * cleared, so the render loop is no longer calling into GameManager during teardown.
	 */
	protected void destroyInstance() {
		stopGameThread();
		stopComputerPlayer();
		_gameManager.destroyInstance();
		CompHolder.clearCompHolders();
		MainObjectHolder.instance = null;
		
	}
	
	protected GameManager getGameManager() {
		return _gameManager;
	}
	
	public Display getDisplay() {
		return _display;
	}

	public GamePanel getGamePanel() {
		return _gamePanel;
	}
	
	public GameSummary getGameSummary() {
		return _gameSummary;
	}
	
	/**
	 * Null unless the holder was built in multiplayer mode from a loaded state.
	 */
	public BEventListener getBEventListener() {
		return _bEventListener;
	}
	
	protected void intializeAndStartGame() {
		// The flag makes repeat calls no-ops, which matters because Thread.start throws if called
		// twice on the same thread.
		if (!_initializedAndStarted) {
			CompHolder.initiateCompHolders();
			_gameManager.initializeGame(_gamePanel);
			_gameThread.setRunning(true);
			_gameThread.start();
			if (_computerPlayer != null) {
				_computerPlayer.setRunning(true);
				_computerPlayer.start();
			}
			_initializedAndStarted = true;
		}
	}
}
