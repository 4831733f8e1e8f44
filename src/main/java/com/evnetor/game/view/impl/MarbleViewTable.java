/*
 * Draws and drives one player's marble board. It passes touch input and game events to a
 * MarbleTable, and it turns some events into new events queued on the GameManager. processEvent
 * dispatches game events, while updateState and drawState run each frame. A special-marble reset
 * puts timestamps into a shared list. updateState turns each entry that is over a second old into
 * an extra drop, and while any entry is pending, drawState adds crossed swords and a lightning
 * effect over the board.
 */
package com.evnetor.game.view.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.MotionEvent;

import com.evnetor.R;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameManager;
import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterDropMarbles;
import com.evnetor.game.event.GameEventParameterFindAndDropMarbles;
import com.evnetor.game.event.GameEventParameterMoveColumn;
import com.evnetor.game.event.GameEventParameterMoveRow;
import com.evnetor.game.event.GameEventParameterOpponentCurrentState;
import com.evnetor.game.event.GameEventParameterResetSpecials;
import com.evnetor.game.event.GameEventParameterTutorialNextState;
import com.evnetor.game.event.GameEventType;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResizeHelper;
import com.evnetor.game.helper.ResourceHelper;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.MarbleTable;
import com.evnetor.game.model.components.PlayerStateEnum;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.lightning.LightingHelper;
import com.evnetor.tutorial.TutorialState;

import java.util.ArrayList;
import java.util.List;

public class MarbleViewTable extends GameViewAbstract {

    /**
     * Can be replaced through setMarbleTable; every draw, update, touch and event goes to
     * whichever table is current at that moment.
     */
    private MarbleTable _marbleTable;
    /**
     * Creation times in milliseconds. Each entry triggers one extra drop once it is more than 1000
     * ms old. Equal times stay separate entries.
     */
    private final List<Long> _dropSpecialsWithDelay;
    /**
     * Sized with the player's size factor; it is updated and drawn only while delayed drops are
     * pending.
     */
    private final LightingHelper _lightingHelper;

    public MarbleViewTable(final GameViewRectangle gameViewRectangle, final PlayerTypeEnum playerType, final boolean showBeginnerTips) {
        // The flag passed up is true only for the second player in multiplayer or computer mode.
        super(gameViewRectangle, (playerType == PlayerTypeEnum.PLAYER2 && (GameActivity.isMultiplayGameMode() || GameActivity.isComputerGameMode())), playerType);
        _marbleTable = new MarbleTable(getRectangle(), playerType, showBeginnerTips);
        _dropSpecialsWithDelay = new ArrayList<>();

        float sizeFactor = ResizeHelper.getSizeFactor(playerType);
        _lightingHelper = new LightingHelper(gameViewRectangle, sizeFactor);
    }

    @Override
    public void drawBackground(Canvas canvas) {
    }

    @Override
    public void drawState(Canvas canvas) {
        getMarbleTable().drawState(canvas);

        // Any pending delayed drop shows the swords centred horizontally on the top edge of this
        // view, with the lightning drawn over them.
        if (!getDropSpecialsWithDelay().isEmpty()) {
            GameViewRectangle gvr = getRectangle();

            Bitmap battleSwords = CompHolder.getInstance(getPlayerType()).BITMAP_BATTLE_SWORDS;
            // Integer halving truncates: with centre x 300 and a bitmap 81 pixels wide, 81 / 2 is
            // 40, so x is 260.
            float x = gvr.getCx() - battleSwords.getWidth() / 2;
            float y = gvr.getY1();

            canvas.drawBitmap(battleSwords, x, y, null);

            getLightingHelper().draw(canvas);
        }
    }

    public MarbleTable getMarbleTable() {
        return _marbleTable;
    }

