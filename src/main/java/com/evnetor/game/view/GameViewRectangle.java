/*
 * Holds an immutable rectangle in float screen coordinates and gives its corners and its centre.
 */
package com.evnetor.game.view;

/**
 * A screen rectangle given by its top-left (x1, y1) and bottom-right (x2, y2) corners.
 */
public class GameViewRectangle {

    private final float _x1;
    private final float _y1;
    private final float _x2;
    private final float _y2;

    /**
     * Integer corners are widened to float, which is exact for values up to 2^24.
     */
    public GameViewRectangle(final int x1, final int y1, final int x2, final int y2) {
        this((float) x1, (float) y1, (float) x2, (float) y2);
    }

    public GameViewRectangle(final float x1, final float y1, final float x2, final float y2) {
        _x1 = x1;
        _y1 = y1;
        _x2 = x2;
        _y2 = y2;
    }

    public float getX1() {
        return _x1;
    }

    public float getY1() {
        return _y1;
    }

    public float getX2() {
        return _x2;
    }

    public float getY2() {
        return _y2;
    }

    /**
     * The centre is the average of the corners: x1 10 and x2 30 give 20. Corner order is not
     * checked, and swapped corners give the same centre.
     */
    public float getCx() {
        return (_x1 + _x2) / 2f;
    }

    public float getCy() {
        return (_y1 + _y2) / 2f;
    }
}
