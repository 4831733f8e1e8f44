/*
 * Turns marble matches into scores and floating score sprites. processNewMatch adds a rising mini
 * score for each matched marble and redraws the running session total. drawState draws every
 * sprite. Once more than a second has passed since the last match and no mini-score sprites
 * remain, drawState banks the session via showAndResetSessionScore. Banking adds the session to a
 * static total and to the game summary, then shows that total. updateState advances the sprites
 * and drops finished ones.
 */
package com.evnetor.highscore;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;

import com.evnetor.game.base.MainObjectHolder;
import com.evnetor.game.helper.CompHolder;
import com.evnetor.game.model.components.PlayerTypeEnum;
import com.evnetor.game.view.GameViewRectangle;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class MarbleTableScoreHelper {
	
	/**
	 * Static total across banked sessions; each new instance resets it to 0.
	 */
	public static int lastPlayedTotalScore = 0;
	
	private int nextMiniScore;
	private int sessionScore;
	private Bitmap bitmapZutKliker;
	
	private long lastMatchTime = -1;
	
	private GameViewRectangle viewRectangle;
	private ScoreDisappearHelper sessionScoreHelper;
	private Set<ScoreDisappearHelper> matchScoreHelpers;
    private ScoreDisappearHelper totalScoreHelper;
    
	public MarbleTableScoreHelper(GameViewRectangle viewRectangle, PlayerTypeEnum playerType) {
		this.bitmapZutKliker = CompHolder.getInstance(playerType).BITMAP_ZUT_KLIKER;
		lastPlayedTotalScore = 0;
		this.sessionScore = 0;
		this.nextMiniScore = 15;
		this.matchScoreHelpers = new HashSet<ScoreDisappearHelper>();
		this.viewRectangle = viewRectangle;
	}

	public void updateState() { 
		long currentTime = System.currentTimeMillis();
		// Iterates over a copy so finished helpers can be removed from the set without breaking
		// the loop.
		ScoreDisappearHelper[] scores = matchScoreHelpers.toArray(new ScoreDisappearHelper[matchScoreHelpers.size()]);
		for (ScoreDisappearHelper scoreHelper : scores) {
			boolean finished = scoreHelper.update(currentTime);
			if (finished) {
				matchScoreHelpers.remove(scoreHelper);
			}
		}
	}

	public void drawState(Canvas backgroundCanvas) {
		ScoreDisappearHelper[] scores = matchScoreHelpers.toArray(new ScoreDisappearHelper[matchScoreHelpers.size()]);
		for (ScoreDisappearHelper scoreHelper : scores) {
			scoreHelper.draw(backgroundCanvas);
		}

		if (sessionScoreHelper != null) {
			sessionScoreHelper.draw(backgroundCanvas);
		}

        if (totalScoreHelper != null) {
            totalScoreHelper.draw(backgroundCanvas);
        }

		long currentTime = System.currentTimeMillis();
		// lastMatchTime is never cleared, so this check keeps passing on later frames. The
		// sessionScore check in showAndResetSessionScore makes those extra calls do nothing.
		if (lastMatchTime != -1 && currentTime - lastMatchTime > 1000L
				&& matchScoreHelpers.size() == 0L) {
			showAndResetSessionScore();
		}
	}

	public void showAndResetSessionScore() {
		if (sessionScore != 0) {
			sessionScoreHelper = null;
			int marbleHeight = bitmapZutKliker.getHeight();
			matchScoreHelpers.add(new ScoreDisappearHelper(new PointF(
					viewRectangle.getCx(),
					(viewRectangle.getCy() - marbleHeight * 2)), sessionScore,
					false, true, false));
			lastPlayedTotalScore += sessionScore;

			if(MainObjectHolder.getInstance() != null){
				MainObjectHolder.getInstance().getGameSummary().addPoints(sessionScore);
			}
			
			totalScoreHelper = new ScoreDisappearHelper(new PointF(
						viewRectangle.getCx(), (viewRectangle.getY1())),
						lastPlayedTotalScore, false, false, true, 30000L);
			
			nextMiniScore = 15;
            sessionScore = 0;
		}
	}
	
	public void processNewMatch(List<PointF> pointsOfMatchedMarbles) {
		for (PointF point : pointsOfMatchedMarbles) {
			// Each matched marble is worth 10 more than the previous one in the same session.
			// Three marbles in a fresh session score 15, 25 and 35, adding 75.
			matchScoreHelpers.add(new ScoreDisappearHelper(point,
					nextMiniScore, true, true, false));
			sessionScore += nextMiniScore;
			nextMiniScore += 10;
		}
		
		int marbleHeight = bitmapZutKliker.getHeight();

		// The running session total is redisplayed after every match and replaces the previous
		// display. It stays for up to 30 s or until the session is banked.
		sessionScoreHelper = new ScoreDisappearHelper(new PointF(
				viewRectangle.getCx(),
				(viewRectangle.getCy() - marbleHeight * 2)), sessionScore,
				false, false, true, 30000L);
		
		lastMatchTime = System.currentTimeMillis();
	}


}
