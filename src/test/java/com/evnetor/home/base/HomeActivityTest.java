/*
 * Drives HomeActivity under Robolectric by building it and clicking its buttons and dialog views.
 * It checks the outcome through the shadows of the activity, toasts and dialogs, and through
 * static fields of GameActivity and HomeGameMediaPlayer. Every test begins with Host.reset and
 * expects what a first start then shows: the tutorial on the first game and the tips notice.
 */
package com.evnetor.home.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import com.evnetor.Host;
import com.evnetor.R;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameActivity.GameMode;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.options.GameOptionsService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Before
    public void setUp() {
        Host.reset();
    }

    /**
     * setup() runs create, start and resume and makes the activity visible. Host.idle then lets
     * work posted during start, such as notice dialogs, run before the test looks.
     */
    private static HomeActivity start() {
        HomeActivity activity = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Host.idle();
        return activity;
    }

    /**
     * Needs an alert built with a message, since the text is found through the platform's
     * android.R.id.message view.
     */
    private static String message(AlertDialog dialog) {
        return ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
    }

    /** Clicks a home button and returns the game mode of the game screen it starts. */
    private static GameMode play(HomeActivity activity, int buttonId) {
        activity.findViewById(buttonId).performClick();
        // getNextStartedActivity removes the intent it returns, so each call to play sees only the
        // start its own click caused. The returned mode is the static game_mode the click left,
        // not read from the intent.
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(GameActivity.class.getName(), started.getComponent().getClassName());
        return GameActivity.game_mode;
    }

    @Test
    public void startShowsTheSignedOutMenuPlaysTheMusicAndExits() {
        HomeActivity activity = start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.practice_button).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.singleplayer_button).getVisibility());
        assertNotNull(HomeActivity.getTimesFont());
        assertTrue(HomeGameMediaPlayer.getInstance() != null
                && ((android.media.MediaPlayer) ReflectionHelpers.getStaticField(HomeGameMediaPlayer.class, "_startSong")).isPlaying());
        assertEquals(GameOptionsService.getSoundVolume(activity), HomeGameMediaPlayer.getInstance().getVolumen(), 0);

        activity.findViewById(R.id.exit_button).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void practiceAndComputerGamesStartWithTheTutorialOnlyTheFirstTime() {
        HomeActivity activity = start();
        assertEquals(GameMode.TUTORIAL, play(activity, R.id.practice_button));
        // On the second practice click the tutorial has been seen, so the mode is SINGLE. The
        // computer button then skips it too, so both buttons share the first-time flag, as the
        // next test confirms from the other side.
        assertEquals(GameMode.SINGLE, play(activity, R.id.practice_button));
        assertEquals(GameMode.COMPUTER, play(activity, R.id.comp_game_button));
    }

    @Test
    public void computerGameStartsWithTheTutorialOnAFirstStart() {
        assertEquals(GameMode.TUTORIAL, play(start(), R.id.comp_game_button));
    }

    @Test
    public void aMatchPlaysTheEffectAtTheEffectVolume() throws Exception {
        // Set before the activity starts; the match player's left volume must then read 0.3.
        GameOptionsService.setSoundVolumeEffect(RuntimeEnvironment.getApplication(), 0.3f);
        start();
        Host.manualGame(GameMode.SINGLE);
        Host.setMarbles(PlayerTypeEnum.PLAYER1, 7, "RRRBG");
        // The match is computed directly on player one's table, with three reds placed on row 7,
        // instead of through a drag.
        Host.table(PlayerTypeEnum.PLAYER1).getMarbleTable().calculateMatch();
        // waitFor polls, since the sound need not be playing yet when calculateMatch returns.
        Host.waitFor("the match sound", () -> HomeGameMediaPlayer.matchPlayer1 != null
                && HomeGameMediaPlayer.matchPlayer1.isPlaying());
        assertEquals(0.3f, shadowOf(HomeGameMediaPlayer.matchPlayer1).getLeftVolume(), 0);
    }

    @Test
    public void gatedButtonsWhileSignedOutShakeAndShowTheSignInToast() {
        HomeActivity activity = start();
        for (int id : new int[] {R.id.high_score_google_button, R.id.show_saved_on_google_button, R.id.multiplayer_button}) {
            // Cleared each round so the latest toast can only come from this click. The animation
            // set on the button is its shake, and no click starts an activity.
            ShadowToast.reset();
            activity.findViewById(id).performClick();
            assertNotNull(activity.findViewById(id).getAnimation());
            assertEquals(activity.getString(R.string.home_message_sign_in_notification), ShadowToast.getTextOfLatestToast());
        }
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void settingsKeepTheVolumesAndTheCheckBoxesWhenTheDialogCloses() {
        HomeActivity activity = start();
        activity.findViewById(R.id.settings_button).performClick();
        // Progress values 40 and 70 come back as volumes 0.4 and 0.7. The effect volume already
        // changes on the player before the dialog closes.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((SeekBar) dialog.findViewById(R.id.settings_seekBar_volume)).setProgress(40);
        ((SeekBar) dialog.findViewById(R.id.settings_seekBar_efect_volume)).setProgress(70);
        // The bars act at once.
        assertEquals(0.7f, HomeGameMediaPlayer.getInstance().getEfectVolumen(), 0.001f);
        // Each click toggles a default: tips go from on to off and auto sign-in from off to on, as
        // the checks below expect.
        dialog.findViewById(R.id.settings_show_game_tips_check_box).performClick();
        dialog.findViewById(R.id.settings_auto_sign_in).performClick();
        dialog.findViewById(R.id.settings_back_button).performClick();
        // Idling after the back button lets the dialog's closing work run before the saved options
        // are read.
        Host.idle();

        assertEquals(0.4f, GameOptionsService.getSoundVolume(activity), 0.001f);
        assertEquals(0.7f, GameOptionsService.getSoundVolumeEffect(activity), 0.001f);
        assertEquals(false, GameOptionsService.isShowGameTips(activity));
        assertEquals(true, GameOptionsService.isAutoSignIn(activity));
    }

    @Test
    public void tipsNoticeShowsAtTheFirstStartAndNotAfterDontShowAgain() {
        HomeActivity activity = start();
        AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tips_notification_text), message(notice));
        // The negative button is the don't-show-again choice; the second start then adds no shown
        // dialog at all.
        notice.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Host.idle();

        int shown = ShadowDialog.getShownDialogs().size();
        start();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void signInNoticeShowsAfterASignOut() {
        HomeActivity activity = start();
        // Signs in, then signs out from the settings dialog, which brings the sign-in button back.
        activity.findViewById(R.id.sign_in_button).performClick();
        activity.findViewById(R.id.settings_button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.settings_sign_out_button).performClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sign_in_button).getVisibility());

        int shown = ShadowDialog.getShownDialogs().size();
        HomeActivity next = start();
        // The sign-in notice comes first, the tips notice after it.
        assertEquals(shown + 2, ShadowDialog.getShownDialogs().size());
        // Index shown is the first dialog of the new start, the sign-in notice. The tips notice
        // still follows it, since it was never turned off.
        assertEquals(next.getString(R.string.sign_in_notification_text),
                message((AlertDialog) ShadowDialog.getShownDialogs().get(shown)));
    }
}
