/*
 * Draws a marble bitmap inside the game view rectangle and splits it when its draw point crosses
 * an edge, so the overflowing slice appears at the opposite edge. Only one edge is handled per
 * call, tested in the order right, left, top, bottom. A marble in the DROP state gets only the
 * first slice, with no wrapped copy. The size of the cut is the distance between drawPoint and
 * currentPoint along that axis, so currentPoint decides where the bitmap is split, not the
 * rectangle edge itself.
 */
package com.evnetor.game.model.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.Rect;

import com.evnetor.game.view.GameViewRectangle;

public class MarbleSimpleDrawHelper {
	
	public static void simpleMarbleDraw(Canvas canvas, GameViewRectangle viewRectangle, 
										MarbleStateEnum marbleState, Bitmap bitmap, PointF drawPoint, PointF currentPoint) {
		
		int bitmapWith = bitmap.getWidth();
		int bitmapHeight = bitmap.getHeight();
		
		// A left or right crossing takes priority, so a marble over a corner is split only
		// horizontally.
		if (drawPoint.x + bitmapWith > viewRectangle.getX2()) {
			// draw marble when we overstep right margine
			drawWhenOverstepRightMargine(canvas, viewRectangle, marbleState, bitmap, drawPoint, currentPoint, bitmapWith, bitmapHeight);
			
		}
		else if (drawPoint.x < viewRectangle.getX1()) {
			// draw marble when we overstep left margine
			drawWhenOverstepLeftMargine(canvas, viewRectangle, marbleState, bitmap, drawPoint, currentPoint, bitmapWith, bitmapHeight);
		}
		else if (drawPoint.y < viewRectangle.getY1()) {
			// draw marble when we overstep top margine
			drawWhenOverstepTopMargine(canvas, viewRectangle, marbleState, bitmap, drawPoint, currentPoint, bitmapWith, bitmapHeight);
		}
		else if (drawPoint.y + bitmap.getHeight() > viewRectangle.getY2()) {
			// draw marble when we overstep bottom margine
			drawWhenOverstepBottomMargine(canvas, viewRectangle, marbleState, bitmap, drawPoint, currentPoint, bitmapWith, bitmapHeight);
			
		}
		else {
			// Fully inside, the whole bitmap is drawn with the default paint.
			canvas.drawBitmap(bitmap,drawPoint.x,drawPoint.y,null);	
		}
	}

	private static void drawWhenOverstepBottomMargine(Canvas canvas, GameViewRectangle viewRectangle, MarbleStateEnum marbleState,
			Bitmap bitmap, PointF drawPoint, PointF currentPoint, int bitmapWith, int bitmapHeight) {

		// draw bottom part of marble
		float bottomPartHeight = drawPoint.y - currentPoint.y;
		
		// Example: height 40, drawPoint.y 300 and currentPoint.y 290 give bottomPartHeight 10, so
		// the upper 30 rows are drawn from y 300 and the lower 10 rows start at Y1.
		int topPartHeight = (int) (bitmapHeight - bottomPartHeight);
		
		Rect src = new Rect(0,0,bitmapWith, bitmapHeight-(int)bottomPartHeight);
		Rect dst = new Rect((int)(drawPoint.x), (int)(drawPoint.y), 
							(int)(drawPoint.x + bitmapWith), (int)(drawPoint.y + topPartHeight));
		canvas.drawBitmap(bitmap,src,dst,null);		
		
		// draw top part of marble
		if (marbleState != MarbleStateEnum.DROP) {
			// The wrapped copy takes the rows left over after the first slice and is placed flush
			// against the top edge.
			src = new Rect(0, topPartHeight, bitmapWith, bitmapHeight);
			dst = new Rect((int)(drawPoint.x), (int)(viewRectangle.getY1()), 
							(int)(drawPoint.x + bitmapWith), (int)(viewRectangle.getY1() + bottomPartHeight));
			canvas.drawBitmap(bitmap,src,dst,null);		
		}
	}

