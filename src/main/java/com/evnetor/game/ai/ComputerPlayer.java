/*
 * Computer opponent thread: while running, it sleeps five seconds and then posts a PLAYER2
 * move-row-left event, but only when MainObjectHolder exists and computer game mode is on.
 */
package com.evnetor.game.ai;

import com.evnetor.game.base.GameActivity;
import com.evnetor.game.base.GameManager;
import com.evnetor.game.base.MainObjectHolder;
import com.evnetor.game.event.GameEventParameterMoveRow;
import com.evnetor.game.model.components.PlayerTypeEnum;

public class ComputerPlayer extends Thread { 
    /**
     * Volatile so that setRunning from another thread ends the loop; it must be true before
     * start(), or run() exits at once.
     */
    private volatile boolean _running = false;
    
	public void moveRowLeft() {
		if(MainObjectHolder.getInstance() == null) return;
		if(GameActivity.isComputerGameMode()) {
			GameEventParameterMoveRow gameEventParameter = new GameEventParameterMoveRow(PlayerTypeEnum.PLAYER2);
			gameEventParameter.setMoveRight(false);
			GameManager.getInstance().addGameEvent(gameEventParameter);
		}
	}
	
	@Override
	public void run() {
	    while (_running) {	      
	    	try {
				Thread.sleep(5000);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
	    	moveRowLeft();
	    }
	}
	
	public void setRunning(boolean running) {
        _running = running;    
	}
}
