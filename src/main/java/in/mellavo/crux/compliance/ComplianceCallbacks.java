package in.mellavo.crux.compliance;

import android.util.Log;

import com.google.gson.Gson;

import org.json.JSONObject;

import co.mellavo.crux_sdk_android.compliance.models.ApplyConsentsResponse;
import co.mellavo.crux_sdk_android.compliance.models.ComplianceConsents;
import co.mellavo.crux_sdk_android.compliance.models.GetTCStringResponse;
import co.mellavo.crux_sdk_android.compliance.models.InitialiseCompleteResponse;
import co.mellavo.crux_sdk_android.compliance.models.OnUserResponseResponse;
import co.mellavo.crux_sdk_android.utils.CruxNativeResponse;
import in.mellavo.AdsGameSpecific;
import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.admon.src.controller.Mediation;

import java.util.List;

/**
 * Receives the consent SDK's answers: each goes to the scripts (complianceHandlerObj) as a CruxNativeResponse,
 * and the consent decision goes on to the ad layer and the game.
 */
public class ComplianceCallbacks {
    public void onInitialiseComplete(InitialiseCompleteResponse response) {
        AdsGameSpecific.setIsCMPUserAndConsentNeeded(response.getShouldCollectConsent());
        send("onInitialiseComplete", response, response.getStatus());
    }

    public void onUserResponse(OnUserResponseResponse response) {
        if (response.getResponse() != null) applyConsent(response.getResponse().getConsents());
        send("onUserResponse", response, true);
    }

    public void onApplyConsents(ApplyConsentsResponse response) {
        applyConsent(response.getConsents());
        send("onApplyConsents", response, true);
    }

    public void onTCString(GetTCStringResponse response) {
        send("onTCString", response, !response.getTcString().isEmpty());
    }

    /** Consent to proceed is every service consented: the ad layer's consents are granted (which tells the game), else the game is told no. */
    private static void applyConsent(List<ComplianceConsents> consents) {
        boolean consentToProceed = true;
        for (ComplianceConsents consent : consents) consentToProceed &= consent.getStatus();
        if (consentToProceed) Mediation.grantConsents();
        else GameSpecific.updateCurrentConsentStatusToGame(false);
    }

    private static void send(String callback, Object response, boolean success) {
        try {
            JSONObject data = new JSONObject(new Gson().toJson(response));
            Util.sendJSCallBack("complianceHandlerObj." + callback, new CruxNativeResponse(success, data).toJSONObject().toString());
        } catch (Exception e) {
            Log.e("Crux", "complianceHandlerObj." + callback, e);
        }
    }
}
