/*
 * Holds one player's marble board, 15 rows by 5 columns judging by the wrap limits in moveColumn
 * and moveRow, and drives its touch input, per-frame update and drawing. Touch-down picks a
 * marble. Touch-move previews a drag and, once the drag passes a quarter of a marble, queues a row
 * or column move event with GameManager, which later calls moveRow or moveColumn. updateState
 * advances dropping marbles and calls calculateMatch, which marks a run of three or more same-type
 * HOLD marbles in row 7 for removal, pulls the neighbouring column marbles into the gap and queues
 * a refill event that findMarblesToDropAndAdd serves. Removed marbles move from the live set to a
 * sprite set until their disappear animation reaches REMOVE. Score, tutorial and text helpers are
 * created according to the game mode, then fed and drawn alongside the board.
 */
package com.evnetor.game.model;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.util.Log;

import com.evnetor.game.base.Constants;
import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameManager;
import com.evnetor.game.base.GameSummary;
import com.evnetor.game.base.MainObjectHolder;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterFindAndDropMarbles;
import com.evnetor.game.event.GameEventParameterMoveColumn;
import com.evnetor.game.event.GameEventParameterMoveRow;
import com.evnetor.game.event.GameEventParameterTutorialNextState;
import com.evnetor.game.event.GameEventParameterUpdateProgress;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.MarbleStateEnum;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerStateEnum;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.highscore.MarbleTableScoreHelper;
import com.evnetor.highscore.MarbleTableTextHelper;
import com.evnetor.highscore.MarbleTableTutorialHelper;
import com.evnetor.home.base.HomeGameMediaPlayer;
import com.evnetor.tutorial.TutorialState;
import com.evnetor.tutorial.TutorialStateHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

public class MarbleTable {
    private static final String TAG = MarbleTable.class.getSimpleName();

    /**
     * True from an accepted touch-down until a row or column event is queued or the finger lifts;
     * while true, handleActionDown ignores new touches and handleActionMove acts.
     */
    private boolean _moveEnable;
    /**
     * Vertical preview offset of the current drag in pixels. updateState passes it to dropping
     * marbles, and each new touch, queued move or touch-up resets it to 0.
     */
    private int _totalMovedUpDown;

    /**
     * When true the middle row glows and the selected-marble overlay is drawn with its tip flag.
     */
    private final boolean _showBeginnerTips;
    private final GameViewRectangle _viewRectangle;
    private PlayerTypeEnum _playerType;
    /**
     * Cell of the marble picked on touch-down; its column decides which marbles the vertical
     * preview shifts and which column a vertical move event names.
     */
    private TablePosition _selectedTablePosition;
    /**
     * Anchor of the drag, null when no drag is active; handleActionMove re-anchors one axis once
     * the other axis passes its threshold.
     */
    private PointF _pointClicked;
    /**
     * Live board; getMarble, matching and refilling all scan this set. It is not final because
     * resetCurrentMarbles swaps in a new set.
     */
    private Set<Marble> _marbles;
    /**
     * Marbles already taken off the board that still play a disappear animation; updateState drops
     * each of them once its state becomes REMOVE.
     */
    private final Set<Marble> _marblesWithSprite;
    /**
     * Stays null outside single-game mode, and the tutorial helper and state holder stay null
     * outside tutorial mode, so other methods null-check them or repeat the same mode test.
     */
    private MarbleTableScoreHelper marbleTableScoreHelper;
    private MarbleTableTutorialHelper marbleTableTutorialHelper;
    private MarbleTableTextHelper marbleTableTextHelper;
    private TutorialStateHolder tutorialStateHolder;
    /**
     * Row where matches are searched, rows slide and refill marbles first land.
     */
    private final int mainRowId;
    /**
     * Only PLAY lets a touch start a drag and lets the tutorial overlay draw; it stays null until
     * setPlayerState is called.
     */
    private PlayerStateEnum _playerState;

    public MarbleTable(GameViewRectangle viewRectangle, PlayerTypeEnum playerType, boolean showBeginnerTips) {
        mainRowId = 7; // middle row of the 15-row table
        _showBeginnerTips = showBeginnerTips;
        _marbles = new HashSet<Marble>();
        _marblesWithSprite = new HashSet<Marble>();
        _viewRectangle = viewRectangle;
        _playerType = playerType;
        _totalMovedUpDown = 0;
        if (GameActivity.isSingleGameMode()) {
            marbleTableScoreHelper = new MarbleTableScoreHelper(viewRectangle, playerType);
        }
        if (GameActivity.isTutorialGameMode()) {
            marbleTableTutorialHelper = new MarbleTableTutorialHelper(viewRectangle, playerType);
            tutorialStateHolder = new TutorialStateHolder();
        }
        // The text helper is the one helper built in every mode, so drawState and updateState call
        // it without a null check.
        marbleTableTextHelper = new MarbleTableTextHelper(playerType, viewRectangle);
    }

    /**
     * Adds the marbles as given, with no cell check; if two marbles share a cell, getMarble
     * returns whichever one the scan reaches first.
     */
    public void addMarbles(List<Marble> marblesList) {
        getMarbles().addAll(marblesList);
    }

