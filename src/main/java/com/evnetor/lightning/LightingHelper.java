/*
 * Draws a repeating burst of four lightning bolts that start at the horizontal centre and top edge
 * (getCx, getY1) of the view rectangle and end at four diagonal points. update fades each bolt
 * and, once any bolt finishes or none exist, replaces the whole group. draw paints whatever bolts
 * are current, so it paints nothing before the first update.
 */
package com.evnetor.lightning;

import android.graphics.Canvas;

import com.evnetor.game.view.GameViewRectangle;

import java.util.HashSet;
import java.util.Set;

public class LightingHelper {

    GameViewRectangle _viewRectangle;
    float _sizeFactor;

    public LightingHelper(GameViewRectangle viewRectangle, float sizeFactor)
    {
        _viewRectangle = viewRectangle;
        _sizeFactor = sizeFactor;
    }

    Set<LightningBolt> bolts=new HashSet<LightningBolt>();

    public void update()
    {
        // Iterates over an array copy because bolts are removed from the set inside the loop,
        // which would break a live iterator.
        LightningBolt[] arr = bolts.toArray(new LightningBolt[bolts.size()]);
        boolean recreateBolts = false;
        for (LightningBolt bolt : arr) {
            bolt.Update();
            if(bolt.IsComplete())
            {
                recreateBolts = true;
                bolts.remove(bolt);
            }
        }

        // Clearing the survivors keeps the four bolts in step, and the empty check creates the
        // first group on the first call.
        if(recreateBolts || bolts.size() == 0)
        {
            bolts.clear();
            createLightningBolt();
        }
    }

    public void draw(Canvas canvas)
    {
        LightningBolt[] arr = bolts.toArray(new LightningBolt[bolts.size()]);
        for (LightningBolt bolt : arr) {
            bolt.Draw(canvas);            
        }
    }

    private void createLightningBolt() {
        // This offset applies on both axes; for example, sizeFactor 1.5 puts each endpoint 300
        // units left or right and 300 units up or down from the start.
        float dalt = 200 * _sizeFactor;
		bolts.add(new LightningBolt(
                new Vector2(_viewRectangle.getCx(), _viewRectangle.getY1()),
                new Vector2(_viewRectangle.getCx() - dalt, _viewRectangle.getY1() - dalt)));
		bolts.add(new LightningBolt(
                new Vector2(_viewRectangle.getCx(), _viewRectangle.getY1()),
                new Vector2(_viewRectangle.getCx() - dalt, _viewRectangle.getY1() + dalt)));
				
		bolts.add(new LightningBolt(
                new Vector2(_viewRectangle.getCx(), _viewRectangle.getY1()),
                new Vector2(_viewRectangle.getCx() + dalt, _viewRectangle.getY1() - dalt)));
		bolts.add(new LightningBolt(
                new Vector2(_viewRectangle.getCx(), _viewRectangle.getY1()),
                new Vector2(_viewRectangle.getCx() + dalt, _viewRectangle.getY1() + dalt)));
    }
}
