/*
 * Defines a rectangular on-screen game region whose subclasses draw a background and a state and
 * update that state each tick. Touch input reaches a subclass only through processEventIfInside,
 * which filters the event and calls processEvent with a pointer index when a pointer lies strictly
 * inside the rectangle. The identifier, type number, player and rectangle are plain settable
 * fields. The ignore flag is fixed by the constructor.
 */
package com.evnetor.game.view;

import android.graphics.Canvas;
import android.view.MotionEvent;

import com.evnetor.game.base.GameManager;
import com.evnetor.game.model.components.PlayerTypeEnum;

public abstract class GameViewAbstract {

    public static GameManager getGameManager() {
        return GameManager.getInstance();
    }

    public GameViewAbstract(final GameViewRectangle rectangle, final boolean ignoreMotionEvent, final PlayerTypeEnum playerType) {
        _rectangle = rectangle;
        _ignoreMotionEvent = ignoreMotionEvent;
        _playerType = playerType;
    }

    public long getId() {
        return _id;
    }

    public PlayerTypeEnum getPlayerType() {
        return _playerType;
    }

    public GameViewRectangle getRectangle() {
        return _rectangle;
    }

    public int getType() {
        return _type;
    }

    /**
     * Only down, move and up actions are considered. Pointer 0 is tested against the open
     * rectangle, so a point exactly on an edge, such as x == X1, is not handed on. For a
     * two-pointer move, pointer 1 is also tested and the return value is reset to false, whichever
     * pointers were handed on.
     */
    public boolean processEventIfInside(final MotionEvent event) {
        if (isIgnoreMotionEvent()) {
            return false;
        }

        final int actionMasked = event.getActionMasked();
        if (actionMasked != MotionEvent.ACTION_DOWN
                && actionMasked != MotionEvent.ACTION_MOVE
                && actionMasked != MotionEvent.ACTION_UP) {
            return false;
        }

        float x = event.getX(0);
        float y = event.getY(0);
        boolean processedSomething = false;
        int index = 0;

        if (x > getRectangle().getX1() && x < getRectangle().getX2()
                && y > getRectangle().getY1() && y < getRectangle().getY2()) {
            processEvent(event, index);
            processedSomething = true;
        }

        final int pointerCount = event.getPointerCount();
        // The second pointer is looked at only for moves with exactly two pointers. Downs, ups,
        // and moves with three or more pointers use pointer 0 alone.
        if (pointerCount == 2 && actionMasked == MotionEvent.ACTION_MOVE) {
            processedSomething = false;
            x = event.getX(1);
            y = event.getY(1);
            index = 1;

            if (x > getRectangle().getX1() && x < getRectangle().getX2()
                    && y > getRectangle().getY1() && y < getRectangle().getY2()) {
                processEvent(event, index);
            }
        }

        return processedSomething;
    }

    public void setId(final long id) {
        _id = id;
    }

    public void setPlayerType(final PlayerTypeEnum playerType) {
        _playerType = playerType;
    }

    public void setRectangle(final GameViewRectangle rectangle) {
        _rectangle = rectangle;
    }

    public void setType(final int type) {
        _type = type;
    }

    private boolean isIgnoreMotionEvent() {
        return _ignoreMotionEvent;
    }

    public abstract void drawBackground(final Canvas canvas);

    public abstract void drawState(final Canvas canvas);

    /**
     * pointerId receives the pointer index (0 or 1) chosen by processEventIfInside, not the value
     * of MotionEvent.getPointerId.
     */
    protected abstract void processEvent(final MotionEvent event, int pointerId);

    public abstract void updateState();
    private long _id;
    private PlayerTypeEnum _playerType;
    private GameViewRectangle _rectangle;
    private int _type;
    /**
     * The flag has no setter, so whether touches are handled is settled once, when the subclass
     * calls the constructor.
     */
    private boolean _ignoreMotionEvent;
}
