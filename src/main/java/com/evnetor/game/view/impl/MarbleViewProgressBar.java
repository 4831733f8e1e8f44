/*
 * Vertical progress bar for one player that fills downward from the top of its rectangle as
 * progress events arrive. Once full, each further update posts an end-game event naming this
 * player as the loser. The bitmaps come from the player's CompHolder but are stored in public
 * static fields, so the last bar constructed decides the bitmaps every instance draws. Progress
 * changes only in processEvent(GameEventParameterAbstract), and drawState reads it each frame.
 */
package com.evnetor.game.view.impl;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.MotionEvent;

import com.evnetor.game.base.GameManager;
import com.evnetor.game.event.GameEventParameterAbstract;
import com.evnetor.game.event.GameEventParameterEndGame;
import com.evnetor.game.event.GameEventParameterUpdateProgress;
import com.evnetor.game.event.GameEventType;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewAbstract;
import com.evnetor.game.view.GameViewRectangle;

public class MarbleViewProgressBar extends GameViewAbstract {
    private static final String TAG = MarbleViewProgressBar.class.getSimpleName();
	
	public MarbleViewProgressBar(final GameViewRectangle rectangle, final PlayerTypeEnum playerType) {
		super(rectangle, false, playerType);
		
		BITMAP_BACKGROUND = CompHolder.getInstance(playerType).BITMAP_PROGRESSBAR_BACKGROUND;
		BITMAP_PROGRESS = CompHolder.getInstance(playerType).BITMAP_PROGRESSBAR_PROGRESSING;
        _currentProgress = 0;
	}

	@Override
	public void drawBackground(final Canvas canvas) {
        final GameViewRectangle rectangle = getRectangle();
		final Rect rectangle_background = new Rect((int) rectangle.getX1(), (int) rectangle.getY1(),
				(int) rectangle.getX2(), (int) rectangle.getY2());
		canvas.drawBitmap(BITMAP_BACKGROUND, null, rectangle_background, null);
	}

	@Override
	public void drawState(final Canvas canvas) {
        final GameViewRectangle rectangle = getRectangle();

        // Progress is a percentage scaled to a fraction; for example, 25 gives p = 0.25, so the
        // top quarter of the bitmap is drawn into the top quarter of the view.
        final double p = _currentProgress / 100.0;
        final int x1 = (int) rectangle.getX1();
        final int y1 = (int) rectangle.getY1();
        final int x2 = (int) rectangle.getX2();
        final int y2 = (int) rectangle.getY2();

        // The horizontal inset is the width difference between the background and progress
        // bitmaps, converted from bitmap pixels to view pixels, with half applied to each side.
        // For example, bitmaps 100 and 80 wide in a 200-wide view give 40, so the fill spans x1+20
        // to x2-20.
        final int additionTopX = (int) ((BITMAP_BACKGROUND.getWidth() - BITMAP_PROGRESS.getWidth()) *
                (rectangle.getX2() - rectangle.getX1()) / BITMAP_BACKGROUND.getWidth());
        
    	// Source and destination heights are both scaled by p, so the visible slice keeps the
    	// bitmap's proportions instead of the whole image being squeezed.
    	final Rect rectangle_progressing_bitmap = new Rect(0, 0, BITMAP_PROGRESS.getWidth(), (int) (BITMAP_PROGRESS.getHeight() * p));
    	final Rect rectangle_progressing_view = new Rect(x1 +  additionTopX/2, y1, 
                x2 - additionTopX/2, y1 + (int) ((y2 - y1) * p));
    	canvas.drawBitmap(BITMAP_PROGRESS, rectangle_progressing_bitmap, rectangle_progressing_view, null);
	}

	@Override
	public void updateState() {
		// Intentionally left blank.
	}

	@Override
	protected void processEvent(final MotionEvent event, int pointerId) {
		// Intentionally left blank.
	}
	
	public static Bitmap BITMAP_BACKGROUND;
	public static Bitmap BITMAP_PROGRESS;
	
	/**
	 * Only UPDATE_PROGRESSBAR is handled, and other event types are ignored. The amount is added
	 * while progress is below 100, and nothing caps the sum. For example, 95 + 10 gives 105, and
	 * only the next update sees 105 and posts the end-game event. Every update after that posts
	 * another one.
	 */
	public void processEvent(final GameEventParameterAbstract parameter) {
		final GameEventType eventType = parameter.getGameEventType();
		
		if (eventType == GameEventType.UPDATE_PROGRESSBAR) {
			final GameEventParameterUpdateProgress p = (GameEventParameterUpdateProgress) parameter; 
			if (_currentProgress < 100.0) {
				_currentProgress += p.getHowMuch();
			} else {
                Log.d(TAG, "GAME OVER!!!");
                final GameEventParameterEndGame endGameEvent = new GameEventParameterEndGame(getPlayerType());
                endGameEvent.setPlayerLose(getPlayerType());
                GameManager.getInstance().addGameEvent(endGameEvent);
			}
		}
	}
	/**
	 * Percent filled, starting at 0.
	 */
	private double _currentProgress;
}
