/*
 * Results a match can end with: win, loss or stand-off.
 */
package com.alex.StartActivity.Activities;

enum SfxCode
{
	Win,
	Lose,
	StandOff
}