	private static void drawWhenOverstepTopMargine(Canvas canvas, GameViewRectangle viewRectangle, MarbleStateEnum marbleState, Bitmap bitmap,
			PointF drawPoint, PointF currentPoint, int bitmapWith, int bitmapHeight) {
				
		// draw bottom part of marble
		float topPartHeight = currentPoint.y - drawPoint.y;
		// Top overflow anchors the visible slice at currentPoint, not drawPoint: rows from
		// topPartHeight down are drawn there, and the rows above it are wrapped to end exactly at
		// Y2.
		float bottomPartHeight = bitmapHeight - topPartHeight;
		
		Rect src = new Rect(0,0 + (int)(topPartHeight), bitmapWith, bitmapHeight);
		Rect dst = new Rect((int)(currentPoint.x), (int)(currentPoint.y), 
							(int)(currentPoint.x + bitmapWith), (int)(currentPoint.y + bottomPartHeight));
		canvas.drawBitmap(bitmap,src,dst,null);	

		// draw top part of marble
		if (marbleState != MarbleStateEnum.DROP) {
			src = new Rect(0, 0, 
							bitmapWith, (int)topPartHeight);
			dst = new Rect((int)(currentPoint.x), (int)(viewRectangle.getY2() - topPartHeight), 
							(int)(currentPoint.x + bitmapWith), (int)(viewRectangle.getY2()));
			canvas.drawBitmap(bitmap,src,dst,null);	
		}
	}

	private static void drawWhenOverstepLeftMargine(Canvas canvas, GameViewRectangle viewRectangle, MarbleStateEnum marbleState,
			Bitmap bitmap, PointF drawPoint, PointF currentPoint, int bitmapWith, int bitmapHeight) {
		
		// draw right part of marble
		float leftPartWidth = currentPoint.x - drawPoint.x;
		// The left edge works the same way: columns right of leftPartWidth go at currentPoint, and
		// the first leftPartWidth columns end flush with X2; for example, width 40 with a gap of
		// 10 draws 30 columns and wraps 10.
		float rightPartWidth = bitmapWith - leftPartWidth;
		
		Rect src = new Rect(0 + (int)(leftPartWidth), 0, 
				   			bitmapWith, bitmapHeight);
		Rect dst = new Rect((int)(currentPoint.x), (int)(currentPoint.y), 
							(int)(currentPoint.x + rightPartWidth), (int)(currentPoint.y + bitmapHeight));
		canvas.drawBitmap(bitmap,src,dst,null);	
				
		// draw left part of marble
		if (marbleState != MarbleStateEnum.DROP) {
			src = new Rect(0, 0, 
							(int)leftPartWidth, bitmapHeight);
			dst = new Rect((int)(viewRectangle.getX2()-leftPartWidth), (int) (currentPoint.y), 
							(int)(viewRectangle.getX2()), (int) (currentPoint.y + bitmapHeight));
			canvas.drawBitmap(bitmap,src,dst,null);	
		}
	}

	private static void drawWhenOverstepRightMargine(Canvas canvas, GameViewRectangle viewRectangle, MarbleStateEnum marbleState,
			Bitmap bitmap, PointF drawPoint, PointF currentPoint, int bitmapWith, int bitmapHeight) {
		
		// draw left part of marble
		float rightPartWidth = drawPoint.x - currentPoint.x;
		// Right overflow keeps drawPoint as the anchor: width 40 with drawPoint.x 10 beyond
		// currentPoint.x draws columns 0 to 30 at drawPoint and columns 30 to 40 starting at X1.
		float leftPartWidth = bitmapWith - rightPartWidth;
		
		Rect src = new Rect(0,0,(int)leftPartWidth,bitmapHeight);
		Rect dst = new Rect((int)(drawPoint.x), (int)(drawPoint.y), 
							(int)(drawPoint.x + leftPartWidth), (int)(drawPoint.y + bitmapHeight));
		canvas.drawBitmap(bitmap,src,dst,null);	
				
		// draw right part of marble
		if (marbleState != MarbleStateEnum.DROP) {
			src = new Rect((int)(leftPartWidth), 0, 
							bitmapWith, bitmapHeight);
			dst = new Rect((int)viewRectangle.getX1(), (int)drawPoint.y, 
							(int)(viewRectangle.getX1() + rightPartWidth), (int)(drawPoint.y + bitmapHeight));
			canvas.drawBitmap(bitmap,src,dst,null);	
		}
	}
}
