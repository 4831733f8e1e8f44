/*
 * Holds the result of one game: mode flags set once and counters accumulated while playing, which
 * later code reads back after the game ends. Each counter starts at zero and only changes through
 * its add method.
 */
package com.evnetor.game.base;

public class GameSummary {
	
	/**
	 * Kept apart from _isSingleGame; both flags can be set independently.
	 */
	private boolean _isSimpleSingleGame = false;
	
	private boolean _isMultyplayGame = false;	

	private boolean _isSingleGame = false;
	
	private boolean _isTutorial = false;
	
	private int _points = 0;	
	
	private int _bigMatch = 0;

	private int _blueMarbles = 0;

	private int _greenMarbles = 0;

	private int _redMarbles = 0;

	private int _yellowMarbles = 0;

	private int _marbles = 0;

	/**
	 * Adds the argument to the running total; a negative value lowers it, and each add method
	 * works the same way.
	 */
	public void addBigMatch(int bigMatch) {
		this._bigMatch += bigMatch;
	}

	public void addBlueMarbles(int blueMarbles) {
		this._blueMarbles += blueMarbles;
	}

	public void addGreenMarbles(int greenMarbles) {
		this._greenMarbles += greenMarbles;
	}

	/**
	 * A total separate from the four per-colour counters; nothing here keeps it equal to their
	 * sum.
	 */
	public void addMarbles(int marbles) {
		this._marbles += marbles;
	}

	public void addPoints(int points) {
		this._points += points;
	}

	public void addRedMarbles(int redMarbles) {
		this._redMarbles += redMarbles;
	}

	public void addYellowMarbles(int yellowMarbles) {
		this._yellowMarbles += yellowMarbles;
	}

	/**
	 * @return the bigMatch
	 */
	public int getBigMatch() {
		return this._bigMatch;
	}

	/**
	 * @return the blueMarbles
	 */
	public int getBlueMarbles() {
		return this._blueMarbles;
	}

	/**
	 * @return the greenMarbles
	 */
	public int getGreenMarbles() {
		return this._greenMarbles;
	}

	/**
	 * @return the marbles
	 */
	public int getMarbles() {
		return this._marbles;
	}

	/**
	 * @return the points
	 */
	public int getPoints() {
		return this._points;
	}

	/**
	 * @return the redMarbles
	 */
	public int getRedMarbles() {
		return this._redMarbles;
	}

	/**
	 * @return the yellowMarbles
	 */
	public int getYellowMarbles() {
		return this._yellowMarbles;
	}

	/**
	 * @return the isMultyplayGame
	 */
	public boolean isMultyplayGame() {
		return this._isMultyplayGame;
	}

	/**
	 * @return the isSingleGame
	 */
	public boolean isSingleGame() {
		return this._isSingleGame;
	}
	
	/**
	 * @return the _isTutorial
	 */
	public boolean isTutorial() {
		return this._isTutorial;
	}

	/**
	 * @param isMultyplayGame the isMultyplayGame to set
	 */
	public void setMultyplayGame(boolean isMultyplayGame) {
		this._isMultyplayGame = isMultyplayGame;
	}

	/**
	 * @param isSingleGame the isSingleGame to set
	 */
	public void setSingleGame(boolean isSingleGame) {
		this._isSingleGame = isSingleGame;
	}
	
	/**
	 * @param isTutorial the isTutorial to set
	 */
	public void setTutorial(boolean isTutorial) {
		this._isTutorial = isTutorial;
	}
	
	public boolean isSimpleSingleGame() {
		return this._isSimpleSingleGame;
	}
	
	public void setSimpleSingleGame(boolean isSimpleSingleGame) {
		this._isSimpleSingleGame = isSimpleSingleGame;
	}
}
