package com.alex.StartActivity.Activities;

import com.alex.StartActivity.BillingUtil.BillingSetupListener;
import com.alex.StartActivity.BillingUtil.IabResult;

/**
 * Billing setup of the main menu: a failure is shown to the player.
 */
class BillingSetupListenerImpl implements BillingSetupListener {
	final MainMenuActivity activity;

	BillingSetupListenerImpl(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onSetupFinished(IabResult result) {
		if (result.isSuccess())
			activity.onBillingSetup();
		else
			activity.showAlert(result.getMessage());
	}
}
