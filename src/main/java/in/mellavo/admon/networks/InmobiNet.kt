/*
 * Adapts the InMobi SDK to the mediation's NetworkInterface for interstitial (adType 1) and
 * rewarded (adType 3) ads; banners are not supported. initialize must succeed before the load
 * methods do anything, and a load must run before its show. Each load records the request id,
 * reapplies consent, builds a fresh listener holding the mediation callbacks, and creates and
 * loads the ad on the UI thread while the calling thread waits. The listeners receive this
 * adapter, whose setters update the request id and per-type revenue. destroy clears one type's
 * listener, ad and revenue and resets the shared request id.
 */
package `in`.mellavo.admon.networks

import android.util.Log

import com.inmobi.ads.InMobiInterstitial
import com.inmobi.compliance.InMobiPrivacyCompliance
import com.inmobi.sdk.InMobiSdk

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.AndroidData
import `in`.mellavo.admon.util.MediationUtil

import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.suspendCancellableCoroutine

import org.json.JSONException
import org.json.JSONObject

import kotlin.coroutines.resume

class InmobiNet : NetworkInterface {

    /**
     * Volatile because the ad is assigned inside runOnUiThread but read from the caller's thread
     * in isAdActive, isAdLoaded and destroy.
     */
    @Volatile
    private var interstitialAd: InMobiInterstitial? = null
    @Volatile
    private var rewardedAd: InMobiInterstitial? = null
    /**
     * Kept so destroy can detach the mediation callbacks from the listener that the ad object was
     * built with.
     */
    private var interstitialListener: ImInterstitialListener? = null
    private var rewardedListener: ImRewardedListener? = null
    /**
     * One id shared by both ad types, where -1 means none. The latest load of either type
     * overwrites it, and destroying either type resets it.
     */
    private var instanceRequestId = -1
    /**
     * Stays 0.0 until setItLoadedRevenue is called; getRevenue(1) reports it and destroy(1) resets
     * it.
     */
    private var itLoadedRevenue = 0.0
    private var rvLoadedRevenue = 0.0

    /**
     * Puts the config's consent flag into the JSON and also sets InMobi do-not-sell to its
     * inverse, so consent true gives do-not-sell false. It is called on init and on every load, so
     * a consent change takes effect at the next request. On JSONException it logs and returns the
     * object as built so far.
     */
    private fun getConsentObject(): JSONObject {
        return JSONObject().apply {
            try {
                val userConsentStatus = AdmonMediation.getInstance().admonConfig.getUserConsentStatus()
                put("partner_gdpr_consent_available", userConsentStatus)
                InMobiPrivacyCompliance.setDoNotSell(!userConsentStatus)
            } catch (e: JSONException) {
                Log.d("mediation log: adsSdk: ","mediation log: max: customAdapter: external inmobi: failed to create consent JSON object: $e")
            }
        }
    }

