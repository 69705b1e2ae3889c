/*
 * Obtains a UID2 advertising token for the user and keeps it for ad network SDKs. A lazily created
 * single instance checks eligibility in init: the experiment variant, an available email, Android
 * O or later, and consent. It then picks the staging or production config and starts UID2Manager.
 * The initialization callback either takes an existing token, or normalizes, hashes and
 * Base64-encodes the email and asks for an identity to be generated. A successful result stores
 * the token, and the public setUidToken() later pushes the stored token to three SDKs.
 */
package in.mellavo.admon.src.model;


import android.app.Activity;
import android.os.Build;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.inmobi.sdk.InMobiSdk;
import com.renlarix.sdk.RenlaRixTargetingData;

import in.mellavo.AdsGameSpecific;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationConstants;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.Map;
import java.util.Objects;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import org.json.JSONObject;

import com.uid2.UID2Manager;
import com.uid2.data.IdentityRequest;

public class UidIntegration {

    private static UidIntegration uidIntegrationObj = null;

    /**
     * Set true only after every check in init passes.
     */
    public boolean isUidIntegrationFeatureEligible = false;
    private String uidToken = null;
    /**
     * Holds the raw email, then the normalized email, then the encoded hash from processUserEmail.
     * An empty value means the email is unavailable or hashing failed.
     */
    private String userEmail = "";
    /**
     * Expected keys: url, subscriptionId and publicKey.
     */
    private Map<String, String> uidConfig = null;

    UidIntegration() {
    }

    private void checkIdentityStatus() {

        try {

            String identityStatus = String.valueOf(UID2Manager.getInstance().getCurrentIdentityStatus());

            // The status enum is compared by its string form. An opted-out user gets no identity
            // request.
            if (identityStatus.equals("OPT_OUT")) {
                return;
            }

            final String finalIdentityStatus = identityStatus;

            // Success counts the identity status and stores the token. An error counts the
            // exception text instead.
            Function1<UID2Manager.GenerateIdentityResult, Unit> resultCallback = result -> {
                if (result instanceof UID2Manager.GenerateIdentityResult.Success) {

                    Track.trackCounter("ad_tracking_id", "uid", "generate_identity", "", "success", finalIdentityStatus, "", "", "");

                    String advertisingToken = UID2Manager.getInstance().getAdvertisingToken();
                    if (advertisingToken != null) {
                        setUidToken(advertisingToken);
                    } else {
                        Track.trackCounter("ad_tracking_id", "uid", "advertising_token", "", "fail", "", "", "", "");
                    }

                } else if (result instanceof UID2Manager.GenerateIdentityResult.Error) {
                    UID2Manager.GenerateIdentityResult.Error failure = (UID2Manager.GenerateIdentityResult.Error) result;
                    Log.d("DTC2", "mediation log: uid: Identity generation failed: " + failure.getEx());
                    Track.trackCounter("ad_tracking_id", "uid", "generate_identity", "", "fail", failure.getEx().toString(), "", "", "");
                }
                return Unit.INSTANCE;
            };
            // userEmail holds the encoded hash at this point, because only updateAdvertisingToken
            // calls this method, and it does so after processUserEmail. A missing config key
            // throws, and the exception is logged below.
            UID2Manager.getInstance().generateIdentity(new IdentityRequest.Email(userEmail), Objects.requireNonNull(uidConfig.get("subscriptionId")), Objects.requireNonNull(uidConfig.get("publicKey")), resultCallback);

        } catch (Exception e) {
            Analytics.logException(e);
        }
    }



