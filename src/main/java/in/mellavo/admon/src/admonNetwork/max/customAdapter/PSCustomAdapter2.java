/*
 * Acts as an AppLovin MAX custom mediation adapter that answers MAX's banner, interstitial and
 * rewarded requests by passing them to per-format singleton listeners rather than loading ads
 * itself. Initialization succeeds only when the shared CustomAdapterController reports an external
 * flow for the user and a loaded custom adapter config; in that case it initializes seven network
 * managers with the activity from MAX. Each load runs the same chain of checks: the format's flow
 * flag and config state, a non-null listener instance, then a non-empty placement id and ad unit
 * id. After that it calls processMaxLoadRequest and then appendPsIdLoadStatus. Shows skip the
 * controller check and call processMaxDisplayRequest. Every failed check reports to the MAX
 * listener once and returns, so no later step runs.
 */
package in.mellavo.admon.src.admonNetwork.max.customAdapter;

import android.app.Activity;
import android.util.Log;

import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;

import in.mellavo.admon.src.admonNetwork.max.customAdapter.listerner.external.PSCustomAdapterBannerAdListener;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.listerner.external.PSCustomAdapterInterstitialAdListener;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.listerner.external.PSCustomAdapterRewardedAdListener;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external.chartboost.ChartboostAdsManager;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external.fyber.FyberAdsManager;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external.google.GoogleAdsManager;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external.inMobi.InMobiAdsManager;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external.ironSource.IronSourceAdsManager;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external.unity.UnityAdsManager;
import in.mellavo.admon.src.admonNetwork.max.customAdapter.networks.external.vungle.VungleAdsManager;
import in.mellavo.admon.src.supplemental.MediationUtil;

/**
 * Implementing all three MAX adapter interfaces lets MAX send banner (ad view), interstitial and
 * rewarded calls to one instance; the constructor only passes the SDK to MediationAdapterBase.
 */
public class PSCustomAdapter2 extends MediationAdapterBase implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter
{
    /**
     * Fixed strings that getSdkVersion and getAdapterVersion return unchanged; no call in this
     * class sets them.
     */
    String SDK_VERSION = "1.0.0.0";
    String ADAPTER_VERSION = "1.0.0.0";
    public PSCustomAdapter2(AppLovinSdk sdk)
    {
        super(sdk);
    }
    @Override
    public String getAdapterVersion() {
        return this.ADAPTER_VERSION;
    }

    @Override
    public String getSdkVersion() {
        return this.SDK_VERSION;
    }

    /**
     * Both controller conditions must hold. If either is false, MAX gets NOT_INITIALIZED and none
     * of the network managers is touched, so a later load also fails through its own controller
     * check.
     */
    @Override
    public void initialize(MaxAdapterInitializationParameters parameters, Activity activity, OnCompletionListener onCompletionListener)
    {
        CustomAdapterController customAdapterController = CustomAdapterController.getInstance();
        if(customAdapterController.isAnyExternalFlowLogicRunningForUser() && customAdapterController.getIsCustomAdapterConfigLoaded())
        {
            // Each manager receives the same activity that MAX passed in. No result from these
            // calls is checked, so one network failing to start does not change the status
            // reported below.
            InMobiAdsManager.initialize(activity);

            VungleAdsManager.initialize(activity);

            UnityAdsManager.initialize(activity);

            FyberAdsManager.initialize(activity);

            IronSourceAdsManager.initialize(activity);

            //chartboost
            ChartboostAdsManager.initialize(activity);

            //GoogleAds Initialization
            GoogleAdsManager.initialize(activity);

            // Success is reported as soon as the seven initialize calls return; the null argument
            // is the optional message that goes with the status.
            onCompletionListener.onCompletion(InitializationStatus.INITIALIZED_SUCCESS, null);
        }
        else
        {
            onCompletionListener.onCompletion(InitializationStatus.NOT_INITIALIZED, null);
        }
    }

    @Override
    public void onDestroy()
    {
    }

