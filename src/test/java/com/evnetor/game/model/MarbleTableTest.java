/*
 * Tests the table rules through queued events on a quiet game: runs of three to five in the middle
 * row, wrap-around of row and column moves, and the end of the game when extra marbles find no
 * free cell. Boards are written one letter per cell with '.' for an empty cell, five columns by 15
 * rows, and read back the same way, so each case states a whole board before and after.
 */
package com.evnetor.game.model;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.widget.TextView;

import com.evnetor.Host;
import com.evnetor.R;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameManager;
import com.evnetor.game.event.GameEventParameterFindAndDropMarbles;
import com.evnetor.game.event.GameEventParameterMoveColumn;
import com.evnetor.game.model.components.PlayerTypeEnum;

import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class MarbleTableTest {

    private static final PlayerTypeEnum P1 = PlayerTypeEnum.PLAYER1;
    private static final PlayerTypeEnum P2 = PlayerTypeEnum.PLAYER2;

    @Before
    public void setUp() {
        Host.reset();
    }

    /** MOVE_COLUMN's moveUp is true for a drag down: the marbles go to higher rows. */
    private static void moveColumn(int column, boolean down) throws InterruptedException {
        GameEventParameterMoveColumn move = new GameEventParameterMoveColumn(P1);
        move.setColumnNumber(column);
        move.setMoveUp(down);
        Host.queue(move);
        Host.settle();
    }

    /** Player 1's rows 6 to 8, as Host.setMarbles takes them. */
    private static String middleRows() {
        return Host.row(P1, 6) + " " + Host.row(P1, 7) + " " + Host.row(P1, 8);
    }

    /** Player 1's column, one letter a row from row 0 to row 14. */
    private static String column(int column) {
        // Reads row 0 to row 14 top to bottom, so a '.' marks an empty cell in the result as well.
        StringBuilder colours = new StringBuilder();
        for (int row = 0; row < 15; row++) {
            colours.append(Host.row(P1, row).charAt(column));
        }
        return colours.toString();
    }

    /**
     * Counts marbles at rest and still dropping, which covers every occupied cell.
     */
    private static int marbles(PlayerTypeEnum player) {
        MarbleTable table = Host.table(player).getMarbleTable();
        return table.getHoldMarbles().size() + table.getDropMarbles().size();
    }

    @Test
    public void runsOfThreeToFiveInTheMiddleRowMatchAndTheGapsClose() throws Exception {
        Host.quietGame(GameActivity.GameMode.SINGLE);
        // Rows 6 to 8 before and after column 2 is dragged down, which brings its row 6 marble into
        // the middle row. A matched column closes from above, or from below when nothing is above
        // (column 2). Every column keeps two marbles or more, so the refill adds nothing random.
        String[][] cases = {
            {"BYRGY RRGYB GBYBG", "...GY BYGYB GBYBG"}, // three reds, columns 0 to 2
            {"GBRYB YRGRR GBYBG", "G.... YBGYB GBYBG"}, // four, columns 1 to 4
            {"BYRYB RRGRR GBYBG", "..... BYGYB GBYBG"}, // five
            {"BYRGY RRG.B GBYBG", "...GY BYG.B GBYBG"}, // three reds, then an empty cell
            {"BYBYB RRGRR GBYBG", "BY.YB RRBRR GBGBG"}, // a blue breaks the reds: nothing leaves
        };
        for (String[] rows : cases) {
            Host.setMarbles(P1, 6, rows[0].split(" "));
            // Case one traced: row 6's R comes down into the middle row, giving RRRYB; columns 0
            // and 1 take BY from above; column 2, empty above, pulls G and then Y up from below,
            // leaving BYGYB over GBYBG.
            moveColumn(2, true);
            // The starting rows are the message, so a failure names its case.
            assertEquals(rows[0], rows[1], middleRows());
        }
    }

    @Test
    public void rowAndColumnMovesWrapAround() throws Exception {
        Host.quietGame(GameActivity.GameMode.SINGLE);
        // Only rows 0, 6, 7, 8 and 14 hold marbles, so column 0 reads Y.....GBY.....R from top to
        // bottom.
        String[] rows = new String[15];
        Arrays.fill(rows, "");
        rows[0] = "Y";
        rows[6] = "G";
        rows[7] = "BRGYR";
        rows[8] = "Y";
        rows[14] = "R";
        Host.setMarbles(P1, 0, rows);

        Host.moveRow(true);
        // Moving right wraps the last R to the front; moving left restores the row.
        assertEquals("RBRGY", Host.row(P1, 7));
        Host.moveRow(false);
        assertEquals("BRGYR", Host.row(P1, 7));

        moveColumn(0, true);
        // Moving down shifts every marble one row lower on the board, and row 14's R wraps to row
        // 0; moving up undoes it.
        assertEquals("RY.....GBY.....", column(0));
        moveColumn(0, false);
        assertEquals("Y.....GBY.....R", column(0));
    }

    @Test
    public void extraMarblesThatFindNoFreeCellEndTheGameForThatPlayer() throws Exception {
        GameActivity activity = Host.quietGame(GameActivity.GameMode.COMPUTER);
        String[] rows = new String[15];
        for (int row = 0; row < 15; row++) {
            rows[row] = "BRGYBRGY".substring(row % 4, row % 4 + 5);
        }
        // Row 0 keeps only its last marble, leaving four free cells: 14 full rows make 70 marbles,
        // plus 1 is 71.
        rows[0] = "....B";
        Host.setMarbles(P2, 0, rows);
        GameEventParameterFindAndDropMarbles extra = new GameEventParameterFindAndDropMarbles(P2);
        extra.setExtraMarblesToDrop(true);

        // Four free cells take the four extra marbles, and the game goes on.
        Host.queue(extra);
        GameManager.getInstance().updateState();
        // Traced: 71 plus the four extras is 75, every cell taken, and the mode is still COMPUTER.
        assertEquals(75, marbles(P2));
        assertEquals(GameActivity.GameMode.COMPUTER, GameActivity.game_mode);

        // Now the table is full: player 2 loses, so player 1 is told they won.
        Host.queue(extra);
        GameManager.getInstance().updateState();
        assertEquals(GameActivity.GameMode.NONE, GameActivity.game_mode);
        Host.idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.game_won),
                ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
    }
}