    private void getSha256HashedEncodedEmail() {
        String encodedEmailStr = "";
        try {
            MessageDigest digest =
                    MessageDigest.getInstance("SHA-256");
            byte[] encodedHash = digest.digest(
                    userEmail.getBytes(StandardCharsets.UTF_8));

            // java.util.Base64 exists only from API 26. Below that the result stays empty, and so
            // does userEmail.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                encodedEmailStr = Base64.getEncoder().encodeToString(encodedHash);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        // Overwrites userEmail even after an exception, leaving it empty, which makes
        // updateAdvertisingToken stop.
        userEmail = encodedEmailStr;
    }

    public static UidIntegration getUidIntegrationObj() {
        if (uidIntegrationObj == null) {
            // The first access creates the instance and runs all the eligibility checks.
            initializeUidIntegrationFeature();
        }
        return uidIntegrationObj;
    }

    private void init() {
        // Variant 0 is the control group, which gets no UID work.
        if (Mediation.getMediationInstance().gameSpecificAdmonCallback.getExperimentVariant("admon_uid_integration") == 0) {
            Log.d("DTC2", "mediation log: uid: user in control, Returning");
            return;
        }
        userEmail = Mediation.getMediationInstance().gameSpecificAdmonCallback.getUserEmail();
        if (userEmail == null || userEmail.isEmpty()) {
            //User Email unavailable.
            Log.d("DTC2", "mediation log: uid: user Email not Available, Returning");
            return;
        }

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            //Api Level not supported.
            return;
        }

        if(!MediationInstanceHandler.mediationProvider.getConsentStatus()) {
            //Consent not available.
            return;
        }

        // Test mode selects the staging config.
        uidConfig = AdsGameSpecific.shouldEnableTestMode() ? MediationConstants.UID_STAGING_CONFIG : MediationConstants.UID_PROD_CONFIG;

        //All eligibility check passed. Set flag & start Feature.
        isUidIntegrationFeatureEligible = true;
        Log.d("DTC2", "mediation log: uid: starting Feature for user");

        try {
            Track.trackCounter("ad_tracking_id", "uid", "init_request", "", "", "", "", "", "");
            Activity activity = Mediation.getMediationInstance().getMActivity();
            UID2Manager.init(activity, Objects.requireNonNull(uidConfig.get("url")));
            {
                Function0<Unit> statusAction = new Function0<Unit>() {
                    @Override
                    public Unit invoke() {
                        Track.trackCounter("ad_tracking_id", "uid", "init_status", "", "success", "", "", "", "");
                        updateAdvertisingToken();
                        return Unit.INSTANCE;
                    }
                };
                // Token work is deferred until UID2Manager reports that initialization is done.
                UID2Manager.getInstance().setOnInitialized(statusAction);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void initializeUidIntegrationFeature() {

        // init runs at most once. If its checks fail, the instance remains with the flag false and
        // is not retried.
        if (uidIntegrationObj != null) {
            return;
        }

        uidIntegrationObj = new UidIntegration();
        uidIntegrationObj.init();
    }

    private void normalizeUserEmail() {
        userEmail = userEmail.trim();
        userEmail = userEmail.toLowerCase();
        if (userEmail.endsWith("@gmail.com")) {
            // Removes the ten-character suffix checked above. Dots are then dropped, along with
            // everything from the first '+'. For example, the local part "a.b+c" becomes "ab".
            String emailPrefix = userEmail.substring(0, userEmail.length() - 10);
            emailPrefix = emailPrefix.replace(".", "");
            int delimiterIndex = emailPrefix.indexOf("+");
            if (delimiterIndex != -1) {
                emailPrefix = emailPrefix.substring(0, delimiterIndex);
            }
            userEmail = emailPrefix + "@gmail.com";
        }
    }

    private void processUserEmail() {
        normalizeUserEmail();
        Log.d("DTC2", "mediation log: uid: Normalized User Email is: " + userEmail);
        getSha256HashedEncodedEmail();
        Log.d("DTC2", "mediation log: uid: Final encoded email is: " + userEmail);
    }

    private void setUidTokenToNetworks() {
        // A single try covers all three SDKs, so an exception stops the rest from receiving the
        // token.
        try {
            //Applovin
            AppLovinSdk.getInstance(Mediation.getMediationInstance().getMActivity()).getSettings().setExtraParameter("uid2_token", uidToken);
            //InMobi
            JSONObject uid2Json = new JSONObject();
            uid2Json.put("uidapi.com", uidToken);
            InMobiSdk.setPublisherProvidedUnifiedId(uid2Json);
            //RenlaRix
            RenlaRixTargetingData.setExtendedUserId("uidapi.com", uidToken);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    private void updateAdvertisingToken() {

        try {
            String advertisingToken = UID2Manager.getInstance().getAdvertisingToken();

            // An existing token is reused without generating a new identity.
            if (advertisingToken != null) {
                setUidToken(advertisingToken);

            } else {

                processUserEmail();

                // An empty value after hashing (an exception, or API below 26) ends the flow
                // without a request.
                if (userEmail.isEmpty()) {
                    return;
                }
                checkIdentityStatus();
            }

        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public boolean getIsUidFeatureEligible() {
        // Consent is checked live, so revoked consent turns the feature off even after init
        // succeeded.
        return isUidIntegrationFeatureEligible && MediationInstanceHandler.mediationProvider.getConsentStatus();
    }

    public boolean isValidUidTokenAvailable() {
        return uidToken != null && !uidToken.isEmpty();
    }

    /**
     * Pushes the stored token to the SDKs. The private overload below only stores it.
     */
    public void setUidToken() {
        setUidTokenToNetworks();
    }

    private void setUidToken(String token) {
        uidToken = token;
        try {
            // If UID2Manager holds a pending token, it is applied through setToken after the value
            // is stored.
            if(UID2Manager.getInstance().getPendingToken() != null) {
                UID2Manager.getInstance().setToken(UID2Manager.getInstance().getPendingToken());
            }

            Log.d("DTC2", "mediation log: uid: UID token Assignment Complete");
            Track.trackCounter("ad_tracking_id", "uid", "advertising_token", "", "success", "", "", "", "");

        } catch (Exception e) {
            Analytics.logException(e);
        }
    }
}
