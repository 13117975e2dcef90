/*
 * Passes each touch on its view to GameActivity.onStatusTouch as integer coordinates, then returns
 * false so the event is left unconsumed.
 */
package com.alex.StartActivity;

import android.view.MotionEvent;
import android.view.View;

class BoardTouchListener implements View.OnTouchListener {

    final GameActivity activity;

    BoardTouchListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.onStatusTouch((int) event.getX(), (int) event.getY());
        return false;
    }
}
