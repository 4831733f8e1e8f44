/*
 * Draws a red text message as a disappearing overlay. It supplies the drawing and lifetime hooks
 * to AbstractImageDisappearHelper, which receives the position together with the movement and
 * transparency flags. The lifetime is 2000 ms unless a different value is passed to the
 * constructor.
 */
package com.evnetor.game.model.components;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.PointF;

import com.evnetor.game.base.GameActivity;

public class MessageDissapearHelper extends AbstractImageDisappearHelper {

	private String message;
		
	/**
	 * Default lifetime in milliseconds, used by the constructor that takes no time argument.
	 */
	private long totalDrawTime = 2000;
	
	public MessageDissapearHelper(String message, PointF drawPoint, boolean shouldMove, boolean ignoreTransparency, PlayerTypeEnum playerType) { 
		super(drawPoint, shouldMove, ignoreTransparency, playerType);
		
		this.message = message;
	}

	public MessageDissapearHelper(String message, PointF drawPoint, boolean shouldMove, boolean ignoreTransparency, PlayerTypeEnum playerType, long totalDrawTime) { 
		super(drawPoint, shouldMove, ignoreTransparency, playerType);
		
		this.totalDrawTime = totalDrawTime;
		
		this.message = message;
	}

	@Override
	public void drawInternal(Canvas canvas, Paint paint) {
		int x = (int)getDrawPoint().x;
		int y = (int)getDrawPoint().y;					
		Paint textPaint = new Paint();
		textPaint.setColor(Color.RED);
		// The text size is 35 scaled by the inherited sizeFactor; CENTER alignment centers the
		// text horizontally on x, and y is the baseline.
		textPaint.setTextSize(35 * sizeFactor);
		textPaint.setTypeface(GameActivity.getTimesFont());
		textPaint.setTextAlign(Align.CENTER);
		canvas.drawText(message, x, y, textPaint);		
	}
	
	@Override
	public long getTotalDrawTime() {		
		return totalDrawTime;
	}
}