    /**
     * Scans row 7 from left to right for the first run of at least three adjacent HOLD marbles of
     * the same type and handles it: removal animation, column collapse, score, texts, summary and
     * a refill event. It returns true when a run was handled, and false when none was found or
     * when a player-two multiplayer run was rejected.
     */
    public boolean calculateMatch() {
        boolean matchFound = false;
        int numberOfPairs = 0;
        Marble marble1 = null;
        for (int tempColumn = 0; tempColumn < Constants.NUMBER_OF_COLUMNS; tempColumn++) {
            // No run is open, so the first HOLD marble met starts one; empty cells and moving
            // marbles are skipped.
            if (marble1 == null) { // first marble check
                Marble marble = getMarble(mainRowId, tempColumn);
                if (marble != null && marble.getMarbleState() == MarbleStateEnum.HOLD) { // found potential match
                    marble1 = marble;
                }
            } else {
                Marble marble = getMarble(mainRowId, tempColumn);
                if (marble != null && marble.getMarbleState() == MarbleStateEnum.HOLD) { // found potential match
                    Marble marble2 = marble;
                    if (marble1 == null || marble2 == null) {
                        throw new NullPointerException("unauthorized state");
                    }
                    // numberOfPairs counts the matching marbles after marble1. When the type
                    // differs, a run that has already reached three ends the scan; otherwise the
                    // new marble starts a fresh run.
                    if (marble1.getMarbleColorDescription().getMarbleType() == marble2.getMarbleColorDescription().getMarbleType()) {
                        numberOfPairs += 1;
                    } else {
                        if (numberOfPairs > 1) {
                            break;
                        } else {
                            marble1 = marble2;
                            numberOfPairs = 0;
                        }
                    }
                } else { // current not match
                    // A gap or a marble that is not in HOLD breaks the run in the same way: keep
                    // it if it already reached three, otherwise start over.
                    if (numberOfPairs > 1) {
                        break;
                    }
                    numberOfPairs = 0;
                    marble1 = null;
                }
            }
        }
        // This turns the count of followers into the run length. For types A A A B C the scan
        // breaks at B with 2, which gives 3 here. For C A A A at the row end the loop ends with 2,
        // which also gives 3. With no run open it gives 1.
        numberOfPairs++;
        if (numberOfPairs >= 3) { // match of three or more marbles of one color
            // marble1 is the leftmost marble of the run, so the run covers the columns from its
            // column up to numberOfPairs columns to the right.
            TablePosition tablePosition = marble1.getTablePosition();
            int firstMarbleColumNumber = tablePosition.getColumn();
            int columnNumber;
            // On player two's multiplayer table a run is ignored, with nothing marked, if any of
            // its columns has no marble directly above or below row 7.
            if (GameActivity.isMultiplayGameMode() && getPlayerType() == PlayerTypeEnum.PLAYER2) {
                for (columnNumber = firstMarbleColumNumber; columnNumber < firstMarbleColumNumber + numberOfPairs; columnNumber++) {
                    Marble upperMarble = getMarble(mainRowId - 1, columnNumber);
                    Marble downerMarble = getMarble(mainRowId + 1, columnNumber);
                    if (upperMarble == null && downerMarble == null) {
                        return false;
                    }
                }
            }
            matchFound = true;
            if (GameActivity.isSingleGameMode()) {
                GameEventParameterUpdateProgress parameterUpdateProgress = new GameEventParameterUpdateProgress(PlayerTypeEnum.PLAYER1);
                // In single mode every match queues a progress update of -1.0 for player one.
                parameterUpdateProgress.setHowMuch(-1.0);
                GameManager.getInstance().addGameEvent(parameterUpdateProgress);
            }
            // The returned type drives the code below: 1 shows the special colour text, 2 shows
            // the big match text and counts in the summary, and any value above 0 picks the
            // special animation in multiplayer and computer games.
            int matchType = GameManager.getInstance().processMatch(marble1.getMarbleColorDescription().getBitmap(), numberOfPairs, getPlayerType());

            // score session
            List<PointF> pointsOfMatchedMarbles = new ArrayList<PointF>();
            // The centre points are copied before the state changes, so the score helper gets each
            // marble's on-screen position at the moment of the match.
            for (columnNumber = firstMarbleColumNumber; columnNumber < firstMarbleColumNumber + numberOfPairs; columnNumber++) {
                Marble marbleToDestroy = getMarble(mainRowId, columnNumber);
                pointsOfMatchedMarbles.add(marbleToDestroy.copyCurrentCenterPoint());
                if ((GameActivity.isMultiplayGameMode() || GameActivity.isComputerGameMode()) && matchType > 0) {
                    marbleToDestroy.setMarbleState(MarbleStateEnum.SPECIAL_MATCH_ANIM_REQUEST);
                } else {
                    marbleToDestroy.setMarbleState(MarbleStateEnum.DESTROY_ANIM_REQUEST);
                }
                // The matched marble stays in its cell until updateState takes it off the board,
                // so the column is closed from above or below now. A HOLD neighbour is preferred;
                // when both neighbours are moving, isDropFirst picks the side; when the column has
                // no neighbours, nothing moves.
                Marble upperMarble = getMarble(mainRowId - 1, columnNumber);
                Marble downerMarble = getMarble(mainRowId + 1, columnNumber);

                // drop marbles from sides which were not initiated to move/drop.
                if (upperMarble != null && upperMarble.getMarbleState().equals(MarbleStateEnum.HOLD)) {
                    moveMarblesDownOnPosition(mainRowId, columnNumber);
                } else if (downerMarble != null && downerMarble.getMarbleState().equals(MarbleStateEnum.HOLD)) {
                    moveMarblesUpOnPosition(mainRowId, columnNumber);
                } else {
                    if (upperMarble != null && downerMarble != null) {
                        // Both neighbours exist and neither is in HOLD, so the comparison on the
                        // upper marble decides which half of the column slides into row 7.
                        if (upperMarble.isDropFirst(downerMarble)) {
                            moveMarblesDownOnPosition(mainRowId, columnNumber);
                        } else {
                            moveMarblesUpOnPosition(mainRowId, columnNumber);
                        }
                    } else if (upperMarble != null) {
                        moveMarblesDownOnPosition(mainRowId, columnNumber);
                    } else if (downerMarble != null) {
                        moveMarblesUpOnPosition(mainRowId, columnNumber);
                    }
                }
            }

            // This uses the same mode test as the constructor, so the score helper is not null
            // here.
            if (GameActivity.isSingleGameMode()) {
                marbleTableScoreHelper.processNewMatch(pointsOfMatchedMarbles);
            }

            // show special color or big match text
            if (matchType == 1) {
                marbleTableTextHelper.processSpecialColorMatch();
            } else if (matchType == 2) {
                marbleTableTextHelper.processBigMatch();
            }

            // process game summary stat
            if (GameActivity.isTutorialGameMode() || GameActivity.isSingleGameMode()) {
                // The summary is only updated in tutorial and single games, with the run length
                // and match type.
                updateGameSummary(marble1, numberOfPairs, matchType);
            }
            HomeGameMediaPlayer.playMatch();
            Log.d(TAG, "FOUND MATCH: " + numberOfPairs);
        }
        // Only one refill is queued per match. In multiplayer only player one's table queues it.
        // With extra marbles off, the refill only fills empty and single-marble columns.
        if (matchFound && (GameActivity.isSingleGameMode()
                || (GameActivity.isMultiplayGameMode() && PlayerTypeEnum.PLAYER1 == _playerType)
                || GameActivity.isComputerGameMode())) { // create new marbles to cover empty marble spaces
            GameEventParameterFindAndDropMarbles parameterFindAndDropMarbles = new GameEventParameterFindAndDropMarbles(getPlayerType());
            parameterFindAndDropMarbles.setExtraMarblesToDrop(false);
            GameManager.getInstance().addGameEvent(parameterFindAndDropMarbles);
        }
        return matchFound;
    }

