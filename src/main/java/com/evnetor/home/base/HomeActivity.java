/*
 * Runs the home menu on top of MainActivity, which supplies sign-in, leaderboard, saved-game and
 * multiplayer calls. onCreate goes full screen, loads a shared font, starts background music once
 * and routes every menu button to onClick. onClick blocks the Play-store buttons while signed out
 * and otherwise launches a game, a dialog or a sign-in. Games are started by setting the static
 * GameActivity.game_mode and then calling startActivity. onResume and onPause restore and mute the
 * music and refresh which buttons show for the sign-in state.
 */
package com.evnetor.home.base;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evnetor.R;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameActivity.GameMode;
import com.evnetor.game.scenario.ScenarioActivity;
import com.evnetor.highscore.MarbleTableScoreHelper;
import com.evnetor.home.notifications.HomeNotificationsProcessor;
import com.evnetor.multiplay.MainActivity;
import com.evnetor.options.GameOptionsService;

/**
 * Home Screen.
 */
public class HomeActivity extends MainActivity implements View.OnClickListener {
	
	private static final String TAG = HomeActivity.class
			.getSimpleName();
	
	/**
	 * Buttons that onClick refuses while signed out; they are checked before the switch.
	 */
	static final int[] PLAY_STORE_CLICKABLES = { R.id.high_score_google_button, R.id.show_saved_on_google_button, R.id.multiplayer_button};

	/**
	 * Created lazily and reused, so repeated refused clicks move and reshow one toast instead of
	 * building new ones.
	 */
	private Toast signInErrorToast;
	
