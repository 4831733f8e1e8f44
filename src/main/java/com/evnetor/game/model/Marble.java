/*
 * Models one marble on a grid board for one player type. It keeps a resting top-left point
 * computed from its table position and the view rectangle, and a separate draw point where it is
 * actually painted. A marble built with a drop list starts off-board and is moved frame by frame
 * by updateStraitDown until it reaches rest and switches from DROP to HOLD. Touch handlers drag
 * the draw point relative to the resting point. The disappear and spin states hand drawing and
 * movement to per-marble helper objects. Marble sizes come from CompHolder per player type.
 */
package com.evnetor.game.model;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.util.Log;

import com.evnetor.game.base.Constants;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.MarbleDisappearHelper;
import com.evnetor.game.model.components.MarbleSimpleDrawHelper;
import com.evnetor.game.model.components.MarbleSpecialDisappearHelper;
import com.evnetor.game.model.components.MarbleSpecialSpinningHelper;
import com.evnetor.game.model.components.MarbleStateEnum;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.model.components.TablePosition;
import com.evnetor.game.view.GameViewRectangle;

import java.util.List;

public class Marble {
	private static final String TAG = Marble.class.getSimpleName();
	/**
	 * Resting top-left pixel position, derived from the table position by recalculateCurentPoint.
	 */
	private PointF _currentPoint;
	private MarbleColorDescription _marbleColorDescription;
	/**
	 * Set by the constructor and then changed in place by the touch, drop and animation methods,
	 * so it must stay a separate object from _currentPoint.
	 */
	private PointF _drawPoint = null;
	private MarbleStateEnum _marbleState = MarbleStateEnum.DROP;
	private PlayerTypeEnum _playerType;
	private TablePosition _tablePosition;
	private boolean _touched;
	/**
	 * draw only asks for selection images while the last touch event is under 500 ms old.
	 */
	private long lastMotionEventTime = System.currentTimeMillis();
	
	private final MarbleDisappearHelper disappearHelper;
	private final MarbleSpecialDisappearHelper specialDisappearHelper;
    private final MarbleSpecialSpinningHelper specialSpinningHelper;

	/**
	 * -1 means the drop has not started. updateStraitDown stamps the first frame's time here and
	 * resets it to -1 when the target is reached.
	 */
	private long _startDropTime;

	public Marble(MarbleColorDescription marbleColorDescription, TablePosition tablePosition,
			GameViewRectangle viewRectangle, PlayerTypeEnum playerType) {
		// With no drop list the marble starts in HOLD at its resting point.
		this(marbleColorDescription, tablePosition, viewRectangle, playerType, null);
	}

	public Marble(MarbleColorDescription marbleColorDescription, TablePosition tablePosition,
			GameViewRectangle viewRectangle, PlayerTypeEnum playerType, List<Marble> marblesToDropList) {
		this._marbleColorDescription = marbleColorDescription;
		this._tablePosition = tablePosition;
		this._playerType = playerType;
		// Must run after the table position and player type are assigned, since it reads both.
		this.recalculateCurentPoint(viewRectangle);
		disappearHelper = new MarbleDisappearHelper(getPlayerType());
		specialDisappearHelper = new MarbleSpecialDisappearHelper(getPlayerType());
		specialSpinningHelper = new MarbleSpecialSpinningHelper(getPlayerType());
		if (marblesToDropList == null) {
			this.setMarbleState(MarbleStateEnum.HOLD);
			// A copy is needed because handleActionMove and resetDrawPoint mutate the draw point
			// in place, and sharing the object would move the resting point too.
			this.setDrawPoint(new PointF(this.getCurrentPoint().x, this.getCurrentPoint().y));
		} else {
			float startDropPositionY;
			// Rows up to 7 drop in from above the board, and lower rows rise from below. The state
			// stays at its default DROP.
			if (tablePosition.getRow() <= 7) {
				// top part of the table
				int count = 0;
				for (Marble marbleToDrop : marblesToDropList) {
					if (marbleToDrop.getTablePosition().getRow() <= 7
							&& marbleToDrop.getTablePosition().getColumn() == this._tablePosition.getColumn()) {
						count++;
					}
				}
				// Marbles already queued in the same column and half stack further out. Example:
				// count 2 and bitmap height 60 give -180, three heights above y1.
				startDropPositionY = -this.getBitmap().getHeight() * (count + 1);
			} else {
				// bottom part of the table
				int count = 0;
				for (Marble marbleToDrop : marblesToDropList) {
					if (marbleToDrop.getTablePosition().getRow() > 7
							&& marbleToDrop.getTablePosition().getColumn() == this._tablePosition.getColumn()) {
						count++;
					}
				}
				// Bottom-half marbles start past the last row. With count 0 they start
				// NUMBER_OF_ROWS + 1 bitmap heights below y1.
				startDropPositionY = this.getBitmap().getHeight() * (count + Constants.NUMBER_OF_ROWS + 1);
			}
			this.setDrawPoint(new PointF(this.getCurrentPoint().x, viewRectangle.getY1() + startDropPositionY));
		}
		// Until updateStraitDown runs, draw skips this marble while it is in DROP.
		_startDropTime = -1;
	}

