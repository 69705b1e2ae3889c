/*
 * Records the ad state of the current session so that the next launch can report how the previous
 * one ended. A single shared instance holds several things: the last ad unit used, the last ad
 * unit loaded, per-type load counts, and the crash, ANR and low-memory flags. saveMonitorAdUnitObj
 * stores this instance as JSON in shared preferences, and an installed default uncaught-exception
 * handler saves it together with the crash text. At the next start, enableCrashTracking reads the
 * JSON back, sends one counter built from six track strings, clears the store and begins a fresh
 * instance. Several methods return early while crash tracking is off.
 */
package in.mellavo.admon.src.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.Arrays;
import java.util.stream.Collectors;

public class MonitorAdUnit {


	/**
	 * Global switch, set to true in enableCrashTracking. While it is false, saving, the ANR flag
	 * write, the ad unit bookkeeping and the tracking send all do nothing.
	 */
	public static boolean isCrashTrackingEnabled = false;
	/**
	 * Event codes returned by getLastEventOccurred, which returns -1 when no event was recorded.
	 * Only the click code sets the click flag in trackG.
	 */
	public static int    loadEvent = 0;
	public static int    viewEvent = 1;
	public static int    clickEvent = 2;
	/**
	 * Replaced by a deserialized object and then by a fresh one in
	 * loadMonitorAdUnitAndSendTracking, so its identity changes at startup.
	 */
	private static MonitorAdUnit monitorAdUnitObj = null;

	/**
	 * Per ad type load counts, overwritten from the mediation provider on each save. trackG joins
	 * every element, so the number of trackG fields follows this array's length.
	 */
	private int[] adUnitsLoadCount = new int[4];
	/**
	 * Both fields start as empty AdUnit objects, so the tracking code can call their getters
	 * before any unit has been recorded.
	 */
	private AdUnit lastAdUnitUsed = new AdUnit();
	private AdUnit lastLoadedAdUnit = new AdUnit();
	/**
	 * Used by trackP for every ad type except banners.
	 */
	private String adTypeDisplayed;
	private boolean lowMemoryEnabled = false;
	private boolean anrTriggered = false;
	private String crashReason = "";
	private boolean prevSessionCrash = false;
	/**
	 * Both come from MediationUtil.getCurrentTimestamp. The end time is stamped at each save and
	 * the start time at the send, and trackO is built from their differences.
	 */
	private long sessionStartTimeStamp;
	private long sessionEndTimeStamp;


	private MonitorAdUnit() {
	}

	/**
	 * The flag must be set before the other two calls, because the send and the ANR write both
	 * return early while it is false. The ANR flag is then stored as true, and whatever value is
	 * still stored at the next startup is read as that session's ANR state.
	 */
	public static void enableCrashTracking() {
		isCrashTrackingEnabled  = true;
		loadMonitorAdUnitAndSendTracking();
		setAnrFlagValue(true);
	}

	public static boolean getAnrFlagValue() {
		// Returns false when the key has never been written.
		return Mediation.getMediationInstance().getMActivity().getSharedPreferences("prefs_mediation", Context.MODE_PRIVATE).getBoolean("anr_flag", false);
	}

	public static MonitorAdUnit getMonitorAdUnitObj() {
		if (monitorAdUnitObj == null) {
			monitorAdUnitObj = new MonitorAdUnit();
		}
		return monitorAdUnitObj;
	}

	/*
	 * trackF param contains last adUnit used networkName @CreativeId.
	 * appended with Crash reason & crash timeStamp if previous session crashed, else with -1@-1.
	 * Example: AppLovin @-1@-1@-1 (no creative Id available, no crash)
	 */
	private String getTrackF(boolean isPrevSessionCrash) {
		String trackF = "";
		String networkName = lastAdUnitUsed.getNetworkServed() == null ? "-1" : lastAdUnitUsed.getNetworkServed();
		String creativeId = lastAdUnitUsed.getCreativeId() != null ? lastAdUnitUsed.getCreativeId() : "-1";

		// For example, if the network served is null and the creative id is c1, a session with no
		// crash gives "-1 @c1@-1@-1". A crash replaces the last two fields with crashReason and
		// sessionEndTimeStamp.
		trackF = networkName + " @" + creativeId;
		
		if(isPrevSessionCrash) {
			trackF += ("@" + crashReason + "@" + sessionEndTimeStamp);
		} else {
			trackF += "@" + "-1" + "@" + "-1";
		}
		return trackF;
	}

