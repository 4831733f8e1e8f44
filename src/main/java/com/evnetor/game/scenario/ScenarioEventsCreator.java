/*
 * Builds every scenario event for boxes W0B0 to W0B8, three per box. Each event starts with its
 * completion flag false and carries a fixed target count. ScenarioBox calls these methods in E1 to
 * E3 order to fill each box. Targets grow from box to box: games to play are 3, 10, 20, 30; points
 * 3000, 20000, 30000, 40000, 50000; marbles 200, 500, 1000, 1500; big matches 3, 7, 10, 15.
 */
package com.evnetor.game.scenario;

import com.evnetor.game.scenario.events.AbstractScenarioEvent;
import com.evnetor.game.scenario.events.ScenarioEventColectBigMatchesInOneGame;
import com.evnetor.game.scenario.events.ScenarioEventColectBlueMarbles;
import com.evnetor.game.scenario.events.ScenarioEventColectGreenMarbles;
import com.evnetor.game.scenario.events.ScenarioEventColectMarblesInOneGame;
import com.evnetor.game.scenario.events.ScenarioEventColectPointsInOneGame;
import com.evnetor.game.scenario.events.ScenarioEventColectYellowMarbles;
import com.evnetor.game.scenario.events.ScenarioEventColectedRedMarbles;
import com.evnetor.game.scenario.events.ScenarioEventPlayGames;
import com.evnetor.game.scenario.events.ScenarioEventPlayTutorial;

public class ScenarioEventsCreator {
	/**
	 * The tutorial event takes only the completion flag and has no target count.
	 */
	public AbstractScenarioEvent createW0B0E1() {
		boolean isCompleted = false;
		return new ScenarioEventPlayTutorial(isCompleted);
	}
	
	/**
	 * Every event made here passes isCompleted false as its first argument, so a new box never
	 * starts with progress.
	 */
	public AbstractScenarioEvent createW0B0E2() {
		boolean isCompleted = false;
		int numberOfGamesToPlay = 3;
		return new ScenarioEventPlayGames(isCompleted, numberOfGamesToPlay);
	}
	
	/**
	 * Smallest marble target, 200; later boxes ask for 500, 1000 and 1500.
	 */
	public AbstractScenarioEvent createW0B0E3() {
		boolean isCompleted = false;
		int numberOfMarblesToColect = 200;
		return new ScenarioEventColectMarblesInOneGame(isCompleted, numberOfMarblesToColect);
	}
	
	/**
	 * First big-match target; boxes 3, 5 and 8 raise it to 7, 10 and 15.
	 */
	public AbstractScenarioEvent createW0B1E1() {
		boolean isCompleted = false;
		int numberOfBigMatchesToColect = 3;
		return new ScenarioEventColectBigMatchesInOneGame(isCompleted, numberOfBigMatchesToColect);
	}
	
	public AbstractScenarioEvent createW0B1E2() {
		boolean isCompleted = false;
		int numberOfPoints = 3000;
		return new ScenarioEventColectPointsInOneGame(isCompleted, numberOfPoints);
	}
	
	/**
	 * Blue targets are 300 here, then 2000 in box 4 and 6000 in box 8.
	 */
	public AbstractScenarioEvent createW0B1E3() {
		boolean isCompleted = false;
		int numberOfBlueMarbles = 300;
		return new ScenarioEventColectBlueMarbles(isCompleted, numberOfBlueMarbles);
	}
	
	public AbstractScenarioEvent createW0B2E1() {
		boolean isCompleted = false;
		int numberOfMarblesToColect = 500;
		return new ScenarioEventColectMarblesInOneGame(isCompleted, numberOfMarblesToColect);
	}
	
	public AbstractScenarioEvent createW0B2E2() {
		boolean isCompleted = false;
		int numberOfGamesToPlay = 10;
		return new ScenarioEventPlayGames(isCompleted, numberOfGamesToPlay);
	}
	
	/**
	 * Green targets are 800 here, then 2000 in box 4 and 5000 in box 7.
	 */
	public AbstractScenarioEvent createW0B2E3() {
		boolean isCompleted = false;
		int numberOfGreenMarbles = 800;
		return new ScenarioEventColectGreenMarbles(isCompleted, numberOfGreenMarbles);
	}
	
	public AbstractScenarioEvent createW0B3E1() {
		boolean isCompleted = false;
		int numberOfBigMatches = 7;
		return new ScenarioEventColectBigMatchesInOneGame(isCompleted, numberOfBigMatches);
	}
	
