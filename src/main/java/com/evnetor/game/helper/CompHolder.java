/*
 * Keeps one static graphics holder for each of the two players and routes every lookup by
 * PlayerTypeEnum to the matching holder. initiateCompHolders must run before any getter, because
 * the holders start null and each getter dereferences them. clearCompHolders frees the bitmaps but
 * keeps the instances, so marble sizes stay readable while lookups then give descriptions with
 * null bitmaps.
 */
package com.evnetor.game.helper;

import com.evnetor.game.model.components.MarbleColorDescription;
import com.evnetor.game.model.components.MarbleType;
import com.evnetor.game.model.components.PlayerTypeEnum;

public class CompHolder {

    private static CompHolderP1 compHolderP1;
    private static CompHolderP2 compHolderP2;

    /**
     * Each call creates new instances, so state set on earlier ones is dropped; their bitmaps are
     * released only through clearCompHolders.
     */
    public static void initiateCompHolders() {
        compHolderP1 = new CompHolderP1();
        compHolderP2 = new CompHolderP2();
    }

    /**
     * The null checks let this run before initiateCompHolders without failing.
     */
    public static void clearCompHolders() {

        if (compHolderP1 != null) {
            compHolderP1.clearBitmaps();
        }

        if (compHolderP2 != null) {
            compHolderP2.clearBitmaps();
        }
    }

    /**
     * A null playerType throws NullPointerException at the enum switch. A value matching neither
     * case returns null, so unboxing the result to int would then fail.
     */
    public static Integer getMarbleHeight(PlayerTypeEnum playerType) {
        switch (playerType) {
            case PLAYER1:
                return compHolderP1.marbleHeight;
            case PLAYER2:
                return compHolderP2.marbleHeight;

        }
        return null;
    }

    public static Integer getMarbleWith(PlayerTypeEnum playerType) {
        switch (playerType) {
            case PLAYER1:
                return compHolderP1.marbleWidth;
            case PLAYER2:
                return compHolderP2.marbleWidth;

        }
        return null;
    }

    public static MarbleColorDescription getRandomMarbleBitmap(PlayerTypeEnum playerType) {
        switch (playerType) {
            case PLAYER1:
                return compHolderP1.getRandomMarbleBitmap();
            case PLAYER2:
                return compHolderP2.getRandomMarbleBitmap();

        }
        return null;
    }

    public static MarbleColorDescription getMarbleBitmap(MarbleType marbleType, PlayerTypeEnum playerType) {
        switch (playerType) {
            case PLAYER1:
                return compHolderP1.getMarbleBitmap(marbleType);
            case PLAYER2:
                return compHolderP2.getMarbleBitmap(marbleType);

        }
        return null;
    }

    /**
     * Returns the shared instance itself, so changes made through it are seen by the other static
     * getters for that player.
     */
    public static CompHolderAbstract getInstance(PlayerTypeEnum playerType) {
        switch (playerType) {
            case PLAYER1:
                return compHolderP1;
            case PLAYER2:
                return compHolderP2;

        }
        return null;
    }
}
