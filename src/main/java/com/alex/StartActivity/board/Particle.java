/*
 * A drifting sprite: reset puts it just off one board edge at a random x and speed.
 */
package com.alex.StartActivity.board;

import com.alex.StartActivity.checkers.AppState;

class Particle {
	final BoardView owner;

	float x;
	float y;
	float speed;

	int width;
	int variant;
	boolean top;
	int height;
	
	public Particle(BoardView owner, boolean top) {
		this.owner = owner;
		this.top = top;

		reset();
	}
	
	void reset() {
		// Top particles start 90 to 179 px past the board height with a speed in (-3.5, -1.5], so
		// they rise.
		if (top) {
			width = 60;
			height = 90;
			variant = owner.random.nextInt(5);
			x = owner.random.nextInt((int) (AppState.renderer.cellSize * owner.board.width * AppState.renderer.density));
			y = AppState.renderer.cellSize * owner.board.height * AppState.renderer.density + height + owner.random.nextInt(height);
			speed = (float) (-owner.random.nextFloat() * 2.0f - 1.5f);
		} else {
			width = 40;
			height = 78;
			x = owner.random.nextInt((int) (AppState.renderer.cellSize * owner.board.width * AppState.renderer.density));
			// Starts 78 to 233 px above the top; a speed from 1 to just under 2 moves it down.
			y = -height - owner.random.nextInt(height * 2);
			speed = owner.random.nextFloat() + 1.0f;
		}
	}
}
