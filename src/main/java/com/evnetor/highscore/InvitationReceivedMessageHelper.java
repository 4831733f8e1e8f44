/*
 * Schedules and animates a notice of received invitations, driven by update once per frame with
 * the current time and the invitation count. Once invitations appear, it waits ten seconds and
 * then shows the notice for two seconds. While the notice shows, update slides a point down the
 * view and sets the draw flag; draw reads both. The notice is a swords bitmap with red text below
 * it. A count of zero cancels any pending or running cycle.
 */
package com.evnetor.highscore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.evnetor.game.base.GameActivity;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResizeHelper;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewRectangle;

public class InvitationReceivedMessageHelper {

	boolean active = false;
	boolean draw = false;
	
	private static final long MILISECONDS_FOR_PAUSE = 10000L;
	private static final long MILISECONDS_FOR_SHOW = 2000L;
	
	private long startShowTime = -1;
	
	private PointF center = new PointF();
	private PointF messageDrawPoint = new PointF();

	private float sizeFactor;

	// BITMAP-OVI:
    private Bitmap bitmapBattleSwords;
	
	public InvitationReceivedMessageHelper(PlayerTypeEnum playerType){
		this.bitmapBattleSwords = CompHolder.getInstance(playerType).BITMAP_BATTLE_SWORDS;
		
		sizeFactor = ResizeHelper.getSizeFactor(playerType);
	}
	
	public void update(GameViewRectangle gameViewRectangle, long currentTime, int invitationsReceivedNumber) {
		this.draw = false;
		
		if (invitationsReceivedNumber == 0) {
			active = false;
			startShowTime = -1;
		} else if (startShowTime == -1){
			active = true;
			// The notice is first due 10 s after invitations appear. Resetting messageDrawPoint to
			// the origin makes the slide restart from the top.
			startShowTime = currentTime + MILISECONDS_FOR_PAUSE;
			messageDrawPoint = new PointF();
			float centerX = gameViewRectangle.getCx();
			float centerY = gameViewRectangle.getY2()/4f;
			
			center = new PointF(centerX, centerY);
		} else if (currentTime >= startShowTime) {
			// After the 2 s window the state goes back to -1, so while invitations remain, the
			// next update schedules another pause and show and the cycle repeats.
			if (currentTime > startShowTime + MILISECONDS_FOR_SHOW) {
				active = false;
				startShowTime = -1;
			} else {
				draw  = true;

				if(messageDrawPoint.y < center.y){
					// The point slides down at center.y per second. With center.y at 200, 500 ms
					// into the show gives 100, and from 1000 ms on it is clamped to 200.
					float pointY = (currentTime - startShowTime) * center.y / 1000f;
					
					if(pointY > center.y)
						pointY = center.y;
					
					messageDrawPoint.x = center.x;
					messageDrawPoint.y = pointY;
				}
			}
		}
	}

	public void draw(Canvas canvas) {
		if(draw){
			int initialBitmapWidth = bitmapBattleSwords.getWidth();
			int initialBitmapHeight = bitmapBattleSwords.getHeight();	
			
 			canvas.drawBitmap(bitmapBattleSwords, messageDrawPoint.x - initialBitmapWidth/2, messageDrawPoint.y - initialBitmapHeight/2, new Paint());
 			
 			Paint textPaint = new Paint();
 			textPaint.setColor(Color.RED);
 			textPaint.setTextSize(35 * sizeFactor);
 			textPaint.setTypeface(GameActivity.getTimesFont());
 			textPaint.setTextAlign(Paint.Align.CENTER);
 			
 			canvas.drawText("Invitation received", messageDrawPoint.x, messageDrawPoint.y + initialBitmapHeight, textPaint);
		}
	}

}
