/*
 * Pairs a marble type with the bitmap used to draw it, and either one can be replaced after
 * construction through the setters.
 */
package com.evnetor.game.model.components;

import android.graphics.Bitmap;

public class MarbleColorDescription {
	private MarbleType _marbleType;
	private Bitmap _bitmap;
	
	public MarbleColorDescription(MarbleType marbleType, Bitmap bitmap) {
		_marbleType = marbleType;
		_bitmap = bitmap;
	}
	
	public Bitmap getBitmap() {
		return _bitmap;
	}
	
	public MarbleType getMarbleType() {
		return _marbleType;
	}
	
	public void setBitmap(Bitmap bitmap) {
		_bitmap = bitmap;
	}
	
	public void setMarbleType(MarbleType marbleType) {
		_marbleType = marbleType;
	}
}
