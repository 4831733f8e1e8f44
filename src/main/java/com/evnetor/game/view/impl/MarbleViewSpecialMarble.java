/*
 * Per-player counter of matched special marbles that shows the current special marble bitmap with
 * its count, plus one spinning marble sprite per counted match. The count changes through delayed
 * increments, RESET_SPECIALS events and, for PLAYER2 in multiplayer, opponent-state events. Every
 * change rebuilds the number label and the sprite set. A PLAYER1 count reaching
 * MAX_NUMBER_OF_SPECIALS, or a tap on a nonzero counter, posts a RESET_SPECIALS request carrying a
 * new random marble. Sprites move from requested to started to removed across updateState calls,
 * and many methods are synchronized on the instance.
 */
package com.evnetor.game.view.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.view.MotionEvent;

import com.evnetor.game.base.GameActivity;
import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterOpponentCurrentState;
import com.evnetor.game.event.GameEventParameterResetSpecials;
import com.evnetor.game.event.GameEventType;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.Marble;
import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.MarbleStateEnum;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.highscore.ScoreDisappearHelper;
import com.evnetor.highscore.SpecialMarbleTooltipHelper;

import java.util.HashSet;
import java.util.Set;

public class MarbleViewSpecialMarble extends GameViewAbstract {

    public MarbleViewSpecialMarble(GameViewRectangle rectangle, PlayerTypeEnum playerType) {
        // PLAYER2 ignores touches in multiplayer and computer modes. Every other combination
        // handles them.
        super(rectangle, playerType == PlayerTypeEnum.PLAYER2 &&
                (GameActivity.isMultiplayGameMode() || GameActivity.isComputerGameMode()),
                playerType);

        _bitmapNumbers = CompHolder.getInstance(playerType).BITMAP_SCORE_NUMBERS;
        _specialMarbleColorDescription = CompHolder.getRandomMarbleBitmap(getPlayerType());
        _marblesWithSprite = new HashSet<Marble>();
        _incrementSpecialsWithDelay = new HashSet<>();

        // _currentNumber already defaults to 0, so this call changes nothing. The explicit
        // updateSpinningMarblesNumber call builds the label and leaves the sprite set empty.
        setCurrentNumber(0);
        updateSpinningMarblesNumber();

        // Only PLAYER1 gets a tooltip, and both draw and update skip it when it is null.
        if (PlayerTypeEnum.PLAYER1.equals(getPlayerType())) {
            _specialMarbleTooltipHelper = new SpecialMarbleTooltipHelper(getPlayerType());
        } else {
            _specialMarbleTooltipHelper = null;
        }

        setSpecialNumberDrawHelper(_bitmapNumbers);
    }

    public synchronized boolean checkSpecialMatch(final Bitmap bitmapMatched) {
        // This is a reference comparison, so a match needs the very same Bitmap object as the
        // current special marble, not equal pixels.
        return bitmapMatched == getSpecialMarbleBitmap();
    }

    @Override
    public void drawBackground(final Canvas canvas) {
        // Intentionally left blank
    }

    @Override
    public synchronized void drawState(final Canvas canvas) {
        final GameViewRectangle rectangle = getRectangle();

        if (getSpecialMarbleBitmap() != null) {
            float x1 = rectangle.getCx();
            float y1 = rectangle.getCy();

            // The offset of half the bitmap size centres the marble on the rectangle's centre; for
            // example, a 64x64 bitmap at centre (200,100) is drawn from (168,68).
            x1 -= getSpecialMarbleBitmap().getWidth() / 2;
            y1 -= getSpecialMarbleBitmap().getHeight() / 2;

            canvas.drawBitmap(getSpecialMarbleBitmap(), x1, y1, null);
            getSpecialNumberDrawHelper().draw(canvas);
        }

        final Marble[] marblesWithSprite = getMarblesWithSprite().toArray(new Marble[getMarblesWithSprite().size()]);
        for (int i=0; i<marblesWithSprite.length; ++i) {
            final Marble m = marblesWithSprite[i];
            m.draw(canvas, getRectangle());
        }

        if (getSpecialMarbleTooltipHelper() != null) {
            getSpecialMarbleTooltipHelper().draw(canvas);
        }
    }

    public int getCurrentNumber() {
        return _currentNumber;
    }

