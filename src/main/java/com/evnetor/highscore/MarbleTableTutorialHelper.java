/*
 * Draws a tutorial overlay over the marble grid: a ring at the start cell, three wrapped text
 * blocks, pulsing glows on chosen cells and a hand that slides from the start cell to the end
 * cell. processTutorialState turns a tutorial step's grid positions into screen points and takes
 * its text. updateState runs a repeating one-second cycle that sets the glow alpha and the finger
 * position. drawState renders everything from that shared state.
 */
package com.evnetor.highscore;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;

import com.evnetor.R;
import com.evnetor.game.base.MainObjectHolder;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.helper.ResourceHelper;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewRectangle;
import com.evnetor.tutorial.TutorialState;

import java.util.HashSet;
import java.util.Set;
import java.util.StringTokenizer;

@SuppressLint("NewApi")     
public class MarbleTableTutorialHelper {
    private static final long MILISECONDS_FOR_SHOW = 1000L;

    boolean drawFinger = false;
    boolean drawGlow = false;
    private PointF fingerpointDrawPoint = new PointF();

    private long startShowTime = -1;

    private PointF startFingerPoint;

    private PointF endFingerPoint;

    private Set<PointF> glowingPoints;

    private float glowAlpha;

    private final PlayerTypeEnum playerType;

    private String text;

    private int marbleWidth;

    // BITMAP-OVI:
    private Bitmap bitmapFingerpoint;
    private Bitmap bitmapCling;

    // VARIJABLE:
    private GameViewRectangle viewRectangle;
    private Point fullDisplay;

    public MarbleTableTutorialHelper(GameViewRectangle viewRectangle, PlayerTypeEnum playerType) {
        this.playerType = playerType;
        bitmapFingerpoint = CompHolder.getInstance(playerType).BITMAP_HAND;
        bitmapCling = CompHolder.getInstance(playerType).BITMAP_CLING;
        this.viewRectangle = viewRectangle;
        fullDisplay = new Point();
        MainObjectHolder.getInstance().getDisplay().getSize(fullDisplay);

        marbleWidth = CompHolder.getMarbleWith(playerType);

        text = "Tutorial";
    }

    /**
     * Called each frame. The flags and glowAlpha are reset first, so a frame that starts or ends a
     * cycle, or runs while marbles drop, shows a full glow and no finger.
     */
    public void updateState(boolean marblesDropping) {
        drawFinger = false;
        drawGlow = true;
        glowAlpha = 1;

        long currentTime = System.currentTimeMillis();

        // A start time of -1 marks a new cycle. The first call after more than 1000 ms sets it
        // back to -1, so the cycles repeat.
        if (startShowTime == -1) {
            startShowTime = currentTime;
            fingerpointDrawPoint = new PointF();
        } else {
            long elapsedTime = currentTime - startShowTime;
            if (elapsedTime > MILISECONDS_FOR_SHOW) {
                startShowTime = -1;
            } else {

                // Nema pomeranja dok ima klizanja marble-ova...
                if (!marblesDropping) {
                    // glowAlpha runs linearly from -1 at the start of the cycle to 1 at its end;
                    // at 250 ms it is -0.5.
                    glowAlpha = elapsedTime * 2f / MILISECONDS_FOR_SHOW;
                    glowAlpha -= 1;
                    if (glowAlpha <= -1) {
                        glowAlpha = 1;
                    }

                    if (elapsedTime < MILISECONDS_FOR_SHOW * 0.8f) {
                        drawFinger = true;
                    }

                    // The finger travels from the start point to the end point over 800 ms: with a
                    // 100 px horizontal span, 400 ms in gives 50 px. Past 800 ms the point keeps
                    // moving, but the finger is hidden.
                    float totalXMove = endFingerPoint.x - startFingerPoint.x;
                    float totalYMove = endFingerPoint.y - startFingerPoint.y;

                    float xMove = (elapsedTime * totalXMove) / (MILISECONDS_FOR_SHOW * 0.8f);
                    float yMove = (elapsedTime * totalYMove) / (MILISECONDS_FOR_SHOW * 0.8f);

                    fingerpointDrawPoint.x = startFingerPoint.x + xMove;
                    fingerpointDrawPoint.y = startFingerPoint.y + yMove;
                }
            }
        }
    }