    /**
     * Draws in layers: board marbles, the selected marble's overlay, the middle-row glow,
     * animating sprites, the score, the tutorial (only in PLAY) and the text on top. Synchronized,
     * like the touch and update methods, so the board is not changed while it is drawn.
     */
    public synchronized void drawState(Canvas canvas) {
        Marble selectedMarble = null;
        for (Marble marble : getMarbles()) {
            // Marble.draw returns true for the marble that should carry the selection overlay; if
            // several do, the last one met in set order wins.
            boolean drawSelectedMarbleImages = marble.draw(canvas, getViewRectangle());
            if (drawSelectedMarbleImages) {
                selectedMarble = marble;
            }
        }
        if (selectedMarble != null) {
            // The up arrow needs a marble in row 8 and an empty row 0, and the down arrow needs a
            // marble in row 6 and an empty row 14. These mirror the limits handleActionMove
            // applies to negative and positive vertical drags.
            boolean isMarbleBelowMidRow = (getMarble(8, selectedMarble.getTablePosition().getColumn()) != null);
            boolean isMarbleAboveMidRow = (getMarble(6, selectedMarble.getTablePosition().getColumn()) != null);
            boolean isMarbleInFirstRow = (getMarble(0, selectedMarble.getTablePosition().getColumn()) != null);
            boolean isMarbleInLastRow = (getMarble(14, selectedMarble.getTablePosition().getColumn()) != null);

            boolean drawUpArrow = isMarbleBelowMidRow && (!isMarbleInFirstRow);
            boolean drawDownArrow = isMarbleAboveMidRow && (!isMarbleInLastRow);
            selectedMarble.drawSelectedMarbleImages(canvas, getViewRectangle(), drawUpArrow, drawDownArrow, _showBeginnerTips);
        }

        if (_showBeginnerTips) {
            glowMiddleRow(canvas);
        }
        for (Marble marble : getMarblesWithSprite()) {
            marble.draw(canvas, getViewRectangle());
        }
        if (marbleTableScoreHelper != null) {
            marbleTableScoreHelper.drawState(canvas);
        }
        if (getPlayerState() == PlayerStateEnum.PLAY && marbleTableTutorialHelper != null) {
            marbleTableTutorialHelper.drawState(canvas);
        }
        marbleTableTextHelper.drawState(canvas);
    }

    private void glowMiddleRow(Canvas canvas) {
        // 153 of 255 is about 60 percent opacity, used for both strokes.
        int drawAlpha = 153;
        Paint paintSimple = new Paint();
        paintSimple.setAntiAlias(true);
        paintSimple.setDither(true);
        paintSimple.setColor(Color.argb(drawAlpha, 255, 255, 255));
        paintSimple.setStrokeWidth(2f);
        paintSimple.setStyle(Paint.Style.STROKE);
        paintSimple.setStrokeJoin(Paint.Join.ROUND);
        paintSimple.setStrokeCap(Paint.Cap.ROUND);
        paintSimple.setAlpha(drawAlpha);

        // The blur paint copies every setting of the thin stroke, then widens it to 30 px and
        // blurs it by 15 px, which gives the blue halo. The thin white stroke is drawn over it
        // afterwards.
        Paint paintBlur = new Paint();
        paintBlur.set(paintSimple);
        paintBlur.setColor(Color.argb(drawAlpha, 74, 138, 255));
        paintBlur.setStrokeWidth(30f);
        paintBlur.setMaskFilter(new BlurMaskFilter(15f, BlurMaskFilter.Blur.NORMAL));

        Integer marbleHeight = CompHolder.getMarbleHeight(getPlayerType());
        // One marble high, centred on the view's Cy, full view width. marbleHeight / 2 is integer
        // division, so an odd height loses half a pixel on each side.
        RectF middleRowRect = new RectF(getViewRectangle().getX1(),
                getViewRectangle().getCy() - marbleHeight / 2,
                getViewRectangle().getX2(),
                getViewRectangle().getCy() + marbleHeight / 2);
        canvas.drawRect(middleRowRect, paintBlur);
        canvas.drawRect(middleRowRect, paintSimple);
    }