	public PointF copyCurrentCenterPoint() {
		Integer marbleWith = CompHolder.getMarbleWith(this.getPlayerType());
		// Integer division truncates, e.g. width 45 adds 22. Width is used for both axes.
		return new PointF(this.getCurrentPoint().x + marbleWith / 2, this.getCurrentPoint().y + marbleWith / 2);
	}

	/**
	 * Returns true when the caller should also call drawSelectedMarbleImages, which is only for a
	 * touched HOLD or DROP marble.
	 */
	public boolean draw(Canvas canvas, GameViewRectangle viewRectangle) {
		boolean drawSelectedMarbleImages = false;
		MarbleStateEnum marbleStateEnum = this.getMarbleState();

		if (marbleStateEnum == MarbleStateEnum.DROP && _startDropTime == -1) {
			// not yet dropping, nothing to draw
		} else if (marbleStateEnum == MarbleStateEnum.DESTROY_ANIM_STARTED) {
			disappearHelper.draw(canvas);
		} else if (marbleStateEnum == MarbleStateEnum.SPECIAL_MATCH_ANIM_STARTED) {
			specialDisappearHelper.draw(canvas);
		} else if (marbleStateEnum == MarbleStateEnum.SPECIAL_SPIN_ANIM_STARTED) {
			specialSpinningHelper.draw(canvas);
		} else if (marbleStateEnum == MarbleStateEnum.HOLD || marbleStateEnum == MarbleStateEnum.DROP) {
			MarbleSimpleDrawHelper.simpleMarbleDraw(canvas, viewRectangle, marbleStateEnum, this.getBitmap(),
					this.getDrawPoint(), this.getCurrentPoint());
			// Highlighting lapses 500 ms after the last touch event even if the finger is still
			// down.
			if (isTouched() && System.currentTimeMillis() - lastMotionEventTime < 500) {
				drawSelectedMarbleImages = true;
                }
		}

		return drawSelectedMarbleImages;
	}

	public void drawSelectedMarbleImages(Canvas canvas, GameViewRectangle viewRectangle,
			boolean drawUpArrow, boolean drawDownArrow, boolean showBeginnerTips) {
		// The star overlays the marble at its current draw point.
		Bitmap rStar = CompHolder.getInstance(this.getPlayerType()).BITMAP_MARBLE_STAR;
		canvas.drawBitmap(rStar, this.getDrawPoint().x,
				this.getDrawPoint().y, null);

		if (showBeginnerTips) {
			Bitmap moveArrowLeft = CompHolder
					.getInstance(this.getPlayerType()).BITMAP_MARBLE_MOVE_ARROW_LEFT;
			Bitmap moveArrowRight = CompHolder
					.getInstance(this.getPlayerType()).BITMAP_MARBLE_MOVE_ARROW_RIGHT;
			Bitmap moveArrowUp = CompHolder
					.getInstance(this.getPlayerType()).BITMAP_MARBLE_MOVE_ARROW_UP;
			Bitmap moveArrowDown = CompHolder
					.getInstance(this.getPlayerType()).BITMAP_MARBLE_MOVE_ARROW_DOWN;

			Integer marbleWith = CompHolder.getMarbleWith(this.getPlayerType()); 
			Integer marbleHeight = CompHolder.getMarbleHeight(this.getPlayerType());

			// Left and right arrows sit one marble width to either side and are centred on the
			// view's vertical centre, not on the marble.
			canvas.drawBitmap(moveArrowLeft, this.getDrawPoint().x
					- marbleWith, viewRectangle.getCy() - moveArrowLeft.getHeight() / 2, null);

			canvas.drawBitmap(moveArrowRight, this.getDrawPoint().x
					+ marbleWith,  viewRectangle.getCy() - moveArrowRight.getHeight()
					/ 2, null);

			// Up and down arrows are one marble height away and appear only when the caller allows
			// that move.
			if (drawUpArrow) {
				canvas.drawBitmap(moveArrowUp, this.getDrawPoint().x, this.getDrawPoint().y
						- marbleHeight, null);
			}

			if (drawDownArrow) {
				canvas.drawBitmap(moveArrowDown, this.getDrawPoint().x, this.getDrawPoint().y
						+ marbleHeight, null);
			}

		}
	}

	public MarbleColorDescription getMarbleColorDescription() {
		return _marbleColorDescription;
	}

