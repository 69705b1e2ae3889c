/*
 * Caches one Tapjoy placement per ad key and wraps requesting, checking readiness and showing it.
 * get lazily creates the shared map and, for an unseen key, builds a placement that requests
 * content in its constructor; later calls with that key return the same instance. The placement
 * listener refreshes the currency balance after a successful request, a reward request and a
 * dismiss. On dismiss it also requests content again so the next show has something ready.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import com.tapjoy.TJActionRequest;
import com.tapjoy.TJError;
import com.tapjoy.TJPlacement;
import com.tapjoy.TJPlacementListener;
import com.tapjoy.Tapjoy;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.controller.Mediation;

import java.util.HashMap;

public class TapjoyContent {
    TJPlacement placement;
    String key;
    static HashMap<String, TapjoyContent> contentMap;

    private TapjoyContent() {

    }

    public static void checkTapjoyCash() {
        Tapjoy.getCurrencyBalance(new CustomCurrencyBalanceListener());
    }

    /**
     * ctx is used only when a key is first seen; later calls return the cached instance and ignore
     * it.
     */
    public static TapjoyContent get(Context ctx, String adKey) {
        if (contentMap == null)
            contentMap = new HashMap<String, TapjoyContent>();
        if (!contentMap.containsKey(adKey)) {
            TapjoyContent ts = new TapjoyContent(ctx, adKey);
            contentMap.put(adKey, ts);
            ts.key = adKey;
            ts.requestContent();
        }
        return contentMap.get(adKey);
    }

    public boolean isContentReady() {
        return placement.isContentReady();
    }

    public void requestContent() {
        // Skips the request when content is already available.
        if(!placement.isContentAvailable())
            placement.requestContent();
    }

    public void showContent() {
        // Flags an ad-driven app pause in mediation before the placement takes over the screen.
        Mediation.getMediationInstance().setIsAdAppPause(true, "-1");
        Log.d("DTC2", "showing tapjoy content");
        placement.showContent();
    }

    private TapjoyContent(Context ctx, String adKey) {
        TJPlacementListener listener = new TJPlacementListener() {
            @Override
            public void onRequestSuccess(TJPlacement tjPlacement) {
                Log.d("DTC2", "content available succesfull");
                checkTapjoyCash();
            }

            @Override
            public void onRequestFailure(TJPlacement tjPlacement, TJError tjError) {
                Log.d("DTC2", "no content available - failure");
            }

            @Override
            public void onContentReady(TJPlacement tjPlacement) {
                Log.d("DTC2", "Tapjoy content ready ");
            }

            @Override
            public void onContentShow(TJPlacement tjPlacement) {
                // Sets the "other_screens" flag through AdsGameSpecific once Tapjoy content
                // appears.
                AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("other_screens");
            }

            @Override
            public void onContentDismiss(TJPlacement tjPlacement) {
                // Requests content again for the next show and refreshes the balance; any
                // exception is logged.
                try {
                    placement.requestContent();
                    Tapjoy.getCurrencyBalance(new CustomCurrencyBalanceListener());
                }
                catch (Exception ex) {
                    Analytics.logException(ex);
                }
            }

            @Override
            public void onPurchaseRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s) {
            }

            @Override
            public void onRewardRequest(TJPlacement tjPlacement, TJActionRequest tjActionRequest, String s, int i) {
                checkTapjoyCash();
            }

            @Override
            public void onClick(TJPlacement tjPlacement) {
                Log.i("DTC2", "Tapjoy element clicked");
            }
        };

        // Content is requested as soon as the placement exists, before the instance is placed in
        // the cache.
        placement = new TJPlacement(ctx, adKey, listener);
        placement.requestContent();
    }
}
