/*
 * Gives every screen one shared PlayGames instance and the static state the game thread reads: the
 * scenario world, the loaded save and the invitation count. Signing in, by hand or on start when
 * auto sign-in is on, loads the single save named by SAVE_NAME and then calls the subclass's
 * onSignInSucceeded. Signing out drops that save and calls onSignInFailed. Joining a room shows a
 * wait dialog until a room connects, and each room message goes to the current game's
 * BEventListener. onResume makes the resumed screen the service's listener, so callbacks reach
 * whichever screen is in front.
 */
package com.evnetor.multiplay;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;

import com.evnetor.R;
import com.evnetor.game.base.GameSummary;
import com.evnetor.game.base.MainObjectHolder;
import com.evnetor.game.save.SaveGame;
import com.evnetor.game.scenario.ScenarioBox;
import com.evnetor.game.scenario.ScenarioWorld;
import com.evnetor.game.scenario.events.AbstractScenarioEvent;
import com.evnetor.options.GameOptionsService;
import com.evnetor.options.MessageOptionsService;

import java.util.ArrayList;

import playgames.PlayGames;

/**
 * Base of every screen: sign-in, leaderboards, saved games and real-time multiplayer, all through
 * the Play Games service.
 */
public abstract class MainActivity extends Activity implements PlayGames.Listener {

	private static final String TAG = MainActivity.class.getSimpleName();

	/**
	 * Name of the game's one saved game.
	 */
	private static final String SAVE_NAME = "scenario";

	/**
	 * Only set in joinRoom and cleared on the UI thread in switchToMainScreen; null means no wait
	 * dialog is showing.
	 */
	private Dialog mWaitDialog;

	/**
	 * Scenario state shared by the screens and the game thread.
	 */
	public static class ScenarioObjectHolder {
		/**
		 * Null until set elsewhere; updateCurrentBox and GameActivity both check it before use.
		 */
		public static ScenarioWorld scenarioWorld;
		/**
		 * True from a sign-in that loaded the save until the next signOut; while it is false,
		 * updateCurrentBox saves nothing.
		 */
		public static boolean mAlreadyLoadedState = false;
		public static SaveGame mSaveGame;

		/**
		 * Called on the game thread after each tutorial and single game. The current box's goals take
		 * the summary, and the save, which keeps the current box's level and goals, is written. A box
		 * completed by this game leaves the next box current, with no goals saved yet.
		 */
		public static synchronized void updateCurrentBox(GameSummary gameSummary) {
			// The class lock makes concurrent calls run one after another. It returns without
			// change when no save is loaded or no box is current.
			if (!mAlreadyLoadedState || scenarioWorld == null || scenarioWorld.getCurrentBox() == null) {
				return;
			}
			ScenarioBox currentBox = scenarioWorld.getCurrentBox();
			// The box and its level are read before scenarioWorld.updateCurrentBox moves on, so
			// the save is keyed on them: completing box 3 stores level 4 with an empty event list.
			int boxLevel = scenarioWorld.getCurrentBoxLevel();
			scenarioWorld.updateCurrentBox(gameSummary);
			if (currentBox.isCompleted()) {
				mSaveGame.setBoxEvents(scenarioWorld.getCurrentWorldLevel(), boxLevel + 1, new ArrayList<AbstractScenarioEvent>());
			} else {
				mSaveGame.setBoxEvents(scenarioWorld.getCurrentWorldLevel(), boxLevel, currentBox.getEvents());
			}
			// The whole save is written after every such game, always under the one save name.
			ActivityCommons.mPlayGames.saveSnapshot(SAVE_NAME, mSaveGame.toBytes());
		}
	}

	/**
	 * Multiplayer state shared by the screens and the game thread.
	 */
	public static class ActivityCommons {
		public static int mNumberOfInvitations = 0;
		/**
		 * Package-private and set again by every screen's onCreate, so the static helpers here and
		 * in ScenarioObjectHolder can reach the service.
		 */
		static PlayGames mPlayGames;

		/**
		 * Sends to the room. Safe from any thread.
		 */
		public static void broadcastEvent(String message) {
			mPlayGames.sendToRoom(message);
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The instance is stored statically for the nested holders, which have no activity of
		// their own.
		ActivityCommons.mPlayGames = PlayGames.getInstance(this);
	}