	public MarbleStateEnum getMarbleState() {
		return _marbleState;
	}

	public TablePosition getTablePosition() {
		return _tablePosition;
	}

	public void handleActionDown(float eventX, float eventY) {

		float drawX = this.getDrawPoint().x;
		float drawY =  this.getDrawPoint().y;

		// Refreshed on every down event, hit or miss.
		lastMotionEventTime = System.currentTimeMillis();
		Integer marbleWith = CompHolder.getMarbleWith(this.getPlayerType());
		Integer marbleHeight = CompHolder.getMarbleHeight(this.getPlayerType());
		// Half-open hit box from the draw point, so a touch exactly on the right or bottom edge
		// misses. A miss clears an earlier touch.
		if (eventX >= drawX && eventX < drawX + marbleWith &&
				eventY >= drawY && eventY < drawY + marbleHeight) {
			Log.d(TAG, String.format("marble touched, row:%d, column:%d", getTablePosition().getRow(), getTablePosition().getColumn()));
			setTouched(true);
		} else if (isTouched()) {
			Log.d(TAG, String.format("marble untouched, row:%d, column:%d", getTablePosition().getRow(), getTablePosition().getColumn()));
			setTouched(false);
		}
	}

	public void handleActionMove(float moveX, float moveY) {
		lastMotionEventTime = System.currentTimeMillis();
		// moveX and moveY are offsets from the resting point, not absolute coordinates. Example:
		// resting (100,200) with move (0,-30) draws at (100,170).
		getDrawPoint().set(getCurrentPoint().x + moveX,
				getCurrentPoint().y + moveY);
	}

	public void handleActionUp(float eventX, float eventY) {
		lastMotionEventTime = System.currentTimeMillis();
		if (isTouched()) {
			this.setTouched(false);
		}
		// A held marble snaps back to rest on release. Other states keep the draw point for their
		// animation.
		if (getMarbleState() == MarbleStateEnum.HOLD) {
			this.resetDrawPoint();
		}
	}

	public boolean isTouched() {
		return _touched;
	}

	public void recalculateCurentPoint(GameViewRectangle viewRectangle) {
		Integer marbleWith = CompHolder.getMarbleWith(this.getPlayerType());
		// Grid to pixels: x1 + column*width, y1 + row*height. Example: column 3, width 50, x1 10
		// gives x 160. The draw point is not changed here.
		this.setCurrentPoint((new PointF(viewRectangle.getX1()
				+ this.getTablePosition().getColumn() * marbleWith,
				viewRectangle.getY1() + this.getTablePosition().getRow() * CompHolder.getMarbleHeight(this.getPlayerType()))));
	}

	public void resetDrawPoint() {
		this.getDrawPoint().set(this.getCurrentPoint());
	}

	public void setMarbleState(MarbleStateEnum marbleState) {
		_marbleState = marbleState;
	}

	public void setTablePosition(TablePosition tablePosition) {
		// Does not recompute the resting point, so recalculateCurentPoint has to follow for the
		// marble to move.
		_tablePosition = tablePosition;
	}

	public void updateDisappear(long currentTime) {
		PointF newDrawPoint = new PointF();
		final MarbleStateEnum marbleStateEnum = getMarbleState();
		if (marbleStateEnum == MarbleStateEnum.DESTROY_ANIM_STARTED) {
			// Each helper gets the live draw point, and its returned point is copied into the draw
			// point so the object identity is kept.
			newDrawPoint = disappearHelper.updateDisappear(this, currentTime, getDrawPoint());
		} else if (marbleStateEnum == MarbleStateEnum.SPECIAL_MATCH_ANIM_STARTED) {
			newDrawPoint = specialDisappearHelper.updateDisappear(this, currentTime, getDrawPoint());
		}
		this.getDrawPoint().set(newDrawPoint);
	}

	public void updateSpin(GameViewRectangle gameViewRectangle, long currentTime, int indexOrdinal,
                           int totalSpiningMarbles) {
        PointF newDrawPoint = new PointF();
        final MarbleStateEnum marbleStateEnum = getMarbleState();
        if (marbleStateEnum == MarbleStateEnum.SPECIAL_SPIN_ANIM_STARTED) {
            // indexOrdinal and totalSpiningMarbles are passed through so the helper can place this
            // marble among the others spinning.
            newDrawPoint = specialSpinningHelper.updateSpin(this, gameViewRectangle, currentTime,
                    indexOrdinal, totalSpiningMarbles);
        }
        this.getDrawPoint().set(newDrawPoint);
	}

