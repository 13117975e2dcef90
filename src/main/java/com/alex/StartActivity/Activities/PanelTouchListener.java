package com.alex.StartActivity.Activities;

import android.view.MotionEvent;
import android.view.View;

/**
 * Hands a touch of the info panel to the game screen. Returning false leaves the rest of the
 * gesture unreported, so each touch is handled once, when it goes down.
 */
class PanelTouchListener implements View.OnTouchListener {
    final GameActivity activity;

    PanelTouchListener(GameActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        activity.onPanelTap((int) event.getX(), (int) event.getY());
        return false;
    }
}