	/*
	 * trackG lists the adUnit loaded count for all ad types with '@' as separator,
	 * followed by flags for: last event was a click, previous session crashed, device low on memory, ANR triggered.
	 * Example: 1@1@0@1@0@0@0@0
	 */
	private String getTrackG(int previousLaunchLastEventOccured) {
		String trackG = "";
		int adUnitsLoadCountArr[] = adUnitsLoadCount;
		trackG = Arrays.stream(adUnitsLoadCountArr).mapToObj(String::valueOf).collect(Collectors.joining("@"));
		String appendFlag = "0";
		String crashOccurredFlag = prevSessionCrash ? "1" : "0";
		String isDeviceLowMemoryFlag = lowMemoryEnabled ? "1" : "0";
		String anrTriggeredFlag = anrTriggered ? "1" : "0";
		if(previousLaunchLastEventOccured == clickEvent) {
			appendFlag = "1";
		}
		trackG = String.join("@", trackG, appendFlag, crashOccurredFlag, isDeviceLowMemoryFlag, anrTriggeredFlag);
		return trackG;
	}
	


	/*
	 * trackO is a string that contains two time differences between events, separated by '@'.
	 * Which timestamps are used depends on the previous launch's last event, the ad type, launch type and crash state.
	 */


	private String getTrackO(boolean isPrevSessionCrash, int previousLaunchLastEventOccured, boolean isHardLaunch) {
		String trackO = "";
		long lastClickTimeSecs = lastAdUnitUsed.getLastClickTime();
		long lastViewRequestTimeSecs = lastAdUnitUsed.getLastViewRequestTime();
		long lastLoadTimeSecs = lastAdUnitUsed.getLastLoadTime();
		long lastUnfilledRevenueTimeSecs = lastAdUnitUsed.getLastRevenueReceivedTime();
		// -1 is kept for any difference that does not apply to the chosen case.
		long c = -1, v = -1;

		// mediation ad type 2 is a banner
		if(isHardLaunch) {
			if(!isPrevSessionCrash) {
				if(previousLaunchLastEventOccured == clickEvent) {
					// For example, start 1000, last click 900, view request 850 and a non-banner
					// unit give "100@50".
					c = sessionStartTimeStamp - lastClickTimeSecs;
					v = lastAdUnitUsed.getMediationAdType() != 2 ? (lastClickTimeSecs - lastViewRequestTimeSecs) : (sessionStartTimeStamp - lastUnfilledRevenueTimeSecs);
				}
				else if(previousLaunchLastEventOccured == viewEvent && lastAdUnitUsed.getMediationAdType() != 2) {
					//previous launch only had a view event.
					c = sessionStartTimeStamp - sessionEndTimeStamp;
					v = -1;
				} else {
					//previous launch had a load event or no event at all (banner/actual-unfilled case).
					c = sessionStartTimeStamp - sessionEndTimeStamp;
					v = previousLaunchLastEventOccured == loadEvent ? sessionEndTimeStamp - lastLoadTimeSecs : -1;
				}
			} else {
				// After a crash, c is always the gap between the stored session end and this
				// launch.
				c = sessionStartTimeStamp - sessionEndTimeStamp;
				if(previousLaunchLastEventOccured == clickEvent && lastAdUnitUsed.getMediationAdType() == 2) {
					v = sessionEndTimeStamp - lastClickTimeSecs;
				} else if(previousLaunchLastEventOccured != viewEvent && previousLaunchLastEventOccured != clickEvent || lastAdUnitUsed.getMediationAdType() == 2) {
					v = previousLaunchLastEventOccured == loadEvent ? sessionEndTimeStamp - lastLoadTimeSecs : -1;
				} else {
					v = sessionEndTimeStamp - lastViewRequestTimeSecs;
				}
			}
		} else {
			// For a soft launch after a click, a banner leaves c at -1 and reports only the time
			// since the click.
			if(previousLaunchLastEventOccured == clickEvent) {
				if(lastAdUnitUsed.getMediationAdType() == 2) {
					v = sessionStartTimeStamp - lastClickTimeSecs;
				} else {
					c = lastClickTimeSecs - lastViewRequestTimeSecs;
					v = sessionStartTimeStamp - lastViewRequestTimeSecs;
				}
			}
			else if(previousLaunchLastEventOccured != viewEvent || lastAdUnitUsed.getMediationAdType() == 2) {
				c = sessionStartTimeStamp - sessionEndTimeStamp;
				v = previousLaunchLastEventOccured == loadEvent ? sessionEndTimeStamp - lastLoadTimeSecs : -1;
			} else {
				// Only a non-banner view reaches here. It reports the time from the view request
				// to this launch.
				c = -1;
				v = sessionStartTimeStamp - lastViewRequestTimeSecs;
			}
		}
		trackO = c + "@" + v;
		return trackO;
	}

