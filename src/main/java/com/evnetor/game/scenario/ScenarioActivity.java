/*
 * Shows the scenario screen of boxes, loads a shared font, and sends the player into GameActivity,
 * as a tutorial on the first play or in single mode after that. Box state lives in the static
 * ScenarioObjectHolder. onCreate puts a new ScenarioWorld there. refreshScenarioBoxes then fills
 * the boxes from the held save game when that save is marked loaded, and disables them otherwise.
 * Each resume re-runs the matching sign-in callback. When signed in, that callback waits briefly
 * for the save and then submits the last total score and box level.
 */
package com.evnetor.game.scenario;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.evnetor.R;
import com.evnetor.game.base.GameActivity;
import com.evnetor.highscore.MarbleTableScoreHelper;
import com.evnetor.home.base.HomeGameMediaPlayer;
import com.evnetor.multiplay.MainActivity;
import com.evnetor.options.GameOptionsService;
import com.evnetor.playstore.utils.BaseGameUtils;

public class ScenarioActivity extends MainActivity implements View.OnClickListener {

	/**
	 * Static so getTimesFont can hand the font to other classes; it stays null until onCreate has
	 * run in this process.
	 */
	private static Typeface tfTimesNewRoman;
	private static final String TAG = ScenarioActivity.class.getSimpleName();
	
