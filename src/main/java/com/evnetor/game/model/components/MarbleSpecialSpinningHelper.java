/*
 * Moves a spinning special marble along a spiral around a view rectangle's center and leaves a
 * trail of up to ten randomly colored stars behind it. The caller calls updateSpin once per frame
 * with the current time: the first call starts the clock, and each call returns the marble's new
 * draw point. A call also adds a trail point once the vertical distance from the last stored point
 * is large enough. draw then paints the trail from newest to oldest with stars that get smaller,
 * and it empties the trail when it draws nothing.
 */
package com.evnetor.game.model.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResizeHelper;
import com.evnetor.game.model.Marble;
import com.evnetor.game.view.GameViewRectangle;

import java.util.LinkedList;

public class MarbleSpecialSpinningHelper {

	/**
	 * Time for one full turn, and also the time the radius takes to grow from zero to the star
	 * bitmap's width.
	 */
	private static final long MILISECONDS_FOR_ONE_ROTATION = 2000;
	/**
	 * Minimum vertical distance, scaled by sizeFactor, between two stored trail points.
	 */
	private static final int next_star_distance = 40;

	/**
	 * -1 means the spin has not started; the first updateSpin call stores its time here.
	 */
	private long startDropTime = -1;

	/**
	 * Trail points ordered oldest first and newest last, capped at ten.
	 */
	private LinkedList<RotateDescriptor> points = new LinkedList<RotateDescriptor>();
	
	Bitmap bitmapSpecialStarZut;
	Bitmap bitmapSpecialStarPlav;
	Bitmap bitmapSpecialStarZelen;
	Bitmap bitmapSpecialStarCrven;

	double angle = 0;
	double r = 1;
	/**
	 * Phase offset that spreads several spinning marbles evenly around the circle.
	 */
	double relativeAngle = 0;

	PlayerTypeEnum playerType;

	float sizeFactor;

	public MarbleSpecialSpinningHelper(PlayerTypeEnum playerType) {
		this.playerType = playerType;
		bitmapSpecialStarZut = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_ZUT;
		bitmapSpecialStarPlav = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_PLAV;
		bitmapSpecialStarZelen = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_ZELEN;
		bitmapSpecialStarCrven = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_CRVEN;
		sizeFactor = ResizeHelper.getSizeFactor(playerType);
	}

	public PointF updateSpin(Marble marble, GameViewRectangle gameViewRectangle, long currentTime, int indexOrdinal, int totalSpiningMarbles) {
		
		// The star bitmap's width is also the largest spiral radius.
		int initialBitmapSize = bitmapSpecialStarZut.getWidth();
		if (startDropTime == -1) {
			startDropTime = currentTime;
			angle = 0;
			r = 1;			
			
			// Example: index 0 of 4 marbles gives (1/4)*2π = π/2; the last index gives 2π, the
			// same position as zero.
			relativeAngle = (float)(indexOrdinal+1)/totalSpiningMarbles * 2* Math.PI;
			
			marble.resetDrawPoint();
		}
				
		// The modulo keeps the angle before the offset within one turn; for example, 2500 ms
		// elapsed gives 500 ms, which is π/2.
		long elapsedInRotation = (currentTime - startDropTime)%MILISECONDS_FOR_ONE_ROTATION;
		
		angle = elapsedInRotation * 2 * Math.PI / MILISECONDS_FOR_ONE_ROTATION;
		angle += relativeAngle;
						
		// The radius grows linearly with elapsed time and is capped at the width; with width 64,
		// 1000 ms gives 1000*64/2000 = 32 through integer division.
		if (r <= initialBitmapSize) {
			r = (currentTime - startDropTime) * initialBitmapSize / MILISECONDS_FOR_ONE_ROTATION;
			if (r > initialBitmapSize) {
				r = initialBitmapSize;
			}					
		}
		float centerX = gameViewRectangle.getCx();
		float centerY = gameViewRectangle.getCy();
		
		// The casts to int truncate, so draw points land on whole pixels.
		int x = (int) ((r * Math.cos(angle)) + centerX);
		int y = (int) (r * Math.sin(angle) + centerY);

		PointF newDrawPoint = new PointF(x, y);				

		if (points.size() == 0) {
			points.addLast(new RotateDescriptor(newDrawPoint, MarbleType.randomMarbleType()));
		} else {
			// Only vertical movement is compared, so horizontal movement alone never adds a star.
			float diff = points.getLast().getPoint().y - newDrawPoint.y;
			diff = (diff < 0 ? -diff : diff);
			if (diff > (next_star_distance*sizeFactor)) {
				points.addLast(new RotateDescriptor(newDrawPoint, MarbleType.randomMarbleType()));
				// Drops the oldest star so the trail never holds more than ten.
				if (points.size() > 10) {
					points.removeFirst();
				}
			}
		}
		
		return newDrawPoint;
	}