    /**
     * Creates new marbles, adds each one to the board and to the returned list, and repeats until
     * nothing qualifies. Each pass fills the first empty column at row 7 if there is one;
     * otherwise the first column holding exactly one marble at row 6 or 8; otherwise, while the
     * extra budget lasts, any free cell. An empty column therefore gets two marbles: the row 7
     * one, then a neighbour on the next pass.
     */
    public List<Marble> findMarblesToDropAndAdd(boolean extraMarblesToDrop) {
        List<Marble> marblesToDropList = new ArrayList<Marble>();
        int secondaryResults = 0;
        if (extraMarblesToDrop) {
            // With extra marbles on, up to four more marbles go to weighted random free cells
            // after every column holds at least two.
            secondaryResults = 4;
        }
        while (true) {
            // A colour is drawn on every pass, including the last pass that places nothing, in
            // which case it is discarded.
            MarbleColorDescription marbleColorDescription = CompHolder.getRandomMarbleBitmap(getPlayerType());
            TablePosition newMarblePosition = findMarbleForMiddleRow();
            if (newMarblePosition != null) {
                // Each new marble is handed the list built so far, which includes the marbles
                // created earlier in this same call.
                Marble newMarble = new Marble(marbleColorDescription, newMarblePosition, getViewRectangle(), getPlayerType(), marblesToDropList);
                marblesToDropList.add(newMarble);
                getMarbles().add(newMarble);
            } else {
                newMarblePosition = findMarbleForSecondRow();
                if (newMarblePosition != null) {
                    Marble newMarble = new Marble(marbleColorDescription, newMarblePosition, getViewRectangle(), getPlayerType(), marblesToDropList);
                    marblesToDropList.add(newMarble);
                    getMarbles().add(newMarble);
                } else if (secondaryResults > 0) {
                    newMarblePosition = findMarble();
                    if (newMarblePosition != null) {
                        Marble newMarble = new Marble(marbleColorDescription, newMarblePosition, getViewRectangle(), getPlayerType(), marblesToDropList);
                        marblesToDropList.add(newMarble);
                        getMarbles().add(newMarble);
                        secondaryResults--;
                    } else {
                        // The extra budget is not used up but no free cell is left on the board,
                        // so this table queues an end-game event that marks its own player as the
                        // loser.
                        Log.d(TAG, "GAME OVER!!!");
                        GameEventParameterEndGame parameterEndGame = new GameEventParameterEndGame(getPlayerType());
                        parameterEndGame.setPlayerLose(getPlayerType());
                        GameManager.getInstance().addGameEvent(parameterEndGame);
                        break;
                    }
                } else {
                    // Reached when no column is empty or single and the extra budget is zero,
                    // either because it ran out or because it started at zero.
                    break;
                }
            }
        }
        return marblesToDropList;
    }

    /**
     * Returns null outside tutorial mode, where the holder was never created.
     */
    public TutorialState createNextTutorialState() {
        TutorialState newState = null;
        if(tutorialStateHolder != null) {
            newState = tutorialStateHolder.createNextState(_playerType, getViewRectangle());
        }
        return newState;
    }

    public void changeTutorialText(TutorialState tutorialState) {
        if (marbleTableTutorialHelper != null) {
            marbleTableTutorialHelper.processTutorialState(tutorialState);
        }
    }

    public PlayerStateEnum getPlayerState() {
        return _playerState;
    }

    /**
     * Starts a drag only when none is active and the table is in PLAY. Every marble receives the
     * touch, and a touched marble becomes the selection. In tutorial mode it must be the expected
     * start marble, and no marble may be dropping.
     */
    public synchronized void handleActionDown(float x, float y) {
        if (!isMoveEnable()) {
            setTotalMovedUpDown(0); // reset drag offset for the new touch
            if (getPlayerState() == PlayerStateEnum.PLAY) {
                setMoveEnable(true);
            }
            if (isMoveEnable()) {
                setPointClicked(new PointF(x, y));
                boolean marbleIsTouched = false;
                // The loop does not stop at the first touched marble, so when several report a
                // touch, the last one in set order is selected.
                for (Marble marble : getMarbles()) {
                    marble.handleActionDown(x, y);
                    if (marble.isTouched()) { // check if right initial tutorial marble was touched
                        if (tutorialStateHolder != null) {
                            if (tutorialStateHolder.isGoodStartMable(marble)) {
                                if (getDropMarbles().size() == 0) {
                                    setSelectedTablePosition(marble.getTablePosition());
                                    marbleIsTouched = true;
                                }
                            }
                        } else {
                            setSelectedTablePosition(marble.getTablePosition());
                            marbleIsTouched = true;
                        }
                    }
                }
                // if no marble was touched stop current event
                if (!marbleIsTouched) {
                    setPointClicked(null);
                    setMoveEnable(false);
                }
            }
        }
    }

