/*
 * Runs the game screen: onCreate hides the status bar, loads the shared font and resources,
 * creates the MainObjectHolder and shows its GamePanel. Lifecycle pauses and resumes do not touch
 * the game directly but queue PAUSE and RESUME events for player 1 on GameManager, so the game
 * thread applies them in turn with its other events. Closing a score or result dialog finishes the
 * screen, while closing a final tutorial tip queues END_GAME instead. The static game_mode, set by
 * the launching screen, lets any code ask which mode runs through the is...GameMode checks.
 */
package com.evnetor.game.base;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.WindowManager;

import com.evnetor.R;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterPauseGame;
import com.evnetor.game.event.GameEventParameterResumeGame;
import com.evnetor.game.helper.ResourceHelper;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.highscore.HighScoreService;
import com.evnetor.highscore.MarbleTableScoreHelper;
import com.evnetor.multiplay.MainActivity;

/**
 * Game screen. It shows the GamePanel of a new MainObjectHolder, whose game starts once the panel's
 * surface exists. The game thread calls the public methods, so whatever touches the UI runs on the
 * UI thread.
 */
public class GameActivity extends MainActivity {

	private static final String TAG = GameActivity.class.getSimpleName();

	public enum GameMode {
		NONE, SINGLE, TUTORIAL, COMPUTER, MULTI
	}

	/**
	 * Set by the screen that starts this one, before startActivity.
	 */
	public static GameMode game_mode = GameMode.NONE;

	/**
	 * Static so getTimesFont works from code holding no activity; it keeps the font loaded by the
	 * latest onCreate.
	 */
	private static Typeface tfTimesNewRoman;

	public static boolean isSingleGameMode() {
		return game_mode == GameMode.SINGLE;
	}

	public static boolean isTutorialGameMode() {
		return game_mode == GameMode.TUTORIAL;
	}

	public static boolean isComputerGameMode() {
		return game_mode == GameMode.COMPUTER;
	}

	public static boolean isMultiplayGameMode() {
		return game_mode == GameMode.MULTI;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate...");

		// FLAG_FULLSCREEN hides the status bar, so the panel gets the whole screen.
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);

		tfTimesNewRoman = Typeface.createFromAsset(getAssets(), "fonts/TIMESBI.TTF");
		// Resources and font are set before the holder and its panel are created, so they are in
		// place when that code runs.
		ResourceHelper.setResources(getResources());
		MainObjectHolder.createInstance(this);
		setContentView(MainObjectHolder.getInstance().getGamePanel());
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "Pausing...");
		// Null until a game has been set up; otherwise the event is only queued, and the game
		// thread applies it later.
		if (GameManager.getInstance() != null) {
			GameManager.getInstance().addGameEvent(new GameEventParameterPauseGame(PlayerTypeEnum.PLAYER1));
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "Resuming...");
		if (GameManager.getInstance() != null) {
			GameManager.getInstance().addGameEvent(new GameEventParameterResumeGame(PlayerTypeEnum.PLAYER1));
		}
		super.onResume();
	}

	/**
	 * Stops the game's threads, unless a newer game screen has already replaced the holder.
	 */
	@Override
	protected void onDestroy() {
		Log.d(TAG, "Destroying...");
		MainObjectHolder holder = MainObjectHolder.getInstance();
		if (holder != null && holder.getGamePanel().getContext() == this) {
			holder.destroyInstance();
		}
		// Runs whether or not the holder was destroyed, so any multiplayer room is left whenever
		// this screen goes away.
		leaveRoom();
		super.onDestroy();
	}

	/**
	 * The game screen has no sign-in controls.
	 */
	@Override
	public void onSignInSucceeded() {
	}

	@Override
	public void onSignInFailed() {
	}

	/**
	 * This returns null until a GameActivity has loaded the font in onCreate.
	 */
	public static Typeface getTimesFont() {
		if (tfTimesNewRoman == null) {
			Log.e(TAG, "Error: tfTimesNewRoman field is null. returning null");
		}
		return tfTimesNewRoman;
	}

	/**
	 * Leaves the game screen.
	 */
	private final Runnable backHome = new Runnable() {
		@Override
		public void run() {
			finish();
		}
	};

	/**
	 * Posts finish to the UI thread, so the game thread can call this.
	 */
	public void backHomeInternal() {
		runOnUiThread(backHome);
	}

	/**
	 * Shows this game's total and the best score, storing a new best. Signed in, the total goes to
	 * the leaderboard with the scenario's current box level.
	 */
	public void showSinglePlayerHighScoreDialog(boolean cancelable) {
		// The total comes from the game that just ended and the best from HighScoreService.
		int score = MarbleTableScoreHelper.lastPlayedTotalScore;
		int bestScore = HighScoreService.getScore(this);
		String text;
		// Only a strictly higher total is stored: 1200 against a best of 900 stores 1200 and shows
		// the new-best text; 900 against 900 shows both numbers and stores nothing.
		if (score > bestScore) {
			HighScoreService.setScore(score, this);
			text = getString(R.string.new_best_text, score);
		} else {
			text = getString(R.string.score_text, score, bestScore);
		}
		// Stays 0 when no scenario world is loaded, and that 0 is what the scenario leaderboard
		// then gets.
		int currentBoxLevel = 0;
		if (ScenarioObjectHolder.scenarioWorld != null) {
			currentBoxLevel = ScenarioObjectHolder.scenarioWorld.getCurrentBoxLevel();
		}
		// submitToLeaderboard does nothing when signed out, so no check is needed here.
		submitToLeaderboard(score, currentBoxLevel);
		// Whichever way the dialog closes, backHome runs and the screen finishes.
		showGameDialog(getString(R.string.score_title), text, cancelable, backHome);
	}

	public void showMultyPlayerGameEndedDialog(boolean isWin) {
		// Not cancelable, so only OK closes it, and that finishes the screen.
		showGameDialog(null, getString(isWin ? R.string.game_won : R.string.game_lost), false, backHome);
	}

	/**
	 * With finishOnClose, closing the tip ends the tutorial through GameManager's END_GAME.
	 */
	public void showTutorialTip(String title, String instruction, boolean finishOnClose) {
		// Built on every call but passed on only when finishOnClose is set; otherwise closing the
		// tip does nothing more.
		Runnable endTutorial = new Runnable() {
			@Override
			public void run() {
				if (GameManager.getInstance() != null) {
					GameManager.getInstance().addGameEvent(new GameEventParameterEndGame(PlayerTypeEnum.PLAYER1));
				}
			}
		};
		// Tips are always cancelable, so the back key also closes them and runs the same onClose.
		showGameDialog(title, instruction, true, finishOnClose ? endTutorial : null);
	}

	/**
	 * Shows the dialog on the UI thread. Closing it runs onClose, when there is one.
	 */
	private void showGameDialog(final String title, final String message, final boolean cancelable, final Runnable onClose) {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				AlertDialog dialog = new AlertDialog.Builder(GameActivity.this).setTitle(title)
						.setMessage(message).setCancelable(cancelable)
						.setPositiveButton(R.string.ok, null).create();
				if (onClose != null) {
					// A dismiss listener instead of a button listener, so both OK and cancelling
					// run onClose, once for each dismissal.
					dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
						@Override
						public void onDismiss(DialogInterface d) {
							onClose.run();
						}
					});
				}
				dialog.show();
			}
		});
	}
}
