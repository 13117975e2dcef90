package com.alex.StartActivity.Activities;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A tap on the board selects a piece or moves the selected one there.
 */
class BoardGestureListener extends GestureDetector.SimpleOnGestureListener {
    final GameActivity activity;

    BoardGestureListener(GameActivity activity) {
        this.activity = activity;
    }

    /**
     * Taking the touch that goes down is what lets the tap be reported.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        activity.onBoardTap(e.getX(), e.getY(), true, false);
        return true;
    }
}
