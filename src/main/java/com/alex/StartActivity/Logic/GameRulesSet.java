/*
 * Bundles the rule switches of a game variant and offers fixed presets by index.
 */
package com.alex.StartActivity.Logic;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GameRulesSet implements Serializable {
    public boolean LongDamkaMoves = true;
    public boolean CanEatBack = true;
    public boolean MustEat = true;
    public boolean MustEatMax = false;
    public boolean KingIfStop = false;
    public int BoardSize = 2;

    /**
     * getPreset hands out these shared instances, so changing a returned object changes that
     * preset for every later caller. An index outside 0-6 throws IndexOutOfBoundsException.
     * Presets 0 and 1 are equal, and both match the no-argument defaults.
     */
    static List Presets = new ArrayList(){{
        add(new GameRulesSet(true, true,  true, false, false, 2));
        add(new GameRulesSet(true, true,  true, false, false, 2));
        add(new GameRulesSet(true, true,  true, true,  true,  1));
        add(new GameRulesSet(true, true,  true, false, true,  2));
        add(new GameRulesSet(false, false, true, true,  true,  2));
        add(new GameRulesSet(true, false, true, false, true,  2));
        add(new GameRulesSet(true, true,  true, true,  true,  0));
    }};

    static public GameRulesSet getPreset(int index) {
        return (GameRulesSet)GameRulesSet.Presets.get(index);
    }

    public GameRulesSet() {
    }

    public GameRulesSet(boolean longDamkaMoves, boolean canEatBack, boolean mustEat, boolean mustEatMax, boolean kingIfStop, int boardSize) {
        this.LongDamkaMoves = longDamkaMoves;
        this.CanEatBack = canEatBack;
        this.MustEat = mustEat;
        this.MustEatMax = mustEatMax;
        this.KingIfStop = kingIfStop;
        this.BoardSize = boardSize;
    }
}