    public synchronized void incrementSpecialMatchWithDelay() {
        final long currentTime = System.currentTimeMillis();

        // Stores the moment the increment becomes due, one second ahead, and updateState applies
        // it once the clock has passed that time. Because the store is a Set, two calls in the
        // same millisecond collapse into a single increment.
        getIncrementSpecialsWithDelay().add(currentTime + 1000l);
    }

    public void processEvent(final GameEventParameterAbstract parameter) {
        final GameEventType eventType = parameter.getGameEventType();

        // On START_GAME in multiplayer, only the PLAYER1 view posts a reset. In computer mode,
        // every view posts one.
        if (eventType == GameEventType.START_GAME) {
            if (GameActivity.isMultiplayGameMode() && getPlayerType() == PlayerTypeEnum.PLAYER1) {
                createResetSpecialsEvent();
            } else if (GameActivity.isComputerGameMode()) {
                createResetSpecialsEvent();
            }
        } else if (eventType == GameEventType.RESET_SPECIALS) {
            // The new description is set before the count is zeroed, so any rebuild uses the new
            // marble. When the count is already 0, setCurrentNumber does nothing. The count
            // carried in the event is not read here.
            final GameEventParameterResetSpecials p = (GameEventParameterResetSpecials) parameter;

            setSpecialMarbleColorDescription(p.getNewSpecialMarbleColorDescription());
            setCurrentNumber(0);
        } else if (eventType == GameEventType.OPPONENT_CURRENT_STATE &&
                   GameActivity.isMultiplayGameMode() && getPlayerType() == PlayerTypeEnum.PLAYER2) {
            // In multiplayer, the PLAYER2 view takes its count from the number reported by
            // OPPONENT_CURRENT_STATE.
            final GameEventParameterOpponentCurrentState p = (GameEventParameterOpponentCurrentState) parameter;

            setCurrentNumber(p.getNumberOfSpecials());
        }
    }

    @Override
    public synchronized void updateState() {
        final long currentTimeMillis = System.currentTimeMillis();

        {
            // The first pass runs on an array copy so the set can shrink mid-loop. Requested
            // sprites become started and REMOVE sprites leave the set, so a sprite requested
            // before this call is already animated by the refresh pass below.
            Marble[] marblesWithSprite = getMarblesWithSprite().toArray(new Marble[getMarblesWithSprite().size()]);

            // clean
            for (Marble m : marblesWithSprite) {
                switch (m.getMarbleState()) {
                    case SPECIAL_SPIN_ANIM_REQUESTED:
                        m.setMarbleState(MarbleStateEnum.SPECIAL_SPIN_ANIM_STARTED);
                        break;
                    case REMOVE:
                        getMarblesWithSprite().remove(m);
                        break;
                    default:
                        break;
                }
            }
        }

        // refresh
        final int numberOfSpinMarbles;
        {
            final Marble[] marblesWithSprite;
            marblesWithSprite = getMarblesWithSprite().toArray(new Marble[getMarblesWithSprite().size()]);

            // Each started sprite gets its index and the total, which counts every sprite left in
            // the set after cleaning.
            numberOfSpinMarbles = marblesWithSprite.length;
            for (int i=0; i<marblesWithSprite.length; ++i) {
                final Marble m = marblesWithSprite[i];
                switch (m.getMarbleState()) {
                    case SPECIAL_SPIN_ANIM_STARTED:
                        m.updateSpin(getRectangle(), currentTimeMillis, i, numberOfSpinMarbles);
                        break;
                    default:
                        break;
                }
            }
        }


        {
            // Each timestamp already passed is removed and adds one to the count, which may
            // trigger the PLAYER1 reset through setCurrentNumber. For example, increments due at
            // t+1000 and t+1200 checked at t+1100 raise the count by one now and by one on a later
            // update.
            final Long[] incrementsToRemove = getIncrementSpecialsWithDelay().toArray(
                    new Long[getIncrementSpecialsWithDelay().size()]);

            for (Long l : incrementsToRemove) {
                long key = l;
                if (currentTimeMillis > key) {
                    getIncrementSpecialsWithDelay().remove(key);
                    setCurrentNumber(getCurrentNumber() + 1);
                }
            }
        }

        if (getSpecialMarbleTooltipHelper() != null) {
            // The tooltip receives the sprite count from the refresh pass.
            getSpecialMarbleTooltipHelper().updateSpin(getRectangle(), currentTimeMillis, numberOfSpinMarbles);
        }
    }

