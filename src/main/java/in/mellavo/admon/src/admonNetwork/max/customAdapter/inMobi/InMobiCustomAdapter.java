/*
 * Bridges the AppLovin MAX mediation SDK to the InMobi SDK for banner and leaderboard views,
 * interstitials and rewarded ads. MAX first calls initialize, which starts InMobi with the app id
 * from the server parameters. Each load method refuses to run until InMobi reports itself
 * initialized; it then builds an InMobi ad object for the placement, attaches the shared extras
 * and consent, and starts loading. The three ad objects are kept in fields so that the matching
 * show method and onDestroy reach the most recently loaded one. Private listener classes translate
 * InMobi callbacks into MAX listener calls, map failures through toMaxError, and report request,
 * load, view, click and close events to CustomAdapterController.
 */
package in.mellavo.admon.src.admonNetwork.max.customAdapter.inMobi;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;
import com.applovin.mediation.adapter.MaxAdViewAdapter;
import com.applovin.mediation.adapter.MaxAdapterError;
import com.applovin.mediation.adapter.MaxInterstitialAdapter;
import com.applovin.mediation.adapter.MaxRewardedAdapter;
import com.applovin.mediation.adapter.listeners.MaxAdViewAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxInterstitialAdapterListener;
import com.applovin.mediation.adapter.listeners.MaxRewardedAdapterListener;
import com.applovin.mediation.adapter.parameters.MaxAdapterInitializationParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterParameters;
import com.applovin.mediation.adapter.parameters.MaxAdapterResponseParameters;
import com.applovin.mediation.adapters.MediationAdapterBase;
import com.applovin.sdk.AppLovinSdk;
import com.inmobi.ads.AdMetaInfo;
import com.inmobi.ads.InMobiAdRequestStatus;
import com.inmobi.ads.InMobiBanner;
import com.inmobi.ads.InMobiInterstitial;
import com.inmobi.ads.listeners.BannerAdEventListener;
import com.inmobi.ads.listeners.InterstitialAdEventListener;
import com.inmobi.compliance.InMobiPrivacyCompliance;
import com.inmobi.sdk.InMobiSdk;