    /**
     * Turns the drag offset from the anchor into either a preview or a queued move. Each axis is
     * compared with a quarter of a marble's size, and only the dominant axis is kept.
     */
    public synchronized void handleActionMove(float mouseX, float mouseY) {
        if (isMoveEnable()) {
            float moveX = mouseX - getPointClicked().x;
            float moveY = mouseY - getPointClicked().y;
            float playgroundStepW = CompHolder.getMarbleWith(getPlayerType());
            float playgroundStepH = CompHolder.getMarbleHeight(getPlayerType());

            // Passing the horizontal quarter locks the drag to horizontal: the vertical offset is
            // dropped and the anchor's y follows the finger, so later vertical offsets count from
            // here. The next block does the same for vertical drags.
            if (Math.abs(moveX) > (playgroundStepW / 4)) {
                moveY = 0;
                getPointClicked().set(getPointClicked().x, mouseY);
            }
            if (Math.abs(moveY) > (playgroundStepH / 4)) {
                moveX = 0;
                getPointClicked().set(mouseX, getPointClicked().y);
            }

            // When neither axis passed its threshold, the larger offset wins. On a tie the
            // horizontal offset is the one zeroed.
            if (Math.abs(moveX) > Math.abs(moveY)) {
                moveY = 0;
            } else {
                moveX = 0;
            }

            // out of limit and approve next event check
            if (moveY > 0) {
                // A positive vertical drag needs a marble in row 6 that is not dropping and an
                // empty row 14, and a negative one needs the mirror cells 8 and 0. Otherwise the
                // event is ignored, but the drag stays alive.
                Marble upperMarble = getMarble(6, getSelectedTablePosition().getColumn());
                if (upperMarble == null ||
                        (upperMarble != null && upperMarble.getMarbleState().equals(MarbleStateEnum.DROP)) ||
                        getMarble(14, getSelectedTablePosition().getColumn()) != null) {
                    return;
                }
            } else if (moveY < 0) {
                Marble downerMarble = getMarble(8, getSelectedTablePosition().getColumn());
                if (downerMarble == null ||
                        (downerMarble != null && downerMarble.getMarbleState().equals(MarbleStateEnum.DROP)) ||
                        getMarble(0, getSelectedTablePosition().getColumn()) != null) {
                    return;
                }
            }

            // check if it is time to process next event
            if (Math.abs(moveX) > (playgroundStepW / 4)) { // > 1/4 marble => move row next event
                // Example with marbles 100 px wide: an anchor at x 0 and a finger at x 30 gives 30
                // > 25, so a right row move is queued; at x 20 the marbles only follow the finger.
                GameEventParameterMoveRow parameterMoveRow = new GameEventParameterMoveRow(getPlayerType());
                boolean moveRight = moveX > 0;
                parameterMoveRow.setMoveRight(moveRight);
                // In tutorial mode a move the tutorial does not accept queues nothing, and the
                // drag stays enabled so the player can keep dragging.
                if (tutorialStateHolder != null) {
                    if (tutorialStateHolder.isGoodEndHorisontalMable(moveRight)) {
                        boolean forceSend = true;
                        // The player's state is force-sent to the opponent before the move is
                        // queued, then the drag ends.
                        GameManager.getInstance().sendCurrentPlayerStateToOpponent(forceSend);
                        GameManager.getInstance().addGameEvent(parameterMoveRow);
                        setMoveEnable(false);
                        setPointClicked(null);
                        setTotalMovedUpDown(0);
                    }
                } else {
                    boolean forceSend = true;
                    GameManager.getInstance().sendCurrentPlayerStateToOpponent(forceSend);
                    GameManager.getInstance().addGameEvent(parameterMoveRow);
                    setMoveEnable(false);
                    setPointClicked(null);
                    setTotalMovedUpDown(0);
                }
            } else if (Math.abs(moveY) > (playgroundStepH / 4)) { // > 1/4 marble => move column next event
                GameEventParameterMoveColumn parameterMoveColumn = new GameEventParameterMoveColumn(getPlayerType());
                parameterMoveColumn.setColumnNumber(getSelectedTablePosition().getColumn());
                boolean moveup = moveY > 0;
                parameterMoveColumn.setMoveUp(moveup);
                if (tutorialStateHolder != null) {
                    if (tutorialStateHolder.isGoodEndVerticalMable(moveup)) {
                        boolean forceSend = true;
                        GameManager.getInstance().sendCurrentPlayerStateToOpponent(forceSend);
                        GameManager.getInstance().addGameEvent(parameterMoveColumn);
                        setMoveEnable(false);
                        setPointClicked(null);
                        setTotalMovedUpDown(0);
                    }
                } else {
                    boolean forceSend = true;
                    GameManager.getInstance().sendCurrentPlayerStateToOpponent(forceSend);
                    GameManager.getInstance().addGameEvent(parameterMoveColumn);
                    setMoveEnable(false);
                    setPointClicked(null);
                    setTotalMovedUpDown(0);
                }
            } else { // move (but not enough) => just show/draw mable move
                Log.d(TAG, "handle calculated move moveX: " + moveX + ", moveY: " + moveY);
                // Stored as an int so that updateState can hand the current vertical offset to
                // dropping marbles.
                setTotalMovedUpDown((int) moveY);
                // Preview only: marbles in the selected column follow a vertical drag, row 7
                // marbles follow a horizontal drag, all others snap back, and dropping marbles
                // keep their own motion.
                for (Marble marble : getMarbles()) {
                    if (marble.getMarbleState() == MarbleStateEnum.DROP) {
                        continue; // don't move marble in drop state
                    }
                    if (moveY != 0 && marble.getTablePosition().getColumn() == getSelectedTablePosition().getColumn()) { // moving up and down
                        marble.handleActionMove(0, moveY);
                    } else if (moveX != 0 && marble.getTablePosition().getRow() == mainRowId) { // moving horizontally
                        marble.handleActionMove(moveX, 0);
                    } else {
                        marble.resetDrawPoint();
                    }
                }
            }
        }
    }

    /**
     * Ends any drag, including one that never started, and forwards the release to every marble.
     */
    public synchronized void handleActionUp(float x, float y) {
        setPointClicked(null);
        for (Marble marble : getMarbles()) {
            marble.handleActionUp(x, y);
        }
        setMoveEnable(false);
    }

    /**
     * True when every board marble is in HOLD, and also when the board is empty; sprite marbles
     * are not checked.
     */
    public synchronized boolean isMarblesOnPlace() {
        boolean result = true;
        for (Marble marble : getMarbles()) {
            if (marble.getMarbleState() != MarbleStateEnum.HOLD) {
                result = false;
                break;
            }
        }
        return result;
    }