	/**
	 * Ids of views that onSignInSucceeded enables and onSignInFailed disables; each id must exist
	 * in activity_scenario, or findViewById returns null and setEnabled throws.
	 */
	final static int[] SCENARIO_ONLINE_CLICKABLES = {
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Log.d(TAG, "onCreate...");
		
		tfTimesNewRoman = Typeface.createFromAsset(getAssets(), "fonts/TIMESBI.TTF");

		getWindow().setFlags(android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN,
          		   android.view.WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
		setContentView(R.layout.activity_scenario);
        
		findViewById(R.id.scenario_back_home_button).setOnClickListener(this);
		findViewById(R.id.scenario_play_button).setOnClickListener(this);
		
		// Must be set before refreshScenarioBoxes, which dereferences the world; it replaces any
		// world left by an earlier instance of this screen.
		ScenarioObjectHolder.scenarioWorld = new ScenarioWorld(this);
		
		refreshScenarioBoxes();
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch(id) {
		case R.id.scenario_back_home_button:
			finish();
			break;
		case R.id.scenario_play_button:
			// The play button never forces the tutorial, so only a stored play count of 0 leads to
			// it.
			boolean forceTutorial = false;
			playGameOnButtonClick(v, forceTutorial);
			break;
		}
		
	}
	
	/**
	 * With a stored count of 0 the count is raised and the tutorial starts, so the next click sees
	 * 1 and starts single play. A forced tutorial also raises the count. The mode reaches
	 * GameActivity through a static field, not the intent, so it is set before startActivity.
	 */
	protected void playGameOnButtonClick(View v, boolean forceTutorial) {
		int timesPlayed = GameOptionsService.getTimesPlayedGame(v.getContext());
		Intent intentMain;
		if (timesPlayed == 0 ||  forceTutorial) {
			//first game or forced -> tutorial, otherwise normal play
			GameOptionsService.increseTimesPlayedGame(this);
			intentMain = new Intent(this, GameActivity.class);
			GameActivity.game_mode = GameActivity.GameMode.TUTORIAL;
		}
		else {
			intentMain = new Intent(this, GameActivity.class);
			GameActivity.game_mode = GameActivity.GameMode.SINGLE;
		}
		
		startActivity(intentMain);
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
	
	@Override
	public void onSignInFailed() {
		for (int id : SCENARIO_ONLINE_CLICKABLES) {
            findViewById(id).setEnabled(false);
        }
		
		refreshScenarioBoxes();
	}

	@Override
	public void onSignInSucceeded() {
        for (int id : SCENARIO_ONLINE_CLICKABLES) {
            findViewById(id).setEnabled(true);
        }
        
        // wait for the saved game to be loaded
        waitLoadSave();
        
        refreshScenarioBoxes();
        
        // If waitLoadSave gave up before the save arrived, the boxes stay disabled and this dialog
        // tells the player the save is still loading.
        if (!ScenarioObjectHolder.mAlreadyLoadedState) {
		    Dialog dialog = BaseGameUtils.makeSimpleDialog(this, getString(R.string.gamehelper_save_game_still_loading));
		    dialog.show();
		}
		
        
        int totalScore = MarbleTableScoreHelper.lastPlayedTotalScore;
        // Falls back to box level 0 when no world exists yet.
        int boxLevel = (ScenarioObjectHolder.scenarioWorld != null) ? ScenarioObjectHolder.scenarioWorld.getCurrentBoxLevel() : 0;
        
        submitToLeaderboard(totalScore, boxLevel);
        
	}
	
	
	/**
	 * Called from onCreate, both sign-in callbacks and onResume. The boxes show save data only
	 * while the loaded flag is set, and the current box dialog is shown only in that case.
	 */
	private void refreshScenarioBoxes() {
		if (ScenarioObjectHolder.mAlreadyLoadedState) {
	    	
	    	//enable boxes
			
			ScenarioObjectHolder.scenarioWorld.updateAllBoxes(ScenarioObjectHolder.mSaveGame);
			
			ScenarioObjectHolder.scenarioWorld.updateUIBoxes();
			
	    	ScenarioObjectHolder.scenarioWorld.showCurrentBoxScenarioDialog();
	    	
	    }
	    else {
	    	//dissable boxes
	    	ScenarioObjectHolder.scenarioWorld.dissableUIBoxes();
	    }
	}
 
    /**
     * Polls the loaded flag every 500 ms on the calling thread and gives up after 11 checks
     * (trycount 0 to 10), about 5.5 s at most. It returns at once if the save is already loaded.
     * An interrupt only prints the trace, and polling goes on.
     */
    public void waitLoadSave() {

        if (!ScenarioObjectHolder.mAlreadyLoadedState) {
            int trycount = 0;
            while (!ScenarioObjectHolder.mAlreadyLoadedState && trycount <= 10) {
                
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                
                trycount++;
            }
    	}
    }

    
	/**
	 * Retrieves a Typeface object to create Views with a specific text style
	 * @return Typeface object
	 */
	public static Typeface getTimesFont() {
		// Null until onCreate has loaded the font asset.
		if( tfTimesNewRoman == null) {
			Log.e(TAG,"Error: tfTimesNewRoman field is null. returning null");
			return null;
		}
		return tfTimesNewRoman;
	}
	
	/**
	 * Starts the user sign-in flow instead of showing snapshots when not signed in.
	 */
	private void showSnapShotsOnCloud() {
		if(isSignedIn()) {
			showSnapshots(false, true);
		}
		else {
			beginUserInitiatedSignIn();
		}
	}
	
	private void saveSnapshotOnGoogle() {
		if(isSignedIn()) {
			saveSnapshot(null);
		} else {
			beginUserInitiatedSignIn();
		}
	}
	
	@Override
	protected void onResume() {
		Log.d(TAG, "Resuming...");
		
		//restore music volume
		HomeGameMediaPlayer hmp = HomeGameMediaPlayer.getInstance();
		if(hmp != null) {
			float sound_volume = GameOptionsService.getSoundVolume(this);
			hmp.setVolumen(sound_volume);
		}
		
		// Runs the sign-in callbacks again on each resume, so button states, boxes and the score
		// submission follow the current sign-in.
		if (isSignedIn()) {
			onSignInSucceeded();
		} else {
			onSignInFailed();
		}
		
		refreshScenarioBoxes();
		
		switchToMainScreen();
		super.onResume();
	}

	@Override
	protected void onPause() {
		Log.d(TAG, "Pausing...");
		
		//mute music
		HomeGameMediaPlayer hmp = HomeGameMediaPlayer.getInstance();
		if(hmp != null) {
			// Volume 0 mutes the music while paused; onResume restores the stored volume.
			float sound_volume = 0;
			hmp.setVolumen(sound_volume);
		}
		
		super.onPause();
	}
}
