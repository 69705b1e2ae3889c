/*
 * Receives Tapjoy currency balance replies, passes a successful balance to Ads.updateTapjoyCash
 * and only logs failures.
 */
package in.mellavo.common;

import android.util.Log;

import com.tapjoy.TJGetCurrencyBalanceListener;

class CustomCurrencyBalanceListener implements TJGetCurrencyBalanceListener {

	@Override
	public void onGetCurrencyBalanceResponse(String currencyName, int balance) {
		Log.i("DTC2", "callback currency");
		Log.i("DTC2", "received " + currencyName + " total amount = " + balance);
		Ads.updateTapjoyCash(balance);
	}

	@Override
	public void onGetCurrencyBalanceResponseFailure(String error) {
		Log.i("DTC2", "error " + error);
	}

}
