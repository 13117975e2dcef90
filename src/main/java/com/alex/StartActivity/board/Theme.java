/*
 * A board theme: pole, figure and background image ids plus a tile size and a tinting flag; get(n)
 * indexes the shared ThemeList and throws for n outside it.
 */
package com.alex.StartActivity.board;

import java.util.List;

public class Theme {	
	static List themes = new ThemeList();
	
	public int poleImage, figureImage, descriptionImage;
	public int cellSize;
	public boolean tinted;
	
	public Theme(int pole, int figure, int desc, int cell, boolean tinted){
		this.poleImage = pole;
		this.figureImage = figure;
		this.cellSize = cell;
		this.tinted = tinted;
		this.descriptionImage = desc;
	}
	
	public static Theme get(int n){
		return (Theme) themes.get(n);
	}

	
}