    /**
     * Shifts every marble in the column by one row, wrapping from 14 to 0 when isDown and from 0
     * to 14 otherwise.
     */
    public void moveColumn(int columnNumber, boolean isDown) {
        for (Marble marble : getMarbles()) {
            if (marble.getTablePosition().getColumn() == columnNumber) {
                int row = marble.getTablePosition().getRow();
                if (isDown) {
                    row++;
                    if (row > 14) {
                        row = 0;
                    }
                } else {// up
                    row--;
                    if (row < 0) {
                        row = 14;
                    }
                }
                marble.getTablePosition().setRow(row);
                marble.recalculateCurentPoint(getViewRectangle());
                // Dropping marbles get their new target point but keep their current draw point,
                // so their fall continues from where it is on screen.
                if (marble.getMarbleState() != MarbleStateEnum.DROP) {
                    marble.resetDrawPoint();
                }
            }
        }

        // A completed move ends the score session, so points collected since the last move are
        // shown and reset.
        if (marbleTableScoreHelper != null) {
            marbleTableScoreHelper.showAndResetSessionScore();
        }

        // In tutorial mode every completed move queues a next-state event.
        if (GameActivity.isTutorialGameMode()) {
            GameEventParameterTutorialNextState parameterTutorialNextState = new GameEventParameterTutorialNextState(getPlayerType());
            GameManager.getInstance().addGameEvent(parameterTutorialNextState);
        }
    }

    /**
     * Shifts every row 7 marble by one column, wrapping from 4 to 0 when isRight and from 0 to 4
     * otherwise; then it does the same score and tutorial follow-up as moveColumn.
     */
    public void moveRow(boolean isRight) {
        for (Marble marble : getMarbles()) {
            if (marble.getTablePosition().getRow() == mainRowId) {
                int column = marble.getTablePosition().getColumn();
                if (isRight) {
                    column++;
                    if (column > 4) {
                        column = 0;
                    }
                } else {// left
                    column--;
                    if (column < 0) {
                        column = 4;
                    }
                }
                marble.getTablePosition().setColumn(column);
                marble.recalculateCurentPoint(getViewRectangle());
                marble.resetDrawPoint();
            }
        }

        if (marbleTableScoreHelper != null) {
            marbleTableScoreHelper.showAndResetSessionScore();
        }

        if (GameActivity.isTutorialGameMode()) {
            GameEventParameterTutorialNextState parameterTutorialNextState = new GameEventParameterTutorialNextState(getPlayerType());
            GameManager.getInstance().addGameEvent(parameterTutorialNextState);
        }
    }

    public void setPlayerState(PlayerStateEnum tableState) {
        _playerState = tableState;
    }

    /**
     * Runs once per frame. It advances dropping marbles, moves matched marbles to the sprite set,
     * advances or drops animations, updates the helpers and finally re-checks row 7 for matches if
     * anything was dropping.
     */
    public synchronized void updateState() {
        boolean marblesDropping = false;
        boolean checkForMatch = false;

        // One timestamp is shared by all marbles, so every animation in this frame steps by the
        // same time.
        long currentTimeMillis = System.currentTimeMillis();

        // The loop works on an array copy because the set itself is changed during it.
        Marble[] marbles = getMarbles().toArray(new Marble[getMarbles().size()]);
        for (Marble marble : marbles) {
            switch (marble.getMarbleState()) {
                case DROP:
                    // Row plus or minus one can leave the board; getMarble then returns null,
                    // which marks that side as having no neighbour.
                    Marble downerMarble = getMarble(marble.getTablePosition().getRow() + 1, marble.getTablePosition().getColumn());
                    Marble upperMarble = getMarble(marble.getTablePosition().getRow() - 1, marble.getTablePosition().getColumn());
                    marble.updateStraitDown(currentTimeMillis, _totalMovedUpDown, getPointClicked(), downerMarble, upperMarble);
                    // The match check is requested while any marble drops, even before it lands.
                    // calculateMatch only counts HOLD marbles, so it runs every frame until the
                    // run has settled.
                    checkForMatch = true;
                    break;
                case DESTROY_ANIM_REQUEST:
                    // Once off the live set, the marble no longer takes part in getMarble lookups,
                    // matching or counting, and it is drawn from the sprite set instead.
                    getMarbles().remove(marble);
                    getMarblesWithSprite().add(marble);
                    marble.setMarbleState(MarbleStateEnum.DESTROY_ANIM_STARTED);
                    break;
                case SPECIAL_MATCH_ANIM_REQUEST:
                    getMarbles().remove(marble);
                    getMarblesWithSprite().add(marble);
                    marble.setMarbleState(MarbleStateEnum.SPECIAL_MATCH_ANIM_STARTED);
                    break;
                default: //do nothing
                    break;
            }
        }

        // A second copy is used for the same reason: marbles in REMOVE are taken out of the sprite
        // set inside the loop.
        Marble[] marblesWithSprite = getMarblesWithSprite().toArray(new Marble[getMarblesWithSprite().size()]);
        for (Marble marbleWithSprite : marblesWithSprite) {
            switch (marbleWithSprite.getMarbleState()) {
                case DESTROY_ANIM_STARTED:
                    marbleWithSprite.updateDisappear(currentTimeMillis);
                    break;
                case SPECIAL_MATCH_ANIM_STARTED:
                    marbleWithSprite.updateDisappear(currentTimeMillis);
                    break;
                case REMOVE:
                    getMarblesWithSprite().remove(marbleWithSprite);
                    break;
                default: //do nothing
                    break;

            }
        }

        if (marbleTableScoreHelper != null) {
            marbleTableScoreHelper.updateState();
        }

        if (marbleTableTutorialHelper != null && tutorialStateHolder != null) {
            // The tutorial helper is told whether any board marble is still dropping.
            if (getDropMarbles().size() > 0) {
                marblesDropping = true;
            }
            marbleTableTutorialHelper.updateState(marblesDropping);
        }

        marbleTableTextHelper.updateState();

        // dropping marbles may have completed a match
        if (checkForMatch) {
            calculateMatch();
        }
    }