	/**
	 * The content view exists by now, so the sign-in callbacks can change it.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		// Tries only when not signed in, so returning to a screen does not sign in again.
		if (!isSignedIn() && GameOptionsService.isAutoSignIn(this)) {
			beginUserInitiatedSignIn();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Set on every resume, so the service's callbacks go to the screen now in front.
		ActivityCommons.mPlayGames.setListener(this);
	}

	public boolean isSignedIn() {
		return ActivityCommons.mPlayGames.isSignedIn();
	}

	/**
	 * Signs in, then loads the saved game (empty when there is none) before onSignInSucceeded.
	 */
	public void beginUserInitiatedSignIn() {
		Log.d(TAG, "Signing in...");
		ActivityCommons.mPlayGames.signIn();
		// The loaded bytes are wrapped whether or not a save exists, and the flag is set after
		// mSaveGame, so code that sees the flag finds a save.
		ScenarioObjectHolder.mSaveGame = new SaveGame(ActivityCommons.mPlayGames.loadSnapshot(SAVE_NAME));
		ScenarioObjectHolder.mAlreadyLoadedState = true;
		onSignInSucceeded();
	}

	/**
	 * Forgets the loaded save and brings the sign-in notice back for the next home start.
	 */
	public void signOut() {
		Log.d(TAG, "Signing out...");
		ActivityCommons.mPlayGames.signOut();
		ScenarioObjectHolder.mAlreadyLoadedState = false;
		ScenarioObjectHolder.mSaveGame = null;
		MessageOptionsService.setSignInNotificationDontShowAgain(this, false);
		onSignInFailed();
	}

	public abstract void onSignInSucceeded();

	public abstract void onSignInFailed();

	public void submitToLeaderboard(int score, int boxLevel) {
		if (isSignedIn()) {
			// One call for each board: the total to the high-score board and the box level to the
			// scenario board; when signed out, nothing is sent.
			ActivityCommons.mPlayGames.submitScore(getString(R.string.leaderboard_high_score), score);
			ActivityCommons.mPlayGames.submitScore(getString(R.string.leaderboard_scenario), boxLevel);
		}
	}

	public void showLeaderboard() {
		ActivityCommons.mPlayGames.showLeaderboards(this);
	}

	/**
	 * The service's list has no add button, so allowAddButton changes nothing.
	 */
	public void showSnapshots(boolean allowAddButton, boolean allowDelete) {
		ActivityCommons.mPlayGames.showSnapshots(this, allowDelete);
	}

	/**
	 * Writes the loaded save under the given name, or as the game's one save when it is null.
	 */
	public void saveSnapshot(String snapshotName) {
		// Needs a loaded save: mSaveGame is null before sign-in and after signOut.
		ActivityCommons.mPlayGames.saveSnapshot(snapshotName != null ? snapshotName : SAVE_NAME,
				ScenarioObjectHolder.mSaveGame.toBytes());
	}

	/**
	 * Inviting and a quick game both end in the same joinRoom.
	 */
	public void invitePlayersPressed() {
		joinRoom();
	}

	public void startQuickGamePressed() {
		joinRoom();
	}

	public void showInvitationsPressed() {
		ActivityCommons.mPlayGames.showInvitations(this);
	}

	private void joinRoom() {
		// The wait dialog is shown before joining, so it already exists when a connection arrives
		// and switchToMainScreen dismisses it.
		mWaitDialog = ProgressDialog.show(this, null, getString(R.string.waiting_for_room));
		ActivityCommons.mPlayGames.joinRoom();
	}

	protected void leaveRoom() {
		ActivityCommons.mPlayGames.leaveRoom();
	}

	/**
	 * Called when a room is connected. Subclasses start the game.
	 */
	public void startMultyplayerGame() {
		// The base version only closes the wait dialog.
		switchToMainScreen();
	}

	/**
	 * Closes the wait indicator, if one is showing. Safe from any thread.
	 */
	public void switchToMainScreen() {
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// Checked and cleared on the UI thread, so a second call finds null and does
				// nothing.
				if (mWaitDialog != null) {
					mWaitDialog.dismiss();
					mWaitDialog = null;
				}
			}
		});
	}

	/**
	 * Empty hook; a screen that shows the invitation count overrides it.
	 */
	protected void updateUIWithNumberOfInvitations(Integer mNumberOfInvitations) {
	}

	@Override
	public void onInvitationsChanged(int count) {
		// Stored statically first, so a screen created later can read the count without waiting
		// for a new callback.
		ActivityCommons.mNumberOfInvitations = count;
		updateUIWithNumberOfInvitations(count);
	}

	@Override
	public void onRoomConnected() {
		startMultyplayerGame();
	}

	@Override
	public void onMessageReceived(String message) {
		MainObjectHolder holder = MainObjectHolder.getInstance();
		// Messages that arrive when no game exists, or when the game has no multiplayer listener,
		// are dropped.
		if (holder != null && holder.getBEventListener() != null) {
			holder.getBEventListener().receveEvent(message);
		}
	}
}
