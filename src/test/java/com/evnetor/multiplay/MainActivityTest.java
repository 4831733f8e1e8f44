/*
 * Exercises the Play Games features reached from HomeActivity against the local PlayGames class:
 * sign-in, leaderboards, saved games, scenario progress across a restart, quick multiplayer games
 * and invitations. PlayGames posts its results to the main looper, so steps are followed by
 * Host.idle before the checks. State is read from MainActivity's static ScenarioObjectHolder and
 * ActivityCommons fields. Host.reset runs before each test, and within one test it stands for a
 * fresh process.
 */
package com.evnetor.multiplay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;

import com.evnetor.Host;
import com.evnetor.R;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameManager;
import com.evnetor.game.base.MainObjectHolder;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.scenario.ScenarioActivity;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.highscore.InvitationReceivedMessageHelper;
import com.evnetor.home.base.HomeActivity;
import com.evnetor.options.GameOptionsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import playgames.PlayGames;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * Clicks sign in and idles, so the posted results have run, including the save load that the
     * first test checks.
     */
    private static HomeActivity signedInHome() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        home.findViewById(R.id.sign_in_button).performClick();
        Host.idle();
        return home;
    }

    /**
     * Needs a list dialog. PlayGames.showList sets items only for a non-empty list and otherwise
     * shows the message None with no list.
     */
    private static String listItem(int index) {
        return (String) ShadowAlertDialog.getLatestAlertDialog().getListView().getAdapter().getItem(index);
    }

    @Test
    public void signingInFromTheHomeButtonSwitchesTheMenuAndLoadsTheSave() {
        HomeActivity home = signedInHome();
        assertEquals(View.GONE, home.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.practice_button).getVisibility());
        assertEquals(View.VISIBLE, home.findViewById(R.id.singleplayer_button).getVisibility());
        assertTrue(MainActivity.ScenarioObjectHolder.mAlreadyLoadedState);
        assertNotNull(MainActivity.ScenarioObjectHolder.mSaveGame);
    }

    @Test
    public void autoSignInSignsInAtStartOnlyWhenItIsOn() {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Auto sign-in is off by default, so the first build is signed out. The option is read
        // when the activity starts, so the second build signs in.
        assertFalse(home.isSignedIn());
        GameOptionsService.setAutoSignIn(home, true);
        home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertTrue(home.isSignedIn());
        assertEquals(View.VISIBLE, home.findViewById(R.id.singleplayer_button).getVisibility());
    }

    @Test
    public void theLeaderboardHoldsTheBestScoreSubmittedAndTheSaveIsListed() {
        HomeActivity home = signedInHome();
        // Scores 500 then 300: submitScore keeps a score only when it beats the stored best, so
        // 500 stays, while level 2 beats 1 and replaces it. Each leaderboard is listed as key:
        // value.
        home.submitToLeaderboard(500, 1);
        home.submitToLeaderboard(300, 2);
        home.findViewById(R.id.high_score_google_button).performClick();
        Host.idle();
        assertEquals("High score: 500", listItem(0));
        assertEquals("Scenario level: 2", listItem(1));

        // The save made here is listed under the name scenario.
        home.saveSnapshot(null);
        home.findViewById(R.id.show_saved_on_google_button).performClick();
        Host.idle();
        assertEquals("scenario", listItem(0));
    }

    @Test
    public void scenarioProgressSavedAfterAGameIsThereAfterTheActivitiesAreRecreated() {
        signedInHome();
        ScenarioActivity scenario = Robolectric.buildActivity(ScenarioActivity.class).setup().get();
        // A fresh scenario's play button starts the tutorial first.
        scenario.findViewById(R.id.scenario_play_button).performClick();
        assertNotNull(shadowOf(scenario).getNextStartedActivity());
        assertEquals(GameActivity.GameMode.TUTORIAL, GameActivity.game_mode);

        // The tutorial ends through GameManager's END_GAME path, which saves the scenario.
        GameActivity game = Host.manualGame(GameActivity.game_mode);
        // One updateState handles the queued END_GAME event; idling then lets the game activity
        // finish.
        GameManager.getInstance().addGameEvent(new GameEventParameterEndGame(PlayerTypeEnum.PLAYER1));
        GameManager.getInstance().updateState();
        Host.idle();
        assertTrue(game.isFinishing());

        // A new process: everything is loaded again from the saved game.
        Host.reset();
        signedInHome();
        // Building ScenarioActivity shows its goals dialog after idling. The first check box, the
        // tutorial goal, is checked only because the save written before the reset is loaded
        // again.
        Robolectric.buildActivity(ScenarioActivity.class).setup();
        Host.idle();
        CheckBox tutorialGoal = (CheckBox) ShadowDialog.getLatestDialog().findViewById(R.id.scenario_box_dialog_checkBox1);
        assertEquals("Finish tutorial", tutorialGoal.getText().toString());
        assertTrue(tutorialGoal.isChecked());
    }

    @Test
    public void aQuickGameStartsAMultiGameWhoseMessagesComeBackAsTheOpponents() throws Exception {
        HomeActivity home = signedInHome();
        home.findViewById(R.id.multiplayer_button).performClick();
        // The quick-game button sits in the dialog that the multiplayer button opens. The intent
        // it starts is then used to build the game activity.
        ShadowDialog.getLatestDialog().findViewById(R.id.button_quick_game).performClick();
        Host.idle();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(GameActivity.GameMode.MULTI, GameActivity.game_mode);

        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class, started).setup();
        // Host.row gives a row as text. The wait passes once player two's row 7 is no longer
        // "....." and equals player one's, since sendToRoom hands each message back as the
        // opponent's.
        Host.createSurface(MainObjectHolder.getInstance().getGamePanel());
        // After the countdown, the opponent's table gets every marble dropped on ours.
        Host.waitFor("the opponent's marbles", () -> !Host.row(PlayerTypeEnum.PLAYER2, 7).equals(".....")
                && Host.row(PlayerTypeEnum.PLAYER2, 7).equals(Host.row(PlayerTypeEnum.PLAYER1, 7)));
        // Pausing, stopping and destroying the controller ends the game activity before the next
        // test.
        game.pause().stop().destroy();
    }

    @Test
    public void anInvitationShowsItsCountAndAcceptingItStartsAMultiGame() {
        HomeActivity home = signedInHome();
        // addInvitation posts the new count, so the count and the label Multiplayer (1) show it
        // only after idling.
        PlayGames.getInstance(home).addInvitation("opponent");
        Host.idle();
        assertEquals(1, MainActivity.ActivityCommons.mNumberOfInvitations);
        assertEquals("Multiplayer (1)", ((Button) home.findViewById(R.id.multiplayer_button)).getText().toString());


        home.findViewById(R.id.multiplayer_button).performClick();
        Button seeInvitations = (Button) ShadowDialog.getLatestDialog().findViewById(R.id.button_see_invitations);
        assertEquals("See invitations (1)", seeInvitations.getText().toString());
        seeInvitations.performClick();
        Host.idle();
        AlertDialog invitations = ShadowAlertDialog.getLatestAlertDialog();
        // Choosing the first invitation removes it, posts count 0 and joins a room, which starts a
        // MULTI game.
        shadowOf(invitations).clickOnItem(0);
        Host.idle();
        assertEquals(0, MainActivity.ActivityCommons.mNumberOfInvitations);
        assertEquals(GameActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        assertEquals(GameActivity.GameMode.MULTI, GameActivity.game_mode);

        // During a single game a pending invitation shows after a 10 s pause, for 2 s.
        PlayGames.getInstance(home).addInvitation("another");
        // A second invitation is left pending, so the count is 1 again for the overlay below.
        Host.idle();
        Host.manualGame(GameActivity.GameMode.SINGLE);
        GameViewRectangle screen = new GameViewRectangle(0, 0, 320, 400);
        InvitationReceivedMessageHelper overlay = new InvitationReceivedMessageHelper(PlayerTypeEnum.PLAYER1);
        Bitmap blank = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        Bitmap frame = Bitmap.createBitmap(320, 400, Bitmap.Config.ARGB_8888);
        // Times are in milliseconds from 0. At 9000 the 10 s pause has not passed and nothing is
        // drawn, so frame still equals blank. At 11000 the overlay is within its 2 s showing, so
        // drawing changes frame.
        overlay.update(screen, 0, MainActivity.ActivityCommons.mNumberOfInvitations);
        overlay.update(screen, 9000, MainActivity.ActivityCommons.mNumberOfInvitations);
        overlay.draw(new Canvas(frame));
        assertTrue(frame.sameAs(blank));
        overlay.update(screen, 11000, MainActivity.ActivityCommons.mNumberOfInvitations);
        overlay.draw(new Canvas(frame));
        assertFalse(frame.sameAs(blank));
    }
}