    /**
     * If the SDK is already up, onSdkInitialized("im") fires at once. Otherwise init runs
     * asynchronously and InmobiNetInitialize1 handles completion. Either way true means only that
     * init was started or confirmed, and false comes only from a thrown exception.
     */
    override fun initialize(networkCallbacks: NetworkCallbackInterface): Boolean {
        try {
            if (InMobiSdk.isSDKInitialized()) {
                println("mediation log: adsSdk: postBid: Inmobi: already initialized")
                networkCallbacks.onSdkInitialized("im")
                return true
            } else {
                println("mediation log: adsSdk: postBid: Inmobi: initializing now")
                InMobiSdk.init(AndroidData.context, "YOUR_INMOBI_ACCOUNT_ID", getConsentObject(), InmobiNetInitialize1(networkCallbacks))
                return true
            }
        }catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            return false
        }
    }

    /**
     * Only logs; nothing is reported to InMobi.
     */
    override fun sendLossNotif(adType: Int, winnerNetwork: String, revenue: Double){
        println("mediation log: adsSdk: postBid: Inmobi: sending loss notification for adType: $adType winnerNetwork: $winnerNetwork")
    }

    /**
     * Values other than 1 and 3 clear no ad state but still reset the request id.
     */
    override fun destroy(adType: Int) {
       try {
           when(adType){
               1 -> {
                   println("mediation log: adsSdk: postBid: Inmobi: interstitial: Destroying Ad.")
                   // Callbacks are nulled before the field is dropped, because the
                   // InMobiInterstitial built with this listener may still hold a reference to it.
                   interstitialListener?.setCallbacks(null)
                   interstitialListener = null
                   interstitialAd = null
                   itLoadedRevenue = 0.0
               }
               3 -> {
                   println("mediation log: adsSdk: postBid: Inmobi: rewarded: Destroying Ad.")
                   rewardedListener?.setCallbacks(null)
                   rewardedListener = null
                   rewardedAd = null
                   rvLoadedRevenue = 0.0
               }
           }
           // Reset for either type because the id is shared, so destroying one type also clears
           // the id a pending load of the other type had set.
           instanceRequestId = -1
       }catch (e: Exception) {
           AdmonMediation.getInstance().admonConfig.logException(e)
       }
    }

    /**
     * True means the load call was issued, not that an ad arrived; the outcome reaches
     * networkCallbacks through the listener. False comes from an uninitialized SDK or an exception
     * caught on this thread.
     */
    override fun loadInterstitialAd(
        networkPlacementId: String,
        requestFloor: Double,
        requestId: Int,
        networkCallbacks: NetworkCallbackInterface
    ): Boolean {
        try {
            if (!InMobiSdk.isSDKInitialized()) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: load: SDK not initialized, returning")
                return false
            }else {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: load: sending load call.")
                // Stored before the ad is created so it is already in place when the listener's
                // callbacks run.
                instanceRequestId = requestId
                InMobiSdk.setPartnerGDPRConsent(getConsentObject())

                val extraParams = HashMap<String, String>()
                // The floor is scaled by 1000 before formatting without exponent notation, e.g.
                // requestFloor 0.0025 becomes 2.5.
                extraParams["floor_price"] = MediationUtil.toNonScientificString(requestFloor * 1000)
                extraParams["auction_type"] = "2"

                // Blocks until the ad has been created on the UI thread
                runBlocking {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val context = AndroidData.context
                        if (context != null) {
                            context.runOnUiThread {
                                // Each load replaces both the previous ad object and the stored
                                // listener.
                                interstitialAd = InMobiInterstitial(
                                    AndroidData.context!!,
                                    networkPlacementId.toLong(),
                                    getInterstitialListener(networkPlacementId, networkCallbacks)
                                )
                                interstitialAd!!.setExtras(extraParams)
                                interstitialAd!!.load()
                                continuation.resume(Unit)
                            }
                        } else {
                            continuation.resume(Unit)
                        }
                    }
                }
            }
            return true
        }catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            return false
        }
    }

    /**
     * Mirrors loadInterstitialAd but fills rewardedAd and rewardedListener; it writes the same
     * shared instanceRequestId, so it overwrites any interstitial request id.
     */
    override fun loadRewardedAd(
        networkPlacementId: String,
        requestFloor: Double,
        requestId: Int,
        networkCallbacks: NetworkCallbackInterface
    ): Boolean {
        try {
            if (!InMobiSdk.isSDKInitialized()) {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: load: SDK not initialized, returning")
                return false
            }else {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: load: sending load call. with request floor $requestFloor")
                instanceRequestId = requestId
                InMobiSdk.setPartnerGDPRConsent(getConsentObject())

                val extraParams = HashMap<String, String>()
                extraParams["floor_price"] = MediationUtil.toNonScientificString(requestFloor * 1000)
                extraParams["auction_type"] = "2"

                // Blocks until the ad has been created on the UI thread
                runBlocking {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val context = AndroidData.context
                        if (context != null) {
                            context.runOnUiThread {
                                rewardedAd = InMobiInterstitial(
                                    AndroidData.context!!,
                                    networkPlacementId.toLong(),
                                    getRewardedListener(networkPlacementId, networkCallbacks)
                                )
                                rewardedAd!!.setExtras(extraParams)
                                rewardedAd!!.load()
                                continuation.resume(Unit)
                            }
                        } else {
                            continuation.resume(Unit)
                        }
                    }
                }
            }
            return true
        }catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
            return false
        }
    }

    /**
     * success is set on the UI thread and read only after runBlocking returns, so the result
     * reflects whether show() was actually called. A missing context, a null ad or an ad that is
     * not ready all fall through to false.
     */
    override fun showInterstitialAd(networkPlacementId: String): Boolean {
        try {
            if (!InMobiSdk.isSDKInitialized()) {
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: show: SDK not initialized, returning")
                return false
            }else{
                println("mediation log: adsSdk: postBid: Inmobi: interstitial: show: sending show call.")
                var success = false
                // Blocks until the show call has run on the UI thread
                runBlocking {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val context = AndroidData.context
                        if (context != null) {
                            context.runOnUiThread {
                                // The readiness check runs on the UI thread right before show(),
                                // so an ad that is not ready is never shown.
                                interstitialAd?.apply {
                                    if (isReady) {
                                        show()
                                        success = true
                                    }
                                }
                                continuation.resume(Unit)
                            }
                        } else {
                            continuation.resume(Unit)
                        }
                    }
                }
                if (success) {
                    return true
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
        return false
    }

    /**
     * Same flow as showInterstitialAd but uses rewardedAd.
     */
    override fun showRewardedAd(networkPlacementId: String): Boolean {
        try {
            if (!InMobiSdk.isSDKInitialized()) {
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: show: SDK not initialized, returning")
                return false
            }else{
                println("mediation log: adsSdk: postBid: Inmobi: rewarded: show: sending show call.")
                var success = false
                // Blocks until the show call has run on the UI thread
                runBlocking {
                    suspendCancellableCoroutine<Unit> { continuation ->
                        val context = AndroidData.context
                        if (context != null) {
                            context.runOnUiThread {
                                rewardedAd?.apply {
                                    if (isReady) {
                                        show()
                                        success = true
                                    }
                                }
                                continuation.resume(Unit)
                            }
                        } else {
                            continuation.resume(Unit)
                        }
                    }
                }
                if (success) {
                    return true
                }
            }
        } catch (e: Exception) {
            AdmonMediation.getInstance().admonConfig.logException(e)
        }
        return false
    }

    /**
     * Banners are unsupported here; both banner methods always return false.
     */
    override fun showBannerAd(networkPlacementId: String): Boolean {
        return false
    }

    override fun loadBannerAd(networkPlacementId: String): Boolean {
        return false
    }

    /**
     * True as soon as a load created an ad object, even if it is not ready or failed to load; only
     * destroy clears it.
     */
    override fun isAdActive(adType: Int): Boolean {
        return when(adType){
            1 -> interstitialAd != null
            3 -> rewardedAd != null
            else -> false
        }
    }

    /**
     * Asks the SDK for readiness. A null ad gives false, and an exception is logged and also falls
     * through to false.
     */
    override fun isAdLoaded(adType: Int): Boolean {
        when(adType) {
            1 -> try {
                return interstitialAd?.isReady ?: false
            } catch (e: Exception) {
                AdmonMediation.getInstance().admonConfig.logException(e)
            }
            3 -> try {
                return rewardedAd?.isReady ?: false
            } catch (e: Exception) {
                AdmonMediation.getInstance().admonConfig.logException(e)
            }
        }
        return false
    }

    /**
     * Returns the same shared value as getInstanceRequestId, which is -1 after destroy or before
     * any load.
     */
    override fun getRequestId(): Int {
        return instanceRequestId
    }


    /**
     * Unknown ad types report 0.0.
     */
    override fun getRevenue(adType: Int): Double {
        return when (adType) {
            1 -> itLoadedRevenue
            3 -> rvLoadedRevenue
            else -> 0.0
        }
    }

    /**
     * Replaces the stored listener on every call, binding it to this adapter, the placement id and
     * the callbacks for the current load.
     */
    internal fun getInterstitialListener(
        networkPlacementId: String,
        networkCallbacks: NetworkCallbackInterface
    ): ImInterstitialListener {
        interstitialListener = ImInterstitialListener(this, networkPlacementId)
        interstitialListener!!.setCallbacks(networkCallbacks)
        return interstitialListener!!
    }

    /**
     * Same as getInterstitialListener, but stores the listener in rewardedListener, which
     * destroy(3) later detaches.
     */
    internal fun getRewardedListener(
        networkPlacementId: String,
        networkCallbacks: NetworkCallbackInterface
    ): ImRewardedListener {
        rewardedListener = ImRewardedListener(this, networkPlacementId)
        rewardedListener!!.setCallbacks(networkCallbacks)
        return rewardedListener!!
    }

    fun getInstanceRequestId(): Int {
        return instanceRequestId
    }

    fun getItLoadedRevenue(): Double {
        return itLoadedRevenue
    }

    fun getRvLoadedRevenue(): Double {
        return rvLoadedRevenue
    }

    /**
     * Changes the value that getRequestId reports until the next load or destroy overwrites it.
     */
    fun setInstanceRequestId(requestId: Int) {
        this.instanceRequestId = requestId
    }

    /**
     * The value set here is what getRevenue(1) returns until destroy(1) sets it back to 0.0.
     */
    fun setItLoadedRevenue(revenue: Double) {
        this.itLoadedRevenue = revenue
    }

    /**
     * The value set here is what getRevenue(3) returns until destroy(3) sets it back to 0.0.
     */
    fun setRvLoadedRevenue(revenue: Double) {
        this.rvLoadedRevenue = revenue
    }
}
