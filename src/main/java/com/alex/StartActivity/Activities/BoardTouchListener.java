package com.alex.StartActivity.Activities;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

/**
 * Feeds the touches of the board to the gesture detector, which reports the taps.
 */
class BoardTouchListener implements View.OnTouchListener {
    final GameActivity activity;
    final GestureDetector detector;

    BoardTouchListener(GameActivity activity, GestureDetector detector) {
        this.activity = activity;
        this.detector = detector;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        return detector.onTouchEvent(event);
    }
}
