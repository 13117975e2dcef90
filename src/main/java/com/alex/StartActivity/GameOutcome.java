/*
 * The three result kinds that GameResultTask passes to showResultDialog.
 */
package com.alex.StartActivity;

enum GameOutcome {
    Win, Lose, StandOff
}
