/*
 * Timer task that advances the animation of the selection cursor on each tick of the ticker of
 * BoardView.
 */
package com.alex.StartActivity.board;

import java.util.TimerTask;

class TickTask extends TimerTask {

	final BoardView view;

	TickTask(BoardView view) {
		this.view = view;
	}

	@Override
	public void run() {
		this.view.cursor.animate();
	}

}
