/*
 * Keeps one global scale factor per player and applies it to bitmaps and view rectangles. Both
 * factors start at 1.0, which leaves pictures unscaled. The setters have to run before pictures
 * are loaded, because ResourceHelper scales each bitmap only once, when it is decoded.
 */
package com.evnetor.game.helper;

import android.graphics.Bitmap;
import android.util.Log;

import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewRectangle;

public class ResizeHelper {
	
	private final static String TAG = ResizeHelper.class.getSimpleName();
	
	private static float _sizeFactorP1 = 1.0f;
	
	private static float _sizeFactorP2 = 1.0f;
	
	public static Bitmap createResizedPictureP1(Bitmap picture) {
		// A factor of 0 is only logged, and the picture is returned unchanged. A factor of 1.0
		// also returns the same instance. Any other factor truncates the new size without
		// filtering: a 100x75 image at 0.9 becomes 90x67.
		if (getSizeFactorP1() == 0) {
			Log.e(TAG, "sizeFactor is 0");
		} else if (getSizeFactorP1() != 1.0f) {
			
			picture = Bitmap.createScaledBitmap(
					  picture
					, (int) (picture.getWidth()  * getSizeFactorP1())
					, (int) (picture.getHeight() * getSizeFactorP1())
					, false
			);
		}
		
		return picture;
	}
	
	public static Bitmap createResizedPictureP2(Bitmap picture) {
		if (getSizeFactorP2() == 0) {
			Log.e(TAG, "sizeFactor is 0");
		} else if (getSizeFactorP2() != 1.0f) {
			
			picture = Bitmap.createScaledBitmap(
					  picture
					, (int) (picture.getWidth()  * getSizeFactorP2())
					, (int) (picture.getHeight() * getSizeFactorP2())
					, false
			);
		}
		
		return picture;
	}
	
	/**
	 * Scales all four coordinates by the player-two factor. There is no zero check here, so a
	 * factor of 0 collapses the rectangle to (0, 0, 0, 0).
	 */
	public static GameViewRectangle createResizedViewRectangleP2(GameViewRectangle vr) {
		return new GameViewRectangle(
				  vr.getX1() * getSizeFactorP2()
				, vr.getY1() * getSizeFactorP2()
				, vr.getX2() * getSizeFactorP2()
				, vr.getY2() * getSizeFactorP2()
		);
	}
	
	public static float getSizeFactor(PlayerTypeEnum type) {
		float result = 1.0f;
		
		// Any value other than PLAYER1 or PLAYER2, including null, throws
		// IllegalArgumentException. Comparing from the constant side means a null argument does
		// not cause a NullPointerException.
		if (PlayerTypeEnum.PLAYER1.equals(type)) {
			result = getSizeFactorP1();
		} else if (PlayerTypeEnum.PLAYER2.equals(type)) {
			result = getSizeFactorP2();
		} else {
			throw new IllegalArgumentException();
		}
		
		return result;
	}

	public static float getSizeFactorP1() {
		return _sizeFactorP1;
	}

	public static float getSizeFactorP2() {
		return _sizeFactorP2;
	}

	public static void setSizeFactorP1(float sizeFactor) {
		Log.d(TAG, "sizeFactor is :" + sizeFactor);
		ResizeHelper._sizeFactorP1 = sizeFactor;
	}

	public static void setSizeFactorP2(float sizeFactor) {
		ResizeHelper._sizeFactorP2 = sizeFactor;
	}
	
}
