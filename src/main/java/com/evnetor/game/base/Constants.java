/*
 * Fixed board dimensions bound parsed indices; desired table size stays mutable.
 */
package com.evnetor.game.base;

public class Constants {
    public final static int NUMBER_OF_COLUMNS = 5;
    public final static int NUMBER_OF_ROWS = 15;	
    
    public static float desiredWidthOfTable = 300;
    public static float desiredHeightOfTable = 800;
}
