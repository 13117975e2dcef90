/*
 * Builds the fixed theme catalogue in order, so a theme number is its index in this list. It holds
 * 19 entries; all but one use pole_8 with tile size 120, and every entry is tinted.
 */
package com.alex.StartActivity.board;

import com.alex.StartActivity.R;

import java.util.ArrayList;

final class ThemeList extends ArrayList {

	ThemeList() {
		super();
		// Entries 0 and 1 share their board images and differ only in their figures.
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_1, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_1, R.drawable.desc_1, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_2, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_65, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_25, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_26, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_38, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_3, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_4, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_22, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_35, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_40, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_43, 120, true));
		// Index 13 is the only entry with its own pole and figure set and a tile size of 128, so
		// buildBoard cuts its pole tiles at 128 times density.
		this.add(new Theme(R.drawable.pole_9, R.drawable.fig_10, R.drawable.desc_71, 128, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_6, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_7, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_8, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_30, 120, true));
		this.add(new Theme(R.drawable.pole_8, R.drawable.fig_6, R.drawable.desc_41, 120, true));
	}

}