    public void processEvent(GameEventParameterAbstract gameEventParameterAbstract) {
        final GameEventType gameEventType = gameEventParameterAbstract.getGameEventType();

        switch (gameEventType) {
            case START_GAME:
                // The second player's board in multiplayer does not queue its own opening drop;
                // every other board queues a find-and-drop with extra marbles. Every board
                // switches to PLAY either way.
                if (!GameActivity.isMultiplayGameMode() || getPlayerType() != PlayerTypeEnum.PLAYER2) {
                    GameEventParameterFindAndDropMarbles findAndDropMarbles = new GameEventParameterFindAndDropMarbles(getPlayerType());
                    findAndDropMarbles.setExtraMarblesToDrop(true);
                    GameManager.getInstance().addGameEvent(findAndDropMarbles);
                }
                _marbleTable.setPlayerState(PlayerStateEnum.PLAY);
                break;
            case MOVE_ROW:
                GameEventParameterMoveRow gepMoveRow = (GameEventParameterMoveRow) gameEventParameterAbstract;
                getMarbleTable().moveRow(gepMoveRow.isMoveRight());
                // Each row or column shift is followed at once by a match check on the new layout.
                getMarbleTable().calculateMatch();
                break;
            case MOVE_COLUMN:
                GameEventParameterMoveColumn gepMoveC = (GameEventParameterMoveColumn) gameEventParameterAbstract;
                getMarbleTable().moveColumn(gepMoveC.getColumnNumber(), gepMoveC.isMoveUp());
                getMarbleTable().calculateMatch();
                break;
            case FIND_AND_DROP_MARBLES:
                GameEventParameterFindAndDropMarbles gepFindAndDropMarbles = (GameEventParameterFindAndDropMarbles) gameEventParameterAbstract;
                List<Marble> marblesToDrop = getMarbleTable().findMarblesToDropAndAdd(gepFindAndDropMarbles.isExtraMarblesToDrop());
                // The found marbles are handed on as a DROP_MARBLES event only in multiplayer; in
                // other modes handling ends here.
                if (GameActivity.isMultiplayGameMode()) {
                    GameEventParameterDropMarbles gepDropMarble = new GameEventParameterDropMarbles(getPlayerType());
                    gepDropMarble.setMarblesToDrop(marblesToDrop);
                    GameManager.getInstance().addGameEvent(gepDropMarble);
                }
                break;
            case DROP_MARBLES:
                // Only the second player's board, or any board in tutorial mode, adds dropped
                // marbles; all other boards ignore the event.
                if (getPlayerType() != PlayerTypeEnum.PLAYER2 && !GameActivity.isTutorialGameMode()) {
                    break;
                }

                GameEventParameterDropMarbles gepDropMarbles = (GameEventParameterDropMarbles) gameEventParameterAbstract;
                getMarbleTable().addMarbles(gepDropMarbles.getMarblesToDrop());
                break;
            case RESET_SPECIALS:
                GameEventParameterResetSpecials gepSpecialMarbleClicked = (GameEventParameterResetSpecials) gameEventParameterAbstract;
                // Each special becomes one delayed drop entry; see processSpecialMarble for the
                // spacing.
                processSpecialMarble(gepSpecialMarbleClicked.getNumberOfSpecials());
                break;
            case END_GAME:
                getMarbleTable().setPlayerState(PlayerStateEnum.BLOCK_PLAY);
                break;
            case OPPONENT_CURRENT_STATE:
                // Only the second player's board replaces its current marbles with the reported
                // opponent state.
                if (getPlayerType() == PlayerTypeEnum.PLAYER2) {
                    GameEventParameterOpponentCurrentState gepOpponentCurrentState = (GameEventParameterOpponentCurrentState) gameEventParameterAbstract;
                    getMarbleTable().resetCurrentMarbles(gepOpponentCurrentState.getCurrentMarbles());
                }
                break;
            case TUTORIAL_START:
                if (GameActivity.isTutorialGameMode()) {
                    // Starting the tutorial queues a next-state event and unblocks play; outside
                    // tutorial mode the event does nothing.
                    GameEventParameterTutorialNextState tutByStart = new GameEventParameterTutorialNextState(getPlayerType());
                    GameManager.getInstance().addGameEvent(tutByStart);
                    _marbleTable.setPlayerState(PlayerStateEnum.PLAY);
                }
                break;
            case TUTORIAL_NEXT_STATE:
                if (GameActivity.isTutorialGameMode()) {
                    final TutorialState tutorialState = getMarbleTable().createNextTutorialState();
                    // A null state drops no marbles and shows the finish tip with its flag set to
                    // true. Otherwise the state's marbles are queued as a drop event and its text
                    // is applied, and state number 1 also shows the greeting tip.
                    if (tutorialState != null) {
                        GameEventParameterDropMarbles gepDropMarblesByTut = new GameEventParameterDropMarbles(getPlayerType());
                        gepDropMarblesByTut.setMarblesToDrop(tutorialState.getMarblesToDrop());
                        GameManager.getInstance().addGameEvent(gepDropMarblesByTut);

                        getMarbleTable().changeTutorialText(tutorialState);

                        if (tutorialState.getStateNumber() == 1) {
                            GameManager.getInstance().showTutorialTip(ResourceHelper.getResources().getString(R.string.tutorial_hello),
                                    ResourceHelper.getResources().getString(R.string.tutorial_0), false);
                        }
                    } else {
                        GameManager.getInstance().showTutorialTip(ResourceHelper.getResources().getString(R.string.tutorial),
                                ResourceHelper.getResources().getString(R.string.tutorial_finish), true);
                    }
                }
                break;
        }
    }

