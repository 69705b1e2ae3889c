package in.mellavo.admon.src.feature.RequestEnrichment;

import android.app.Activity;
import android.content.SharedPreferences;
import android.util.Log;

import com.inmobi.sdk.InMobiSdk;
import com.inmobi.unifiedId.InMobiUnifiedIdInterface;
import com.inmobi.unifiedId.InMobiUnifiedIdService;
import com.inmobi.unifiedId.InMobiUserDataModel;
import com.inmobi.unifiedId.InMobiUserDataTypes;
import com.renlarix.sdk.RenlaRixTargetingData;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Experiment;
import in.mellavo.common.Track;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches extended user IDs for a hashed user email through the InMobi unified ID service. It
 * keeps them in enrichmentIds under the keys lr, ep, id5 and li, stores them in shared
 * preferences, and passes them to RenlaRix when the runtimes name the mf network.
 */
public class RequestEnrichment {

    public final RequestEnrichmentRuntimes requestEnrichmentRuntimes = new RequestEnrichmentRuntimes();
    private String userEmail = "";
    JSONObject enrichmentIds = new JSONObject() ;
    private boolean idGenerateRetry = false;
    private boolean inmobiInitRetry = false;
    private boolean requestEnrichmentFeatureEnabled = false;

    /**
     * Adds Enrichment IDs to RenlaRix if RenlaRix is in the runtimes.
     *
     * @param renlaRixEIDs an array of the EIDs specifying which IDs we want to add
     */
    private void addIdsToRenlaRix(String[] renlaRixEIDs) {
        Log.d("DTC2", "mediation log: requestEnrichment: Setting EIDs for RenlaRix");
        try {
            // An empty list does nothing. An exception on one key, such as a missing envelope,
            // skips the keys after it.
            if (renlaRixEIDs.length == 0) {
                return;
            }
            for (String id : renlaRixEIDs) {
                switch (id) {
                    case "lr": // liveramp
                        if (enrichmentIds.has("lr")) {
                            JSONObject lrObject = (JSONObject) enrichmentIds.get("lr");
                            Log.d("DTC2", "mediation log: requestEnrichment: adding LiveRamp id for RenlaRix");
                            RenlaRixTargetingData.setExtendedUserId("liveramp.com", lrObject.getString("envelope"));
                        }
                        break;
                    case "id5": // id5
                        if (enrichmentIds.has("id5")) {
                            JSONObject id5Object = (JSONObject) enrichmentIds.get("id5");
                            // The id5 entry is read in its decoded form, so it is only sent when
                            // that object has universal_uid.
                            if (id5Object.has("universal_uid")) {
                                Log.d("DTC2", "mediation log: requestEnrichment: adding ID5 id for RenlaRix");
                                RenlaRixTargetingData.setExtendedUserId("id5-sync.com", id5Object.getString("universal_uid"));
                            }
                        }
                        break;
                    case "ep": // pubCid
                        if (enrichmentIds.has("ep")) {
                            JSONObject epObject = (JSONObject) enrichmentIds.get("ep");
                            Log.d("DTC2", "mediation log: requestEnrichment: adding ELIPSON id for RenlaRix");
                            RenlaRixTargetingData.setExtendedUserId("pubcid.org", epObject.getString("envelope"));
                        }
                        break;
                    case "li": // live intent
                        if (enrichmentIds.has("li")) {
                            JSONObject liObject = ((JSONObject) enrichmentIds.get("li"));
                            Log.d("DTC2", "mediation log: requestEnrichment: adding Live Intent id for RenlaRix");
                            RenlaRixTargetingData.setExtendedUserId("liveintent.com", liObject.getString("envelope"));
                        }
                        break;
                }
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Parses data received from the inmobi sdk and stores it in a class level variable for future
     * usage.
     *
     * @param data Data that we received in the callback from InMobi.
     */
    private void buildIdMap(JSONObject data) {
        try {

            // Null, empty or ufids-less data changes nothing and sends and saves nothing.
            if(data == null || data.length() == 0){
                return;
            }

            if(!data.has("ufids")){
                return;
            }
            Object ufidsObject = data.get("ufids");

            JSONArray ufidsArray;
            if (ufidsObject instanceof JSONArray) {
                // If ufids is already a JSONArray, assign it directly
                ufidsArray = (JSONArray) ufidsObject;
            } else {
                // If ufids is not a JSONArray, convert it to a string and parse it as JSON
                try {
                    // ufids may arrive as a JSON string. If it does not parse as an array, the
                    // method returns and the map is left unchanged.
                    ufidsArray = new JSONArray(ufidsObject.toString());
                } catch (JSONException e) {
                    Analytics.logException(e);

                    return;
                }
            }

            Log.d("DTC2", "mediation log: requestEnrichment: response returned from inmobi: " + ufidsArray);

            for(int index = 0; index < ufidsArray.length(); index++) {
                // A non-object element throws into the outer catch. Entries already added stay in
                // memory, but nothing is decoded, sent or saved.
                JSONObject currentObj = ufidsArray.getJSONObject(index);

                // An element missing any of src, envelope or expiry is skipped, and so is one
                // whose src maps to no key.
                if (currentObj.has("src") && currentObj.has("envelope") && currentObj.has("expiry")) {
                    String key = getIdKey(currentObj.getString("src"));
                    if (!key.isEmpty()) {
                        // Entries are added to the map read from local storage, not to an empty
                        // one. Keys missing from this response keep their saved value, and a later
                        // source with the same key overwrites an earlier one.
                        enrichmentIds.put(key, currentObj);
                    }
                }
            }

            // Decoding must run before sending and saving, so both see the decoded id5 object.
            decodeID5Value();
            Log.d("DTC2", "mediation log: requestEnrichment: Final enrichment ids are: " + enrichmentIds);
            // The label lists key presence in the order lr, ep, id5, li, for example
            // "true@false@true@false".
            Track.trackCounter("ad_tracking_id", "request_enrichment", "fetch", "new",(enrichmentIds.has("lr") + "@" + enrichmentIds.has("ep") + "@" + enrichmentIds.has("id5") + "@" + enrichmentIds.has("li")), "", "", "", "");
            sendEnrichmentIdToNetworks();
            saveEnrichmentIds();
        } catch(Exception e) {
            Log.d("DTC2", "mediation log: requestEnrichment: error in map building: " + e);
        }
    }

    private void decodeID5Value() {
        if (enrichmentIds == null || !enrichmentIds.has("id5")) {
            return;
        }

        try {
            JSONObject id5Object = (JSONObject) enrichmentIds.get("id5");

            String base64Value = id5Object.getString("envelope");

            // Decode base64
            String decodedValue = new String(Base64.getDecoder().decode(base64Value), StandardCharsets.UTF_8);

            // Parse the decoded string into a JSONObject
            JSONObject parsedJsonObject = new JSONObject(decodedValue);

            // The raw id5 entry is replaced by its decoded JSON. Stored and sent data therefore
            // hold the decoded form, and a failed decode leaves the raw entry in place.
            enrichmentIds.put("id5", parsedJsonObject);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    /**
     * Will retry ids generate method in case of failure.
     *
     * @param requestEnrichment an object of the current class.
     */
    static void retryGenerateIds(RequestEnrichment requestEnrichment) {
        // Called from a Timer thread, so generateIds runs off the UI thread.
        requestEnrichment.generateIds();
    }

    /**
     * Will rerun the main flow in case of failure to initialize the inmobi sdk.
     *
     * @param requestEnrichment an object of the current class.
     */
    static void rerunMainFlow(RequestEnrichment requestEnrichment) {
        // Called from a Timer thread. It re-checks SDK init before choosing init or generation.
        requestEnrichment.generateEnrichmentIds();
    }

    /**
     * If the inmobi sdk is not already initialized, it will initialize the sdk. Otherwise, it
     * directly move to IDs generation step.
     */
    private void generateEnrichmentIds() {
        // When the SDK is already initialized, the init step and its retry path are skipped.
        if(!InMobiSdk.isSDKInitialized()) {
            initializeInmobiSdk();
        } else {
            generateIds();
        }
    }

    /**
     * Generates Enrichment IDs from inmobi sdk and passes them to buildIdMap method to parse the
     * response and store data.
     */
    private void generateIds() {
        String hashedEmail = MediationUtil.getSha256HashedEncodedEmail(userEmail);

        //Making sure empty string is not passed.
        if(hashedEmail.isEmpty()) {
            return;
        }
        InMobiUserDataTypes userDataType = new InMobiUserDataTypes.Builder().sha256(hashedEmail).build();

        InMobiUserDataModel userDataModel = new InMobiUserDataModel.Builder()
                .emailId(userDataType).build();
        Track.trackCounter("ad_tracking_id", "request_enrichment", "pass", "", "success", "", "", "", "");


        // empty out existing enrichment
        InMobiUnifiedIdService.reset();

        InMobiUnifiedIdService.push(userDataModel);

        InMobiUnifiedIdInterface imuii = (data, error) -> {
            if(error != null) {
                Log.d("DTC2", "mediation log: requestEnrichment: Error in generation EIDs: " + error);
                // Only one retry per instance, because the flag is never cleared. Any later error
                // is only tracked.
                if(!idGenerateRetry) {
                    idGenerateRetry = true;
                    scheduleGenerateRetry();
                } else {
                    Track.trackCounter("ad_tracking_id", "request_enrichment", "fetch_error", "", "", error.toString(), "", "", "");
                }
            } else {
                Log.d("DTC2", "mediation log: requestEnrichment: EIDs generation success response: " + data);
                buildIdMap(data);
            }
        };
        Log.d("DTC2", "mediation log: requestEnrichment: Generating IDs now.");
        InMobiUnifiedIdService.fetchUnifiedIds(imuii);
    }

    /**
     * Generates consent consent object to required by inmobi SDK.
     *
     * @return JSONObject of the consent requirement.
     */
    private static JSONObject getConsentObject() {
        JSONObject consentObj = new JSONObject();
        try {
            // If the put fails, an empty consent object is passed to init.
            consentObj.put("partner_gdpr_consent_available",Mediation.getInstance().getConsentStatusFlag()); //set true or false
        } catch (JSONException e) {
            Log.d("DTC2", "mediation log: requestEnrichment: getConsentObject: Exception: " + e);
        }
        return consentObj;
    }

    /**
     * Initializes the inmobi sdk if not already initialized.
     */
    private void initializeInmobiSdk() {

        Activity activity = Mediation.getInstance().getMActivity();
        final Activity mActivity = activity;

        // InMobiSdk.init is posted to the UI thread, including when the rerun timer's thread calls
        // it.
        mActivity.runOnUiThread(() -> {
            InMobiSdk.init(mActivity, "YOUR_INMOBI_ACCOUNT_ID", getConsentObject(), error -> {
                if (error == null) {
                    Track.trackCounter("ad_tracking_id", "request_enrichment", "init_callback", "", "success", "", "", "", "");
                    generateIds();
                } else {
                    // Init gets a single delayed rerun. A second failure is only tracked.
                    if(!inmobiInitRetry) {
                        inmobiInitRetry = true;
                        scheduleMainFlowRerun();
                    } else {
                        Track.trackCounter("ad_tracking_id", "request_enrichment", "init_callback", "", "fail", "", "", "", "");
                    }
                }
            });
        });
    }

    /**
     * Loads the runtimes for the request enrichment.
     *
     * @return true if the runtimes are loaded successfully, false otherwise.
     */
    private boolean loadRuntimes(){

        // The variant must be an integer string, and a non-numeric value throws out of initialize.
        // Only variants 1 and 2 select runtime data.
        int selectedVariant = Integer.parseInt(Experiment.getChosenVariant("admon_eid_enrichment"));

        String runtimes;

        switch(selectedVariant){
            case 1:
                runtimes = Mediation.getInstance().gameSpecificAdmonCallback.getRuntimeData("admon_eid_enrichment_var1");
                break;
            case 2:
                runtimes = Mediation.getInstance().gameSpecificAdmonCallback.getRuntimeData("admon_eid_enrichment_var2");
                break;
            default:
                //feature disabled
                return false;
        }

        return requestEnrichmentRuntimes.loadRequestEnrichmentRuntimes(runtimes);
    }

    /**
     * Fetch and store the enrichment ids from local storage.
     */
    private void readEnrichmentIdsFromLocal() {
        try {
            SharedPreferences prefs = Mediation.getInstance().getMActivity().getSharedPreferences("prefs_mediation", 0);
            String data = prefs.getString("request_enrichment", "");
            if(data.isEmpty()) {
                Log.d("DTC2", "mediation log: requestEnrichment: No data found in local storage");
                return;
            }
            // A string that is not valid JSON throws before assignment, so the current map is
            // kept.
            enrichmentIds = new JSONObject(data);
            Track.trackCounter("ad_tracking_id", "request_enrichment", "fetch", "saved", (enrichmentIds.has("lr") + "@" + enrichmentIds.has("ep") + "@" + enrichmentIds.has("id5") + "@" + enrichmentIds.has("li")), "", "", "", "");
        } catch(Exception e) {
            Log.d("DTC2", "mediation log: requestEnrichment: readEnrichmentIdsFromLocal: Exception: " + e);
            Analytics.logException(e);
        }
    }

    /**
     * Saves the enrichment IDs in local storage fro future usage.
     */
    private void saveEnrichmentIds() {
        SharedPreferences.Editor editor = Mediation.getInstance().getMActivity().getSharedPreferences("prefs_mediation", 0).edit();
        // Saves the merged map, decoded id5 included. apply() writes in the background.
        editor.putString("request_enrichment", enrichmentIds.toString());
        editor.apply();
    }

    /**
     * Will reschedule the ID generation request after 5 seconds.
     */
    private void scheduleGenerateRetry(){

        final Timer timer
                = new Timer();
        Log.d("DTC2", "mediation log: requestEnrichment: Scheduling retry after 5 seconds");
        // Each retry uses its own Timer and fires once after 5000 ms.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                Track.trackCounter("ad_tracking_id", "request_enrichment", "retry", "", "", "", "", "", "");
                retryGenerateIds(RequestEnrichment.this);
            }
        }, 5000);
    }

    /**
     * Will reschedule the init inmobi sdk callback.
     * That callback will eventually lead to main flow.
     */
    private void scheduleMainFlowRerun() {

        final Timer timer
                = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                timer.cancel();
                rerunMainFlow(RequestEnrichment.this);
            }
        }, 5000);
    }

    /**
     * Returns the key for the enrichment id based on the source.
     *
     * @param inputString the source string for which we want to get the key.
     * @return the key for the enrichment id.
     */
    public String getIdKey(String inputString) {
        String lowerCaseString = inputString.toLowerCase();

        // Substring match, tested in this order, so a src containing both "id5" and "liveintent"
        // maps to id5. For example, "ID5-Sync" lowercases to "id5-sync" and gives "id5".
        if(lowerCaseString.contains("id5")) {
            return "id5";
        } else if(lowerCaseString.contains("liveintent")) {
            return "li";
        } else if(lowerCaseString.contains("elipson")) {
            return "ep";
        } else if(lowerCaseString.contains("liveramp")) {
            return "lr";
        } else{
            return "";
        }
    }

    /**
     * Returns if the current request enrichment is enabled.
     *
     * @return true if the feature is enabled, false otherwise.
     */
    public boolean getIsRequestEnrichmentFeatureEnabled(){
        return requestEnrichmentFeatureEnabled;
    }

    /**
     * Initializes the feature.
     */
    public void initialize(){

        Log.d("DTC2", "mediation log: requestEnrichment: Starting feature");
        // Every early return below leaves the feature disabled. Only the consent and runtime
        // failures record a pass/fail counter.
        if (Mediation.getInstance().getIsCMPUser()) {
            return; // In case of cmp user, no need for enrichment.
        }

        //Checking if the email exists or not.
        userEmail = Mediation.getInstance().gameSpecificAdmonCallback.getUserEmail();
        if (!MediationUtil.isStringValid(userEmail)) {
            Log.d("DTC2", "mediation log: requestEnrichment: user email not found");
            return;
        }

        //Consent status check
        if(!Mediation.getInstance().getConsentStatusFlag()) {
            Track.trackCounter("ad_tracking_id", "request_enrichment", "pass", "", "fail", "", "", "", "");
            return;
        }

        //Runtimes and variant check
        if(!loadRuntimes()) {
            Track.trackCounter("ad_tracking_id", "request_enrichment", "pass", "", "fail", "", "", "", "");
            return;
        }

        boolean isLatUser = Mediation.getInstance().gameSpecificAdmonCallback.isLatUser();

        // LAT users continue only when the runtimes allow it.
        if(isLatUser && !requestEnrichmentRuntimes.getLatFlag()) {
            return;
        }

        // The flag must be set before generation starts, because buildIdMap sends through
        // sendEnrichmentIdToNetworks, which does nothing while the flag is false.
        requestEnrichmentFeatureEnabled = true;

        // Step 1: Read id's from local
        readEnrichmentIdsFromLocal();

        // Step 2: Generate
        generateEnrichmentIds();
    }

    /**
     * Sends the generated enrichment ids to the networks.
     */
    public void sendEnrichmentIdToNetworks(){
        
        if(!requestEnrichmentFeatureEnabled)
            return;

        // An empty map sends nothing.
        if(enrichmentIds != null && enrichmentIds.length() != 0){

            HashMap<String, String[]> map = requestEnrichmentRuntimes.getNetworkEIDs();

            for(String networkKey : map.keySet()){
                switch(networkKey){
                    // Only the mf key is acted on. Other network keys are logged.
                    case "mf" :
                        addIdsToRenlaRix(map.get(networkKey));
                        break;
                    default:
                        Log.d("DTC2", "mediation log: requestEnrichment: provided network not in eligible network list: "+networkKey);
                }
            }
        }
    }
}