	/*
	 * trackP is 'displayed ad adUnit type'
	 */
	private String getTrackP(int previousLaunchLastEventOccured) {
		String trackP = "";
		// mediation ad type 2 is a banner
		if(previousLaunchLastEventOccured != -1 && (previousLaunchLastEventOccured != loadEvent || lastAdUnitUsed.getMediationAdType() == 2)) {
			if(lastAdUnitUsed.getMediationAdType() == 2) {
				trackP = "BANNER";
			} else {
				trackP = adTypeDisplayed;
			}
		} else {
			trackP = "-1";
		}
		return trackP;
	}


	public static void loadMonitorAdUnitAndSendTracking() {
		monitorAdUnitObj = readMonitorAdUnitObjFromStorage();
		if(monitorAdUnitObj != null) {
			// The stored ANR flag overrides the deserialized field before sending.
			monitorAdUnitObj.anrTriggered = getAnrFlagValue();
			monitorAdUnitObj.sendCrashBounceTracking(true);
			// The store is cleared only after the send, so one snapshot is reported once.
			resetMonitorAdUnitStore();
		} else {
			if(getAnrFlagValue()) {
				sendNoDataAnrTracking();
			}
		}
		// The new session starts with an empty instance. The handler is installed after that, so
		// it wraps whatever default handler exists at this point.
		monitorAdUnitObj = new MonitorAdUnit();
		updateDefaultErrorHandler();
	}

	/**
	 * Returns null when nothing is stored, and also when reading or parsing throws (the exception
	 * is logged). The caller then takes the no-data path.
	 */
	public static MonitorAdUnit readMonitorAdUnitObjFromStorage() {
		try {
			Context context = Mediation.getMediationInstance().getMActivity();
			Gson gson = new Gson();
			SharedPreferences prefs = context.getSharedPreferences("prefs_mediation", Context.MODE_PRIVATE);
			String jsonString = prefs.getString("monitor_ad_unit", "");
			if(jsonString.isEmpty()) {
				return null;
			} else {
				MonitorAdUnit monitorAdUnit = gson.fromJson(jsonString, MonitorAdUnit.class);
				return monitorAdUnit;
			}
		} catch (Exception e) {
			Analytics.logException(e);
		}
		return null;
	}

	public static void resetMonitorAdUnitStore() {
		Context context = Mediation.getMediationInstance().getMActivity();
		SharedPreferences.Editor editor = context.getSharedPreferences("prefs_mediation", Context.MODE_PRIVATE).edit();
		// An empty string is what readMonitorAdUnitObjFromStorage treats as "no snapshot".
		editor.putString("monitor_ad_unit", "");
		editor.commit();
	}

	public static void saveMonitorAdUnitObj() {
		if(!isCrashTrackingEnabled) {
			return;
		}
		// Refreshes the end time, load counts and low-memory flag before the whole instance is
		// serialized.
		updateMonitorAdUnitValues();
		Log.d("DTC2", "mediation log: crashTracking: saving Monitor AdUnit Obj.");
		Context context = Mediation.getMediationInstance().getMActivity();
		SharedPreferences.Editor editor = context.getSharedPreferences("prefs_mediation", Context.MODE_PRIVATE).edit();
		Gson gson = new Gson();
		String jsonString = gson.toJson(monitorAdUnitObj);
		Log.d("DTC2", "mediation log: crashTracking: saving Monitor AdUnit Obj values:" + jsonString);
		editor.putString("monitor_ad_unit", jsonString);
		// commit writes synchronously. This matters when saving from the crash handler, just
		// before the process is handed to the previous handler or exited.
		editor.commit();
	}