    /**
     * Needs processTutorialState to have run, because the ring uses startFingerPoint and the glow
     * loop iterates glowingPoints.
     */
    public void drawState(Canvas backgroundCanvas) {

        drawBG(backgroundCanvas);

        if (drawGlow) {
            for (PointF p : glowingPoints)
                drawGlow(backgroundCanvas, p);
        }

        if (drawFinger) {
            // The hand's left edge sits half a marble left of the point and its top at the point,
            // so it hangs below the marble centre.
            backgroundCanvas.drawBitmap(bitmapFingerpoint,
                    fingerpointDrawPoint.x - marbleWidth / 2,
                    fingerpointDrawPoint.y, new Paint());
        }

    }

    public void processTutorialState(TutorialState tutorialState) {
        TablePosition startTablePosition = tutorialState.getStartTablePosition();
        TablePosition endTablePosition = tutorialState.getEndTablePosition();
        Set<TablePosition> glowingTablePositions = tutorialState.getGlowingTablePositions();

        startFingerPoint = getPointOfTablePosition(startTablePosition);
        endFingerPoint = getPointOfTablePosition(endTablePosition);

        glowingPoints = new HashSet<PointF>();
        for (TablePosition tp : glowingTablePositions)
            glowingPoints.add(getPointOfTablePosition(tp));

        text = tutorialState.getText();
    }

    /**
     * Maps a grid cell to its marble centre. With x1 0, y1 100, column 2, row 3 and 80 px marbles,
     * the result is (200, 380). Half the marble width is added on both axes.
     */
    private PointF getPointOfTablePosition(TablePosition tablePosition) {
        PointF point = new PointF(viewRectangle.getX1()
                + tablePosition.getColumn() * marbleWidth, viewRectangle.getY1()
                + tablePosition.getRow() * CompHolder.getMarbleHeight(playerType));
        point.x += marbleWidth / 2;
        point.y += marbleWidth / 2;
        return point;
    }

    /**
     * Draws the ring, then three wrapped text blocks stacked downward from (marbleWidth/2,
     * marbleWidth). First comes the title in bold blue at four times the default size, then a
     * second string at twice the size. After a gap of one marble width comes the step text in
     * white at three times the size.
     */
    private void drawBG(Canvas backgroundCanvas) {
        int blue = 0xFF5DBCD2;

        int x_size = marbleWidth / 2;
        int y_size = marbleWidth;

        drawRing(backgroundCanvas);

        Paint paint = new Paint();
        Rect bounds = new Rect();

        // TEXT:
        paint.setAntiAlias(true);
        paint.setDither(true);
        paint.setSubpixelText(true);
        paint.setTextAlign(Paint.Align.LEFT);
        float initialTextSize = paint.getTextSize();
        float textSize1 = 4 * initialTextSize;
        float textSize2 = 2 * initialTextSize;
        float textSize3 = 3 * initialTextSize;

        paint.setTextSize(textSize1);
        String message = ResourceHelper.getResources().getString(R.string.tutorial);
        float message_size = paint.measureText(message);

        paint.setColor(blue);
        paint.setFakeBoldText(true);
        paint.getTextBounds(message, 0, message.length(), bounds);

        // The line count is the measured text width over the display width less one marble. 1500
        // px of text on a 1080 px display with 80 px marbles gives 2 lines; a 60-character string
        // then allows 30 characters per line.
        int numberOfLine = (int) Math.ceil(message_size / (fullDisplay.x - marbleWidth));
        int lineSize = (int) Math.ceil(message.length() / numberOfLine);

        String newText;
        String[] parts;
        newText = addLinebreaks(message, lineSize);
        parts = newText.split("\n");
        for (int i = 0; i < parts.length; i++) {
            backgroundCanvas.drawText(parts[i], x_size, y_size, paint);
            // Line spacing is 1.2 times the bounds height of the whole message.
            y_size += (int) Math.ceil(bounds.height() * 1.2);
        }

        // TEXT:
        paint.setTextSize(textSize2);
        message = ResourceHelper.getResources().getString(R.string.tutorial_0);
        message_size = paint.measureText(message);

        paint.setColor(blue);
        paint.setFakeBoldText(false);
        paint.getTextBounds(message, 0, message.length(), bounds);

        numberOfLine = (int) Math.ceil(message_size / (fullDisplay.x - marbleWidth));
        lineSize = (int) Math.ceil(message.length() / numberOfLine);

        newText = addLinebreaks(message, lineSize);
        parts = newText.split("\n");
        for (int i = 0; i < parts.length; i++) {
            backgroundCanvas.drawText(parts[i], x_size, y_size, paint);
            y_size += (int) Math.ceil(bounds.height() * 1.2);
        }

        // TEXT:
        y_size += marbleWidth;
        paint.setTextSize(textSize3);
        message = text;
        message_size = paint.measureText(message);

        paint.setColor(0xFFFFFFFF);
        paint.setFakeBoldText(false);
        paint.getTextBounds(message, 0, message.length(), bounds);

        numberOfLine = (int) Math.ceil(message_size / (fullDisplay.x - marbleWidth));
        lineSize = (int) Math.ceil(message.length() / numberOfLine);

        newText = addLinebreaks(message, lineSize);
        parts = newText.split("\n");
        for (int i = 0; i < parts.length; i++) {
            backgroundCanvas.drawText(parts[i], x_size, y_size, paint);
            y_size += (int) Math.ceil(bounds.height() * 1.2);
        }
    }

