/*
 * Holds one ad unit's configuration together with its runtime state: load and show flags,
 * counters, CPM values and timestamps. createFromJSONStr builds it from a JSON string, and
 * getJSONObject exports a snapshot that also carries some runtime fields. The no-argument time
 * setters stamp MediationUtil.getCurrentTimestamp, and the elapsed-time getters subtract a stored
 * stamp from the current time. The click, load and view-request setters also register this unit on
 * the shared MonitorAdUnit object, so ad-unit tracking there changes whenever they are called.
 */
package in.mellavo.admon.src.model;

import android.util.Log;

import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

import org.json.JSONObject;

public class AdUnit {
    /**
     * Configuration fields read by createFromJSONStr; the parameterized constructor sets all of
     * them except trackC, which arrives only through setTrackC.
     */
    private int sequence;
    private String name;
    private int mediationAdType;
    private String adUnitId;
    private String trackC;
    private String trackP;
    private String trackG;
    private int psAdType;

    /**
     * Stamps taken from MediationUtil.getCurrentTimestamp by the no-argument setters, where 0
     * means the matching setter has not run yet; getAdTimeToLoad and getAdTimeToShow measure from
     * these two.
     */
    private long adRequestTime = 0L;
    private long adLoadTime = 0L;
    private String networkServed;
    private int retryAttempt = 0;

    /**
     * Same convention as above: getTimeFromLastLoad and getTimeFromLastView treat a 0 here as
     * never happened.
     */
    private long lastLoadTime = 0L;
    private long lastViewTime = 0L;
    private long lastViewRequestTime = 0L;
    private long lastClickTime = 0L;
    private long lastCloseTime = 0L;

    private long lastRevenueReceivedTime = 0L;
    private int requestCount = 0;
    private int viewCount = 0;

    /**
     * cpm is numeric, but the ceiling and floor are kept as strings defaulting to "0.0" and are
     * exported by getJSONObject as they are.
     */
    private double cpm = 0D;
    private String cpmCeil = "0.0";
    private String cpmFloor = "0.0";

    /**
     * Load and show state, changed only through the setters; isLoaded and loadInProgress are also
     * exported by getJSONObject.
     */
    private boolean loadInProgress = false;
    private boolean isLoaded = false;
    private boolean loadScheduled = false;
    private boolean showScheduled = false;

    public String getCreativeId() {
        return creativeId;
    }

    public void setCreativeId(String creativeId) {
        this.creativeId = creativeId;
    }

    private String creativeId;


    /**
     * Blank unit with null strings and zero numbers; createFromJSONStr returns one on null or
     * unparseable input, so that method never returns null.
     */
    public AdUnit() {}

    /**
     * Every listed key is required: getInt and getString throw on a missing key or an
     * unconvertible value. Any exception is logged, reported to Analytics and turned into a blank
     * AdUnit, so a string lacking only "trackC" still yields a fully blank unit.
     */
    public static AdUnit createFromJSONStr(String adUnitJSONStr){
        if (null == adUnitJSONStr)
            return new AdUnit();
        try {
            JSONObject adUnitJSONObj = new JSONObject(adUnitJSONStr);
            int sequence = adUnitJSONObj.getInt("sequence");
            String name = adUnitJSONObj.getString("name");
            int mediationAdType = adUnitJSONObj.getInt("mediationAdType");
            int psAdType = adUnitJSONObj.getInt("psAdType");
            String adUnitId = adUnitJSONObj.getString("adUnitId");
            String trackP = adUnitJSONObj.getString("trackP");
            String trackG = adUnitJSONObj.getString("trackG");
            String trackC = adUnitJSONObj.getString("trackC");
            AdUnit adUnit = new AdUnit(sequence, name, mediationAdType, adUnitId,
                    trackP, trackG, psAdType);
            // The constructor has no trackC parameter, so it is set afterwards.
            adUnit.setTrackC(trackC);
            return adUnit;
        } catch (Exception e) {
            Log.e("DTC2", "ads log: Exception when parsing json string:" + e);
            Analytics.logException(e);
            return new AdUnit();
        }
    }