    private void createResetSpecialsEvent() {
        final MarbleColorDescription newSpecialMarbleColorDesription =
                CompHolder.getInstance(getPlayerType()).getRandomMarbleBitmap();
        final GameEventParameterResetSpecials parameter = new GameEventParameterResetSpecials(getPlayerType());
        parameter.setNewSpecialMarbleColorDescription(newSpecialMarbleColorDesription);
        parameter.setNumberOfSpecials(getCurrentNumber());
        getGameManager().addGameEvent(parameter);
    }

    private synchronized Set<Long> getIncrementSpecialsWithDelay() {
        return _incrementSpecialsWithDelay;
    }

    public Bitmap getBitmapNumbers() {
        return _bitmapNumbers;
    }

    private Set<Marble> getMarblesWithSprite() {
        return _marblesWithSprite;
    }

    private Bitmap getSpecialMarbleBitmap() {
        return getSpecialMarbleColorDescription().getBitmap();
    }

    private MarbleColorDescription getSpecialMarbleColorDescription() {
        return _specialMarbleColorDescription;
    }

    private SpecialMarbleTooltipHelper getSpecialMarbleTooltipHelper() {
        return _specialMarbleTooltipHelper;
    }

    private ScoreDisappearHelper getSpecialNumberDrawHelper() {
        return _specialNumberDrawHelper;
    }

    /**
     * Setting the same value is a no-op. Any change rebuilds the label and the sprites. For
     * PLAYER1, a count at or above 10 also posts a reset request, and each further increment while
     * the count stays there posts another one.
     */
    private synchronized void setCurrentNumber(final int currentNumber) {
        if (_currentNumber != currentNumber) {
            _currentNumber = currentNumber;
            updateSpinningMarblesNumber();

            if (getPlayerType().equals(PlayerTypeEnum.PLAYER1) && _currentNumber >= MAX_NUMBER_OF_SPECIALS) {
                // if player hit specials, request reset them
                createResetSpecialsEvent();
            }
        }
    }

    private void setSpecialMarbleColorDescription(final MarbleColorDescription specialMarbleColorDescription) {
        _specialMarbleColorDescription = specialMarbleColorDescription;
    }

    private void setSpecialNumberDrawHelper(final Bitmap bitmapNumbers) {
        // The label is a new ScoreDisappearHelper, centred on the rectangle and built with the
        // current count. It is replaced, not updated, whenever the count changes.
        _specialNumberDrawHelper = new ScoreDisappearHelper(bitmapNumbers,
                new PointF(getRectangle().getCx(), getRectangle().getCy()),
                getCurrentNumber(), true, false, true);
    }

    private void updateSpinningMarblesNumber() {
        setSpecialNumberDrawHelper(getBitmapNumbers());

        // Old sprites are only marked REMOVE here and stay in the set until the next cleaning pass
        // in updateState. For example, a count of 5 then adds five new sprites in
        // SPECIAL_SPIN_ANIM_REQUESTED.
        final Marble[] marblesWithSprite = getMarblesWithSprite().toArray(new Marble[getMarblesWithSprite().size()]);
        for (Marble m : marblesWithSprite) {
            m.setMarbleState(MarbleStateEnum.REMOVE);
        }
        final int howManyToAdd = getCurrentNumber();
        for (int i=0; i<howManyToAdd; ++i) {
            Marble m = new Marble(getSpecialMarbleColorDescription(),
                    new TablePosition(-1, -1), getRectangle(),
                    getPlayerType());
            m.setMarbleState(MarbleStateEnum.SPECIAL_SPIN_ANIM_REQUESTED);
            getMarblesWithSprite().add(m);
        }
    }

    @Override
    protected synchronized void processEvent(final MotionEvent event, int pointerId) {
        // A down on a nonzero counter requests a reset. Moves, ups, and downs while the count is 0
        // do nothing.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentNumber() != 0) {
                createResetSpecialsEvent();
            }
        }
    }

    /**
     * Count at which a PLAYER1 view requests a reset.
     */
    private static final int MAX_NUMBER_OF_SPECIALS = 10;
    private final Bitmap _bitmapNumbers;
    /**
     * Due times, in milliseconds, of pending increments.
     */
    private final Set<Long> _incrementSpecialsWithDelay;
    private final Set<Marble> _marblesWithSprite;
    private final SpecialMarbleTooltipHelper _specialMarbleTooltipHelper;
    private int _currentNumber;
    private MarbleColorDescription _specialMarbleColorDescription;
    private ScoreDisappearHelper _specialNumberDrawHelper;

}