    /**
     * Picks a random free cell outside row 7. The column is chosen by weight and the half by a
     * coin flip, and a full column is removed from the draw. Returns null once all five columns
     * are full.
     */
    private TablePosition findMarble() {
        TablePosition result = null;
        // Columns selection: weighted
        Map<Integer, Integer> columnIdsMap = new HashMap<Integer, Integer>();
        // The weights total 100, so the centre column comes up 30 percent of the time, its
        // neighbours 20 percent each and the edges 15 percent each.
        columnIdsMap.put(0, 15);
        columnIdsMap.put(1, 20);
        columnIdsMap.put(2, 30);
        columnIdsMap.put(3, 20);
        columnIdsMap.put(4, 15);

        while (!columnIdsMap.isEmpty()) { // go through potential columns and find marble
            int totalPercentage = 0;
            for (int columnValue : columnIdsMap.values()) {
                totalPercentage += columnValue;
            }
            Random random = new Random();
            // nextInt returns 0 up to total minus 1, and the entries' weights are added up in map
            // order until the sum reaches the drawn value. After a column is removed the total
            // shrinks, for example to 70 once the centre is gone.
            int listLocation = random.nextInt(totalPercentage);

            int randomColumn = 0;
            int cumulativeProbability = 0;
            for (Map.Entry<Integer, Integer> item : columnIdsMap.entrySet()) {
                cumulativeProbability += item.getValue();
                if (listLocation <= cumulativeProbability) {
                    if (item.getValue() != 0) {
                        randomColumn = item.getKey();
                        break;
                    }
                }
            }

            // Selects which half is tried first; findMarbleInColumn tries the other half if the
            // first one is full.
            boolean isUp = random.nextBoolean();
            result = findMarbleInColumn(randomColumn, isUp);
            if (result != null) {
                break;
            } else { // potential column is full => remove it from potential list
                // The column is full on both sides of row 7, so it gets no more draws in this
                // call.
                columnIdsMap.remove(randomColumn);
            }
        }
        return result;
    }

    /**
     * Returns the first empty cell counted from row 8 toward the last row, so cells next to the
     * middle row fill first; null when that half is full.
     */
    private TablePosition findMarbleDownInColumn(int column) {
        TablePosition result = null;
        for (int tempRow = 8; tempRow < Constants.NUMBER_OF_ROWS; tempRow++) {
            if (getMarble(tempRow, column) == null) {
                result = new TablePosition(tempRow, column);
                break;
            }
        }
        return result;
    }

    /**
     * Returns row 7 of the lowest-numbered column that holds no marble; null when every column
     * holds at least one.
     */
    private TablePosition findMarbleForMiddleRow() {
        TablePosition result = null;
        for (int tempColumn = 0; tempColumn < Constants.NUMBER_OF_COLUMNS; tempColumn++) {
            if (getMarblesNumberInColumn(tempColumn) == 0) {
                result = new TablePosition(mainRowId, tempColumn);
                break;
            }
        }
        return result;
    }

    /**
     * Returns row 6 or 8, chosen by coin flip, in the lowest-numbered column holding exactly one
     * marble; null when no column does.
     */
    private TablePosition findMarbleForSecondRow() {
        TablePosition result = null;
        for (int tempColumn = 0; tempColumn < Constants.NUMBER_OF_COLUMNS; tempColumn++) {
            if (getMarblesNumberInColumn(tempColumn) == 1) {
                int row;
                Random random = new Random();
                if (random.nextBoolean()) {
                    row = 8;
                } else {
                    row = 6;
                }
                result = new TablePosition(row, tempColumn);
                break;
            }
        }
        return result;
    }

    private TablePosition findMarbleInColumn(int column, boolean upFirst) {
        TablePosition result;
        if (upFirst) {
            result = findMarbleUpInColumn(column);
            if (result == null) {
                result = findMarbleDownInColumn(column);
            }
        } else {
            result = findMarbleDownInColumn(column);
            if (result == null) {
                result = findMarbleUpInColumn(column);
            }
        }
        return result;
    }

    /**
     * Returns the first empty cell counted from row 6 up to row 0; null when that half is full.
     */
    private TablePosition findMarbleUpInColumn(int column) {
        TablePosition result = null;
        for (int tempRow = 6; tempRow >= 0; tempRow--) {
            if (getMarble(tempRow, column) == null) {
                result = new TablePosition(tempRow, column);
                break;
            }
        }
        return result;
    }

    /**
     * Linear scan of the live set. It returns null for an empty cell or any row or column outside
     * the board, and callers rely on that null at the edges.
     */
    private Marble getMarble(int row, int column) {
        Marble marble = null;
        for (Marble candidate : getMarbles()) {
            if (candidate.getTablePosition().getRow() == row && candidate.getTablePosition().getColumn() == column) {
                marble = candidate;
                break;
            }
        }
        return marble;
    }

    private Set<Marble> getMarbles() {
        return _marbles;
    }

    /**
     * Counts occupied cells in rows 0 to NUMBER_OF_ROWS minus 1, with one full set scan per row.
     */
    private int getMarblesNumberInColumn(int column) {
        int result = 0;
        for (int tempRow = 0; tempRow < Constants.NUMBER_OF_ROWS; tempRow++) {
            if (getMarble(tempRow, column) != null) {
                result++;
            }
        }
        return result;
    }

