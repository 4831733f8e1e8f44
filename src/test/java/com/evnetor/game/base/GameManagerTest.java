/*
 * Steps GameManager by hand on a game started by Host.quietGame: events are queued, then
 * updateState is called directly, so each event is handled at a known point instead of on a
 * running loop. The tests pin processMatch's result per colour and mode, the routing of row moves
 * and specials to the right table, and that an end-game event blocks both players, clears the mode
 * and makes later events ineffective.
 */
package com.evnetor.game.base;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;
import android.graphics.Bitmap;
import android.widget.TextView;

import com.evnetor.Host;
import com.evnetor.R;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterMoveRow;
import com.evnetor.game.event.GameEventParameterResetSpecials;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.MarbleTable;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerStateEnum;
import com.evnetor.game.model.components.PlayerTypeEnum;


import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class GameManagerTest {

    private static final PlayerTypeEnum P1 = PlayerTypeEnum.PLAYER1;
    private static final PlayerTypeEnum P2 = PlayerTypeEnum.PLAYER2;

    @Before
    public void setUp() {
        Host.reset();
    }


    /**
     * One call handles what is queued at that moment; nothing moves between calls.
     */
    private static void update() {
        GameManager.getInstance().updateState();
    }

    /**
     * Moves the given player's middle row one cell to the right, with wrap-around, on the next
     * update.
     */
    private static void moveRowRight(PlayerTypeEnum player) {
        GameEventParameterMoveRow move = new GameEventParameterMoveRow(player);
        move.setMoveRight(true);
        Host.queue(move);
    }

    /**
     * Passes the bitmap CompHolder gives player 1 for that colour as the matched colour; the tests
     * expect 0 for a plain match, 1 for a special and 2 for a big one.
     */
    private static int match(MarbleType type, int size) {
        Bitmap bitmap = CompHolder.getMarbleBitmap(type, P1).getBitmap();
        return GameManager.getInstance().processMatch(bitmap, size, P1);
    }

    /**
     * Counts marbles both at rest and still dropping, so the count is right even before drops have
     * landed.
     */
    private static int marbles(PlayerTypeEnum player) {
        MarbleTable table = Host.table(player).getMarbleTable();
        return table.getHoldMarbles().size() + table.getDropMarbles().size();
    }

    @Test
    public void processMatchGivesSpecialsOnlyAgainstAnOpponentAndBigMatchesForFive() {
        // With no opponent nothing counts as a special: runs of three and four return 0 and runs
        // of five return 2, for every colour.
        Host.quietGame(GameActivity.GameMode.SINGLE);
        for (MarbleType type : MarbleType.values()) {
            assertEquals(0, match(type, 3));
            assertEquals(0, match(type, 4));
            assertEquals(2, match(type, 5));
        }

        // Reset before the second game so the computer game starts from a clean state.
        Host.reset();
        Host.quietGame(GameActivity.GameMode.COMPUTER);
        // Exactly one colour is player 1's special; it counts as special even in a run of five.
        int specials = 0;
        for (MarbleType type : MarbleType.values()) {
            if (match(type, 3) == 1) {
                specials++;
                assertEquals(1, match(type, 5));
            } else {
                assertEquals(0, match(type, 3));
                assertEquals(2, match(type, 5));
            }
        }
        assertEquals(1, specials);
    }

    @Test
    public void eventsReachTheirTablesResetSpecialsTheOtherOneAndEndGameAll() throws Exception {
        GameActivity activity = Host.quietGame(GameActivity.GameMode.COMPUTER);
        Host.setMarbles(P1, 7, "BRGYR");
        Host.setMarbles(P2, 7, "BRGYR");
        // Only player 2's row moves: BRGYR becomes RBRGY as the last R wraps to the front, while
        // player 1's copy stays as it was.
        moveRowRight(P2);
        update();
        assertEquals("BRGYR", Host.row(P1, 7));
        assertEquals("RBRGY", Host.row(P2, 7));

        // Player 1 spends one special: a second later player 2's table gets extra marbles, one
        // beside each middle marble and four more.
        GameEventParameterResetSpecials reset = new GameEventParameterResetSpecials(P1);
        reset.setNewSpecialMarbleColorDescription(CompHolder.getRandomMarbleBitmap(P1));
        reset.setNumberOfSpecials(1);
        Host.queue(reset);
        // The first update takes the reset; after the one-second wait the next two updates deliver
        // the extras to player 2.
        update();
        Thread.sleep(1100);
        update();
        update();
        // Traced: player 1 keeps its 5, and player 2 gets 5 + 5 beside the middle row + 4 more =
        // 14.
        assertEquals(5, marbles(P1));
        assertEquals(14, marbles(P2));

        GameEventParameterEndGame end = new GameEventParameterEndGame(P1);
        // Player 1 is the loser, so the dialog this activity shows must carry the lost text.
        end.setPlayerLose(P1);
        Host.queue(end);
        update();
        assertEquals(PlayerStateEnum.BLOCK_PLAY, Host.table(P1).getMarbleTable().getPlayerState());
        assertEquals(PlayerStateEnum.BLOCK_PLAY, Host.table(P2).getMarbleTable().getPlayerState());
        assertEquals(GameActivity.GameMode.NONE, GameActivity.game_mode);
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.game_lost),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // Events after the end are dropped.
        moveRowRight(P1);
        update();
        assertEquals("BRGYR", Host.row(P1, 7));
    }
}
