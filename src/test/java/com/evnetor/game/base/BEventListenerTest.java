/*
 * Tests BEventListener, which links a MULTI game with the room, by having each sent message come
 * back as the peer's. setUp signs in with an empty save, builds a manual MULTI game and joins the
 * room; tearDown resets the statics. echo clears GameManager's queue, sends one event and returns
 * what the returning message queued. describe turns marbles into sorted "row,column TYPE" text, so
 * collections compare in a fixed order. The tests cover the start countdown, each event type's
 * round trip from player 1 to player 2, and dropping malformed messages.
 */
package com.evnetor.game.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnetor.Host;
import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterDropMarbles;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterMoveColumn;
import com.evnetor.game.event.GameEventParameterMoveRow;
import com.evnetor.game.event.GameEventParameterOpponentCurrentState;
import com.evnetor.game.event.GameEventParameterResetSpecials;
import com.evnetor.game.event.GameEventType;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.MarbleTable;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerStateEnum;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.save.SaveGame;
import com.evnetor.multiplay.MainActivity;

import java.util.Arrays;
import java.util.Collection;
import java.util.HashSet;
import java.util.Queue;
import java.util.TreeSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import playgames.PlayGames;

@RunWith(RobolectricTestRunner.class)
public class BEventListenerTest {

    private static final PlayerTypeEnum P1 = PlayerTypeEnum.PLAYER1;
    private static final PlayerTypeEnum P2 = PlayerTypeEnum.PLAYER2;
    /**
     * The ordinal that begins a countdown message, as in COUNT + "-2".
     */
    private static final int COUNT = GameEventType.COUNT_START_OF_MULTY_PLAYER.ordinal();

    /**
     * The game's own listener, taken after the room is joined.
     */
    private BEventListener listener;

    @Before
    public void setUp() {
        Host.reset();
        // Signed in with a loaded save: only then does a MULTI game get its listener.
        MainActivity.ScenarioObjectHolder.mAlreadyLoadedState = true;
        MainActivity.ScenarioObjectHolder.mSaveGame = new SaveGame();
        GameActivity activity = Host.manualGame(GameActivity.GameMode.MULTI);
        // In the stand-in's room every message sent comes back to this game as the opponent's.
        PlayGames.getInstance(activity).joinRoom();
        // Runs what joining posted to the main looper before the listener is read.
        Host.idle();
        listener = MainObjectHolder.getInstance().getBEventListener();
    }

    @After
    public void tearDown() {
        // Stops the drop thread that a started game runs.
        Host.reset();
    }

    private static Queue<GameEventParameterAbstract> queue() {
        // GameManager's private static event queue, where events received from the room are put.
        return ReflectionHelpers.getStaticField(GameManager.class, "fifoEventList");
    }

    /** Sends a local event to the room and returns the event its echo queued, or null. */
    private GameEventParameterAbstract echo(GameEventParameterAbstract event) {
        // Cleared first, so the head of the queue is the echo and not an earlier event.
        queue().clear();
        listener.sendEvent(event);
        // idle delivers the returning message; poll gives null when that message queued nothing.
        Host.idle();
        return queue().poll();
    }

    private static Marble marble(MarbleType type, int row, int column) {
        return new Marble(CompHolder.getMarbleBitmap(type, P1), new TablePosition(row, column),
                Host.table(P1).getRectangle(), P1);
    }

    private static String describe(Collection<Marble> marbles) {
        // A TreeSet sorts the strings, so equal collections give equal text whatever their
        // iteration order; identical entries collapse to one.
        Collection<String> result = new TreeSet<String>();
        for (Marble marble : marbles) {
            result.add(marble.getTablePosition().getRow() + ","
                    + marble.getTablePosition().getColumn() + " " + marble.getMarbleColorDescription().getMarbleType());
        }
        return result.toString();
    }

    private static String describe(PlayerTypeEnum player) {
        MarbleTable table = Host.table(player).getMarbleTable();
        // Resting and dropping marbles together, so a table still mid-drop is compared in full.
        Collection<Marble> marbles = new HashSet<Marble>(table.getHoldMarbles());
        marbles.addAll(table.getDropMarbles());
        return describe(marbles);
    }

    @Test
    public void countdownHandshakeStartsBothPlayersAndMirrorsTheFirstDrop() {
        // The opening count of 100 is above ours and ignored; then each echo steps the count down.
        for (int round = 0; round < 20 && Host.table(P2).getMarbleTable().getPlayerState() == null; round++) {
            GameManager.getInstance().updateState();
            Host.idle();
        }
        assertEquals(PlayerStateEnum.PLAY, Host.table(P1).getMarbleTable().getPlayerState());
        assertEquals(PlayerStateEnum.PLAY, Host.table(P2).getMarbleTable().getPlayerState());

        // Player 1's first marbles went out as DROP_MARBLES and came back onto the player 2 table.
        GameManager.getInstance().updateState();
        // The table must not be empty, so the equality below does not pass on two empty lists.
        assertNotEquals("[]", describe(P1));
        assertEquals(describe(P1), describe(P2));
    }