import in.mellavo.admon.src.admonNetwork.max.customAdapter.CustomAdapterController;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class InMobiCustomAdapter
        extends MediationAdapterBase
        implements MaxAdViewAdapter, MaxInterstitialAdapter, MaxRewardedAdapter
{
    /**
     * Version string handed to MAX by getAdapterVersion; the SDK version is read from InMobi
     * itself.
     */
    String ADAPTER_VERSION = "1.0.0.0";

    /**
     * Banner created by the latest loadAdViewAd call; each load replaces it, and onDestroy
     * destroys and clears it.
     */
    private InMobiBanner              bannerAd;
    /**
     * Interstitial created by the latest loadInterstitialAd; while it is null, showInterstitialAd
     * reports INVALID_LOAD_STATE.
     */
    private InMobiInterstitial        interstitialAd;
    /**
     * Rewarded ads use the same InMobiInterstitial type as interstitials; the RewardedAdListener
     * attached in loadRewardedAd is what turns its callbacks into reward events for MAX.
     */
    private InMobiInterstitial        rewardedAd;

    public InMobiCustomAdapter(final AppLovinSdk sdk)
    {
        super(sdk);
    }

    // MediationAdapterBase Methods
    @Override
    public String getAdapterVersion()
    {
        return ADAPTER_VERSION;
    }

    @Override
    public String getSdkVersion()
    {
        // Reports whatever version string the linked InMobi SDK returns.
        return InMobiSdk.getVersion();
    }

    /**
     * Initialization can end in three ways. It reports success at once when InMobi is already up,
     * and failure when no app id was sent. Otherwise it hands the id and the GDPR consent JSON to
     * InMobiSdk.init on the UI thread, and the completion listener is called later from InMobi's
     * init callback rather than from this method.
     */
    @Override
    public void initialize(final MaxAdapterInitializationParameters parameters, final Activity activity, final OnCompletionListener onCompletionListener)
    {
        // On this early return nothing else in the method runs, including the log-level setting at
        // the end.
        if ( InMobiSdk.isSDKInitialized() )
        {
            onCompletionListener.onCompletion( InitializationStatus.INITIALIZED_SUCCESS, null );
            return;
        }

        // The app id comes from the server parameter "app_id". A missing key yields null, so both
        // null and the empty string are rejected with INITIALIZED_FAILURE.
        String accountId = parameters.getServerParameters().getString( "app_id", null );
        if ( accountId == null || accountId.equals("") ) {
            onCompletionListener.onCompletion( InitializationStatus.INITIALIZED_FAILURE, "Invalid accountId received from Applovin");
            return;
        }

        // InMobi reports the outcome through the callback, where a null error means success. In
        // both branches the result goes to the MAX completion listener first, followed by an
        // init_callback tracking event marked success or fail.
        activity.runOnUiThread(() -> InMobiSdk.init(activity, accountId, getConsentObject(parameters), error -> {
            if ( error == null )
            {
                d( "mediation log: max: customAdapter: inmobi: init success: " + InMobiSdk.isSDKInitialized() );
                onCompletionListener.onCompletion( InitializationStatus.INITIALIZED_SUCCESS, null );
                CustomAdapterController.sendCustomAdapterTracking("", "init_callback", "inmobi", "success", "", "");
            }
            else
            {
                d( "mediation log: max: customAdapter: inmobi: init fail: " + error.getMessage() );
                onCompletionListener.onCompletion( InitializationStatus.INITIALIZED_FAILURE, error.getMessage());
                CustomAdapterController.sendCustomAdapterTracking("", "init_callback", "inmobi", "fail", "", "");
            }
        }));

        // The log level follows the MAX testing flag: DEBUG for test runs, ERROR otherwise.
        InMobiSdk.setLogLevel( parameters.isTesting() ? InMobiSdk.LogLevel.DEBUG : InMobiSdk.LogLevel.ERROR );
    }

    // MaxAdViewAdapter Methods
    @Override
    public void loadAdViewAd(final MaxAdapterResponseParameters parameters, final MaxAdFormat adFormat, final Activity activity, final MaxAdViewAdapterListener listener)
    {
        // A banner load needs a placement id and an initialized InMobi SDK. A null id fails with
        // BAD_REQUEST and an uninitialized SDK with NOT_INITIALIZED, both before any ad object is
        // built.
        String placementId = parameters.getThirdPartyAdPlacementId();
        if (placementId == null) {
            listener.onAdViewAdLoadFailed( MaxAdapterError.BAD_REQUEST );
            return;
        }

        if ( !InMobiSdk.isSDKInitialized() )
        {
            listener.onAdViewAdLoadFailed( MaxAdapterError.NOT_INITIALIZED  );
            return;
        }

        d( "mediation log: max: customAdapter: inmobi: loading banner ad for placement: " + placementId );

        // The placement id string is parsed to the long that the InMobiBanner constructor takes.
        // The new banner replaces any earlier one held in bannerAd.
        bannerAd = new InMobiBanner( activity, Long.parseLong(placementId) );
        bannerAd.setExtras( getExtras( parameters ) );

        // Animation and InMobi's own auto refresh are both off, so a new banner ad is only
        // requested through another call to this method.
        bannerAd.setAnimationType( InMobiBanner.AnimationType.ANIMATION_OFF );
        bannerAd.setEnableAutoRefresh( false );
        // A new listener is made for each load, so its load and impression flags start false for
        // every banner.
        bannerAd.setListener( new BannerAdListener( listener ) );

        // Pass user consent from Applovin SDK to InMobi SDKs.
        InMobiSdk.setPartnerGDPRConsent( getConsentObject( parameters ) );

        // Screen density from the default display converts the fixed dp ad size into pixels for
        // the layout params.
        final DisplayMetrics dm = new DisplayMetrics();
        WindowManager wm = (WindowManager) activity.getSystemService( Context.WINDOW_SERVICE );
        wm.getDefaultDisplay().getMetrics( dm );

        final int width;
        final int height;

        // Only LEADER gets the 728x90 size; every other format passed here falls to 320x50.
        if ( adFormat == MaxAdFormat.LEADER )
        {
            width = 728;
            height = 90;
        }
        else // Banner
        {
            width = 320;
            height = 50;
        }

        // Sizes are rounded to whole pixels. At density 2.0 a banner becomes 640x100, and at
        // density 1.5 a leaderboard becomes 1092x135.
        bannerAd.setLayoutParams( new LinearLayout.LayoutParams(Math.round( width * dm.density ), Math.round( height * dm.density ) ) );

        // load only starts the request, and the result arrives later in BannerAdListener. The
        // request tracking event is therefore sent before any load outcome is known.
        bannerAd.load();
        CustomAdapterController.sendCustomAdapterTracking("banner", "request", "inmobi", "", "", placementId);
    }

    // MaxInterstitialAdapter Methods

    @Override
    public void loadInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        // The interstitial load applies the same null-id and initialization checks as the banner
        // path, failing through the interstitial listener.
        String placementId = parameters.getThirdPartyAdPlacementId();
        if (placementId == null) {
            listener.onInterstitialAdLoadFailed( MaxAdapterError.BAD_REQUEST );
            return;
        }

        if ( !InMobiSdk.isSDKInitialized() )
        {
            listener.onInterstitialAdLoadFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        d( "mediation log: max: customAdapter: inmobi: loading interstitial ad for placement: " + placementId );

        // A new InMobiInterstitial and listener are created for each load. The placement id string
        // is kept in the listener so that its tracking events can name the placement.
        interstitialAd = new InMobiInterstitial( activity, Long.parseLong(placementId), new InterstitialAdListener( listener , placementId) );
        interstitialAd.setExtras( getExtras( parameters ) );

        // Pass user consent from Applovin SDK to InMobi SDKs.
        InMobiSdk.setPartnerGDPRConsent( getConsentObject( parameters ) );
        // Consent was set globally on the SDK just before this call, so the request uses the
        // consent from the current parameters.
        interstitialAd.load();

        CustomAdapterController.sendCustomAdapterTracking("interstitial", "request", "inmobi", "", "", placementId);

    }

    /**
     * Show also rejects an empty placement id. It needs a prior load and an ad that InMobi reports
     * ready. The checks run in order, failing with BAD_REQUEST, NOT_INITIALIZED,
     * INVALID_LOAD_STATE and then AD_DISPLAY_FAILED.
     */
    @Override
    public void showInterstitialAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxInterstitialAdapterListener listener)
    {
        String placementId = parameters.getThirdPartyAdPlacementId();
        if (placementId == null || placementId.equals("")) {
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.BAD_REQUEST );
            return;
        }

        if ( !InMobiSdk.isSDKInitialized() )
        {
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        // interstitialAd is null only before the first load or after onDestroy. A failed load
        // still leaves the object set, and that case is handled by the ready check below.
        if ( interstitialAd == null )
        {
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.INVALID_LOAD_STATE );
            return;
        }

        d( "mediation log: max: customAdapter: inmobi: showing interstitial ad for placement: " + placementId );

        // success stays false only when isReady returns false, which routes to the
        // AD_DISPLAY_FAILED branch. For a shown ad, the displayed and hidden callbacks come later
        // from InterstitialAdListener.
        boolean success = false;

        if ( interstitialAd.isReady() )
        {
            interstitialAd.show();
            success = true;
            CustomAdapterController.sendCustomAdapterTracking("interstitial", "view_request", "inmobi", "", "", placementId);
        }

        if ( !success )
        {
            d( "mediation log: max: customAdapter: inmobi: interstitial ad not ready to show for placement: " + placementId );
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.AD_DISPLAY_FAILED );
        }
    }

    /**
     * This mirrors the interstitial load, but attaches a RewardedAdListener and tracks under the
     * "w2e" format label.
     */
    @Override
    public void loadRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        String placementId = parameters.getThirdPartyAdPlacementId();
        if (placementId == null) {
            listener.onRewardedAdLoadFailed( MaxAdapterError.BAD_REQUEST );
            return;
        }

        if ( !InMobiSdk.isSDKInitialized() )
        {
            listener.onRewardedAdLoadFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        d( "mediation log: max: customAdapter: inmobi: loading rewarded ad for placement: " + placementId );

        // The listener created here owns the reward flag, so each rewarded load starts with no
        // reward unlocked.
        rewardedAd = new InMobiInterstitial( activity, Long.parseLong(placementId), new RewardedAdListener( listener, placementId ) );
        rewardedAd.setExtras( getExtras( parameters ) );

        // Pass user consent from Applovin SDK to InMobi SDKs.
        InMobiSdk.setPartnerGDPRConsent( getConsentObject( parameters ) );

        // Start loading the ad now so it is ready to be displayed when `showRewardedAd(...)` is called.
        rewardedAd.load();

        // Like the other loads, the request is tracked right after load starts and before its
        // result is known.
        CustomAdapterController.sendCustomAdapterTracking("w2e", "request", "inmobi", "", "", placementId);
    }

    /**
     * Show runs the same checks as showInterstitialAd and also calls configureReward before
     * showing. RewardedAdListener calls getReward when the ad is dismissed, so the reward must
     * already be configured from this request's parameters.
     */
    @Override
    public void showRewardedAd(final MaxAdapterResponseParameters parameters, final Activity activity, final MaxRewardedAdapterListener listener)
    {
        String placementId = parameters.getThirdPartyAdPlacementId();
        if (placementId == null || placementId.equals("")) {
            listener.onRewardedAdDisplayFailed( MaxAdapterError.BAD_REQUEST );
            return;
        }

        if ( !InMobiSdk.isSDKInitialized() )
        {
            listener.onRewardedAdDisplayFailed( MaxAdapterError.NOT_INITIALIZED );
            return;
        }

        // A failed rewarded load still leaves the field set, so only a missing load or a prior
        // onDestroy is caught here.
        if ( rewardedAd == null )
        {
            listener.onRewardedAdDisplayFailed( MaxAdapterError.INVALID_LOAD_STATE );
            return;
        }

        d( "mediation log: max: customAdapter: inmobi: showing rewarded ad for placement: " + placementId );

        boolean success = false;

        // Configure reward for this request
        configureReward( parameters );

        // If InMobi has no ready ad, nothing is shown and MAX receives AD_DISPLAY_FAILED; by that
        // point the reward has already been configured.
        if ( rewardedAd.isReady() )
        {
            rewardedAd.show();
            success = true;
            CustomAdapterController.sendCustomAdapterTracking("w2e", "view_request", "inmobi", "", "", placementId);
        }

        if ( !success )
        {
            d( "mediation log: max: customAdapter: inmobi: rewarded ad not ready to show for placement: " + placementId );
            listener.onRewardedAdDisplayFailed( MaxAdapterError.AD_DISPLAY_FAILED );
        }
    }

    /**
     * Only the banner gets an InMobi destroy call. The interstitial and rewarded objects are
     * released by clearing their fields, after which both show methods report INVALID_LOAD_STATE
     * until the next load.
     */
    @Override
    public void onDestroy()
    {
        if ( bannerAd != null )
        {
            bannerAd.destroy();
            bannerAd = null;
        }

        interstitialAd = null;
        rewardedAd = null;
    }

    /**
     * Builds the consent JSON passed to InMobiSdk.init and to setPartnerGDPRConsent. The key is
     * added only when MAX knows the user's choice, so unknown consent yields an empty object. A
     * JSONException is logged and the object built so far is still returned, so the result is
     * never null.
     */
    @NonNull
    private JSONObject getConsentObject(@NonNull final MaxAdapterParameters parameters)
    {
        JSONObject consentObj = new JSONObject();
        try
        {
            Boolean hasUserConsent = parameters.hasUserConsent();
            if ( hasUserConsent != null ) consentObj.put( "partner_gdpr_consent_available", hasUserConsent );
        }
        catch ( JSONException exception )
        {
            e( "mediation log: max: customAdapter: inmobi: failed to create consent JSON object", exception );
        }

        return consentObj;
    }

    @NonNull
    private Map<String, String> getExtras(@NonNull final MaxAdapterParameters parameters)
    {
        // The capacity of three matches the most entries this method can add: tp, tp-ver and
        // coppa.
        final Map<String, String> extras = new HashMap<>( 3 );
        extras.put( "tp", "c_applovincustom" );
        extras.put( "tp-ver", AppLovinSdk.VERSION );

        // coppa is sent as "1" or "0" only when the age-restricted flag is known; otherwise the
        // key is left out entirely.
        final Boolean isAgeRestrictedUser = parameters.isAgeRestrictedUser();
        if ( isAgeRestrictedUser != null )
        {
            extras.put( "coppa", isAgeRestrictedUser ? "1" : "0" );
        }

        // Forward the CCPA do-not-sell flag when it is known
        final Boolean isDoNotSell = parameters.isDoNotSell();
        if ( isDoNotSell != null )
        {
            // This is a side effect on global InMobi state rather than an entry in the returned
            // map, and it is repeated on every load that builds extras.
            InMobiPrivacyCompliance.setDoNotSell( isDoNotSell );
        }

        return extras;
    }

    /**
     * Maps an InMobi request status to a MAX error category, then builds a new MaxAdapterError
     * carrying the MAX code and message along with InMobi's status ordinal and message. For
     * example, a NO_FILL status yields MAX's NO_FILL code with NO_FILL's ordinal beside it. Any
     * code not listed falls to UNSPECIFIED.
     */
    private MaxAdapterError toMaxError(@NonNull final InMobiAdRequestStatus requestStatus)
    {
        final MaxErrorImpl error;

        final InMobiAdRequestStatus.StatusCode statusCode = requestStatus.getStatusCode();
        switch ( statusCode )
        {
            case NO_FILL:
                error = MaxAdapterError.NO_FILL;
                break;
            // These seven codes all collapse into MAX INTERNAL_ERROR, so only the ordinal carried
            // in the result tells them apart.
            case GDPR_COMPLIANCE_ENFORCED:
            case INTERNAL_ERROR:
            case GET_SIGNALS_CALLED_WHILE_LOADING:
            case CALLED_FROM_WRONG_THREAD:
            case LOW_MEMORY:
            case MISSING_REQUIRED_DEPENDENCIES:
            case INVALID_RESPONSE_IN_LOAD:
                error = MaxAdapterError.INTERNAL_ERROR;
                break;
            // These five codes all become INVALID_LOAD_STATE.
            case EARLY_REFRESH_REQUEST:
            case REPETITIVE_LOAD:
            case REQUEST_PENDING:
            case LOAD_WITH_RESPONSE_CALLED_WHILE_LOADING:
            case AD_ACTIVE:
                error = MaxAdapterError.INVALID_LOAD_STATE;
                break;
            case AD_NO_LONGER_AVAILABLE:
                error = MaxAdapterError.AD_EXPIRED;
                break;
            case REQUEST_TIMED_OUT:
                error = MaxAdapterError.TIMEOUT;
                break;
            case NETWORK_UNREACHABLE:
                error = MaxAdapterError.NO_CONNECTION;
                break;
            case SERVER_ERROR:
                error = MaxAdapterError.SERVER_ERROR;
                break;
            case CONFIGURATION_ERROR:
            case MONETIZATION_DISABLED:
                error = MaxAdapterError.INVALID_CONFIGURATION;
                break;
            case REQUEST_INVALID:
                error = MaxAdapterError.BAD_REQUEST;
                break;
            default:
                error = MaxAdapterError.UNSPECIFIED;
                break;
        }

        // The network code is the ordinal of InMobi's StatusCode enum, so the number follows that
        // enum's declaration order.
        return new MaxAdapterError( error.getErrorCode(), error.getErrorMessage(), statusCode.ordinal(), requestStatus.getMessage() );
    }


    /**
     * Forwards banner events to one MAX listener. It reports display to MAX only after it has seen
     * both a successful load and an impression, in whichever order they arrive.
     */
    private class BannerAdListener
            extends BannerAdEventListener
    {
        final MaxAdViewAdapterListener listener;

        public BannerAdListener(MaxAdViewAdapterListener listener)
        {
            this.listener = listener;
        }

        /**
         * Each callback checks the other callback's flag before setting its own. So when each
         * callback arrives once, exactly one of them fires onAdViewAdDisplayed. For example, if
         * the impression comes first it only sets its flag, and the later load sees that flag and
         * reports display.
         */
        private boolean onAdLoadSucceededCalled;
        private boolean onAdImpressionCalled;

        @Override
        public void onAdLoadSucceeded(@NonNull final InMobiBanner inMobiBanner, @NonNull final AdMetaInfo adMetaInfo)
        {
            d( "mediation log: max: customAdapter: inmobi: banner onAdLoadSucceeded" );

            // Pass the creative id along with the load callback when it is available.
            String creativeId = adMetaInfo.getCreativeID();
            // A non-empty creative id is forwarded in a one-entry Bundle; otherwise the plain load
            // callback is used.
            if ( !TextUtils.isEmpty( creativeId ) )
            {
                Bundle extraInfo = new Bundle( 1 );
                extraInfo.putString( "creative_id", creativeId );
                listener.onAdViewAdLoaded( inMobiBanner, extraInfo );
            }
            else
            {
                listener.onAdViewAdLoaded( inMobiBanner );
            }

            // Tracking passes the bid and creative id from InMobi's metadata, and the placement id
            // read back from the banner itself.
            CustomAdapterController.sendCustomAdapterTracking("banner", "load", "inmobi", String.valueOf(adMetaInfo.getBid()), adMetaInfo.getCreativeID(), String.valueOf(inMobiBanner.getPlacementId()));

            // If there's both a successful load and impression, forward the impression event so that the ad can be shown.
            if ( onAdImpressionCalled )
            {
                listener.onAdViewAdDisplayed();
            }

            onAdLoadSucceededCalled = true;
        }

        @Override
        public void onAdLoadFailed(@NonNull final InMobiBanner inMobiBanner, @NonNull final InMobiAdRequestStatus requestStatus)
        {
            d( "mediation log: max: customAdapter: inmobi: banner onAdLoadFailed: "+requestStatus.getMessage() + " "+requestStatus.getStatusCode());
            // MAX receives the translated error, while tracking records InMobi's raw status code
            // converted to a string.
            final MaxAdapterError adapterError = toMaxError( requestStatus );
            listener.onAdViewAdLoadFailed( adapterError );

            CustomAdapterController.sendCustomAdapterTracking("banner", "load_fail", "inmobi", "", String.valueOf(requestStatus.getStatusCode()), String.valueOf(inMobiBanner.getPlacementId()));
        }

        @Override
        public void onAdImpression(@NonNull final InMobiBanner inMobiBanner)
        {
            d( "mediation log: max: customAdapter: inmobi: banner onAdImpression" );

            // If there's both a successful load and impression, forward the impression event so that the ad can be shown.
            if ( onAdLoadSucceededCalled )
            {
                listener.onAdViewAdDisplayed();
            }

            onAdImpressionCalled = true;
        }

        /**
         * InMobi's banner display and dismiss callbacks map to MAX expand and collapse; the MAX
         * displayed event comes only from the load and impression pairing above.
         */
        @Override
        public void onAdDisplayed(@NonNull final InMobiBanner inMobiBanner)
        {
            d( "mediation log: max: customAdapter: inmobi: banner onAdDisplayed" );
            listener.onAdViewAdExpanded();
        }

        @Override
        public void onAdClicked(@NonNull final InMobiBanner inMobiBanner, final Map<Object, Object> map)
        {
            d( "mediation log: max: customAdapter: inmobi: banner onAdClicked" );
            // The click reaches MAX before the click tracking event is sent.
            listener.onAdViewAdClicked();

            CustomAdapterController.sendCustomAdapterTracking("banner", "click", "inmobi", "", "", String.valueOf(inMobiBanner.getPlacementId()));
        }

        @Override
        public void onAdDismissed(@NonNull final InMobiBanner inMobiBanner)
        {
            d( "mediation log: max: customAdapter: inmobi: banner onAdDismissed" );
            listener.onAdViewAdCollapsed();
        }
    }

    /**
     * Forwards interstitial callbacks to one MAX listener and tags each tracking event with the
     * placement id captured at load time.
     */
    private class InterstitialAdListener
            extends InterstitialAdEventListener
    {

        final MaxInterstitialAdapterListener listener;
        final String placementId;

        private InterstitialAdListener(MaxInterstitialAdapterListener listener,  String placementId) {
            this.listener      = listener;
            this.placementId = placementId;
        }

        @Override
        public void onAdLoadSucceeded(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final AdMetaInfo adMetaInfo )
        {
            // The creative id is forwarded in a one-entry Bundle only when InMobi supplies a
            // non-empty one.
            d( "mediation log: max: customAdapter: inmobi: interstitial onAdLoadSucceeded" );

            // Pass the creative id along with the load callback when it is available.
            if ( !TextUtils.isEmpty( adMetaInfo.getCreativeID() ) )
            {
                Bundle extraInfo = new Bundle( 1 );
                extraInfo.putString( "creative_id", adMetaInfo.getCreativeID() );
                listener.onInterstitialAdLoaded( extraInfo );
            }
            else
            {
                listener.onInterstitialAdLoaded();
            }

            CustomAdapterController.sendCustomAdapterTracking("interstitial", "load", "inmobi", String.valueOf(adMetaInfo.getBid()), adMetaInfo.getCreativeID(), placementId);
        }

        @Override
        public void onAdLoadFailed(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final InMobiAdRequestStatus requestStatus)
        {
            d( "mediation log: max: customAdapter: inmobi: interstitial onAdLoadFailed: "+requestStatus.getMessage() );
            final MaxAdapterError adapterError = toMaxError( requestStatus );
            listener.onInterstitialAdLoadFailed( adapterError );
            CustomAdapterController.sendCustomAdapterTracking("interstitial", "load_fail", "inmobi", "", String.valueOf(requestStatus.getStatusCode()), placementId);
        }

        @Override
        public void onAdDisplayed(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final AdMetaInfo adMetaInfo)
        {
            // InMobi's onAdDisplayed only produces a view tracking event; MAX learns of the
            // display from onAdImpression below.
            d( "mediation log: max: customAdapter: inmobi: interstitial onAdDisplayed" );
            CustomAdapterController.sendCustomAdapterTracking("interstitial", "view", "inmobi", String .valueOf(adMetaInfo.getBid()), adMetaInfo.getCreativeID(), placementId);
        }

        @Override
        public void onAdClicked(@NonNull final InMobiInterstitial inMobiInterstitial, final Map<Object, Object> map)
        {
            d( "mediation log: max: customAdapter: inmobi: interstitial onAdClicked" );
            listener.onInterstitialAdClicked();
            CustomAdapterController.sendCustomAdapterTracking("interstitial", "click", "inmobi", "", "", placementId);
        }

        @Override
        public void onAdDismissed(@NonNull final InMobiInterstitial inMobiInterstitial)
        {
            d( "mediation log: max: customAdapter: inmobi: interstitial onAdDismissed" );
            // Dismissal is reported to MAX as hidden, followed by a close tracking event.
            listener.onInterstitialAdHidden();
            CustomAdapterController.sendCustomAdapterTracking("interstitial", "close", "inmobi", "", "", placementId);
        }

        @Override
        public void onAdDisplayFailed(@NonNull final InMobiInterstitial inMobiInterstitial)
        {
            // InMobi gives no status for display failures, so MAX receives UNSPECIFIED.
            d( "mediation log: max: customAdapter: inmobi: interstitial onAdDisplayFailed" );
            listener.onInterstitialAdDisplayFailed( MaxAdapterError.UNSPECIFIED );
            CustomAdapterController.sendCustomAdapterTracking("interstitial", "view_fail", "inmobi", "", "", placementId);
        }

        @Override
        public void onAdImpression(@NonNull final InMobiInterstitial inMobiInterstitial)
        {
            d( "mediation log: max: customAdapter: inmobi: interstitial onAdImpression" );
            listener.onInterstitialAdDisplayed();
        }
    }

    /**
     * Forwards rewarded callbacks the same way the interstitial listener does, and also tracks the
     * reward. onRewardsUnlocked sets a flag that onAdDismissed reads to decide whether to grant
     * the reward.
     */
    private class RewardedAdListener
            extends InterstitialAdEventListener
    {
        final MaxRewardedAdapterListener listener;
        final String placementId;

        RewardedAdListener(MaxRewardedAdapterListener listener, String placementId) {
            this.listener     = listener;
            this.placementId  = placementId;
        }

        /**
         * The flag starts false, and a new listener is made for each rewarded load, so an unlock
         * for one ad never carries over to the next.
         */
        boolean shouldGrantReward = false;

        @Override
        public void onAdLoadSucceeded(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final AdMetaInfo adMetaInfo)
        {
            d( "mediation log: max: customAdapter: inmobi: rewarded onAdLoadSucceeded" );

            // Pass the creative id along with the load callback when it is available.
            if ( !TextUtils.isEmpty( adMetaInfo.getCreativeID() ) )
            {
                Bundle extraInfo = new Bundle( 1 );
                extraInfo.putString( "creative_id", adMetaInfo.getCreativeID() );
                listener.onRewardedAdLoaded( extraInfo );
            }
            else
            {
                listener.onRewardedAdLoaded();
            }
            CustomAdapterController.sendCustomAdapterTracking("w2e", "load", "inmobi",String.valueOf(adMetaInfo.getBid()), adMetaInfo.getCreativeID(), placementId);

        }

        @Override
        public void onAdLoadFailed(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final InMobiAdRequestStatus requestStatus)
        {
            d( "mediation log: max: customAdapter: inmobi: rewarded onAdLoadFailed: "+requestStatus.getMessage() );
            final MaxAdapterError adapterError = toMaxError( requestStatus );
            // The error is translated by toMaxError, exactly as on the interstitial path.
            listener.onRewardedAdLoadFailed( adapterError );
            CustomAdapterController.sendCustomAdapterTracking("w2e", "load_fail", "inmobi", "", String.valueOf(requestStatus.getStatusCode()), placementId);

        }

        @Override
        public void onAdDisplayed(@NonNull final InMobiInterstitial inMobiInterstitial, @NonNull final AdMetaInfo adMetaInfo)
        {
            // InMobi's display callback is reported to MAX as the video starting, while
            // onAdImpression reports the displayed event.
            d( "mediation log: max: customAdapter: inmobi: rewarded onAdDisplayed" );
            listener.onRewardedAdVideoStarted();
            CustomAdapterController.sendCustomAdapterTracking("w2e", "view", "inmobi", String .valueOf(adMetaInfo.getBid()), adMetaInfo.getCreativeID(), placementId);
        }

        @Override
        public void onAdClicked(@NonNull final InMobiInterstitial inMobiInterstitial, final Map<Object, Object> map)
        {
            d( "mediation log: max: customAdapter: inmobi: rewarded onAdClicked" );
            listener.onRewardedAdClicked();
            CustomAdapterController.sendCustomAdapterTracking("w2e", "click", "inmobi", "", "", placementId);
        }

        @Override
        public void onAdDismissed(@NonNull final InMobiInterstitial inMobiInterstitial)
        {
            // On dismissal, MAX receives video completed, then the reward when it is due, then
            // hidden. The reward is sent if InMobi unlocked it or if the base class says users are
            // always rewarded. For example, closing before onRewardsUnlocked with that setting off
            // yields completed and hidden, with no reward.
            d( "mediation log: max: customAdapter: inmobi: rewarded onAdDismissed" );
            listener.onRewardedAdVideoCompleted();

            // Check whether reward should be granted.
            if ( shouldGrantReward || shouldAlwaysRewardUser() )
            {
                listener.onUserRewarded( getReward() );
            }
            listener.onRewardedAdHidden();
            CustomAdapterController.sendCustomAdapterTracking("w2e", "close", "inmobi", "", "", placementId);

        }

        @Override
        public void onAdDisplayFailed(@NonNull final InMobiInterstitial inMobiInterstitial)
        {
            d( "mediation log: max: customAdapter: inmobi: rewarded onAdDisplayFailed" );
            // As with interstitials, no InMobi status is available, so MAX receives UNSPECIFIED.
            listener.onRewardedAdDisplayFailed( MaxAdapterError.UNSPECIFIED );
            CustomAdapterController.sendCustomAdapterTracking("w2e", "view_fail", "inmobi", "", "", placementId);
        }

        @Override
        public void onAdImpression(@NonNull final InMobiInterstitial inMobiInterstitial)
        {
            d( "mediation log: max: customAdapter: inmobi: rewarded onAdImpression" );
            listener.onRewardedAdDisplayed();

        }

        @Override
        public void onRewardsUnlocked(@NonNull final InMobiInterstitial inMobiInterstitial, final Map<Object, Object> map )
        {
            // Only records the unlock and does not read the map InMobi passes; the reward itself
            // is sent when the ad is dismissed.
            d( "mediation log: max: customAdapter: inmobi: rewarded onRewardsUnlocked" );
            shouldGrantReward = true;
        }
    }
}
