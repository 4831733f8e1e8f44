/*
 * Rebuilds a clean game for each test and drives it by hand. reset clears the static singletons by
 * reflection, and manualGame or quietGame creates a GameActivity and initializes its game with no
 * thread running. queue, settle and moveRow push events and step GameManager.updateState until
 * player 1's marbles rest. setMarbles and row write and read a table as letter strings, and drag
 * feeds touch events to the panel at a cell's centre. Call reset, then a game builder, before the
 * other helpers, which all find the game through the GameManager and MainObjectHolder singletons.
 */
package com.evnetor;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameManager;
import com.evnetor.game.base.MainObjectHolder;
import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterMoveRow;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.impl.MarbleViewTable;
import com.evnetor.highscore.MarbleTableScoreHelper;
import com.evnetor.home.base.HomeGameMediaPlayer;
import com.evnetor.multiplay.MainActivity;

import java.util.HashSet;
import java.util.List;
import java.util.Queue;
import java.util.Set;
import java.util.concurrent.Callable;

import playgames.PlayGames;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

/**
 * The host's part, which Android does on a device and Robolectric does not, and the game's static
 * state put back as a fresh process has it.
 */
public final class Host {

    /** Media info for the two raw sounds, so MediaPlayer.create finds them. */
    public static void addMedia() {
        // Each id becomes an android.resource URI under the app's package, with a 1000 ms duration
        // and no preparation delay.
        for (int id : new int[] {R.raw.background_music, R.raw.match_music}) {
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("android.resource://com.evnetor/" + id),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
    }

    /** A fresh process: no game running, no static state left from another test. */
    public static void reset() {
        // Called through reflection, which reaches the method whatever its access; this stops a
        // running game's threads.
        if (MainObjectHolder.getInstance() != null) {
            ReflectionHelpers.callInstanceMethod(MainObjectHolder.getInstance(), "destroyInstance");
        }
        // Each null makes the next use build these singletons again, as the first use in a new
        // process does.
        ReflectionHelpers.setStaticField(HomeGameMediaPlayer.class, "instance", null);
        ReflectionHelpers.setStaticField(HomeGameMediaPlayer.class, "_startSong", null);
        ReflectionHelpers.setStaticField(HomeGameMediaPlayer.class, "_context", null);
        ReflectionHelpers.setStaticField(HomeGameMediaPlayer.class, "matchPlayer1", null);
        ReflectionHelpers.setStaticField(PlayGames.class, "instance", null);
        GameActivity.game_mode = GameActivity.GameMode.NONE;
        MainActivity.ScenarioObjectHolder.scenarioWorld = null;
        MainActivity.ScenarioObjectHolder.mAlreadyLoadedState = false;
        MainActivity.ScenarioObjectHolder.mSaveGame = null;
        MainActivity.ActivityCommons.mNumberOfInvitations = 0;
        MarbleTableScoreHelper.lastPlayedTotalScore = 0;
        // Media info is added here too, so a test that calls only reset still gets working sounds.
        addMedia();
    }

    /** Tells the laid-out surface's callbacks that the surface exists, which starts the game. */
    public static void createSurface(SurfaceView view) {
        // Every callback registered on the fake holder is told, in the order they were registered.
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(view).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceCreated(holder);
        }
    }

    /**
     * A game screen in the given mode whose game is set up but not started: no thread runs, and
     * the test drives GameManager.updateState itself.
     */
    public static GameActivity manualGame(GameActivity.GameMode mode) {
        GameActivity.game_mode = mode;
        // game_mode is set before the activity is built; setup then takes the activity through
        // create, start and resume, so the holder and panel exist for the next lines.
        GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
        CompHolder.initiateCompHolders();
        GameManager.getInstance().initializeGame(MainObjectHolder.getInstance().getGamePanel());
        return activity;
    }

    /** A manual game without its start events, which would start the drop thread and drop random marbles. */
    public static GameActivity quietGame(GameActivity.GameMode mode) {
        GameActivity activity = manualGame(mode);
        ((Queue<?>) ReflectionHelpers.getStaticField(GameManager.class, "fifoEventList")).clear();
        return activity;
    }

    public static void queue(GameEventParameterAbstract event) {
        GameManager.getInstance().addGameEvent(event);
    }