    @Override
    public void loadAdViewAd(MaxAdapterResponseParameters parameters, MaxAdFormat maxAdFormat, Activity activity, MaxAdViewAdapterListener maxAdViewAdapterListener)
    {
        // The placement id is logged before it is validated, so a missing id appears as "null" in
        // the log.
        Log.d("admon", "mediation log: max: customAdapter: external banner: loadAdViewAd: "+parameters.getThirdPartyAdPlacementId());
        CustomAdapterController customAdapterController = CustomAdapterController.getInstance();
        // Banners use their own flow flag. The checks run in a fixed order (flow and config,
        // listener, placement id, ad unit id), and the first one that fails chooses the error
        // code; a missing flow or config therefore gives NOT_INITIALIZED even when the ids are
        // also empty.
        if(!customAdapterController.isExternalFlowRunningForBanners() || !customAdapterController.getIsCustomAdapterConfigLoaded())
        {
            //post callback to MAX
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            return;
        }

        // A null singleton is treated the same as an uninitialized adapter, so no request can
        // reach the listener before it exists.
        PSCustomAdapterBannerAdListener customAdapterBannerAdListener = PSCustomAdapterBannerAdListener.getInstance();
        if (customAdapterBannerAdListener == null) {
            //post callback to MAX SDK
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            return;
        }

        //process the loadBanner Request from MAX
        final String thridPartyAdPlacementId = parameters.getThirdPartyAdPlacementId();
        // For example, an empty placement id fails here with BAD_REQUEST, so processMaxLoadRequest
        // is never called and no load status is recorded for that request.
        if (thridPartyAdPlacementId == null || thridPartyAdPlacementId.isEmpty()) {
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        final String maxAdUnitId = parameters.getAdUnitId();
        if (maxAdUnitId == null || maxAdUnitId.isEmpty())
        {
            maxAdViewAdapterListener.onAdViewAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        //process the load max request and map it with network
        final long MaxLoadRequestTS = MediationUtil.getCurrentTimestampMs();
        // The MAX listener is handed over with both ids; this method sends no callback after this
        // point, so any load result must reach MAX through the listener object.
        boolean isMappingSuccess = customAdapterBannerAdListener.processMaxLoadRequest(maxAdViewAdapterListener, thridPartyAdPlacementId, maxAdUnitId);

        //record the timestamp from which this banner was loaded
        customAdapterBannerAdListener.appendPsIdLoadStatus(maxAdUnitId, thridPartyAdPlacementId, isMappingSuccess, MaxLoadRequestTS);
    }

    /**
     * Runs the same order of checks, mapping call and status record as loadAdViewAd, but uses the
     * interstitial flow flag and the interstitial load-failed callback.
     */
    @Override
    public void loadInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener)
    {
        Log.d("admon", "mediation log: max: customAdapter: external: interstitial: loadInterstitialAd: "+parameters.getThirdPartyAdPlacementId());
        CustomAdapterController customAdapterController = CustomAdapterController.getInstance();

        if(!customAdapterController.isExternalFlowRunningForInterstitial() || !customAdapterController.getIsCustomAdapterConfigLoaded())
        {
            //post callback to MAX
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            return;
        }
        PSCustomAdapterInterstitialAdListener customAdapterInterstitialAdListener = PSCustomAdapterInterstitialAdListener.getInstance();
        if (customAdapterInterstitialAdListener == null)
        {
            //post callback to MAX SDK
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            return;
        }

        //process the loadInterstitial Request from MAX
        final String thridPartyAdPlacementId = parameters.getThirdPartyAdPlacementId();
        if (thridPartyAdPlacementId == null || thridPartyAdPlacementId.isEmpty()) {
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        final String maxAdUnitId = parameters.getAdUnitId();
        if (maxAdUnitId == null || maxAdUnitId.isEmpty())
        {
            maxInterstitialAdapterListener.onInterstitialAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        //process the load max request and map it with network
        final long MaxLoadRequestTS = MediationUtil.getCurrentTimestampMs();
        // Interstitial mapping goes through its own singleton, so its state is kept apart from
        // banner and rewarded requests.
        boolean isMappingSuccess = customAdapterInterstitialAdListener.processMaxLoadRequest(maxInterstitialAdapterListener, thridPartyAdPlacementId, maxAdUnitId);

        //record the timestamp from which this interstitial was loaded
        customAdapterInterstitialAdListener.appendPsIdLoadStatus(maxAdUnitId, thridPartyAdPlacementId, isMappingSuccess, MaxLoadRequestTS);
    }

    /**
     * Runs the same order of checks as the other loads, gated by the rewarded flow flag; every
     * failure goes to onRewardedAdLoadFailed.
     */
    @Override
    public void loadRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener)
    {
        Log.d("admon", "mediation log: max: customAdapter: external rewarded: loadRewardedAd: "+parameters.getThirdPartyAdPlacementId());
        CustomAdapterController customAdapterController = CustomAdapterController.getInstance();
        if(!customAdapterController.isExternalFlowRunningForRewarded() || !customAdapterController.getIsCustomAdapterConfigLoaded())
        {
            //post callback to MAX
            maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            return;
        }
        PSCustomAdapterRewardedAdListener customAdapterRewardedAdListener = PSCustomAdapterRewardedAdListener.getInstance();

        if (customAdapterRewardedAdListener == null)
        {
            maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.NOT_INITIALIZED);
            return;
        }

        //process the loadRewarded Request from MAX
        final String thridPartyAdPlacementId = parameters.getThirdPartyAdPlacementId();
        if (thridPartyAdPlacementId == null || thridPartyAdPlacementId.isEmpty())
        {
            maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        final String maxAdUnitId = parameters.getAdUnitId();
        if (maxAdUnitId == null || maxAdUnitId.isEmpty())
        {
            maxRewardedAdapterListener.onRewardedAdLoadFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        //process the load max request and map it with network
        final long MaxLoadRequestTS = MediationUtil.getCurrentTimestampMs();
        // The rewarded listener gets the MAX listener along with the ids; its returned flag only
        // decides what is written in the status record below.
        boolean isMappingSuccess = customAdapterRewardedAdListener.processMaxLoadRequest(maxRewardedAdapterListener, thridPartyAdPlacementId, maxAdUnitId);

        //record the timestamp from which this rewarded ad was loaded
        customAdapterRewardedAdListener.appendPsIdLoadStatus(maxAdUnitId, thridPartyAdPlacementId, isMappingSuccess, MaxLoadRequestTS);
    }

    /**
     * The controller's flow and config state is not checked here; a missing listener is reported
     * as BAD_REQUEST, not NOT_INITIALIZED as it is in the load path.
     */
    @Override
    public void showInterstitialAd(MaxAdapterResponseParameters parameters, Activity activity, MaxInterstitialAdapterListener maxInterstitialAdapterListener)
    {
        Log.d("admon", "mediation log: max: customAdapter: external: interstitial: showInterstitialAd: "+parameters.getThirdPartyAdPlacementId());
        PSCustomAdapterInterstitialAdListener customAdapterInterstitialAdListener = PSCustomAdapterInterstitialAdListener.getInstance();
        if(customAdapterInterstitialAdListener == null)
        {
            maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        //process the display Interstitial Request from MAX
        final String thridPartyAdPlacementId = parameters.getThirdPartyAdPlacementId();
        // The same ids as in the load path are required, presumably so the listener can match this
        // display with the earlier load; empty or null values fail before the listener is called.
        if (thridPartyAdPlacementId == null || thridPartyAdPlacementId.isEmpty()) {
            maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        final String maxAdUnitId = parameters.getAdUnitId();
        if (maxAdUnitId == null || maxAdUnitId.isEmpty())
        {
            maxInterstitialAdapterListener.onInterstitialAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        // No timestamp or status is recorded for a display; any display result must come through
        // the listener that is passed in.
        customAdapterInterstitialAdListener.processMaxDisplayRequest(maxInterstitialAdapterListener, thridPartyAdPlacementId, maxAdUnitId);
    }

    /**
     * Mirrors showInterstitialAd for rewarded ads: a missing listener or id ends in
     * onRewardedAdDisplayFailed with BAD_REQUEST.
     */
    @Override
    public void showRewardedAd(MaxAdapterResponseParameters parameters, Activity activity, MaxRewardedAdapterListener maxRewardedAdapterListener)
    {
        Log.d("admon", "mediation log: max: customAdapter: external rewarded: showRewardedAd: "+parameters.getThirdPartyAdPlacementId());
        PSCustomAdapterRewardedAdListener customAdapterRewardedAdListener = PSCustomAdapterRewardedAdListener.getInstance();
        if (customAdapterRewardedAdListener == null)
        {
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        //process the display rewarded Request from MAX
        final String thridPartyAdPlacementId = parameters.getThirdPartyAdPlacementId();
        if (thridPartyAdPlacementId == null || thridPartyAdPlacementId.isEmpty())
        {
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }
        final String maxAdUnitId = parameters.getAdUnitId();
        if (maxAdUnitId == null || maxAdUnitId.isEmpty())
        {
            maxRewardedAdapterListener.onRewardedAdDisplayFailed(MaxAdapterError.BAD_REQUEST);
            return;
        }

        // The rewarded listener is handed the MAX listener, so any display outcome or reward event
        // must come from that object, not from this method.
        customAdapterRewardedAdListener.processMaxDisplayRequest(maxRewardedAdapterListener, thridPartyAdPlacementId, maxAdUnitId);
    }
}