    public void setMarbleTable(final MarbleTable marbleTable) {
        _marbleTable = marbleTable;
    }

    @Override
    public void updateState() {
        getMarbleTable().updateState();

        long currentTime = System.currentTimeMillis();
        // Looping over an array copy lets entries be removed from the list inside the loop without
        // a ConcurrentModificationException.
        final Long[] timesOfCreation = getDropSpecialsWithDelay().toArray(new Long[getDropSpecialsWithDelay().size()]);
        for (long timeOfCreation : timesOfCreation) {
            // Example: an entry made at 10000 fires on the first update at 11001 or later; at
            // exactly 11000 it is not yet due.
            if (currentTime - timeOfCreation > 1000) {
                // The primitive is boxed, so this calls remove(Object) and deletes one matching
                // timestamp rather than the element at that index; duplicate times are removed one
                // per matching copy.
                getDropSpecialsWithDelay().remove(timeOfCreation);
                // The extra drop is queued only for the first player in multiplayer, or in
                // computer mode; otherwise the expired entry is simply discarded.
                if ((GameActivity.isMultiplayGameMode() && PlayerTypeEnum.PLAYER1.equals(getPlayerType()))
                        || GameActivity.isComputerGameMode()) {
                    final GameEventParameterFindAndDropMarbles findAndDropMarbles = new GameEventParameterFindAndDropMarbles(getPlayerType());
                    findAndDropMarbles.setExtraMarblesToDrop(true);
                    // Without a GameManager the update stops here. The entry just removed is lost
                    // without an event, and later due entries wait for the next update, which also
                    // skips the lightning update.
                    if (GameManager.getInstance() == null) {
                        return;
                    }
                    GameManager.getInstance().addGameEvent(findAndDropMarbles);
                }
            }
        }

        // Animates only while entries remain, the same condition under which drawState draws the
        // lightning.
        if (getDropSpecialsWithDelay().size() > 0) {
            getLightingHelper().update();
        }
    }

    /**
     * Adds one entry per special, spaced one second apart starting now, so the drops fire in
     * sequence: three specials at time T give T, T+1000 and T+2000, which are due after 1, 2 and 3
     * seconds. A count of zero or less adds nothing.
     */
    private void processSpecialMarble(int specialsNumber) {
        if (specialsNumber == 0) {
            return;
        }
        long currentTime = System.currentTimeMillis();

        for (int i = 0; i < specialsNumber; i++) {
            getDropSpecialsWithDelay().add(currentTime + i * 1000L);
        }
    }

    @Override
    protected void processEvent(MotionEvent motionEvent, int pointerId) {
        // The masked action strips the pointer index, so secondary-pointer down and up events
        // reach the same cases. pointerId is the pointer index for the coordinates.
        int maskedAction = motionEvent.getActionMasked();

        switch (maskedAction) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN: {
                getMarbleTable().handleActionDown(motionEvent.getX(pointerId), motionEvent.getY(pointerId));
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_POINTER_UP: {
                getMarbleTable().handleActionUp(motionEvent.getX(pointerId), motionEvent.getY(pointerId));
                break;
            }
            // Moves use the same pointer index as down and up, so only that pointer's position
            // reaches the table.
            case MotionEvent.ACTION_MOVE: {
                getMarbleTable().handleActionMove(motionEvent.getX(pointerId), motionEvent.getY(pointerId));
                break;
            }
        }
    }

    /**
     * Every access to the list goes through this getter, but the lock is held only while the
     * reference is returned, not while the caller uses the list.
     */
    private synchronized List<Long> getDropSpecialsWithDelay() {
        return _dropSpecialsWithDelay;
    }

    public LightingHelper getLightingHelper() {
        return _lightingHelper;
    }

}
