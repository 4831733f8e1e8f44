/*
 * Fades an image out over getTotalDrawTime and can drift it upward, while a subclass does the
 * actual drawing. Callers run update with the current time on each frame and then draw, which
 * applies the alpha that update stored; update returns true once alpha reaches zero.
 */
package com.evnetor.game.model.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;

import com.evnetor.game.helper.ResizeHelper;

public abstract class AbstractImageDisappearHelper {		
	protected float sizeFactor;
		
	private final static double speed_y = 1;
	
	private long startDropTime = -1;
	private boolean shouldMove;
	private boolean ignoreTransparency;
	private PointF drawPoint;
	private int currentTransparency;
		
	public AbstractImageDisappearHelper(PointF drawPoint, boolean shouldMove, boolean ignoreTransparency, PlayerTypeEnum playerType) {
		this.sizeFactor = ResizeHelper.getSizeFactor(playerType);
		this.drawPoint = drawPoint;
		this.shouldMove = shouldMove;
		this.ignoreTransparency = ignoreTransparency;
		currentTransparency = 0;
	}
	
	protected PointF getDrawPoint() {
		return drawPoint;
	}
	
	public boolean update(long currentTime) {
		if (startDropTime==-1)
			startDropTime = currentTime;
		
		// compute distance 
		int elapsedTenths = (int) ((currentTime - startDropTime)/100);
		
		if (shouldMove) {
			// The full elapsed offset is subtracted from the already moved point on every call, so
			// the drift speeds up; 300 elapsed with sizeFactor 0.5 gives 3, truncated to 1.
			int step_res_y = (int) (speed_y * elapsedTenths);
			step_res_y = (int)(step_res_y*sizeFactor);
			drawPoint = new PointF(
					drawPoint.x,
					drawPoint.y - step_res_y
			);	
		}
		
		long timePeriod = (currentTime - startDropTime);
		// The fade is linear: with a total of 1000 and 500 elapsed, 255*500/1000 is 127, leaving
		// alpha 128; a total of Long.MAX_VALUE keeps the image opaque, so update never returns
		// true.
		if (getTotalDrawTime()==Long.MAX_VALUE) {
			currentTransparency = 255;
		}
		else
		{
			currentTransparency = 255 - (int)(255*(timePeriod)/getTotalDrawTime());
			if (currentTransparency < 0)
				currentTransparency = 0;
		}
						
		return currentTransparency == 0;
	}
	
	public void draw(Canvas canvas) {
		Paint paint = new Paint();
		
		if (!ignoreTransparency)
			paint.setAlpha(currentTransparency);
		
		drawInternal(canvas, paint);
	}
	
	protected abstract void drawInternal(Canvas canvas, Paint paint);

	public abstract long getTotalDrawTime();

}
