/*
 * Sends revenue data for a shown MAX ad to Mintegral's revenue manager so Mintegral can attribute
 * return on ad spend, but only when the game-specific switch enables it. The ad's text form, its
 * waterfall and its revenue with precision go into one params entity, which is tracked against the
 * given activity, and any failure goes to analytics instead of being thrown.
 */
package in.mellavo.admon.src.admonNetwork.max.networks.mintegral;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.mbridge.msdk.out.reveue.MBridgeRevenueManager;
import com.mbridge.msdk.out.reveue.MBridgeRevenueParamsEntityForMax;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;

public class MaxMediationMintegral {
    public static void returnOnAdSpendIntegration(MaxAd ad, Activity fragment_activity) {
        boolean mintegralIntegrationEnabled = AdsGameSpecific.getIsMintegralRoasIntegrationEnabled();
        // A null ad or waterfall skips tracking entirely, because both are dereferenced when the
        // entity is built.
        if (mintegralIntegrationEnabled  && ad != null && ad.getWaterfall() != null) {
            try {
                MBridgeRevenueParamsEntityForMax paramsEntity = new MBridgeRevenueParamsEntityForMax("Adjust", Mediation.getInstance().gameSpecificAdmonCallback.getAdjustAdid());
                paramsEntity.setMaxAdInfo(ad.toString(), ad.getWaterfall().toString());
                paramsEntity.setMaxRevenueInfo(ad.getRevenuePrecision(), ad.getRevenue());
                MBridgeRevenueManager.track(fragment_activity, paramsEntity);
            } catch (Exception e) {
                Analytics.logException(e);
            }
            // This debug line runs even when tracking threw, because the catch above swallows the
            // exception.
            String message = "mediation log: max: mintegral: Return On Ad Spend integration done";
            Log.d("DTC2", message);
        }
    }
}
