/*
 * Decodes drawable resources into bitmaps and hands each one to ResizeHelper, which scales it for
 * the matching player. The static Resources object is shared state that setResources must supply
 * first. Until it is set, both getters log an error and return null.
 */
package com.evnetor.game.helper;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

public class ResourceHelper {

    private final static String TAG = ResourceHelper.class.getSimpleName();

    private static Resources _resources;

    public static Bitmap getPictureP1(ResourcesEnum enu) {

        if (getResources() == null) {
            Log.e(TAG, "Error: _resources field is null. returning null");

            return null;
        }

        // Each call decodes a new bitmap and nothing is cached, so loading the same enum twice
        // gives two separate bitmaps.
        Bitmap picture = BitmapFactory.decodeResource(getResources(), enu.getId());

        return ResizeHelper.createResizedPictureP1(picture);

    }

    public static Bitmap getPictureP2(ResourcesEnum enu) {

        if (getResources() == null) {
            Log.e(TAG, "Error: _resources field is null. returning null");

            return null;
        }

        Bitmap picture = BitmapFactory.decodeResource(getResources(), enu.getId());

        return ResizeHelper.createResizedPictureP2(picture);

    }

    public static void setResources(Resources resources) {
        _resources = resources;
    }

    public static Resources getResources() {
        return _resources;
    }
}
