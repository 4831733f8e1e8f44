/*
 * Moves a removed marble up off the screen with random sideways jitter and records a trail of
 * points behind it, which draw renders as shrinking pairs of stars. Each frame the caller passes a
 * draw point to updateDisappear and gets the moved point back; the first call fixes the start time
 * and resets the marble.
 */
package com.evnetor.game.model.components;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResizeHelper;
import com.evnetor.game.model.Marble;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class MarbleDisappearHelper {		
	float sizeFactor;
	
	private final static double speed_y = 5;
	
	private static final int move_left_right_range = 30;
	private static final int next_star_distance = 40;
		
	private long startDropTime = -1;
	private List<PointF> points = new ArrayList<PointF>();
	
	Bitmap bitmapStar;
	
	public MarbleDisappearHelper(PlayerTypeEnum playerType) {
		bitmapStar = CompHolder.getInstance(playerType).BITMAP_MARBLE_STAR;
		sizeFactor = ResizeHelper.getSizeFactor(playerType);
	}
	
	public PointF updateDisappear(Marble marble, long currentTime, PointF drawPoint) {
		if (startDropTime==-1) {
			startDropTime = currentTime;
			marble.resetDrawPoint();
			marble.setTablePosition(new TablePosition(25,25));
		}
		
		// compute distance 
		int elapsedTenths = (int) ((currentTime - startDropTime)/100);
		
		int step_res_y = (int) (speed_y * elapsedTenths);
		step_res_y = (int)(step_res_y*sizeFactor);
		
		// move marble in left or in right dirrection depending on random
		int movedleftRight = (new Random()).nextInt(move_left_right_range)-move_left_right_range/2; 
		
		// The jitter is nextInt(30) minus 15, so each frame shifts x by -15 to 14, not scaled by
		// sizeFactor.
		PointF newDrawPoint = new PointF(
				drawPoint.x + movedleftRight,
				drawPoint.y - step_res_y
		);
		
		// Once the point is more than 300 above the top, the marble is flagged REMOVE, but the
		// point is still recorded and returned.
		if (newDrawPoint.y < -300) {
			marble.setMarbleState(MarbleStateEnum.REMOVE);
		}
		
		// allways add first point
		if (points.size() == 0) {
			points.add(newDrawPoint);
		} else {
		
			// A positive move means the marble rose since the last recorded point; a second point
			// is taken after half the normal spacing, so the trail appears early.
			float move = points.get(points.size()-1).y - newDrawPoint.y;
			if (   move > sizeFactor*next_star_distance) {
					// add next point now because marble is moved enough
					points.add(newDrawPoint);
			} else if (move > sizeFactor*next_star_distance/2 && points.size()==1) {
				// one more point when we have only one point (the first) and 
				// the second one is far enough
				points.add(newDrawPoint);
			}
		}	
		
		return newDrawPoint;
	}
	
	public void draw(Canvas canvas) {
		Paint paint = null;
				
		int initialSize = bitmapStar.getWidth();
		int sizeDecrement = (int) (10*sizeFactor);
		int duplicatedStarDistance = (int) (15*sizeFactor);
		
		// draw starbulose from last to first		
		for(int i=points.size()-1;i>=0 && initialSize > 0;i--) {
			Bitmap scaledBitmap = Bitmap.createScaledBitmap(bitmapStar,  initialSize, initialSize, false);			
			
			canvas.drawBitmap(scaledBitmap, points.get(i).x,
											points.get(i).y, 
											paint);
			
			// duplicated star-line
			canvas.drawBitmap(scaledBitmap, points.get(i).x - duplicatedStarDistance,
					points.get(i).y - duplicatedStarDistance, 
											paint);
					
			// The decrement itself loses a third after each star: width 40 at sizeFactor 1 gives
			// 40, 30, 23, 18, 14, 11, 9, 7, 5, 3, 1, stepping by 2 once the decrement stops
			// falling, and the loop ends when the size is no longer positive.
			initialSize -= sizeDecrement;
			sizeDecrement -= sizeDecrement/3;
		}
	}    	
}