    private void drawRing(Canvas backgroundCanvas) {

        android.graphics.Rect dest = new android.graphics.Rect();

        // The cling bitmap is scaled into a square three marbles wide, centred on the start point.
        dest.left = (int) startFingerPoint.x - marbleWidth * 3 / 2;
        dest.right = (int) startFingerPoint.x + marbleWidth * 3 / 2;

        dest.top = (int) startFingerPoint.y - marbleWidth * 3 / 2;
        dest.bottom = (int) startFingerPoint.y + marbleWidth * 3 / 2;

        backgroundCanvas.drawBitmap(bitmapCling, new android.graphics.Rect(0,
                0, bitmapCling.getWidth(), bitmapCling.getHeight()), dest, null);
    }

    private void drawGlow(Canvas backgroundCanvas, PointF marbleCenterPoint) {
        if (glowAlpha <= -1) {
            return;
        }

        // The absolute value makes the glow fade out and back in over each cycle: 153 at either
        // end, 76 at 250 ms and 0 at 500 ms.
        int drawAlpha = (int) (glowAlpha * 0.6f * 255);
        if (drawAlpha < 0) {
            drawAlpha *= -1;
        }

        Paint paintEffect;
        Paint paintSimple;

        {
            paintSimple = new Paint();
            paintSimple.setAntiAlias(true);
            paintSimple.setDither(true);
            paintSimple.setColor(Color.argb(drawAlpha, 255, 255, 255));
            paintSimple.setStrokeWidth(2);
            paintSimple.setStyle(Paint.Style.STROKE);
            paintSimple.setStrokeJoin(Paint.Join.ROUND);
            paintSimple.setStrokeCap(Paint.Cap.ROUND);
            paintSimple.setAlpha(drawAlpha);

            // The blue paint copies the white stroke settings, then widens to 30 px and blurs. It
            // is drawn first, so the thin white ring sits on top of the halo.
            paintEffect = new Paint();
            paintEffect.set(paintSimple);

            paintEffect.setColor(Color.argb(drawAlpha, 74, 138, 255));
            paintEffect.setStrokeWidth(30f);

            paintEffect.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));

            backgroundCanvas.drawCircle(marbleCenterPoint.x,
                    marbleCenterPoint.y, marbleWidth / 2, paintEffect);
            backgroundCanvas.drawCircle(marbleCenterPoint.x,
                    marbleCenterPoint.y, marbleWidth / 2, paintSimple);
        }
    }

    /**
     * Greedy word wrap by character count: a break goes before any word that would push the
     * current line past maxLineLength, and every word is followed by a space. For "ab cd ef" with
     * limit 5 the result is "ab cd \nef ".
     */
    private String addLinebreaks(String input, int maxLineLength) {

        StringTokenizer tok = new StringTokenizer(input, " ");
        StringBuilder output = new StringBuilder(input.length());
        int lineLen = 0;
        while (tok.hasMoreTokens()) {
            String word = tok.nextToken();

            // When lineLen is 0, a word longer than the limit still gets a break before it, so the
            // split in drawBG then yields an empty line.
            if (word.length() + lineLen > maxLineLength) {
                output.append("\n");
                lineLen = 0;
            }
            output.append(word);
            output.append(" ");
            lineLen += word.length() + 1;
        }

        return output.toString();

    }

}