	// movedColumnUpDown: vertical offset of the column being moved; only applied to the clicked column
	public void updateStraitDown(long currentTime, int movedColumnUpDown, PointF clickedPoint,
			final Marble downerMarble, final Marble upperMarble) {
		int step_res_y;
		if (_startDropTime == -1) {
			_startDropTime = currentTime;
		}

		double max_speed_y = 1.0;
		// The step grows with elapsed time, one pixel per 100 ms, so the fall accelerates.
		// Example: 1500 ms after start each frame moves 15 px, and during the first 99 ms it moves
		// 0.
		int elapsedTenths = (int)((currentTime - _startDropTime) / 100);
		step_res_y = (int)(elapsedTenths * max_speed_y);

		// The column offset applies only if the clicked x lies in this marble's horizontal span.
		if (clickedPoint != null) {
			if (getCurrentPoint().x <= clickedPoint.x
					&& getCurrentPoint().x + getBitmap().getWidth() > clickedPoint.x) {
				// marble is in the clicked column, keep the offset
			} else {
				movedColumnUpDown = 0;
			}
		} else {
			movedColumnUpDown = 0;
		}
		boolean reachedTarget = false;

		// Draw point above the target, so the marble moves down, since screen y grows downward.
		if (getDrawPoint().y < getCurrentPoint().y + movedColumnUpDown) {
			// Snaps onto the target instead of overshooting it.
			if (getDrawPoint().y + step_res_y > getCurrentPoint().y + movedColumnUpDown) {
				getDrawPoint().set(getCurrentPoint().x, getCurrentPoint().y + movedColumnUpDown);
				reachedTarget = true;
			} else {
				float newDrawPointX = getDrawPoint().x;
				float newDrawPointY = getDrawPoint().y + step_res_y;

				// The marble below, if still dropping, limits this one to at least one marble
				// height above it. Example: downer at y 300, height 50, new y 280 becomes 250.
				if (downerMarble != null && downerMarble.getMarbleState() == MarbleStateEnum.DROP) {
					float distanceBetweenMarbles = downerMarble.getDrawPoint().y - newDrawPointY;
					if (distanceBetweenMarbles < CompHolder.getMarbleHeight(this.getPlayerType())) {
						newDrawPointY = downerMarble.getDrawPoint().y - CompHolder.getMarbleHeight(this.getPlayerType());
					}					
				}
				getDrawPoint().set(newDrawPointX, newDrawPointY);
			}
		} else if (getDrawPoint().y - step_res_y < getCurrentPoint().y + movedColumnUpDown) {
			getDrawPoint().set(getCurrentPoint().x, getCurrentPoint().y + movedColumnUpDown);
			reachedTarget = true;
		} else {
			float newDrawPointX = getDrawPoint().x;
			float newDrawPointY = getDrawPoint().y - step_res_y;

			// Mirror of the downward case, keeping one marble height below a still-dropping upper
			// marble.
			if (upperMarble != null && upperMarble.getMarbleState() == MarbleStateEnum.DROP) {
				float distanceBetweenMarbles = newDrawPointY - upperMarble.getDrawPoint().y;
				if (distanceBetweenMarbles < CompHolder.getMarbleHeight(this.getPlayerType())) {
					newDrawPointY = upperMarble.getDrawPoint().y + CompHolder.getMarbleHeight(this.getPlayerType());
				}
			}
			getDrawPoint().set(newDrawPointX, newDrawPointY);
		}

		// Resetting the timer makes the next drop start again from zero speed. Only DROP becomes
		// HOLD, and other states are left as they are.
		if (reachedTarget)	{
			this._startDropTime = -1;

			if (this.getMarbleState() == MarbleStateEnum.DROP) {
				this.setMarbleState(MarbleStateEnum.HOLD);
			}
		}
	}

	/**
	 * The marble with less vertical distance left to its resting point counts as dropping first.
	 * Equal distances return false.
	 */
	public boolean isDropFirst(Marble other) {
		float currentMarbleShift = Math.abs(this.getDrawPoint().y - this.getCurrentPoint().y);
		float otherMarbleShift = Math.abs(other.getDrawPoint().y - other.getCurrentPoint().y);
		return (currentMarbleShift < otherMarbleShift);
	}

	private Bitmap getBitmap() {
		// Its height sets the off-board spacing in the constructor and its width the column test
		// in updateStraitDown, while other code uses CompHolder sizes.
		return this.getMarbleColorDescription().getBitmap();
	}

	private PointF getCurrentPoint() {
		return _currentPoint;
	}

	private PointF getDrawPoint() {
		return _drawPoint;
	}

	private PlayerTypeEnum getPlayerType() {
		return _playerType;
	}

	private void setCurrentPoint(PointF currentPoint) {
		_currentPoint = currentPoint;
	}

	private void setDrawPoint(PointF drawPoint) {
		_drawPoint = drawPoint;
	}

	private void setTouched(boolean touched) {
		_touched = touched;
	}

}
