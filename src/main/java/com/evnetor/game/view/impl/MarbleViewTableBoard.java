/*
 * Draws the board image as the background behind a marble table view and passes only move touches
 * on to that view. It has no state of its own to draw or update.
 */
package com.evnetor.game.view.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.MotionEvent;

import com.evnetor.game.base.GameActivity;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.GameViewRectangle;

public class MarbleViewTableBoard extends GameViewAbstract {

    private MarbleViewTable _marbleViewTable;
    private Bitmap _bitmapTabla;

    public MarbleViewTableBoard(final GameViewRectangle gameViewRectangle, final MarbleViewTable marbleViewTable, final PlayerTypeEnum playerType) {
        // The flag passed up is true only for the second player in multiplayer or computer mode.
        super(gameViewRectangle, (playerType == PlayerTypeEnum.PLAYER2 && (GameActivity.isMultiplayGameMode() || GameActivity.isComputerGameMode())), playerType);
        _bitmapTabla = CompHolder.getInstance(playerType).BITMAP_TABLA;
        _marbleViewTable = marbleViewTable;
    }

    @Override
    public void drawState(Canvas canvas) {
        //NOP
    }

    @Override
    public void updateState() {
        //NOP
    }

    @Override
    protected void processEvent(MotionEvent motionEvent, int pointerId) {
        // Only ACTION_MOVE is forwarded, so down and up touches on this area never reach the table
        // view.
        int maskedAction = motionEvent.getAction();

        switch (maskedAction) {
            case MotionEvent.ACTION_MOVE:
                _marbleViewTable.processEvent(motionEvent, pointerId);
                break;
        }
    }

    @Override
    public void drawBackground(Canvas canvas) {
        GameViewRectangle gvr = getRectangle();

        // A null source rectangle stretches the whole bitmap over the view's bounds, truncated to
        // whole pixels.
        Rect rect = new Rect((int) gvr.getX1(), (int) gvr.getY1(), (int) gvr.getX2(), (int) gvr.getY2());
        canvas.drawBitmap(_bitmapTabla, null, rect, null);
    }
}
