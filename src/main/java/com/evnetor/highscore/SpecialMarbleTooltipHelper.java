/*
 * Shows a timed hint around a point on the board: expanding blue rings and a hand bitmap that
 * slides from the canvas origin toward that point. updateSpin is the per-frame state step and must
 * run before draw, which only paints when the latest updateSpin call set draw. The ring radius r,
 * the ring centre and the hand position are shared between the two calls through fields. Both
 * bitmaps come from CompHolder for the player type passed to the constructor.
 */
package com.evnetor.highscore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResizeHelper;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewRectangle;

public class SpecialMarbleTooltipHelper {
	
	private Bitmap bitmapSpecialStarZut;
	private Bitmap bitmapFingerpoint;
	private float sizeFactor;
	
	private static final long MILISECONDS_FOR_PAUSE = 1000 * 10;
	private static final long MILISECONDS_FOR_SHOW = 1000 * 2;
	boolean active = false;
	boolean draw = false;

	/**
	 * -1 means no show window is armed; otherwise it is the time the window opens, on the same
	 * clock as currentTime.
	 */
	private long startShowTime = -1;
	
	private PointF center = new PointF();
	private PointF fingerpointDrawPoint = new PointF();
	
	float r = 1;
	
    public SpecialMarbleTooltipHelper(PlayerTypeEnum player_type) {
		this.bitmapSpecialStarZut = CompHolder.getInstance(player_type).BITMAP_MARBLE_SPECIAL_STAR_ZUT;
		this.bitmapFingerpoint = CompHolder.getInstance(player_type).BITMAP_HAND;
		this.sizeFactor = ResizeHelper.getSizeFactor(player_type);
	}
    
    /**
     * While specialCount stays above 0 this runs a cycle. The first call arms the hint 10 s after
     * currentTime, the hint draws for the next 2 s, then startShowTime goes back to -1
     * and the next call arms it again, so it repeats about every 12 s.
     */
    public void updateSpin(GameViewRectangle borders, long currentTime, int specialCount) {
		// Cleared on every call, so draw paints only for frames that fall inside the show window.
		draw = false;
		// if we are reaching special count equals 0, active should be false too
		if(specialCount == 0) {
			this.active = false;
			this.startShowTime = -1;
            return;
		}
		
		if(this.startShowTime == -1) {
			this.active = true;
			this.startShowTime = currentTime + MILISECONDS_FOR_PAUSE;
	        this.r = 1;
	        // A fresh point restarts the hand at (0,0) for each cycle.
	        this.fingerpointDrawPoint = new PointF();
            float cx = borders.getCx();
            float cy = borders.getCy();
            // The centre is captured when the cycle is armed, so later border changes are ignored
            // until the next cycle.
            this.center = new PointF(cx, cy);
            return;
		}
		if(currentTime < startShowTime) {
			return;
		}
		if(currentTime > startShowTime + MILISECONDS_FOR_SHOW) {
			this.active = false;
			this.startShowTime = -1;
			return;
		}
		else {
			this.draw = true;
			// velicina bitmapa comp marble-a
	        int VELICINA = bitmapSpecialStarZut.getWidth();
		
	        if(currentTime - startShowTime <= MILISECONDS_FOR_SHOW) {
	        	// The arithmetic is integer before the float assignment, e.g. width 100 and 1000
	        	// ms elapsed give 2*100*1000/2000 = 100.
	        	this.r = 2 * VELICINA * (currentTime - startShowTime)/MILISECONDS_FOR_SHOW;
	        }
	        
	        // Once the hand reaches the centre on both axes it stops being moved.
	        if(fingerpointDrawPoint.x < center.x || fingerpointDrawPoint.y < center.y) {
			    // The hand reaches the centre after 1 s, e.g. centre (300,500) at 500 ms elapsed
			    // gives (150,250).
			    float shiftDrawingX = (currentTime - startShowTime) * this.center.x / 1000;
			    float shiftDrawingY = (currentTime - startShowTime) * this.center.y / 1000;
		
			    if(shiftDrawingX > center.x) {
			    	shiftDrawingX = center.x;
			    }
			    if(shiftDrawingY > center.y) {
			    	shiftDrawingY = center.y;
			    }
			    this.fingerpointDrawPoint.x = shiftDrawingX;
			    this.fingerpointDrawPoint.y = shiftDrawingY;
	        }
		}
	}
    
    public void draw(Canvas canvas) {
    	if(!this.draw) {
    		return;
    	}
        final int NUMBER_OF_CIRCLES = 5;
        // velicina bitmapa comp marble-a
        int VELICINA = bitmapSpecialStarZut.getWidth();
        // The step is a fifth of r, so at most five rings fit under r; at r = 0 the step is 0 and
        // the loop below does not run.
        float rPomeraj = r / NUMBER_OF_CIRCLES;
        
		Paint myPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		myPaint.setStyle(Paint.Style.STROKE);
		int strokeWidth = 4;
		myPaint.setStrokeWidth(strokeWidth);
		myPaint.setColor(Color.BLUE);
		myPaint.setAlpha(150);
		
        // Rings are capped at the bitmap width even though r grows to twice that.
        for(float i = rPomeraj; i < VELICINA && i < r; i += rPomeraj) {
        	canvas.drawCircle(center.x, center.y, i, myPaint);
        }

        canvas.drawBitmap(bitmapFingerpoint, fingerpointDrawPoint.x, fingerpointDrawPoint.y, new Paint());
    }
}