	/*
	 * Sending tracking for previous session ANR when there is no Data available.
	 */
	public static void sendNoDataAnrTracking() {
		Log.d("DTC2", "mediation log: crashTracking: Sending tracking for no data ANR");
		Track.trackCounter("ad_crashes_bounce", "repeated_anr_occured", "", "", "", "", "", "", "");
	}

	public static void setAnrFlagValue(boolean val) {
		if(!isCrashTrackingEnabled) {
			return;
		}
		Context context = Mediation.getMediationInstance().getMActivity();
		SharedPreferences.Editor editor = context.getSharedPreferences("prefs_mediation", Context.MODE_PRIVATE).edit();
		editor.putBoolean("anr_flag", val);
		editor.commit();
	}

	public static void updateDefaultErrorHandler() {

				// Captured so the previous handler still runs after the snapshot is saved.
				Thread.UncaughtExceptionHandler defaultErrorHandler = Thread.getDefaultUncaughtExceptionHandler();

				Thread.setDefaultUncaughtExceptionHandler((thread, exception) -> {
					MonitorAdUnit.updateMonitorAdUnitValues();
					// Sets prevSessionCrash, so the next launch takes the crash branches of trackO
					// and trackF.
					monitorAdUnitObj.setPrevSessionCrashReason(exception.toString());
					MonitorAdUnit.saveMonitorAdUnitObj();
					System.err.println("Uncaught exception occurred in thread: " + thread.getName());
					if(defaultErrorHandler!=null){
						defaultErrorHandler.uncaughtException(thread,exception);
					} else {
						// With no previous handler, the process exits with status 2.
						System.exit(2);
					}
		});
	}

	public boolean getIsSessionCrashFlagEnabled() {
		return prevSessionCrash;
	}

	public int getLastEventOccurred() {
		long lastClickTime = lastAdUnitUsed.getLastClickTime();
		long lastViewRequestTime = lastAdUnitUsed.getLastViewRequestTime();
		long lastLoadTime = lastAdUnitUsed.getLastLoadTime();
		// Comparisons are strict, so ties fall through. For example, click 50, view 50 and load 0
		// give -1, because neither time is greater and the load time is zero.
		if(lastClickTime > lastViewRequestTime && lastClickTime > lastLoadTime) {
			return clickEvent;
		} else if(lastViewRequestTime > lastClickTime && lastViewRequestTime > lastLoadTime) {
			return viewEvent;
		} else if(lastLoadTime != 0) {
			return loadEvent;
		} else {
			return -1;
		}
	}

	/*
	 * Send Tracking :
	 * 	1. AdsCrash on hard launch post crash session.
	 * 	2. App Bounce on soft launch post session closure
	 */
	public void sendCrashBounceTracking(boolean isHardLaunch) {
		if(!isCrashTrackingEnabled) {
			return;
		}
		// The start time is taken at the send, so hard-launch gaps in trackO measure from the
		// stored end time to this moment.
		setSessionStartTimeStamp();

		int previousLaunchLastEventOccured = getLastEventOccurred();
		String trackP = getTrackP(previousLaunchLastEventOccured);
		String trackC =  isHardLaunch ? "hard_launch" : "soft_launch";
		String trackO = getTrackO(prevSessionCrash, previousLaunchLastEventOccured, isHardLaunch);
		String trackF = getTrackF(prevSessionCrash);
		String trackG = getTrackG(previousLaunchLastEventOccured);
		String trackS = lastAdUnitUsed.getName() == null ? "-1" : lastAdUnitUsed.getName();

		Log.d("DTC2", "mediation log: crashTracking: TrackP: " + trackP);
		Log.d("DTC2", "mediation log: crashTracking: TrackC: " + trackC);
		Log.d("DTC2", "mediation log: crashTracking: TrackO: " + trackO);
		Log.d("DTC2", "mediation log: crashTracking: TrackF: " + trackF);
		Log.d("DTC2", "mediation log: crashTracking: TrackG: " + trackG);
		Log.d("DTC2", "mediation log: crashTracking: TrackS: " + trackS);

		// The last two counter fields are left empty.
		Track.trackCounter("ad_crashes_bounce", trackP, trackC, trackO, trackF, trackG, trackS, "", "");
	}