    private Set<Marble> getMarblesWithSprite() {
        return _marblesWithSprite;
    }

    private PlayerTypeEnum getPlayerType() {
        return _playerType;
    }

    private PointF getPointClicked() {
        return _pointClicked;
    }

    private TablePosition getSelectedTablePosition() {
        return _selectedTablePosition;
    }

    private int getTotalMovedUpDown() {
        return _totalMovedUpDown;
    }

    private GameViewRectangle getViewRectangle() {
        return _viewRectangle;
    }

    private boolean isMoveEnable() {
        return _moveEnable;
    }

    /**
     * Moves the marble above into this cell, marks it DROP and recurses upward. The chain stops at
     * the first gap or at row 0. Example for row 7: the marble at 6 goes to 7, the one at 5 goes
     * to 6, and if row 4 is empty the chain stops there.
     */
    private void moveMarblesDownOnPosition(int row, int column) {
        if (row != 0) {
            Marble marbleToMove = getMarble(row - 1, column);
            if (marbleToMove != null) {
                marbleToMove.setTablePosition(new TablePosition(row, column));
                marbleToMove.recalculateCurentPoint(getViewRectangle());
                marbleToMove.setMarbleState(MarbleStateEnum.DROP);
                moveMarblesDownOnPosition((row - 1), column);
            }
        }
    }

    /**
     * Mirror of the upward chain: marbles from below move one row toward the given row, stopping
     * at the first gap or at row 14.
     */
    private void moveMarblesUpOnPosition(int row, int column) {
        if (row != 14) {
            Marble marbleToMove = getMarble(row + 1, column);
            if (marbleToMove != null) {

                marbleToMove.setTablePosition(new TablePosition(row, column));
                marbleToMove.recalculateCurentPoint(getViewRectangle());
                marbleToMove.setMarbleState(MarbleStateEnum.DROP);
                moveMarblesUpOnPosition((row + 1), column);
            }
        }
    }

    private void setMoveEnable(boolean moveEnable) {
        _moveEnable = moveEnable;
    }

    private void setPlayerType(PlayerTypeEnum playerType) {
        _playerType = playerType;
    }

    private void setPointClicked(PointF pointClicked) {
        _pointClicked = pointClicked;
    }

    private void setSelectedTablePosition(TablePosition selTablePosition) {
        _selectedTablePosition = selTablePosition;
    }

    private void setTotalMovedUpDown(int totalMovedUpDown) {
        _totalMovedUpDown = totalMovedUpDown;
    }

    /**
     * Skipped when there is no MainObjectHolder instance. Every match adds its length to the total
     * count, and each of the four listed types also adds it to its own counter; other types only
     * count in the total. Match type 2 adds one big match.
     */
    private void updateGameSummary(Marble marble1, int numberOfPairs, int matchType) {
        if (MainObjectHolder.getInstance() != null) {
            GameSummary gameSummary = MainObjectHolder.getInstance().getGameSummary();
            gameSummary.addMarbles(numberOfPairs);
            MarbleType matchColor = marble1.getMarbleColorDescription().getMarbleType();
            if (MarbleType.PLAV == matchColor) {
                gameSummary.addBlueMarbles(numberOfPairs);
            } else if (MarbleType.CRVEN == matchColor) {
                gameSummary.addRedMarbles(numberOfPairs);
            } else if (MarbleType.ZELEN == matchColor) {
                gameSummary.addGreenMarbles(numberOfPairs);
            } else if (MarbleType.ZUT == matchColor) {
                gameSummary.addYellowMarbles(numberOfPairs);
            }
            if (matchType == 2) {
                gameSummary.addBigMatch(1);
            }
        }
    }

    /**
     * Returns a new set on each call, so callers can change it without touching the board.
     */
    public Set<Marble> getHoldMarbles() {
        Set<Marble> result = new HashSet<Marble>();
        for (Marble marble : getMarbles()) {
            if (MarbleStateEnum.HOLD.equals(marble.getMarbleState())) {
                result.add(marble);
            }
        }
        return result;
    }

    public Set<Marble> getDropMarbles() {
        Set<Marble> result = new HashSet<Marble>();
        for (Marble marble : getMarbles()) {
            if (MarbleStateEnum.DROP.equals(marble.getMarbleState())) {
                result.add(marble);
            }
        }
        return result;
    }

    /**
     * Adopts an incoming board but keeps local marbles that are not in HOLD, meaning dropping
     * ones, so their motion is not cut off.
     */
    public void resetCurrentMarbles(Set<Marble> newMarbles) {
        Set<Marble> marblesToAdd = new HashSet<Marble>();
        for (Marble marble : _marbles) {
            if (!MarbleStateEnum.HOLD.equals(marble.getMarbleState())) {
                marblesToAdd.add(marble);
            }
        }

        // An incoming marble is discarded when its cell is already taken by a kept local marble,
        // so no cell ends up with two marbles from the merge.
        Set<Marble> marblesToRemove = new HashSet<Marble>();
        for (Marble newMarble : newMarbles) {
            for (Marble marbleToAdd : marblesToAdd) {
                if (newMarble.getTablePosition().getRow() == marbleToAdd.getTablePosition().getRow() &&
                    newMarble.getTablePosition().getColumn() == marbleToAdd.getTablePosition().getColumn()) {
                    marblesToRemove.add(newMarble);
                }
            }
        }
        // The caller's set is itself changed and becomes the live board, so later changes to
        // either one affect both.
        newMarbles.removeAll(marblesToRemove);
        newMarbles.addAll(marblesToAdd);
        _marbles = newMarbles;
    }
}