	/**
	 * Red targets are 1300 here and 5000 in box 6.
	 */
	public AbstractScenarioEvent createW0B3E2() {
		boolean isCompleted = false;
		int numberOfRedMarbles = 1300;
		return new ScenarioEventColectedRedMarbles(isCompleted, numberOfRedMarbles);
	}
	
	/**
	 * Points jump from 3000 in box 1 to 20000 here.
	 */
	public AbstractScenarioEvent createW0B3E3() {
		boolean isCompleted = false;
		int numberOfPoints = 20000;
		return new ScenarioEventColectPointsInOneGame(isCompleted, numberOfPoints);
	}
	
	public AbstractScenarioEvent createW0B4E1() {
		boolean isCompleted = false;
		int numberOfBlueMarbles = 2000;
		return new ScenarioEventColectBlueMarbles(isCompleted, numberOfBlueMarbles);
	}
	
	/**
	 * Box 4 gives blue and green the same target, 2000.
	 */
	public AbstractScenarioEvent createW0B4E2() {
		boolean isCompleted = false;
		int numberOfGreenMarbles = 2000;
		return new ScenarioEventColectGreenMarbles(isCompleted, numberOfGreenMarbles);
	}
	
	public AbstractScenarioEvent createW0B4E3() {
		boolean isCompleted = false;
		int numberOfPoints = 30000;
		return new ScenarioEventColectPointsInOneGame(isCompleted, numberOfPoints);
	}
	
	public AbstractScenarioEvent createW0B5E1() {
		boolean isCompleted = false;
		int numberOfBigMatches = 10;
		return new ScenarioEventColectBigMatchesInOneGame(isCompleted, numberOfBigMatches);
	}
	
	/**
	 * Game targets go 3, 10, 20 here, and 30 in box 7.
	 */
	public AbstractScenarioEvent createW0B5E2() {
		boolean isCompleted = false;
		int numberOfGames = 20;
		return new ScenarioEventPlayGames(isCompleted, numberOfGames);
	}
	
	public AbstractScenarioEvent createW0B5E3() {
		boolean isCompleted = false;
		int numberOfMarbles = 1000;
		return new ScenarioEventColectMarblesInOneGame(isCompleted, numberOfMarbles);
	}
	
	public AbstractScenarioEvent createW0B6E1() {
		boolean isCompleted = false;
		int numberOfRedMarbles = 5000;
		return new ScenarioEventColectedRedMarbles(isCompleted, numberOfRedMarbles);
	}
	
	/**
	 * The only yellow-marble event, with the same 5000 target as red in this box.
	 */
	public AbstractScenarioEvent createW0B6E2() {
		boolean isCompleted = false;
		int numberOfYellowMarbles = 5000;
		return new ScenarioEventColectYellowMarbles(isCompleted, numberOfYellowMarbles);
	}
	
	/**
	 * Points target 40000, between box 4's 30000 and box 8's 50000.
	 */
	public AbstractScenarioEvent createW0B6E3() {
		boolean isCompleted = false;
		int numberOfPoints = 40000;
		return new ScenarioEventColectPointsInOneGame(isCompleted, numberOfPoints);
	}
	
	public AbstractScenarioEvent createW0B7E1() {
		boolean isCompleted = false;
		int numberOfMarbles = 1500;
		return new ScenarioEventColectMarblesInOneGame(isCompleted, numberOfMarbles);
	}
	
	public AbstractScenarioEvent createW0B7E2() {
		boolean isCompleted = false;
		int numberOfGames = 30;
		return new ScenarioEventPlayGames(isCompleted, numberOfGames);
	}
	
	/**
	 * Green reaches its highest target, 5000.
	 */
	public AbstractScenarioEvent createW0B7E3() {
		boolean isCompleted = false;
		int numberOfGreenMarbles = 5000;
		return new ScenarioEventColectGreenMarbles(isCompleted, numberOfGreenMarbles);
	}
	
	public AbstractScenarioEvent createW0B8E1() {
		boolean isCompleted = false;
		int numberOfBigMatches = 15;
		return new ScenarioEventColectBigMatchesInOneGame(isCompleted, numberOfBigMatches);
	}
	
	/**
	 * Highest points target of all boxes.
	 */
	public AbstractScenarioEvent createW0B8E2() {
		boolean isCompleted = false;
		int numberOfPoints = 50000;
		return new ScenarioEventColectPointsInOneGame(isCompleted, numberOfPoints);
	}
	
	/**
	 * Final event of the last box, and the highest single-color target, 6000 blue.
	 */
	public AbstractScenarioEvent createW0B8E3() {
		boolean isCompleted = false;
		int numberOfBlueMarbles = 6000;
		return new ScenarioEventColectBlueMarbles(isCompleted, numberOfBlueMarbles);
	}
}
