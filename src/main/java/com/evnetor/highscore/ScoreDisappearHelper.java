/*
 * Draws an integer score as digit images cut from a sprite strip of ten equal-width digits. The
 * score is centred horizontally on the draw point. The base AbstractImageDisappearHelper calls
 * drawInternal and uses getTotalDrawTime as the lifetime, 1000 ms unless given.
 */
package com.evnetor.highscore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;

import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.components.AbstractImageDisappearHelper;
import com.evnetor.game.model.components.PlayerTypeEnum;

import java.util.ArrayList;
import java.util.List;

public class ScoreDisappearHelper extends AbstractImageDisappearHelper {
    private final long totalDrawTime;

    /**
     * The first constructor replaces this strip with the given one after the chained call.
     */
    private Bitmap bitmapNumbers = CompHolder.getInstance(PlayerTypeEnum.PLAYER1).BITMAP_SCORE_NUMBERS;
    private boolean drawSmall;
    private int score;

    public ScoreDisappearHelper(Bitmap bitmapNumbers, PointF drawPoint, int score, boolean drawSmall, boolean shouldMove, boolean ignoreTransparency) {
        this(drawPoint, score, drawSmall, shouldMove, ignoreTransparency, 1000L);
        this.bitmapNumbers = bitmapNumbers;
    }

    public ScoreDisappearHelper(PointF drawPoint, int score, boolean drawSmall, boolean shouldMove, boolean ignoreTransparency) {
        this(drawPoint, score, drawSmall, shouldMove, ignoreTransparency, 1000L);
    }

    public ScoreDisappearHelper(PointF drawPoint, int score, boolean drawSmall, boolean shouldMove, boolean ignoreTransparency, long totalDrawTime) {
        super(drawPoint, shouldMove, ignoreTransparency, PlayerTypeEnum.PLAYER1);
        this.score = score;
        this.drawSmall = drawSmall;
        this.totalDrawTime = totalDrawTime;
    }

    @Override
    public void drawInternal(Canvas canvas, Paint paint) {
        int initialSizeWidth = bitmapNumbers.getWidth();
        int initialSizeHeight = bitmapNumbers.getHeight();

        float oneNumberWith = initialSizeWidth / 10;
        int tempScore = score;
        float trenutniPomeraj;

        // Digits are collected least significant first, so 305 yields [5, 0, 3]. A score of 0 is
        // stored as one digit, and a negative score yields no digits.
        List<Integer> stack = new ArrayList<Integer>();
        if (tempScore != 0) {
            while (tempScore > 0) {
                stack.add(tempScore % 10);
                tempScore = tempScore / 10;
            }
        } else {
            stack.add(0);
        }

        // The starting offset centres the number. Three full-size 40 px digits start 60 px left of
        // the draw point; small digits are half width, so they start 30 px left.
        if(drawSmall){
          	trenutniPomeraj = -(stack.size() * oneNumberWith / 2f) / 2;	
		}else{
			trenutniPomeraj = -(stack.size() * oneNumberWith) / 2f;
		}

        Rect src;
        Rect dst;
        for (int i = stack.size() - 1; i >= 0; i--) {
            int number = stack.get(i);
            // Digit n's source slice runs from n/10 to (n+1)/10 of the strip width, starting one
            // pixel in.
            int x1 = number * initialSizeWidth / 10 + 1;
            int x2 = (number + 1) * initialSizeWidth / 10;
            src = new Rect(x1, 0, x2, initialSizeHeight);
            if(drawSmall){
            	 // Small digits are half size and vertically centred on the draw point; full-size
            	 // digits hang below it.
            	 dst = new Rect(
                         (int) (getDrawPoint().x + trenutniPomeraj),
                         (int) (getDrawPoint().y  - initialSizeHeight/4),
                         (int) (getDrawPoint().x + trenutniPomeraj + oneNumberWith / 2f),
                         (int) (getDrawPoint().y  + initialSizeHeight/4	
                 		));
            	 trenutniPomeraj += oneNumberWith / 2f;
            }else{
            	 dst = new Rect(
                         (int) (getDrawPoint().x + trenutniPomeraj),
                         (int) (getDrawPoint().y),
                         (int) (getDrawPoint().x + trenutniPomeraj + oneNumberWith),
                         (int) (getDrawPoint().y + initialSizeHeight)
                 		);
            	 trenutniPomeraj += oneNumberWith;
            }
            canvas.drawBitmap(bitmapNumbers, src, dst, paint);
        }
    }

    @Override
    public long getTotalDrawTime() {
        return totalDrawTime;
    }
}
