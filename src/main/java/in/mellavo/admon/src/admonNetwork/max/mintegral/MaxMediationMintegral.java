/*
 * Reports the revenue of a shown MAX ad to the Mintegral revenue manager for return-on-ad-spend
 * tracking, keyed by the Adjust device id, but only when the game enables it. Any exception while
 * building or sending the report goes to analytics instead of being thrown.
 */
package in.mellavo.admon.src.admonNetwork.max.mintegral;

import android.app.Activity;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.applovin.mediation.MaxAd;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForMax;

import in.mellavo.AdsGameSpecific;
import in.mellavo.common.Analytics;

public class MaxMediationMintegral {
	public static void returnOnAdSpendIntegration(MaxAd maxAd, Activity context) {
		// Both the ad and its waterfall must be present, because the waterfall is serialized into
		// the report.
		if (AdsGameSpecific.getIsMintegralRoasIntegrationEnabled() && (maxAd != null && maxAd.getWaterfall() != null)) {
			try {
				final MBridgeRevenueParamsEntityForMax revenudParams = new MBridgeRevenueParamsEntityForMax("Adjust", Adjust.getAdid());
				revenudParams.setMaxAdInfo(maxAd.toString(),maxAd.getWaterfall().toString());
				revenudParams.setMaxRevenueInfo(maxAd.getRevenuePrecision(), maxAd.getRevenue());
				MBridgeRevenueManager.track(context, revenudParams);
			} catch(Exception e) {
				Analytics.logException(e);
			}
			// The log line runs even when tracking threw inside the try block.
			Log.d("DTC2", "mediation log: max: mintegral: Return On Ad Spend integration done");
		}
	}
}