	/**
	 * Static so other classes can fetch it via getTimesFont; it stays null until onCreate has run.
	 */
	private static Typeface tfTimesNewRoman;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "onCreate...");
		
		// Turn on full-screen mode...
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		// Must be loaded before setContentView and any dialog that calls getTimesFont, such as the
		// settings dialog.
		tfTimesNewRoman = Typeface.createFromAsset(getAssets(), "fonts/TIMESBI.TTF");
		setContentView(R.layout.activity_home);
		
		// Only starts music when no player singleton exists, so recreating this activity does not
		// restart the track.
		createMediaPlayerAndPlaySound();
		
		// Set up click listeners for all the buttons
		findViewById(R.id.settings_button).setOnClickListener(this);
		findViewById(R.id.exit_button).setOnClickListener(this);
		findViewById(R.id.practice_button).setOnClickListener(this);
		findViewById(R.id.singleplayer_button).setOnClickListener(this);
		findViewById(R.id.sign_in_button).setOnClickListener(this);
		
		findViewById(R.id.high_score_google_button).setOnClickListener(this);
		findViewById(R.id.show_saved_on_google_button).setOnClickListener(this);
		findViewById(R.id.comp_game_button).setOnClickListener(this);
		
		findViewById(R.id.multiplayer_button).setOnClickListener(this);
		
		HomeNotificationsProcessor.process(this);
	}
	
	/**
	 * Click listener also...
	 */
	@Override
	public void onClick(View v) {
		Log.d(TAG, "onClick...");
		
		int clickedId = v.getId();
		
		// While signed out, a click on a listed button shakes it, shows the toast and returns
		// before the switch; other buttons fall through.
		if(!isSignedIn()) {
			for (int buttonId : PLAY_STORE_CLICKABLES) {
				if (clickedId == buttonId) {
					Animation shake = AnimationUtils.loadAnimation(this, R.anim.shake);
					Button buttonFromView = (Button) findViewById(buttonId);
					buttonFromView.startAnimation(shake);
						if (signInErrorToast == null) {
							signInErrorToast = Toast.makeText(this, R.string.home_message_sign_in_notification, Toast.LENGTH_SHORT);
						}
						ImageButton signInButton = (ImageButton) findViewById(R.id.sign_in_button);
						// The toast is placed at the sign-in button's left edge, just below its
						// bottom.
						signInErrorToast.setGravity(Gravity.TOP | Gravity.LEFT, signInButton.getLeft(), signInButton.getTop() + signInButton.getHeight());
						// A text toast has no view for apps targeting API 30 and later, so the text is
						// coloured only where there is one.
						if (signInErrorToast.getView() != null) {
							TextView view = (TextView) signInErrorToast.getView().findViewById(android.R.id.message);
							view.setTextColor(Color.RED);
						}
						signInErrorToast.show();
					return;
				}
			}
		}

		switch (clickedId) {
		case R.id.exit_button:
			finish();
			break;
		case R.id.practice_button:
			playGameOnButtonClick(v);
			break;
		case R.id.singleplayer_button:
			Intent intentMain = new Intent(this,
					ScenarioActivity.class);
			startActivity(intentMain);
			break;
		case R.id.comp_game_button:
			int timesPlayedGame = GameOptionsService.getTimesPlayedGame(v.getContext());
			// A count of 0 means no game was ever played: the count is bumped and the tutorial
			// runs, so the next click starts a COMPUTER game.
			if (timesPlayedGame == 0) {
				GameOptionsService.increseTimesPlayedGame(this);
				intentMain = new Intent(this,
						GameActivity.class);
				// The mode is passed through a static field rather than intent extras, and is set
				// before startActivity.
				GameActivity.game_mode = GameMode.TUTORIAL;
			} else {
				intentMain = new Intent(this,
						GameActivity.class);
				GameActivity.game_mode = GameMode.COMPUTER;
			}
			startActivity(intentMain);
			break;
		case R.id.multiplayer_button:
			showMultiplayerDialog();
			break;
		case R.id.high_score_google_button:
			showHighScoreOnGoogle();
			break;
		case R.id.show_saved_on_google_button:
			showSavedGameOnGoogle();
			break;
		case R.id.settings_button:
			showSettingsDialog();
			break;
		case R.id.sign_in_button:
			// start the sign in flow
			beginUserInitiatedSignIn();
			break;
		}
	}

	/**
	 * Starts a practice game, or the tutorial the first time a game is played.
	 * Subclasses may override this to start the game in another activity.
	 * 
	 * @param v the clicked view
	 */
	protected void playGameOnButtonClick(View v) {
		int timesPlayedGame = GameOptionsService.getTimesPlayedGame(v.getContext());
		// For example, count 0 runs TUTORIAL and bumps the count; any later count, such as 3, runs
		// SINGLE.
		if (timesPlayedGame == 0) {
			GameOptionsService.increseTimesPlayedGame(this);
			Intent intentMain = new Intent(this, GameActivity.class);
			GameActivity.game_mode = GameMode.TUTORIAL;
			startActivity(intentMain);
		} else {
			Intent intentMain = new Intent(this, GameActivity.class);
			GameActivity.game_mode = GameMode.SINGLE;
			startActivity(intentMain);
		}
	}
	
	@Override
	public void startMultyplayerGame() {
		// The parent's multiplayer setup runs first, then GameActivity opens in MULTI mode.
		super.startMultyplayerGame();
		Intent intentMain = new Intent(this, GameActivity.class);
		GameActivity.game_mode = GameMode.MULTI;
		startActivity(intentMain);
	}
	
	private void createMediaPlayerAndPlaySound() {
		if (HomeGameMediaPlayer.getInstance() == null) {
			HomeGameMediaPlayer mediaPlayer = HomeGameMediaPlayer
					.createInstanceIfNull(this);
			float savedSoundVolume = GameOptionsService
					.getSoundVolume(this);
			// Music starts first, then the saved music and effect volumes are applied separately.
			mediaPlayer.playBackgroundMusic();
			mediaPlayer.setVolumen(savedSoundVolume);
			savedSoundVolume = GameOptionsService.getSoundVolumeEffect(this);
			mediaPlayer.setEfectVolumen(savedSoundVolume);
		}
	}
	
	@Override
	protected void onDestroy() {
		Log.d(TAG, "Destroying...");
		super.onDestroy();
	}
	
	@Override
	public void onStop() {
		Log.d(TAG, "Stopping...");
		super.onStop();
	}
		
	@Override
	public void onBackPressed() {
		super.onBackPressed();
	}
	
	/*
	 * Settings dialog
	 */private void showSettingsDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.home_settings);
		dialog.setTitle(R.string.home_settings);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogEnterExitAnimation;

		Button tutorialButton = (Button) dialog
				.findViewById(R.id.settings_tutorial_button);
		Button signOutButton = (Button) dialog
				.findViewById(R.id.settings_sign_out_button);

		final CheckBox showGameTipsCheckBox = (CheckBox) dialog
				.findViewById(R.id.settings_show_game_tips_check_box);
		
		final CheckBox autoSignInCheckBox = (CheckBox) dialog
				.findViewById(R.id.settings_auto_sign_in);

		final SeekBar seekBar = (SeekBar) dialog
				.findViewById(R.id.settings_seekBar_volume);
		final TextView textProgress = (TextView) dialog
				.findViewById(R.id.settings_textView_volume_progress);
		
		final SeekBar seekBarEfects = (SeekBar) dialog
				.findViewById(R.id.settings_seekBar_efect_volume);
		final TextView textProgressEfects = (TextView) dialog
				.findViewById(R.id.settings_textView_efect_volume_progress);
		
		
		Button backSettingsButton = (Button) dialog
				.findViewById(R.id.settings_back_button);

		// Sign-out is offered only while signed in.
		if (isSignedIn()) {
			signOutButton.setVisibility(View.VISIBLE);
		} else {
			signOutButton.setVisibility(View.GONE);
		}
		
		showGameTipsCheckBox.setTypeface(getTimesFont());
		autoSignInCheckBox.setTypeface(getTimesFont());
		textProgress.setTypeface(getTimesFont());
		textProgressEfects.setTypeface(getTimesFont());
		
		showGameTipsCheckBox.setChecked(GameOptionsService
				.isShowGameTips(this));
		autoSignInCheckBox.setChecked(GameOptionsService
				.isAutoSignIn(this));
		// Stored volume is a fraction of 1 scaled to the bar, e.g. 0.5 with a max of 100 gives
		// progress 50 and the label "MUSIC 50/100".
		int volume_progress = (int) (HomeGameMediaPlayer.getInstance()
				.getVolumen() * seekBar.getMax());
		textProgress.setText("MUSIC " + volume_progress + "/"
				+ seekBar.getMax());
		// The progress is set before the listener is attached, so this initial value does not push
		// a volume back to the player.
		seekBar.setProgress(volume_progress);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			};

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			};

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Progress over max gives a 0 to 1 volume applied live; it is saved only when the
				// dialog is dismissed.
				float newVolume = seekBar.getProgress()
						/ (float) seekBar.getMax();
				HomeGameMediaPlayer.getInstance().setVolumen(newVolume);
				TextView t = (TextView) dialog
						.findViewById(R.id.settings_textView_volume_progress);
				t.setText("MUSIC " + progress + "/" + seekBar.getMax());
			}
		});
		
		// efecti
		
		volume_progress = (int) (HomeGameMediaPlayer.getInstance()
				.getEfectVolumen() * seekBarEfects.getMax());
		textProgressEfects.setText("EFFECT " + volume_progress + "/"
				+ seekBarEfects.getMax());
		seekBarEfects.setProgress(volume_progress);
		seekBarEfects.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
			};

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			};

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// Same live update as the music bar, but for effect volume.
				float newVolume = seekBar.getProgress()
						/ (float) seekBar.getMax();
				HomeGameMediaPlayer.getInstance().setEfectVolumen(newVolume);
				TextView t = (TextView) dialog
						.findViewById(R.id.settings_textView_efect_volume_progress);
				t.setText("EFFECT " + progress + "/" + seekBar.getMax());
			}
		});
		

		tutorialButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The count is bumped only from 0, so the first-game tutorial elsewhere is skipped
				// after this; this button always opens the tutorial.
				int timesPlayedGame = GameOptionsService.getTimesPlayedGame(v.getContext());
				if (timesPlayedGame == 0) {
					GameOptionsService.increseTimesPlayedGame(HomeActivity.this);
				}

				Intent intentMain = new Intent(HomeActivity.this,
						GameActivity.class);
				GameActivity.game_mode = GameMode.TUTORIAL;
				startActivity(intentMain);
			}
		});

		signOutButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog stays open and only the sign-out button is hidden.
				HomeActivity.this.signOut();
				signOutButton.setVisibility(View.GONE);
			}
		});

		backSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Every way of closing the dialog, including the back button, saves both volumes and both
		// check boxes here.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				Log.d(TAG, "Dismissing settings...");
				float newSoundVolume = HomeGameMediaPlayer.getInstance()
						.getVolumen();
				GameOptionsService
						.setSoundVolume(HomeActivity.this, newSoundVolume);
				GameOptionsService.setSoundVolumeEffect(HomeActivity.this,
						HomeGameMediaPlayer.getInstance().getEfectVolumen());
				boolean showGameTipsChecked = showGameTipsCheckBox
						.isChecked();
				GameOptionsService.setShowGameTips(HomeActivity.this,
						showGameTipsChecked);
				
				boolean autoSignInChecked = autoSignInCheckBox
						.isChecked();
				GameOptionsService.setAutoSignIn(HomeActivity.this,
						autoSignInChecked);
			}
		});
		dialog.show();
	    // The transparent background is applied after show.
	    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	// Multiplayer dialog
	private void showMultiplayerDialog() {
		Dialog dialog = new Dialog(this);
		dialog.setContentView(R.layout.home_multiplayer_dialog);
		dialog.setTitle(R.string.home_multiplayer);
		dialog.getWindow().getAttributes().windowAnimations = R.style.DialogEnterExitAnimation;

		String multiplayerText = getResources().getString(R.string.see_invitations);
		((Button) dialog.findViewById(R.id.button_see_invitations))
		.setText(String.format("%s (%d)", multiplayerText, ActivityCommons.mNumberOfInvitations));

		View inviteButton = dialog
				.findViewById(R.id.button_invite_players);
		
		View quickGameButton = dialog
				.findViewById(R.id.button_quick_game);

		View seeInvitationsButton = dialog
				.findViewById(R.id.button_see_invitations);
		
		View backSettingsButton = dialog
				.findViewById(R.id.back_multiplayer_button);

		inviteButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Each action starts its flow and then closes the dialog.
				invitePlayersPressed();
				dialog.dismiss();
			}
		});	
		
		quickGameButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				startQuickGamePressed();
				dialog.dismiss();
			}
		});		
		
		seeInvitationsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showInvitationsPressed();
				dialog.dismiss();
			}
		});

		backSettingsButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.show();
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
	}

	@Override
	public void onSignInFailed() {
		// Sign-in failed, so show sign-in button on main menu
		findViewById(R.id.sign_in_button).setVisibility(View.VISIBLE);
		// Signed out, the menu offers sign-in and practice and hides the scenario button;
		// onSignInSucceeded does the reverse.
		findViewById(R.id.practice_button).setVisibility(View.VISIBLE);
		findViewById(R.id.singleplayer_button).setVisibility(View.GONE);
	}

	@Override
	public void onSignInSucceeded() {
		// Hide sign-in button on main menu
		findViewById(R.id.sign_in_button).setVisibility(View.GONE);
		findViewById(R.id.practice_button).setVisibility(View.GONE);
		findViewById(R.id.singleplayer_button).setVisibility(View.VISIBLE);
		
		// Push scenario high score on user log in
		int scoreOfLastMarbleTableHit = MarbleTableScoreHelper.lastPlayedTotalScore;
		int currentBoxLevel = 0;
		if(ScenarioObjectHolder.scenarioWorld != null) {
			currentBoxLevel = ScenarioObjectHolder.scenarioWorld.getCurrentBoxLevel();
		}
		submitToLeaderboard(scoreOfLastMarbleTableHit, currentBoxLevel);
	}

	@Override
	protected void updateUIWithNumberOfInvitations(Integer mNumberOfInvitations) {
		// The multiplayer label gets the count appended, e.g. 2 invitations give "<text> (2)".
		String multiplayerText = getResources().getString(R.string.multiplayer);
		((Button) findViewById(R.id.multiplayer_button)).setText(String.format("%s (%d)", multiplayerText, mNumberOfInvitations));
	}
	
	private void showHighScoreOnGoogle() {
		// While signed out, this button starts sign-in instead of opening the leaderboard;
		// showSavedGameOnGoogle follows the same pattern.
		if (!isSignedIn()) {// sign in the user first!
			beginUserInitiatedSignIn();
		} else { // show high score!
			showLeaderboard();
		}
	}
	
	private void showSavedGameOnGoogle() {
		if (!isSignedIn()) {// sign in the user first!
			beginUserInitiatedSignIn();
		} else { // show saved games!
			showSnapshots(false, true);
		}
	}

	public static Typeface getTimesFont() {
		// Before any HomeActivity onCreate this logs an error and returns null, which callers pass
		// on to setTypeface.
		if (tfTimesNewRoman == null) {
			Log.e(TAG, "Error: tfTimesNewRoman field is null. returning null");
			return null;
		} else {
			return tfTimesNewRoman;
		}
	}

	@Override
	protected void onResume() {
		Log.d(TAG, "Resuming...");
		HomeGameMediaPlayer mediaPlayer = HomeGameMediaPlayer.getInstance();
		if(mediaPlayer != null) {
			float savedSoundVolume = GameOptionsService.getSoundVolume(this);
			// Restores the saved music volume, undoing the mute applied in onPause.
			mediaPlayer.setVolumen(savedSoundVolume);
		}
		// Refresh the menu for the current sign-in state
		if(isSignedIn()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
		// Menu visibility is refreshed before the main screen is shown, and super.onResume runs
		// last.
		switchToMainScreen();
		super.onResume();
	}


	@Override
	protected void onPause() {
		Log.d(TAG, "Pausing...");
		HomeGameMediaPlayer mediaPlayer = HomeGameMediaPlayer.getInstance();
		if(mediaPlayer != null) {
			// Music is muted rather than stopped; onResume brings back the saved volume.
			mediaPlayer.setVolumen(0);
		}
		super.onPause();
	}
}
