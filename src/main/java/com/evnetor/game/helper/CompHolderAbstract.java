/*
 * Holds one player's Android bitmaps and marble size, and turns a MarbleType into a
 * MarbleColorDescription that pairs the type with its bitmap. The fields are public and start
 * null, so whatever loads the images assigns them directly. clearBitmaps recycles each non-null
 * bitmap and then drops every reference. Any new bitmap field must be added to both
 * recycleAllBitmaps and setAllBitmapsToNull, or it is never freed or is left pointing at a
 * recycled bitmap.
 */
package com.evnetor.game.helper;

import android.graphics.Bitmap;

import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.MarbleType;

public abstract class CompHolderAbstract {

    /**
     * getMarbleBitmap reaches only these four marble bitmaps; the others are reachable only as
     * public fields.
     */
    public Bitmap BITMAP_CRVEN_KLIKER = null;
    public Bitmap BITMAP_ZELEN_KLIKER = null;
    public Bitmap BITMAP_PLAV_KLIKER = null;
    public Bitmap BITMAP_ZUT_KLIKER = null;
    public Bitmap BITMAP_MARBLE_MOVE_ARROW_LEFT = null;
    public Bitmap BITMAP_MARBLE_MOVE_ARROW_RIGHT = null;
    public Bitmap BITMAP_MARBLE_MOVE_ARROW_UP = null;
    public Bitmap BITMAP_MARBLE_MOVE_ARROW_DOWN = null;
    public Bitmap BITMAP_MARBLE_STAR = null;
    public Bitmap BITMAP_MARBLE_SPECIAL_STAR_ZUT = null;
    public Bitmap BITMAP_MARBLE_SPECIAL_STAR_ZELEN = null;
    public Bitmap BITMAP_MARBLE_SPECIAL_STAR_PLAV = null;
    public Bitmap BITMAP_MARBLE_SPECIAL_STAR_CRVEN = null;
    public Bitmap BITMAP_WIN = null;
    public Bitmap BITMAP_LOSE = null;
    public Bitmap BITMAP_BATTLE_SWORDS = null;
    public Bitmap BITMAP_HAND = null;
    public Bitmap BITMAP_CLING = null;
    public Bitmap BITMAP_GAME_OVER = null;
    public Bitmap BITMAP_GAME_PAUSED = null;
    public Bitmap BITMAP_GAME_PAUSED_MULTYPLAYER = null;
    public Bitmap BITMAP_GAME_OVER_NUMBERS = null;
    public Bitmap BITMAP_SCORE_NUMBERS = null;
    public Bitmap BITMAP_PROGRESSBAR_BACKGROUND = null;
    public Bitmap BITMAP_PROGRESSBAR_PROGRESSING = null;
    public Bitmap BITMAP_TABLA = null;

    /**
     * Both int fields default to 0 until assigned, and clearBitmaps leaves them unchanged;
     * CompHolder boxes them into Integer.
     */
    public int marbleHeight;

    public int marbleWidth;





    /**
     * Delegates to getMarbleBitmap, so a random type outside the four handled colours yields a
     * description with a null bitmap.
     */
    public MarbleColorDescription getRandomMarbleBitmap() {
        return getMarbleBitmap(MarbleType.randomMarbleType());
    }

    /**
     * The switch picks the bitmap by colour; for example, ZUT returns BITMAP_ZUT_KLIKER, and any
     * other type hits default and keeps the bitmap null. Each call builds a new description
     * holding the bitmap reference current at that moment. A description made before clearBitmaps
     * therefore still points at the recycled bitmap. A null argument throws NullPointerException
     * at the switch.
     */
    public MarbleColorDescription getMarbleBitmap(MarbleType randomMarbleType) {
        Bitmap bitmap = null;

        switch (randomMarbleType) {
            case PLAV:
                bitmap = BITMAP_PLAV_KLIKER;
                break;
            case CRVEN:
                bitmap = BITMAP_CRVEN_KLIKER;
                break;
            case ZELEN:
                bitmap = BITMAP_ZELEN_KLIKER;
                break;
            case ZUT:
                bitmap = BITMAP_ZUT_KLIKER;
                break;
            default:
                break;
        }

        return new MarbleColorDescription(randomMarbleType, bitmap);
    }


    /**
     * Recycling must come first, because nulling the fields first would lose the references and
     * leave every bitmap unrecycled.
     */
    public void clearBitmaps() {
        recycleAllBitmaps();
        setAllBitmapsToNull();
    }