    @Test
    public void eachSentEventComesBackAsTheSameEventForPlayer2() {
        GameEventParameterMoveRow row = new GameEventParameterMoveRow(P1);
        row.setMoveRight(true);
        // Game events are not sent until the countdown ends; a peer count of 2 ends it.
        assertNull(echo(row));
        listener.receveEvent(COUNT + "-2");

        GameEventParameterMoveRow rowBack = (GameEventParameterMoveRow) echo(row);
        assertEquals(P2, rowBack.getPlayerType());
        assertTrue(rowBack.isMoveRight());

        GameEventParameterMoveColumn column = new GameEventParameterMoveColumn(P1);
        column.setColumnNumber(3);
        column.setMoveUp(true);
        GameEventParameterMoveColumn columnBack = (GameEventParameterMoveColumn) echo(column);
        assertEquals(P2, columnBack.getPlayerType());
        assertEquals(3, columnBack.getColumnNumber());
        assertTrue(columnBack.isMoveUp());

        GameEventParameterDropMarbles drop = new GameEventParameterDropMarbles(P1);
        // Marbles sent as 14,2 then 0,4 come back described as 0,4 then 14,2, by describe's string
        // order.
        drop.setMarblesToDrop(Arrays.asList(marble(MarbleType.ZELEN, 14, 2), marble(MarbleType.ZUT, 0, 4)));
        GameEventParameterDropMarbles dropBack = (GameEventParameterDropMarbles) echo(drop);
        assertEquals(P2, dropBack.getPlayerType());
        assertEquals("[0,4 ZUT, 14,2 ZELEN]", describe(dropBack.getMarblesToDrop()));

        GameEventParameterResetSpecials specials = new GameEventParameterResetSpecials(P1);
        // The special colour is compared only by its marble type on the way back.
        specials.setNewSpecialMarbleColorDescription(CompHolder.getMarbleBitmap(MarbleType.CRVEN, P1));
        specials.setNumberOfSpecials(4);
        GameEventParameterResetSpecials specialsBack = (GameEventParameterResetSpecials) echo(specials);
        assertEquals(P2, specialsBack.getPlayerType());
        assertEquals(MarbleType.CRVEN, specialsBack.getNewSpecialMarbleColorDescription().getMarbleType());
        assertEquals(4, specialsBack.getNumberOfSpecials());

        // The sender lost, so on this side player 2 is the loser, and the end is not sent back.
        GameEventParameterEndGame end = new GameEventParameterEndGame(P1);
        end.setPlayerLose(P1);
        GameEventParameterEndGame endBack = (GameEventParameterEndGame) echo(end);
        assertEquals(P2, endBack.getPlayerType());
        assertEquals(P2, endBack.getPlayerLose());

        GameEventParameterOpponentCurrentState state = new GameEventParameterOpponentCurrentState(P1);
        state.setNumberOfSpecials(2);
        state.setCurrentMarbles(new HashSet<Marble>(
                Arrays.asList(marble(MarbleType.PLAV, 7, 0), marble(MarbleType.CRVEN, 8, 1))));
        GameEventParameterOpponentCurrentState stateBack = (GameEventParameterOpponentCurrentState) echo(state);
        assertEquals(P2, stateBack.getPlayerType());
        assertEquals(2, stateBack.getNumberOfSpecials());
        assertEquals("[7,0 PLAV, 8,1 CRVEN]", describe(stateBack.getCurrentMarbles()));

        // Player 2's events came from the peer and are not sent back.
        assertNull(echo(new GameEventParameterMoveRow(P2)));
    }

    @Test
    public void messagesWithAnOutOfRangeOrNonNumericFieldAreDropped() {
        queue().clear();
        // The first two have a type that is not a number or is one past the last ordinal; the rest
        // have a known type number with a field that is not a number or is out of range.
        String[] messages = {"x-true", GameEventType.values().length + "-true", "2-5_true", "2-x_true",
                "4-0_0_0_1_15_0", "4-0_0_4", "5-4_3", "10-2_0_0_x"};
        for (String message : messages) {
            listener.receveEvent(message);
            // The message is the assertion text, so a failure names the one that queued an event.
            assertTrue(message, queue().isEmpty());
        }
    }
}
