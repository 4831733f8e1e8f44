/*
 * Hosts the game on an Android SurfaceView: it sizes itself to fit the player tables, loads and
 * scales the floor background when the surface is created and then asks the object holder to start
 * the game. Touches are forwarded to the GameManager, and the background it holds is drawn into
 * the composite bitmap that GameManager builds. The bitmap only exists between surfaceCreated and
 * surfaceDestroyed, so drawBackground depends on that lifecycle.
 */
package com.evnetor.game.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.evnetor.R;
import com.evnetor.game.helper.ResizeHelper;

public class GamePanel extends SurfaceView implements SurfaceHolder.Callback {
		
	/**
	 * Background image scaled to the panel size.
	 */
	private Bitmap backgroundBitmap;

	/**
	 * Constructor
	 */
	public GamePanel(final Context context) {
		super(context);
		
		// adding the callback (this) to the surface holder to intercept events
		this.getHolder().addCallback(this);
		
		// make the GamePanel focusable so it can handle events
		this.setFocusable(true);
	}
	
	public Bitmap createMainBackgroundBitmap() {
		// Uses RGB_565, two bytes per pixel without alpha, sized to the panel's current size, so
		// it is only meaningful after layout has given the panel nonzero dimensions.
		return Bitmap.createBitmap(this.getWidth(), getHeight(), Bitmap.Config.RGB_565);
	}

	public void drawBackground(final Canvas canvas) {
		// Relies on surfaceCreated having loaded the bitmap; after surfaceDestroyed it is null.
		canvas.drawBitmap(backgroundBitmap, 0, 0, null);
	}

	/**
	 * Description: Get touch motion events.
	 *
	 * @return boolean value.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// Always returns true so this view consumes the gesture and keeps receiving its move and
		// up events.
		GameManager.getInstance().onTouchEvent(event);		
		return true;
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public void surfaceChanged(final SurfaceHolder holder, final int format, final int width,
		final int height) {
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void surfaceCreated(final SurfaceHolder holder) {
		final Bitmap backgroundBitmapLoader = BitmapFactory.decodeResource(this.getResources(),R.drawable.floor1_small);
		// Dividing each source dimension by its ratio yields the panel's size, so the bitmap is
		// stretched to exactly fill the panel. Example: a 480x800 image on a 1080x1920 panel gives
		// xRatio 0.444 and destWidth round(480/0.444) = 1080.
		final float yRatio = (float)backgroundBitmapLoader.getHeight() / this.getHeight();
		final float xRatio = (float)backgroundBitmapLoader.getWidth() / this.getWidth();
		int destWidth = Math.round(backgroundBitmapLoader.getWidth() / xRatio);
		int destHeight = Math.round(backgroundBitmapLoader.getHeight() / yRatio);	
		this.backgroundBitmap = Bitmap.createScaledBitmap(backgroundBitmapLoader, destWidth, destHeight, true);
		// The game is started only once the surface exists and the background is scaled, because
		// building the background image needs the panel size and the bitmap.
		MainObjectHolder.getInstance().intializeAndStartGame();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void surfaceDestroyed(final SurfaceHolder holder) {	
		if (this.backgroundBitmap != null) {
			// Recycling frees the pixel memory right away; the field is nulled so the recycled
			// bitmap is not drawn again.
			this.backgroundBitmap.recycle();
			this.backgroundBitmap = null;
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int originalWidth = MeasureSpec.getSize(widthMeasureSpec);
		int originalHeight = MeasureSpec.getSize(heightMeasureSpec);
		float widthRatioPlayer1 = originalWidth / Constants.desiredWidthOfTable;
		float heightRatioPlayer1 =  originalHeight / Constants.desiredHeightOfTable;
		float sizeFactorPlayer1 = widthRatioPlayer1;
		// Takes the smaller of the two ratios so the PLAYER1 table keeps its proportions and fits
		// both directions; a width ratio of 2.0 with a height ratio of 1.5 gives 1.5.
		if(heightRatioPlayer1 < widthRatioPlayer1) sizeFactorPlayer1 = heightRatioPlayer1;
		ResizeHelper.setSizeFactorP1(sizeFactorPlayer1);
		int newSizeOfMainViewWidthPlayer1 = (int) (Constants.desiredWidthOfTable * sizeFactorPlayer1);
		int newSizeOfMainViewHeightPlayer1 = (int) (Constants.desiredHeightOfTable * sizeFactorPlayer1);
		int newSizeOfMainViewWidthPlayer2Minimal = newSizeOfMainViewWidthPlayer1 / 2;
		int newSizeOfMainViewHeightPlayer2Minimal = newSizeOfMainViewHeightPlayer1 / 5;
		int remainingWidth = originalWidth - newSizeOfMainViewWidthPlayer1;
		// The PLAYER2 table is fitted into the width left after PLAYER1 and the height minus a
		// fifth of PLAYER1's height, again with the smaller ratio.
		int remainingHeight = originalHeight - newSizeOfMainViewHeightPlayer2Minimal;
		float widthRatioPlayer2 = remainingWidth / Constants.desiredWidthOfTable;
		float heightRatioPlayer2 =  remainingHeight / Constants.desiredHeightOfTable;
		float sizeFactorPlayer2 = widthRatioPlayer2;
		if(heightRatioPlayer2 < widthRatioPlayer2) sizeFactorPlayer2 = heightRatioPlayer2;
		ResizeHelper.setSizeFactorP2(sizeFactorPlayer2);
		int newSizeOfMainViewWidthPlayer2 = (int) (Constants.desiredWidthOfTable * sizeFactorPlayer2);
		int newSizeOfMainViewHeightPlayer2 = (int) (Constants.desiredHeightOfTable * sizeFactorPlayer2);
		// Gives the PLAYER2 area at least half of PLAYER1's width; the measured height is
		// PLAYER1's table height alone.
		if (newSizeOfMainViewWidthPlayer2Minimal > newSizeOfMainViewWidthPlayer2) newSizeOfMainViewWidthPlayer2 = newSizeOfMainViewWidthPlayer2Minimal;
		int width = newSizeOfMainViewWidthPlayer1 + newSizeOfMainViewWidthPlayer2;
		int height = newSizeOfMainViewHeightPlayer1;
		setMeasuredDimension(width, height);
	}
}