    /**
     * recycle frees each bitmap's pixel memory, and a recycled bitmap must not be drawn again,
     * which is why the fields are nulled afterwards.
     */
    private void recycleAllBitmaps() {
        recycleBitmapInternal(BITMAP_CRVEN_KLIKER);
        recycleBitmapInternal(BITMAP_ZELEN_KLIKER);
        recycleBitmapInternal(BITMAP_PLAV_KLIKER);
        recycleBitmapInternal(BITMAP_ZUT_KLIKER);
        recycleBitmapInternal(BITMAP_MARBLE_MOVE_ARROW_LEFT);
        recycleBitmapInternal(BITMAP_MARBLE_MOVE_ARROW_RIGHT);
        recycleBitmapInternal(BITMAP_MARBLE_MOVE_ARROW_UP);
        recycleBitmapInternal(BITMAP_MARBLE_MOVE_ARROW_DOWN);
        recycleBitmapInternal(BITMAP_MARBLE_STAR);
        recycleBitmapInternal(BITMAP_MARBLE_SPECIAL_STAR_ZUT);
        recycleBitmapInternal(BITMAP_MARBLE_SPECIAL_STAR_ZELEN);
        recycleBitmapInternal(BITMAP_MARBLE_SPECIAL_STAR_PLAV);
        recycleBitmapInternal(BITMAP_MARBLE_SPECIAL_STAR_CRVEN);
        recycleBitmapInternal(BITMAP_WIN);
        recycleBitmapInternal(BITMAP_LOSE);
        recycleBitmapInternal(BITMAP_BATTLE_SWORDS);
        recycleBitmapInternal(BITMAP_HAND);
        recycleBitmapInternal(BITMAP_CLING);
        recycleBitmapInternal(BITMAP_GAME_OVER);
        recycleBitmapInternal(BITMAP_GAME_PAUSED);
        recycleBitmapInternal(BITMAP_GAME_PAUSED_MULTYPLAYER);
        recycleBitmapInternal(BITMAP_GAME_OVER_NUMBERS);
        recycleBitmapInternal(BITMAP_SCORE_NUMBERS);
        recycleBitmapInternal(BITMAP_PROGRESSBAR_BACKGROUND);
        recycleBitmapInternal(BITMAP_PROGRESSBAR_PROGRESSING);
        recycleBitmapInternal(BITMAP_TABLA);

    }

    /**
     * Once every field is null, a second clearBitmaps call recycles nothing.
     */
    private void setAllBitmapsToNull() {
        BITMAP_CRVEN_KLIKER = null;
        BITMAP_ZELEN_KLIKER = null;
        BITMAP_PLAV_KLIKER = null;
        BITMAP_ZUT_KLIKER = null;
        BITMAP_MARBLE_MOVE_ARROW_LEFT = null;
        BITMAP_MARBLE_MOVE_ARROW_RIGHT = null;
        BITMAP_MARBLE_MOVE_ARROW_UP = null;
        BITMAP_MARBLE_MOVE_ARROW_DOWN = null;
        BITMAP_MARBLE_STAR = null;
        BITMAP_MARBLE_SPECIAL_STAR_ZUT = null;
        BITMAP_MARBLE_SPECIAL_STAR_ZELEN = null;
        BITMAP_MARBLE_SPECIAL_STAR_PLAV = null;
        BITMAP_MARBLE_SPECIAL_STAR_CRVEN = null;
        BITMAP_WIN = null;
        BITMAP_LOSE = null;
        BITMAP_BATTLE_SWORDS = null;
        BITMAP_HAND = null;
        BITMAP_CLING = null;
        BITMAP_GAME_OVER = null;
        BITMAP_GAME_PAUSED = null;
        BITMAP_GAME_PAUSED_MULTYPLAYER = null;
        BITMAP_GAME_OVER_NUMBERS = null;
        BITMAP_SCORE_NUMBERS = null;
        BITMAP_PROGRESSBAR_BACKGROUND = null;
        BITMAP_PROGRESSBAR_PROGRESSING = null;
        BITMAP_TABLA = null;
    }

    /**
     * The null check skips fields that were never loaded or were already cleared.
     */
    private void recycleBitmapInternal(Bitmap bitmap) {
        if (bitmap != null) {
            bitmap.recycle();
        }
    }
}
