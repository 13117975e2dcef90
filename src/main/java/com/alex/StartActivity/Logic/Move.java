/*
 * Describes one step of a move, chained to further steps through Continue. A step may be a capture
 * (IsModal, with the taken piece Ewho at Ex,Ey) and may switch the piece between man and king.
 * Board.applyMove plays a step; reverse and mirror rewrite a step in place.
 */
package com.alex.StartActivity.Logic;

import com.alex.StartActivity.checkers.Limits;

import static com.alex.StartActivity.checkers.Dir.toggleKing;
import static com.alex.StartActivity.checkers.Dir.swapTable;

import java.io.Serializable;

public class Move implements Serializable	{
	public int FromX, FromY;
	public int ToX, ToY;
	public int Power = Limits.NO_SCORE;
    public int OrigPower = Limits.NO_SCORE;
    public int AdvPower = 0;
    public Move Continue = null;
	public int Ex, Ey;
	public int Ewho = 1;
	public boolean IsModal = false;
	public int Dir = 0;
	public boolean IsTransform = false;
    public int Who;
    public boolean IsReversed = false;
    public int Length = 1;

	public Move(int fromX, int fromY, int toX, int toY, int power, int who, boolean isTransform) {
		this.FromX = fromX;
		this.FromY = fromY;
		this.ToX = toX;
		this.ToY = toY;
		this.Power = power;
        this.OrigPower = power;
		this.Who = who;
		this.IsTransform = isTransform;
        updateDir();
    }
	
	/**
	 * Copies a single step: Continue stays null, AdvPower stays 0, OrigPower stays NO_SCORE, and
	 * Dir is recomputed.
	 */
	public Move(Move other) {
        this.FromX = other.FromX;
        this.FromY = other.FromY;
        this.ToX = other.ToX;
        this.ToY = other.ToY;
        this.Power = other.Power;
        this.IsModal = other.IsModal;
        this.IsTransform = other.IsTransform;
        this.IsReversed = other.IsReversed;
        this.Ex = other.Ex;
        this.Ey = other.Ey;
        this.Ewho = other.Ewho;
        this.Dir = other.Dir;
        this.Who = other.Who;
        updateDir();
	}

    /**
     * IsReversed makes Board.applyMove restore the captured piece instead of clearing it. On a
     * transforming step, Who is toggled here and toggled again by applyMove at the destination.
     * Dir is not recomputed.
     */
    public void reverse() {
        this.IsReversed = true;
        int temp = FromX;
        FromX = ToX;
        ToX = temp;
        temp = FromY;
        FromY = ToY;
        ToY = temp;
        if (IsTransform) {
            this.Who = toggleKing(this.Who);
        }
    }

	public Move(int fromX, int fromY, int toX, int toY, int power, int who,
			boolean isTransform, int ewho, int ex, int ey) {
		this(fromX, fromY, toX, toY, power, who, isTransform);
        IsModal = true;
        Ex = ex;
        Ey = ey;
        Ewho = ewho;
	}

    /**
     * Adds Power and AdvPower along the chain: steps of 10+2 and 5+0 give 17.
     */
    public float getTotalPower() {
        if (Continue==null) {
            return Power + AdvPower;
        } else {
            return Power + AdvPower + Continue.getTotalPower();
        }
    }

    /**
     * Turns the step 180 degrees, as Board.rotate does: on 8x8, FromX 0 becomes 7.
     */
    public void mirror(int sizeX, int sizeY) {
        FromX = sizeX - 1 - FromX;
        FromY = sizeY - 1 - FromY;
        ToX = sizeX - 1 - ToX;
        ToY = sizeY - 1 - ToY;
        Ex = sizeX - 1 - Ex;
        Ey = sizeY - 1 - Ey;
        Who = swapTable[Who];
        Ewho = swapTable[Ewho];
        updateDir();
    }

    /**
     * Counts one per linked step, so a step with two Continue steps behind it gives 3.
     */
    public int getChainLength() {
        if (Continue == null) return 1;
        return Continue.getChainLength()+1;
    }

    // Direction code from the signs of the x and y steps
    void updateDir() {
        // A step of zero counts as not greater: (2,5) to (3,4) gives 2, and (2,5) to (1,6) gives
        // 4.
        if (ToX > FromX) {
            if (ToY > FromY) {
                Dir = 3;
            } else {
                Dir = 2;
            }
        } else {
            if (ToY > FromY) {
                Dir = 4;
            } else {
                Dir = 1;
            }
        }
    }
}
