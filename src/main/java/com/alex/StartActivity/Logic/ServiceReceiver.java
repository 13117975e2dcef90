package com.alex.StartActivity.Logic;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

public class ServiceReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
		try
		{
		  TelephonyManager telephony =
		      (TelephonyManager) context.getSystemService(
		          Context.TELEPHONY_SERVICE);
			telephony.listen(new CallStateListener(),
			        PhoneStateListener.LISTEN_CALL_STATE);
		}
		catch(Exception e)
		{Log.e("Phone Receive Error",  " " + e);
		}
    }
    
}
