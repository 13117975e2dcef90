/*
 * Fills the shared preset table with seven fixed entries in index order; getPreset reads them by
 * position, so inserting or reordering entries shifts every id. Entries 0 and 1 are identical.
 */
package com.alex.StartActivity.checkers;

import java.util.ArrayList;

final class PresetList extends ArrayList
{
	PresetList()
	{
		add(new Preset(true, true, true, false, false, 2));
		add(new Preset(true, true, true, false, false, 2));
		add(new Preset(true, true, true, true, true, 1));
		add(new Preset(true, true, true, false, true, 1));
		add(new Preset(false, false, true, true, true, 2));
		add(new Preset(true, false, true, false, true, 2));
		add(new Preset(true, true, true, true, true, 0));
	}
}