	public void setAdTypeDisplayed(String adTypeDisplayed) {
		this.adTypeDisplayed = adTypeDisplayed;
	}

	public void setAdUnitsLoadCount(int[] adUnitsLoadCount) {
		// Keeps the given array itself, not a copy.
		this.adUnitsLoadCount = adUnitsLoadCount;
	}

	public void setLastAdUnitUsed(AdUnit lastAdUnitUsed) {
		if(!isCrashTrackingEnabled) {
			return;
		}
		// The outgoing unit would otherwise be lost, so it is kept as lastLoadedAdUnit when its
		// load time is strictly newer. With equal times, the current lastLoadedAdUnit stays.
		if(this.lastAdUnitUsed.getLastLoadTime() > lastLoadedAdUnit.getLastLoadTime()) {
			//the current adUnit was loaded more recently, so it becomes the lastLoadedAdUnit.
			this.lastLoadedAdUnit = this.lastAdUnitUsed;
		}
		this.lastAdUnitUsed = lastAdUnitUsed;
	}

	public void setLastLoadedAdUnit(AdUnit lastLoadedAdUnit) {
		if(!isCrashTrackingEnabled) {
			return;
		}

		// While the game is paused, a newer load is only remembered. lastAdUnitUsed stays
		// unchanged until updateAdUnitOnMediationResume promotes it.
		if(Mediation.getMediationInstance().getIsGamePause()){
			if(lastLoadedAdUnit.getLastLoadTime() > lastAdUnitUsed.getLastLoadTime() && lastLoadedAdUnit.getLastLoadTime() > this.lastLoadedAdUnit.getLastLoadTime()) {
				this.lastLoadedAdUnit = lastLoadedAdUnit;
			}
		}
		else{
			if(lastLoadedAdUnit.getLastLoadTime() > lastAdUnitUsed.getLastLoadTime()) {
				// setLastAdUnitUsed may first move the old used unit into lastLoadedAdUnit. The
				// next line then sets it to the new unit anyway.
				setLastAdUnitUsed(lastLoadedAdUnit);
				this.lastLoadedAdUnit  = lastLoadedAdUnit;
			}
		}
	}

	public void setPrevSessionCrashReason(String crashReason) {
		this.prevSessionCrash = true;
		this.crashReason = crashReason;
	}

	public void setSessionEndTimeStamp() {
		this.sessionEndTimeStamp = MediationUtil.getCurrentTimestamp();
	}

	public void setSessionStartTimeStamp() {
		this.sessionStartTimeStamp = MediationUtil.getCurrentTimestamp();
	}

	public void updateAdUnitOnMediationResume() {
		if(!isCrashTrackingEnabled) {
			return;
		}
		// Promotes a load remembered during the pause. Otherwise both fields are aligned to the
		// used unit.
		if(lastLoadedAdUnit.getLastLoadTime() > lastAdUnitUsed.getLastLoadTime()) {
			this.setLastAdUnitUsed(lastLoadedAdUnit);
		} else {
			this.lastLoadedAdUnit = lastAdUnitUsed;
		}
	}

	/**
	 * Reads monitorAdUnitObj directly. It runs from saveMonitorAdUnitObj and from the crash
	 * handler, on whichever instance is current.
	 */
	public static void updateMonitorAdUnitValues() {
		monitorAdUnitObj.setSessionEndTimeStamp();
		monitorAdUnitObj.setAdUnitsLoadCount(MediationInstanceHandler.mediationProvider.getAdUnitsLoadedForAllAdTypes());
		monitorAdUnitObj.lowMemoryEnabled = DeviceInfo.isLowMemory(Mediation.getMediationInstance().getMActivity());
	}
	
}