    public AdUnit(int sequence, String name, int mediationAdType, String adUnitId,
                  String trackP, String trackG, int psAdType) {
        this.sequence = sequence;
        this.name = name;
        this.mediationAdType = mediationAdType;
        this.adUnitId = adUnitId;
        this.trackP = trackP;
        this.trackG = trackG;
        this.psAdType = psAdType;
    }

    public long getAdLoadTime() {
        return adLoadTime;
    }

    public long getAdRequestTime() {
        return adRequestTime;
    }

    /**
     * Time since setAdRequestTime in the units of MediationUtil.getCurrentTimestamp; if the
     * request was never stamped, adRequestTime is 0 and the result is the current timestamp
     * itself.
     */
    public long getAdTimeToLoad() {
        return MediationUtil.getCurrentTimestamp() - adRequestTime;
    }

    /**
     * Same calculation, measured from the setAdLoadTime stamp.
     */
    public long getAdTimeToShow() {
        return MediationUtil.getCurrentTimestamp() - adLoadTime;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public double getCpm() {
        return cpm;
    }

    public String getCpmCeil() {
        return cpmCeil;
    }

    public String getCpmFloor() {
        return cpmFloor;
    }

    /**
     * Writes the configuration fields plus cpm, the loaded flag, the cpm bounds and
     * loadInProgress; trackC, networkServed and creativeId are not written. A failing put is
     * reported to Analytics, and the partly filled object is still returned.
     */
    public JSONObject getJSONObject() {
        JSONObject adUnitJSONObject = new JSONObject();
        try {
            adUnitJSONObject.put("sequence", this.sequence);
            adUnitJSONObject.put("name", this.name);
            adUnitJSONObject.put("mediationAdType", this.mediationAdType);
            adUnitJSONObject.put("adUnitId", this.adUnitId);
            adUnitJSONObject.put("trackP", this.trackP);
            adUnitJSONObject.put("trackG", this.trackG);
            adUnitJSONObject.put("psAdType", this.psAdType);
            adUnitJSONObject.put("cpm", this.cpm);
            adUnitJSONObject.put("loaded", this.isLoaded);
            adUnitJSONObject.put("cpmCeil", this.cpmCeil);
            adUnitJSONObject.put("cpmFloor", this.cpmFloor);
            adUnitJSONObject.put("loadInProgress", this.loadInProgress);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return adUnitJSONObject;
    }

    public long getLastClickTime() {
        return lastClickTime;
    }

    public long getLastCloseTime() {
        return lastCloseTime;
    }

    public long getLastLoadTime() {
        return lastLoadTime;
    }

    public long getLastRevenueReceivedTime() {
        return lastRevenueReceivedTime;
    }

    public long getLastViewRequestTime() {
        return lastViewRequestTime;
    }

    public long getLastViewTime() {
        return lastViewTime;
    }

    public boolean getLoadInProgress() {
        return loadInProgress;
    }

    public boolean getLoadScheduled() {
        return this.loadScheduled;
    }

    public boolean getLoaded() {
        return this.isLoaded;
    }

    public int getMediationAdType() {
        return mediationAdType;
    }

    public String getName() {
        return name;
    }

    public String getNetworkServed() {
        return networkServed;
    }

    public int getPsAdType() {
        return psAdType;
    }

    public int getRequestCount() {
        return requestCount;
    }

    public int getRetryAttempt() {
        return retryAttempt;
    }

    public int getSequence() {
        return sequence;
    }

    public boolean getShowScheduled() {
        return this.showScheduled;
    }

    /**
     * Returns 0 when no load was stamped instead of the whole current timestamp; otherwise it
     * returns the current time minus lastLoadTime.
     */
    public long getTimeFromLastLoad() {
        if (lastLoadTime == 0L)
            return 0L;
        else
            return MediationUtil.getCurrentTimestamp() - lastLoadTime;
    }

    public long getTimeFromLastView() {
        if (lastViewTime == 0L)
            return 0L;
        else
            return MediationUtil.getCurrentTimestamp() - lastViewTime;
    }

    public String getTrackC() {
        return trackC;
    }

    public String getTrackG() {
        return trackG;
    }

    public String getTrackP() {
        return trackP;
    }

    public int getViewCount() {
        return viewCount;
    }

    /**
     * These counters only grow by one per call; retryAttempt alone can be cleared, through
     * resetRetryAttempt.
     */
    public void incRequestCount() {
        requestCount = requestCount + 1;
    }

    public void incRetryAttempt() {
        retryAttempt = retryAttempt + 1;
    }

    public void incViewCount() {
        viewCount = viewCount + 1;
    }

    public void resetRetryAttempt() {
        retryAttempt = 0;
    }

    public void setAdLoadTime() {
        adLoadTime = MediationUtil.getCurrentTimestamp();
    }

    public void setAdRequestTime() {
        adRequestTime = MediationUtil.getCurrentTimestamp();
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void setCpm(double cpm) {
        this.cpm = cpm;
    }

    public void setCpmCeil(String cpmCeil) {
        this.cpmCeil = cpmCeil;
    }

    public void setCpmFloor(String cpmFloor) {
        this.cpmFloor = cpmFloor;
    }

    /**
     * Besides stamping the click, records this unit as the last one used on the shared
     * MonitorAdUnit object and then saves that object through saveMonitorAdUnitObj.
     */
    public void setLastClickTime() {
        lastClickTime = MediationUtil.getCurrentTimestamp();
        MonitorAdUnit monitorAdUnitObj = MonitorAdUnit.getMonitorAdUnitObj();
        monitorAdUnitObj.setLastAdUnitUsed(this);
        MonitorAdUnit.saveMonitorAdUnitObj();
    }

    public void setLastCloseTime() {
        lastCloseTime = MediationUtil.getCurrentTimestamp();
    }

    /**
     * Records this unit as the last loaded one on MonitorAdUnit, without calling
     * saveMonitorAdUnitObj.
     */
    public void setLastLoadTime() {
        lastLoadTime = MediationUtil.getCurrentTimestamp();
        MonitorAdUnit monitorAdUnitObj = MonitorAdUnit.getMonitorAdUnitObj();
        monitorAdUnitObj.setLastLoadedAdUnit(this);
    }

    public void setLastRevenueReceivedTime() {
        lastRevenueReceivedTime = MediationUtil.getCurrentTimestamp();
    }

    /**
     * Marks this unit as last used on MonitorAdUnit as setLastClickTime does, but does not call
     * saveMonitorAdUnitObj.
     */
    public void setLastViewRequestTime() {
        lastViewRequestTime = MediationUtil.getCurrentTimestamp();
        MonitorAdUnit monitorAdUnitObj = MonitorAdUnit.getMonitorAdUnitObj();
        monitorAdUnitObj.setLastAdUnitUsed(this);
    }

    public void setLastViewTime() {
        lastViewTime = MediationUtil.getCurrentTimestamp();
    }

    public void setLoadInProgress(boolean loadInProgress) {
        this.loadInProgress = loadInProgress;
    }

    public void setLoadScheduled(boolean loadScheduled) {
        this.loadScheduled = loadScheduled;
    }

    public void setLoaded(boolean isLoaded) {
        this.isLoaded = isLoaded;
    }

    public void setNetworkServed(String networkServed) {
        this.networkServed = networkServed;
    }

    public void setShowScheduled(boolean showScheduled) {
        this.showScheduled = showScheduled;
    }

    public void setTrackC(String trackC) {
        this.trackC = trackC;
    }
}
