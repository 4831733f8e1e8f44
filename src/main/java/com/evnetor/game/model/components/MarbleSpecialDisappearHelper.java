/*
 * Moves a special marble out along a diagonal that falls, turns at a fixed depth and climbs,
 * leaving a trail of up to ten randomly colored stars. updateDisappear moves the point and records
 * or collapses the trail. draw renders the trail newest first and empties the list once no star is
 * visible, and that empty list is what lets the next updateDisappear near the top flag the marble
 * REMOVE. Horizontal direction and slope depend on the player and on the marble's starting column.
 */
package com.evnetor.game.model.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResizeHelper;
import com.evnetor.game.model.Marble;

import java.util.LinkedList;

public class MarbleSpecialDisappearHelper {	
	
	private final static double speed_y = 5;

	private static final int next_star_distance = 40;
		
	private long startDropTime = -1;
	private LinkedList<DisappearDescriptor> points = new LinkedList<DisappearDescriptor>();
	
	
	/**
	 * goDown flips to false once and is never set back, since the start-up block runs only on the
	 * first call.
	 */
	boolean goDown = true;
	float percentOfYMove = 0f;
	float sizeFactor;
	
	PlayerTypeEnum playerType;
	Bitmap bitmapSpecialStarZut ;
	Bitmap bitmapSpecialStarPlav ;
	Bitmap bitmapSpecialStarZelen ;
	Bitmap bitmapSpecialStarCrven ;
	
	private class DisappearDescriptor {
		private PointF _point;
		private MarbleType _marbleType;
		private boolean _show;
		
		private DisappearDescriptor(PointF point, MarbleType marbleType) {
			setPoint(point);
			setMarbleType(marbleType);			
			setShow(true);
		}

		private PointF getPoint() {
			return _point;
		}
		private void setPoint(PointF _point) {
			this._point = _point;
		}
		private MarbleType getMarbleType() {
			return _marbleType;
		}
		private void setMarbleType(MarbleType _marbleType) {
			this._marbleType = _marbleType;
		}
		private boolean isShow() {
			return _show;
		}
		private void setShow(boolean _show) {
			this._show = _show;
		}
		
	}
	
	public MarbleSpecialDisappearHelper(PlayerTypeEnum playerType) {
		this.playerType = playerType;
		
		bitmapSpecialStarZut = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_ZUT ;
		bitmapSpecialStarPlav = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_PLAV ;
		bitmapSpecialStarZelen = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_ZELEN ;
		bitmapSpecialStarCrven = CompHolder.getInstance(playerType).BITMAP_MARBLE_SPECIAL_STAR_CRVEN ;
		
		sizeFactor = ResizeHelper.getSizeFactor(playerType);
	}
	
	public PointF updateDisappear(Marble marble, long currentTime, PointF drawPoint) {	
		int initialBitmapSize = bitmapSpecialStarZut.getWidth();
		
		if (startDropTime==-1) {
			goDown = true;
			startDropTime = currentTime;
			marble.resetDrawPoint();
			
			// compute percent of X and Y move
			int marbleColumn = marble.getTablePosition().getColumn();
			// The column must be read before the position is overwritten below. For PLAYER1 at
			// column 2 the ratio is 5/15, about 0.33, so x moves a third as far as y.
			int totalXMove = (playerType.equals(PlayerTypeEnum.PLAYER1)?(7-marbleColumn):(marbleColumn +2))*initialBitmapSize;
			int totalYMove = initialBitmapSize*15;
			percentOfYMove = (float)totalXMove/(float)totalYMove;
						
			marble.setTablePosition(new TablePosition(0,7));			
		}

		
		// compute distance 
		int elapsedTenths = (int) ((currentTime - startDropTime)/100);
		
		int absolute_step_res_y = (int) (speed_y * elapsedTenths);
		absolute_step_res_y = (int)(absolute_step_res_y*sizeFactor);
		
		int absolute_step_res_x = (int)(absolute_step_res_y * percentOfYMove);
		
		// Offsets are the total distance since the start, added to the passed point: y goes down
		// until the turn and then up, and x goes right for PLAYER1 and left otherwise.
		int step_res_y = goDown?(absolute_step_res_y):(-absolute_step_res_y);
		int step_res_x = playerType.equals(PlayerTypeEnum.PLAYER1)?(absolute_step_res_x):(-absolute_step_res_x);
		
		PointF newDrawPoint = new PointF(
				drawPoint.x + step_res_x,
				drawPoint.y + step_res_y
		);	
		
		// Both limits scale with the star bitmap's width: the marble turns below 11 widths, and
		// the trail collapses above one width.
		if (newDrawPoint.y > initialBitmapSize*11){
			goDown = false;
		}
		
		// Near the top, no points are added; instead the newest is hidden, and every point takes
		// its successor's position and any hidden flag, so the trail shrinks into its head by one
		// slot per call.
		if (newDrawPoint.y < initialBitmapSize) {
			if (points.size()>0) {
				points.getLast().setShow(false);
				
				for(int i=0;i<points.size()-1;i++) {
					points.get(i).setPoint(points.get(i+1).getPoint());
					if (!points.get(i+1).isShow()) {
						points.get(i).setShow(false);
					}
				}
			} else {
				marble.setMarbleState(MarbleStateEnum.REMOVE);
			}	
			return newDrawPoint;
		}
		
		// allways add first point
		if (points.size() == 0) {
			points.add(new DisappearDescriptor(newDrawPoint, MarbleType.randomMarbleType()));
		} else {
		
			float move = points.getLast().getPoint().y - newDrawPoint.y;
			// Math.abs lets the spacing work both while falling and while rising; past ten points
			// the oldest is dropped.
			if (   Math.abs(move) > sizeFactor*next_star_distance) {
				points.add(new DisappearDescriptor(newDrawPoint, MarbleType.randomMarbleType()));
				if (points.size()>10)
					points.removeFirst();					
			}
		}	
		return newDrawPoint;
	}
	
	public void draw(Canvas canvas) {
		Paint paint = null;
		
		int initialSize = bitmapSpecialStarZut.getWidth();
		int sizeDecrement = (int) (10*sizeFactor);
		
		int pointsDrawn = 0;
		
		// draw starbulose from last to first		
		for(int i=points.size()-1;i>=0 && initialSize > 0;i--) {					
			if (points.get(i).isShow()) { 
				pointsDrawn++;
				
				MarbleType marbleType = points.get(i).getMarbleType();
				Bitmap bitmapToDraw = bitmapSpecialStarZut;
				// Any type not listed keeps the ZUT star.
				switch(marbleType) {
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
				
				Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapToDraw,  initialSize, initialSize, false);			
							
				canvas.drawBitmap(scaledBitmap, points.get(i).getPoint().x,
												points.get(i).getPoint().y, 
												paint);
			}
			
			// Hidden stars still use up a size step, so each slot keeps the size it had while
			// visible.
			initialSize -= sizeDecrement;
			sizeDecrement -= sizeDecrement/3;
		}
		
		if (pointsDrawn == 0){
			points.clear();
		}
	}    	
}
