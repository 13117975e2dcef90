package com.alex.StartActivity.Logic;

import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;

/**
 * Marks a phone call in progress, so leaving an online game for a call does not count as giving
 * up. Nothing is marked before a game screen has set up its settings.
 */
public class CallStateListener extends PhoneStateListener {
    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        if (GameState.CurrentSettings != null) {
            GameState.CurrentSettings.IsIncomingCall = state != TelephonyManager.CALL_STATE_IDLE;
        }
    }
}
