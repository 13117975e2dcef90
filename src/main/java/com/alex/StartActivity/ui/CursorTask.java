package com.alex.StartActivity.ui;

/**
 * Each tick only moves the cursor pulse one step; the game screen's draw timer redraws.
 */
class CursorTask implements Runnable {

	final GameSnapshot view;

	CursorTask(GameSnapshot view) {
		this.view = view;
	}

	@Override
	public void run() {
		view.animateCursor();
	}
}
