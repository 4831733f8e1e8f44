/*
 * Builds a jagged, branching bolt once as a set of paths, then fades it. Each Update lowers alpha
 * by 0.06, so starting from 1, IsComplete turns true on the 17th call. Draw strokes every path
 * twice, a wide blurred blue glow under a thin white core, both at 60% of alpha.
 */
package com.evnetor.lightning;

import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

public class LightningBolt {
    public LightningBolt(Vector2 source, Vector2 dest)
    {
        paths = CreateBolt(source, dest, 1);
        alpha = 1;
    }

    public Set<Path> paths = new HashSet<Path>();

    public float alpha;

    private static final float fadeOutRate  = 0.06f;

    public boolean IsComplete()
    {
        return  alpha <= 0;
    }

    public void Draw(Canvas canvas)
    {
        if (alpha <= 0)
            return;
		
		// Maps alpha to 0–255 at 60% strength; for example, alpha 1 gives 153 and alpha 0.5 gives
		// 76.
		int drawAlpha = (int)(alpha * 0.6f * 255);

        Paint _paintSimple = new Paint();
        _paintSimple.setAntiAlias(true);
        _paintSimple.setDither(true);
        _paintSimple.setColor(Color.argb( drawAlpha, 255, 255, 255));
        _paintSimple.setStrokeWidth(2);
        _paintSimple.setStyle(Paint.Style.STROKE);
        _paintSimple.setStrokeJoin(Paint.Join.ROUND);
        _paintSimple.setStrokeCap(Paint.Cap.ROUND);
        _paintSimple.setAlpha(drawAlpha);

        Paint _paintBlur = new Paint();
        _paintBlur.set(_paintSimple);
        _paintBlur.setColor(Color.argb(drawAlpha, 74, 138, 255));
        _paintBlur.setStrokeWidth(30);
        _paintBlur.setMaskFilter(new BlurMaskFilter(15, BlurMaskFilter.Blur.NORMAL));


        for(Path path : paths) {

            // The glow is drawn first so the white core stays visible on top of it.
            canvas.drawPath( path, _paintBlur);
            canvas.drawPath( path, _paintSimple);
        }
    }

    public void Update()
    {
        alpha -= fadeOutRate;
    }

    /**
     * Level sets how many random positions are used (10 / level, so 10 at level 1 and 5 at level
     * 2) and limits branching. A branch starts from a point on this path and runs to the same dest
     * at level + 1, so only level 1 paths spawn branches.
     */
    protected static Set<Path> CreateBolt(Vector2 source, Vector2 dest, int level)
    {
        Set<Path> paths = new HashSet<Path>();

        Vector2 tangent = dest.cpy().sub(source);

        Vector2 normal = new Vector2(tangent.y, -tangent.x).nor();
        float length = tangent.len();

        // Sorted random positions along the bolt, fewer on deeper branches
        List<Float> positions = new ArrayList<Float>();
        // Position 0 anchors the first segment at source, and the sorted random fractions in [0,
        // 1) then move steadily toward dest.
        positions.add(0.00f);

        Random randomGenerator = new Random();

        for (int i = 0; i < 10 / level; i++)
            positions.add(randomGenerator.nextFloat());

        Collections.sort(positions);

        final float sway = 80;
        final float jaggedness = 1 / 80f;

        Path path = new Path();
        paths.add(path);
        path.moveTo(source.x,source.y);

        float prevDisplacement = 0;

        for (int i = 1; i < positions.size(); i++) {
            float pos = positions.get(i);

            // The smoothing weight grows with bolt length and with the gap to the previous point;
            // for example, length 400 and gap 0.1 give 400 / 80 * 0.1 = 0.5.
            float scale = (length * jaggedness) * (pos - positions.get(i - 1));

            // Pull the displacement toward zero near the end of the bolt
            float envelope = pos > 0.95f ? 20 * (1 - pos) : 1;

            float displacement = randomGenerator.nextFloat() * ( 2 * sway ) - sway;
            // This equals prev + scale * (new - prev), then multiplied by the envelope. With prev
            // 10, new 50 and scale 0.5 the result is 30, and at pos 0.98 the envelope of 0.4 cuts
            // it to 12.
            displacement = (displacement - (displacement - prevDisplacement) * (1 - scale)) * envelope;

            Vector2 point = source.cpy().add(tangent.cpy().mul(pos)).add(normal.cpy().mul(displacement));

            path.lineTo(point.x, point.y);

            prevDisplacement = displacement;

            final int randomDouble = 5;
            final int maxDepth = 2;

            // nextInt(5) == 4 gives each point a 1 in 5 chance of starting a branch.
            if (randomGenerator.nextInt(randomDouble) == randomDouble - 1 && level < maxDepth)
                paths.addAll(CreateBolt(point.cpy(), dest, level + 1));
        }

        path.lineTo(dest.x, dest.y);

        return paths;
    }
}
