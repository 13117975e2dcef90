/*
 * Groups per-game options (sound, hints, animation, cheat mode, auto-play and a depth) into one
 * Serializable object. getPreset returns the shared instance at that index of PRESETS, so a change
 * to it is seen by every later caller. An index outside 0 to 6 throws.
 */
package com.alex.StartActivity.checkers;

import java.io.Serializable;
import java.util.List;

public class Preset implements Serializable
{
	public boolean sound = true;

	public boolean hintsOn = true;

	public boolean animate = true;

	public boolean cheatMode = false;

	public boolean autoPlay = false;

	public int depth = 2;

	static List PRESETS = new PresetList();

	public Preset()
	{

	}

	public Preset(boolean sound, boolean hints, boolean animate, boolean cheatMode, boolean autoPlay, int depth)
	{
		this.sound = sound;
		this.hintsOn = hints;
		this.animate = animate;
		this.cheatMode = cheatMode;
		this.autoPlay = autoPlay;
		this.depth = depth;
	}

	public static Preset getPreset(int presetID)
	{
		return (Preset) PRESETS.get(presetID);
	}
}
