/*
 * Checks TutorialStateHolder's nine tutorial states. Each createNextState call makes the next
 * state, which accepts one start marble and one drag direction, and after the ninth it returns
 * null. Each test sets up a TUTORIAL game through Host first and builds marbles on player one's
 * table rectangle.
 */
package com.evnetor.tutorial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.evnetor.Host;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewRectangle;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TutorialStateHolderTest {

    private static final PlayerTypeEnum P1 = PlayerTypeEnum.PLAYER1;

    private GameViewRectangle rectangle;
    private TutorialStateHolder holder;

    @Before
    public void setUp() {
        Host.reset();
        // The tutorial screen provides the states' texts and marble bitmaps.
        Host.manualGame(GameActivity.GameMode.TUTORIAL);
        rectangle = Host.table(P1).getRectangle();
        holder = new TutorialStateHolder();
    }

    /**
     * Every marble is a PLAV of player one, so only the row and column differ between the checks.
     */
    private Marble marbleAt(int row, int column) {
        return new Marble(CompHolder.getMarbleBitmap(MarbleType.PLAV, P1), new TablePosition(row, column),
                rectangle, P1);
    }

    @Test
    public void eachStateTakesOnlyItsStartMarbleAndDirection() {
        // With no state made yet, every check is false.
        assertFalse(holder.isGoodStartMable(marbleAt(6, 2)));
        assertFalse(holder.isGoodEndVerticalMable(true));
        assertFalse(holder.isGoodEndHorisontalMable(true));
        // Each state's start marble and the way to drag it (dx, dy), as in GameActivityTest.
        int[][] steps = {{6, 2, 0, 1}, {6, 1, 0, 1}, {8, 0, 0, -1}, {8, 2, 0, -1}, {7, 1, 1, 0},
                {7, 0, 1, 0}, {7, 1, 1, 0}, {7, 3, -1, 0}, {8, 2, 0, -1}};
        // For {6, 2, 0, 1}, state 1 accepts the marble at row 6 column 2 but not 6,3 or 7,2, and
        // dy 1 makes only isGoodEndVerticalMable(true) true.
        for (int[] step : steps) {
            holder.createNextState(P1, rectangle);
            assertTrue(holder.isGoodStartMable(marbleAt(step[0], step[1])));
            assertFalse(holder.isGoodStartMable(marbleAt(step[0], step[1] + 1)));
            assertFalse(holder.isGoodStartMable(marbleAt(step[0] + 1, step[1])));
            // MarbleTable asks with moveUp true for a drag down and moveRight true for a drag right.
            assertEquals(step[3] > 0, holder.isGoodEndVerticalMable(true));
            assertEquals(step[3] < 0, holder.isGoodEndVerticalMable(false));
            assertEquals(step[2] > 0, holder.isGoodEndHorisontalMable(true));
            assertEquals(step[2] < 0, holder.isGoodEndHorisontalMable(false));
        }
    }

    @Test
    public void nineStatesThenNone() {
        for (int number = 1; number <= 9; number++) {
            assertEquals(number, holder.createNextState(P1, rectangle).getStateNumber());
        }
        // Past the ninth state, further calls keep returning null without clearing it, so its
        // start marble at 8,2 is still accepted.
        assertNull(holder.createNextState(P1, rectangle));
        assertNull(holder.createNextState(P1, rectangle));
        // The last state stays the current one.
        assertTrue(holder.isGoodStartMable(marbleAt(8, 2)));
    }
}
