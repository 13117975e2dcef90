package com.alex.StartActivity.Activities;

import com.alex.StartActivity.BillingUtil.IabResult;
import com.alex.StartActivity.BillingUtil.Purchase;
import com.alex.StartActivity.BillingUtil.PurchaseFinishedListener;
import com.alex.StartActivity.Logic.GameState;
import com.alex.StartActivity.Logic.Settings;
import com.alex.StartActivity.R;

/**
 * End of the remove-ads purchase: only a completed purchase that the menu accepts removes the ads,
 * for good (it is saved with the settings).
 */
class PurchaseFinishedListenerImpl implements PurchaseFinishedListener {
	final MainMenuActivity activity;

	PurchaseFinishedListenerImpl(MainMenuActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onPurchaseFinished(IabResult result, Purchase purchase) {
		if (result.isFailure()) {
			activity.showAlert(result.getMessage());
			activity.setBusy(false);
			return;
		}
		if (!activity.handlePurchase(purchase)) {
			activity.showAlert(activity.getString(R.string.iap_purchase_not_verified));
			activity.setBusy(false);
			return;
		}
		GameState.GlobalSettings.AdRemoved = true;
		Settings.saveSettings(activity.getBaseContext(), GameState.GlobalSettings);
		activity.setBusy(false);
	}
}