    /** Runs the queued events, then the game until player 1's marbles have stopped dropping. */
    public static void settle() throws InterruptedException {
        // The 5 s limit turns marbles that never settle into a failure instead of a hung test.
        long end = System.currentTimeMillis() + 5000;
        // One update always runs first, so queued events are applied even when no marble is
        // dropping.
        GameManager.getInstance().updateState();
        while (!table(PlayerTypeEnum.PLAYER1).getMarbleTable().isMarblesOnPlace()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("marbles still dropping");
            }
            Thread.sleep(10);
            GameManager.getInstance().updateState();
        }
    }

    public static void moveRow(boolean right) throws InterruptedException {
        GameEventParameterMoveRow move = new GameEventParameterMoveRow(PlayerTypeEnum.PLAYER1);
        move.setMoveRight(right);
        queue(move);
        settle();
    }

    /** The views of the running game. */
    public static List<GameViewAbstract> views() {
        // marbleViewList is private in GameManager, so it is read by reflection.
        return ReflectionHelpers.getField(GameManager.getInstance(), "marbleViewList");
    }

    public static MarbleViewTable table(PlayerTypeEnum player) {
        for (GameViewAbstract view : views()) {
            // Returns the first table view for that player; when there is none, the test fails.
            if (view instanceof MarbleViewTable && view.getPlayerType() == player) {
                return (MarbleViewTable) view;
            }
        }
        throw new AssertionError("no table for " + player);
    }

    /**
     * Puts resting marbles on a table, replacing the resting ones: rows[i] holds the colours of
     * row firstRow + i, one letter a column (R red, G green, B blue, Y yellow, '.' empty).
     */
    public static void setMarbles(PlayerTypeEnum player, int firstRow, String... rows) {
        MarbleViewTable view = table(player);
        Set<Marble> marbles = new HashSet<Marble>();
        for (int i = 0; i < rows.length; i++) {
            for (int column = 0; column < rows[i].length(); column++) {
                // The letter's index in "BRGY" picks the MarbleType by ordinal: 'G' gives 2, so
                // MarbleType.values()[2]; any other character, such as '.', gives -1 and no
                // marble.
                int type = "BRGY".indexOf(rows[i].charAt(column));
                if (type >= 0) {
                    marbles.add(new Marble(CompHolder.getMarbleBitmap(MarbleType.values()[type], player),
                            new TablePosition(firstRow + i, column), view.getRectangle(), player));
                }
            }
        }
        // Held on the GameManager instance's monitor, so the swap cannot overlap code that locks
        // the same object.
        synchronized (GameManager.getInstance()) {
            view.getMarbleTable().resetCurrentMarbles(marbles);
        }
    }

    /** The colours of a table's resting marbles in one row, as setMarbles writes them. */
    public static String row(PlayerTypeEnum player, int row) {
        // Five dots, so a row is read as five columns and empty columns stay '.'; a marble in
        // column 5 or above would throw ArrayIndexOutOfBoundsException.
        char[] colours = ".....".toCharArray();
        for (Marble marble : table(player).getMarbleTable().getHoldMarbles()) {
            if (marble.getTablePosition().getRow() == row) {
                // The reverse of setMarbles: the type's ordinal indexes "BRGY", so ordinal 1
                // writes 'R'. Only resting marbles are read, not dropping ones.
                colours[marble.getTablePosition().getColumn()] = "BRGY".charAt(marble.getMarbleColorDescription().getMarbleType().ordinal());
            }
        }
        return new String(colours);
    }

    /** Drags on the player 1 table from the centre of a cell by (dx, dy) pixels. */
    public static void drag(int row, int column, float dx, float dy) {
        GameViewAbstract table = table(PlayerTypeEnum.PLAYER1);
        // One cell is size pixels square, and a cell's centre is the table's corner plus (index +
        // 0.5) cells: X1 40, size 60 and column 2 give x = 40 + 2.5 * 60 = 190.
        float size = CompHolder.getMarbleWith(PlayerTypeEnum.PLAYER1);
        float x = table.getRectangle().getX1() + (column + 0.5f) * size;
        float y = table.getRectangle().getY1() + (row + 0.5f) * size;
        // A down, one move and an up at the end point make one gesture for the panel.
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_MOVE, x + dx, y + dy);
        touch(MotionEvent.ACTION_UP, x + dx, y + dy);
    }

    private static void touch(int action, float x, float y) {
        // obtain takes an event from a pool, so each one is recycled once the panel has handled
        // it.
        MotionEvent event = MotionEvent.obtain(0, 0, action, x, y, 0);
        MainObjectHolder.getInstance().getGamePanel().onTouchEvent(event);
        event.recycle();
    }

    /** Runs the work posted to the main thread. */
    public static void idle() {
        // Runs the tasks waiting on the main looper, including those that other threads posted
        // with runOnUiThread.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits up to 10 s for the condition, running the main thread's work meanwhile. */
    public static void waitFor(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        // The condition is checked before any wait, so one already true returns at once; otherwise
        // it is polled about every 20 ms.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            idle();
            Thread.sleep(20);
        }
    }
}
