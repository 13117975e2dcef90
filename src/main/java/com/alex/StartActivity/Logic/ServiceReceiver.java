package com.alex.StartActivity.Logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {
    // One listener for the process: listening again with it replaces its registration, so each
    // broadcast does not add another.
    private static final CallStateListener callStateListener = new CallStateListener();

    @Override
    public void onReceive(Context context, Intent intent) {
		try
		{
		  TelephonyManager telephony =
		      (TelephonyManager) context.getSystemService(
		          Context.TELEPHONY_SERVICE);
			telephony.listen(callStateListener,
			        PhoneStateListener.LISTEN_CALL_STATE);
		}
		catch(Exception e)
		{Log.e("Phone Receive Error",  " " + e);
		}
    }
    
}