	public void draw(Canvas canvas) {		
		Paint paint = null;
		int initialSize = bitmapSpecialStarZut.getWidth();
		int currentSize = initialSize;
		float moveBecauseOfResize = 0;
		// The first size step is 10*sizeFactor and each later step loses a third through integer
		// division; with width 64 and factor 1 the sizes go 64, 54, 47, 42, 38.
		int sizeDecrement = (int)(10*sizeFactor);
		int pointsDrawn = 0;
		// Walks from newest to oldest and stops once the size reaches zero.
		for (int i=points.size()-1 ; i >=0  && currentSize > 0; i--) {
			if (points.get(i).isShow()) {
				pointsDrawn++;
				Bitmap bitmapToDraw = bitmapSpecialStarZut;
				MarbleType marbleType = points.get(i).getMarbleType();
				// A type with no case below keeps the ZUT bitmap.
				switch (marbleType) {
					case PLAV:
						bitmapToDraw = bitmapSpecialStarPlav;
						break;
					case CRVEN:
						bitmapToDraw = bitmapSpecialStarCrven;
						break;
					case ZELEN:
						bitmapToDraw = bitmapSpecialStarZelen;
						break;
					case ZUT:
						bitmapToDraw = bitmapSpecialStarZut;
						break;
				}
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapToDraw, currentSize, currentSize, false);	
				// Smaller stars are shifted by half of the last size step, then centered by
				// subtracting half the scaled bitmap's size.
				float x1 = points.get(i).getPoint().x + moveBecauseOfResize;
				float y1 = points.get(i).getPoint().y + moveBecauseOfResize;
				x1 -= (float)(scaledBitmap.getWidth()/2);
				y1 -= (float)(scaledBitmap.getHeight()/2);
				canvas.drawBitmap(scaledBitmap, x1, y1, paint);
			}
			// The size shrinks on every step, hidden points included, so a star's size depends on
			// its place in the trail.
			currentSize -= sizeDecrement;
			moveBecauseOfResize = (float)sizeDecrement/2;
			sizeDecrement -= sizeDecrement/3;
		}
		
		// If no star was visible, the trail is emptied.
		if (pointsDrawn == 0) {
			points.clear();
		}		
	}

	/**
	 * One trail star: its position, its random type that picks the bitmap, and a visibility flag
	 * that starts as true.
	 */
	private class RotateDescriptor {
		private PointF _point;
		private MarbleType _marbleType;
		private boolean _show;

		private RotateDescriptor(PointF point, MarbleType marbleType) {
			setPoint(point);
			setMarbleType(marbleType);
			setShow(true);
		}

		private PointF getPoint() {
			return _point;
		}

		private void setPoint(PointF point) {
			this._point = point;
		}

		private MarbleType getMarbleType() {
			return _marbleType;
		}

		private void setMarbleType(MarbleType marbleType) {
			this._marbleType = marbleType;
		}

		private boolean isShow() {
			return _show;
		}

		private void setShow(boolean show) {
			this._show = show;
		}
	}
}
