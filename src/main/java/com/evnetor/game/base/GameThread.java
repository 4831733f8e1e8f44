/*
 * Runs the render loop on its own thread. Each pass locks the surface canvas, has GameManager
 * update and draw, then sleeps to hold a 20 ms period; when a pass runs long, it runs extra
 * update-only passes instead. Per-pass frame and skip counts feed storeStats, which once a cycle
 * publishes an averaged FPS string to GameManager. The loop runs only while the volatile running
 * flag is true, so setRunning(true) must precede start(), and setRunning(false) ends the loop
 * after the current pass. The background bitmap is created once before the loop and recycled after
 * it.
 */
package com.evnetor.game.base;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.util.Log;
import android.view.SurfaceHolder;

import java.text.DecimalFormat;

public class GameThread extends Thread {

	private final static String TAG = GameThread.class.getSimpleName();
	
	private static final int FPS_HISTORY_NR = 10;
	/**
	 * Target length of one pass in milliseconds, giving at most 50 updates and draws per second
	 * when passes finish early.
	 */
	private static final int FRAME_PERIOD = 20;
	/**
	 * Upper bound on extra update-only passes after one drawn frame, so a very slow frame cannot
	 * trigger an unbounded run of catch-up updates.
	 */
	private static final int MAX_FRAME_SKIPS = 5;
	private static final int STAT_INTERVAL = 1000;
	
	/**
	 * Volatile because setRunning is called from another thread, and the loop must see the change
	 * at its next check.
	 */
	private volatile boolean _running;
	private SurfaceHolder _surfaceHolder;
	private double _averageFps = 0;
	private DecimalFormat _df = new DecimalFormat("0.##");
	private long totalFramesSkipped;
	/**
	 * Ring buffer of the last FPS_HISTORY_NR per-cycle readings, indexed by _statsCount modulo its
	 * length.
	 */
	private double[] _fpsStore;
	private int _frameCountPerStatCycle = 0;
	private long _framesSkippedPerStatCycle = 0;
	private long _lastStatsTime = 0;
	private long _statsCount = 0;
	private long _statusIntervalTimer = 0;
	

	protected GameThread(SurfaceHolder surfaceHolder) {
		this._surfaceHolder = surfaceHolder;
	}

	@Override
	public void run() {
		Log.d(TAG, "Starting game loop");
		long beginTime;
		int sleepTime;
		int framesSkipped;
		
		initTimingElements();
		Bitmap background = GameManager.getInstance().createBackgroundImage();
		
		while (_running) {
			Canvas canvas = null;
			try {
				canvas = _surfaceHolder.lockCanvas();
				// Holding the holder's monitor for the whole update, draw and sleep pass keeps out
				// any other code that synchronizes on the same holder while a frame is in
				// progress.
				synchronized (_surfaceHolder) {
					beginTime = System.currentTimeMillis();
					framesSkipped = 0;
					
					GameManager.getInstance().updateState();
					
					// lockCanvas returns null when the surface is not available; state is still
					// updated, but nothing is drawn for that pass.
					if (canvas != null) {
						canvas.drawBitmap(background, 0, 0, null);
						GameManager.getInstance().drawState(canvas);
					}
					
					long timeDiff = System.currentTimeMillis() - beginTime;
					// Negative when update and draw overran the period; that deficit drives the
					// catch-up loop below.
					sleepTime = (int)(FRAME_PERIOD - timeDiff);
					
					if (sleepTime > 0) {
						try {
							Thread.sleep(sleepTime);
						} catch (InterruptedException e) {}
					}
					
					// catch up on updates when the frame took too long
					while (sleepTime < 0 && framesSkipped < MAX_FRAME_SKIPS) {
						// Example: a pass taking 65 ms gives sleepTime -45, which becomes -25,
						// then -5, then 15 after three extra updates, so framesSkipped ends at 3.
						GameManager.getInstance().updateState();
						sleepTime += FRAME_PERIOD;
						framesSkipped++;
					}
					_framesSkippedPerStatCycle += framesSkipped;
					storeStats();
				}
			} finally {
				if (canvas != null) {
					_surfaceHolder.unlockCanvasAndPost(canvas);
				}
			}
		}
		// Recycled only after the loop exits, so the bitmap stays valid for every drawn frame.
		if (background != null) {
			background.recycle();
		}
		Log.d(TAG, "BYE");
	}

	public void setRunning(boolean running) {
		this._running = running;
	}
	
	private void initTimingElements() {
		_fpsStore = new double[FPS_HISTORY_NR];
		for (int i = 0; i < FPS_HISTORY_NR; i++) {
			_fpsStore[i] = 0.0;
		}
		Log.d(TAG + ".initTimingElements()", "Timing elements for stats initialised");
	}
	
	private void storeStats() {
		_frameCountPerStatCycle++;
		// Adding the difference leaves the timer equal to the current time.
		_statusIntervalTimer += 
			(System.currentTimeMillis() - _statusIntervalTimer);
		if (_statusIntervalTimer >= (_lastStatsTime + STAT_INTERVAL)) {
			// STAT_INTERVAL / 1000 is integer division equal to 1, so the reading is simply the
			// number of frames counted in the cycle.
			double actualFps = _frameCountPerStatCycle / (STAT_INTERVAL / 1000);
			_fpsStore[(int) _statsCount % FPS_HISTORY_NR] = 
				actualFps;
			_statsCount++;
			double totalFps = 0.0;
			for (int i = 0; i < FPS_HISTORY_NR; i++) {
				totalFps += _fpsStore[i];
			}
			// Until the buffer fills, the unused slots still hold 0, so the sum is divided by the
			// number of readings taken; readings of 50, 48 and 49 give 147 / 3 = 49.
			if (_statsCount < FPS_HISTORY_NR) {
				_averageFps = totalFps / _statsCount;
			} else {
				_averageFps = totalFps / FPS_HISTORY_NR;
			}
			totalFramesSkipped += _framesSkippedPerStatCycle;
			_framesSkippedPerStatCycle = 0;
			_statusIntervalTimer = 0;
			_frameCountPerStatCycle = 0;
			_statusIntervalTimer = System.currentTimeMillis();
			_lastStatsTime = _statusIntervalTimer;
			GameManager.getInstance().setAvgFps("FPS: " + _df.format(_averageFps));
		}
	}
}
