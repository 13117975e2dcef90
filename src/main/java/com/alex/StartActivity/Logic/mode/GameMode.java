package com.alex.StartActivity.Logic.mode;

import com.alex.StartActivity.Logic.GameState;

/**
 * Questions about GameState.GlobalSettings.GameType. Types 0-3 are classic against the computer,
 * two players, Bluetooth and computer against computer; 4-7 the same for giveaway; 8-10 survival
 * against the computer, two players and computer against computer; 100-102 online classic,
 * giveaway and survival.
 */
public class GameMode {

    static boolean isType(int... types) {
        for (int type : types) {
            if (GameState.GlobalSettings.GameType == type) return true;
        }
        return false;
    }

    public static boolean isVsComputer() {
        return isType(0, 4, 8);
    }

    public static boolean isTwoPlayers() {
        return isType(1, 5, 9);
    }

    public static boolean isBluetooth() {
        return isType(2, 6);
    }

    /**
     * Computer against computer.
     */
    public static boolean isDemo() {
        return isType(3, 7, 10);
    }

    public static boolean isOnlineGame() {
        return isType(100, 101, 102);
    }

    /**
     * Giveaway: the side that loses all its pieces wins, so the computer picks its weakest move.
     */
    public static boolean isGiveaway() {
        return isType(4, 5, 6, 7, 101);
    }

    /**
     * Survival games allow no undo.
     */
    public static boolean isUndoDisabled() {
        return isType(8, 9, 10, 102);
    }

    /**
     * The standoff rule ends only classic games.
     */
    public static boolean isStandoffCounted() {
        return isType(0, 1, 2, 3, 100);
    }

    /**
     * Online giveaway: the results of the two sides trade places.
     */
    public static boolean isSidesSwapped() {
        return isType(101);
    }

    /**
     * The online types above 10 fall back to 0, the first offline type.
     */
    public static int normalizeGameType(int gameType) {
        return gameType > 10 ? 0 : gameType;
    }
}
