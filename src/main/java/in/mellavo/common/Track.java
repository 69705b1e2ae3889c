/*
 * Collects game tracking events and turns them into colon-separated strings. It hands them either
 * to the JS layer through GameSpecific.sendCallBack or, before that layer is up, directly to an
 * HTTP endpoint through Controller. All send paths share one static map keyed by event string plus
 * current timestamp, so an identical event fired twice within one timestamp goes out once. A
 * lazily created instance, available only after setContext, keeps a queue of entries, an origin
 * number and a rolling index in dtc2_native_track.json, read by load and written by save.
 * trackCounterCpp filters engine log noise before forwarding errors to trackCounter.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.Util;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Track {
	/**
	 * Key for the per-entry id assigned in load; save drops it, so the ids are regenerated on each
	 * load.
	 */
	public final static String TRACKID = "trackId";
	public final static String DATA = "data";
	/**
	 * Entries wrapped as {trackId, data}, created by load; being a copy-on-write list, save
	 * iterates over a snapshot even if entries are added meanwhile.
	 */
	private static CopyOnWriteArrayList<JSONObject> trackingData;
	/**
	 * Restored by load and written back by save.
	 */
	private long lastSync = 0L;
	/**
	 * Must be set through setContext before get(), which throws otherwise; getVersionCode also
	 * reads it.
	 */
	public static Context context = null;
	private static User user = null;
	public static Track track = null; 
	/**
	 * 0 means not yet read; getVersionCode fills it lazily.
	 */
	private int versionCode = 0;
	/**
	 * Flag, 0 or 1, read and set only in trackCounterCpp.
	 */
	public static int uniformError = 0;
	private static boolean attemptImmediateSync = false;
	/**
	 * Filled by loadJsTracking from dtc2_track.json; both keep their previous values when the file
	 * or a key is missing.
	 */
	static int lastNJSTrackingCount = 0;
	static String lastNJSTracking = "";
	/**
	 * Replaced by a new Controller on every trackCounterImmediate call.
	 */
	public static Controller trackController;
	/**
	 * Dedup set keyed by "event string:timestamp", shared by trackCounter, trackCounterV1,
	 * trackLatency and trackCounterImmediate; pruneTrackingMap empties it once the timestamp moves
	 * on.
	 */
	private static HashMap<String, Boolean> trackingMap = new HashMap<String, Boolean>();
	private static long trackingMapTimestamp = 0L;
	
	/**
	 * Rolling counter behind the trackId values; persisted by save and restored by load.
	 */
	private static int trackingIndex;
	/**
	 * Random id drawn when the stored file lacks one or cannot be read, then persisted by save so
	 * later loads reuse it.
	 */
	private int origin = 0;
	
	/**
	 * Caches the user if available; a failure, such as the User context not being set, leaves
	 * Track.user null, and trackCounterImmediate fetches the user again anyway.
	 */
	private Track () {
		try {
			Track.user = User.get();
		} catch ( Exception e) {
			Log.i("DTC2", "No tracking data yet");
		}
	}
	
	public static boolean attemptSync() {
		return attemptImmediateSync;
	}
	
	/**
	 * Sends first_launch over the direct HTTP path when User.load found no stored user file;
	 * isFirstLaunch is set only there, so User.get must have run before this for anything to be
	 * sent.
	 */
	public static void gameLoadTracking()
	{
		if (User.isFirstLaunch){
			trackCounterImmediate("first_launch", "screen_loaded", "", "", ""+PSUtil.getCurrentTimestamp(), PSUtil.getOsVersion(), "", "", "");
		}
	}

	/**
	 * The first call builds the instance and runs load once; later calls return the same instance
	 * without reloading.
	 */
	public static Track get () throws Exception {
		if (context == null)
			throw new Exception ("Tracking context needs to be set before getting tracking object.");
		
		if ( Track.track == null ) {
			Track.track = new Track ();
			Track.track.load();
		}
		
		return Track.track;
	}
	
	/**
	 * Rereads dtc2_track.json on every call; if that fails, the last value read (initially empty)
	 * is returned.
	 */
	public static String getLastNJsTracking()
	{
		Track.loadJsTracking();
		return Track.lastNJSTracking;
	}
	
	/**
	 * Dedup keys end in the current second, so keys of an earlier second can never match again.
	 */
	private static void pruneTrackingMap()
	{
		long now = PSUtil.getCurrentTimestamp();
		// Clearing only when the timestamp differs keeps duplicates within one timestamp
		// detectable while stopping the map from growing across timestamps.
		if (now != Track.trackingMapTimestamp) {
			Track.trackingMap.clear();
			Track.trackingMapTimestamp = now;
		}
	}
	
	private static int getNextTrackingIndex()
	{
		// Pre-increments, then wraps: 9998 gives 9999 and 9999 gives 0, so ids cycle through
		// 0..9999.
		Track.trackingIndex = (++Track.trackingIndex) % 10000;
		return Track.trackingIndex;
	}
	
	/**
	 * Replaces ":" with "-" and drops newlines so a field cannot add or break the ":" separators;
	 * for example "a:b\nc" becomes "a-bc".
	 */
	private static String sanitizeTrackingFields ( String field ) {
		return field.replace ( ":", "-" ).replace ( "\n", "" );
	}
	
	/**
	 * Builds the nine-field "key:event:str:subCat:orderId:price:currency:refId:details" string. A
	 * null or empty trackKey returns "", which callers treat as rejection. Other nulls become "",
	 * except refId, which becomes "0". trackKey itself is not sanitized. Example: key "k", event
	 * "ev", trackStr "a:b\nc" and the rest null give "k:ev:a-bc:::::0:".
	 */
	public static String getSanitizedTrackingString(String trackKey, String eventType, String trackStr, String subCat, String orderId,
			String price, String currencyCode, String refId, String additionalDetails)
	{
		if (trackKey == null || trackKey.equals(""))
			return "";
		if ( trackStr == null ) trackStr = "";
		if ( subCat == null ) subCat = "";
		if ( orderId == null ) orderId= "";
		if ( price == null ) price = "";
		if ( currencyCode == null ) currencyCode = "";
		if ( refId == null ) refId = "0";
		if ( additionalDetails == null ) additionalDetails = "";
		if ( eventType == null ) eventType = "";
		eventType = sanitizeTrackingFields(eventType);
		String trackKeyFinal = trackKey + ":" + eventType + ":"
				+ sanitizeTrackingFields( trackStr ) + ":" 
				+ sanitizeTrackingFields( subCat ) + ":" + sanitizeTrackingFields( orderId ) + ":"
				+ sanitizeTrackingFields( price ) + ":" + sanitizeTrackingFields( currencyCode ) + ":" 
				+ sanitizeTrackingFields( refId ) + ":" + sanitizeTrackingFields( additionalDetails );
		return trackKeyFinal;
	}
	
	/**
	 * Rebuilds the queue from dtc2_native_track.json, wrapping each stored object with a fresh
	 * trackId from the in-memory counter. A missing file, bad JSON or absent lastSync lands in the
	 * catch, which replaces the queue with an empty list and draws a new origin. The origin and
	 * trackingIndex keys are optional.
	 */
	@SuppressWarnings("unused")
	private void load() {
		try {
			String jdata = GameSpecific.loadFromLocalStorage ( "dtc2_native_track.json" );
			JSONObject localData = new JSONObject ( jdata );
			JSONArray localDataArr = localData.getJSONArray ( Track.DATA );
			
			trackingData = new CopyOnWriteArrayList<JSONObject> ();
			JSONObject datum;
			for ( int i=0;i<localDataArr.length();++i) {
				datum = new JSONObject ( );
				datum.put ( TRACKID, "" + getNextTrackingIndex() );
				datum.put ( DATA, localDataArr.getJSONObject(i));
				trackingData.add( datum );
			}				
			this.lastSync = localData.getLong ( "lastSync" );
			if(localData.has("origin"))
			{
				origin = localData.getInt("origin");
			}
			else{
				origin = PSUtil.getRandomIntInRange(1, 100000);
				Log.i("DTC2","Creating new origin:" + origin);
			}
			if(localData.has("trackingIndex"))
				trackingIndex = localData.getInt("trackingIndex");
			// Caches the package version code; get() has already checked that context is set.
			this.getVersionCode();
		} catch ( Exception e ) {
			Log.i("DTC2", "No tracking data yet." );
			trackingData = new CopyOnWriteArrayList<JSONObject>();
			origin = PSUtil.getRandomIntInRange(1, 100000);
			Log.i("DTC2","Creating new origin:" + origin);
		}
		
	}
	
	public static void loadJsTracking()
	{
		JSONObject localData = null;
		try {
			String jdata = GameSpecific.loadFromLocalStorage ( "dtc2_track.json" );
			localData = new JSONObject ( jdata );
			if(localData.has("lastNTracking"))
				Track.lastNJSTracking = localData.getString("lastNTracking");
			if(localData.has("lastNTrackingCount"))
				Track.lastNJSTrackingCount = localData.getInt("lastNTrackingCount");
			
		}catch ( Exception e ) {
			Log.i("DTC2", "No tracking data yet - js." );
		}
		
	}

	public long getLastSync() {
		return this.lastSync;
	}
	
	public int getNumEntries () {
		return trackingData.size();
	}
	
	public CopyOnWriteArrayList<JSONObject> getTrackingData () {
		return trackingData;
	}
	
	/**
	 * A failed lookup stores 0, so the next call tries again.
	 */
	public int getVersionCode() {
		if (versionCode==0)
		{
			try {
				versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
			} catch ( Exception e ) {
				versionCode = 0;
			}
		}
		return versionCode;
	}
	
	/**
	 * Only the "sync" action is expected and its response needs no handling; any other action is
	 * logged.
	 */
	public static void respHandler( String action, JSONObject jsonDataDict, boolean warn ) {
		if ( action.equals("sync") ) {
			//do nothing
		}
		else {
			Log.i("DTC2","Unknown action received from server.Action:"+action+";Data:"+jsonDataDict);
		}
	}
	
	public void syncPendingTracking(boolean forceSync, boolean sendPublic) {
		
	}
	
	public void syncTracking() {
		syncPendingTracking(false,false);
	}
	
	private static void setAttemptSync( boolean status ) {
		Track.attemptImmediateSync = status;
	}
	
	public static void setContext(Context _context) {
		context = _context;
	}
	
	/**
	 * Main path to the JS layer. ad_tracking_max events go to trackCounterV1 while the app is not
	 * paused. Other events are sanitized, deduplicated per timestamp and passed to
	 * trackObj.processNativeTracking. Before platform init the send is deferred 20 s on a one-shot
	 * Timer, and init is not rechecked when it fires. An exception is reported to Analytics and
	 * the event is dropped.
	 */
	public static void trackCounter(String trackKey, String eventType, String trackStr, String subCat, String orderId,
			String price, String currencyCode, String refId, String additionalDetails)
	{
		try{
		if(trackKey != null && trackKey.equals("ad_tracking_max") && !PSUtil.getAppPaused())
		{
			Track.trackCounterV1(trackKey, eventType, trackStr, subCat, orderId, price, currencyCode, refId, additionalDetails);
			return;
		}
		
		String trackingData = Track.getSanitizedTrackingString(trackKey, eventType, trackStr, subCat, orderId, price, currencyCode, refId, additionalDetails);
		//if trackingData has failed sanity check, return
		if(trackingData.equals(""))
			return;
		final String trackingFinal = trackingData;
		
		// Pruning before the lookup stops a key from an earlier timestamp from blocking this one;
		// the key is recorded before sending, so the event counts as sent even if the send fails.
		Track.pruneTrackingMap();
		String mapPsQueue = trackingFinal + ":" + PSUtil.getCurrentTimestamp();
		if(Track.trackingMap.get(mapPsQueue) != null)
		{
			Log.i("DTC2","Not Sending back:"+trackingData);
			return;
		}
		else
		{
			Track.trackingMap.put(mapPsQueue,true);
		}
		Log.i("DTC2","Sending back:"+trackingData);
		boolean isPlatformInitCompleted = GameSpecific.platformInitCompleted();
			if (isPlatformInitCompleted){
				GameSpecific.sendCallBack("trackObj.processNativeTracking", trackingFinal);
			} else {
				// One Timer per deferred event; the cancel inside run ends that timer's thread
				// after its single task.
				final Timer timer = new Timer();				
				TimerTask timerTask = new TimerTask() {	
					@Override
					public void run() {
						timer.cancel();
						GameSpecific.sendCallBack("trackObj.processNativeTracking", trackingFinal);
					}
				};
				timer.schedule(timerTask, 20000L);
			}
		} catch(Exception e){
			Analytics.logException(e);
		}
	}
	
	/**
	 * Handles engine log lines forwarded as errors. Lines starting with a listed noise prefix are
	 * dropped. For the rest, everything up to "assets/" is cut away, and the line then goes to
	 * trackCounter, a Firebase event and the JS safe-mode handler, and may raise an alert.
	 * trackStr must not be null.
	 */
	public static void trackCounterCpp(String trackKey, String eventType, String trackStr, String subCat, String orderId,
			String price, String currencyCode, String refId, String additionalDetails)
	{
		//search for msgs which have to be trimmed
		if(trackStr.startsWith("cocos2d: fullPathForFilename:") || trackStr.startsWith("DEBUG::")|| trackStr.startsWith("TRACE::")
				|| trackStr.startsWith("INFO::") || trackStr.startsWith("WARNING::") || trackStr.startsWith("ERROR::")
				|| trackStr.startsWith("\n")|| trackStr.startsWith("Inner ")|| trackStr.startsWith("Evaluating ")
				|| trackStr.startsWith("offest ")|| trackStr.startsWith("ScriptingCore:: evaluateScript fail:")
				|| trackStr.startsWith("In the constructor of") || trackStr.startsWith("Number of")
				|| trackStr.startsWith("cocos2d: SpriteBatchNode:") || trackStr.startsWith("jsbindings: finalizing JS") || trackStr.startsWith("debug info:")
				|| trackStr.startsWith("basic_object_finalize") || trackStr.startsWith("[WebSocket::init]") || trackStr.startsWith("In the")
				|| trackStr.startsWith("create rendererRecreatedListener for GLProgramState")
				|| (trackStr.startsWith("cocos2d: warning: Uniform not found: depth") && uniformError ==1)
				|| trackStr.startsWith("cocos2d: ERROR: Failed to link program") || trackStr.startsWith("cocos2d: QuadCommand: resizing index")
				|| trackStr.startsWith("Cocos2d-JS v3.")|| trackStr.startsWith("JS: <no filename=\"filename\">")|| trackStr.startsWith("reload all texture")
				|| trackStr.startsWith("Dirty Uniform and Attributes of GLProgramState")||trackStr.startsWith("Response failed, error buffer")
				||trackStr.startsWith("if the index doesn") || trackStr.startsWith("touchesBegan")||trackStr.startsWith("touchesEnded")
				||trackStr.startsWith("OpenGL") || trackStr.startsWith("debug server") || trackStr.startsWith("cocos_audioengine_focus_change")
				||trackStr.startsWith("cocos2d: SpriteFrameCache:") ||trackStr.startsWith("touchesMoved") ||trackStr.startsWith("cocos2d: unsupported image format!"))
		{
			// This noise line also tells the JS side to stop syncing before it is dropped.
			if(trackStr.startsWith("Response failed, error buffer"))
			{
				GameSpecific.sendCallBack("utilObj.stopSyncs", "");
				return;
			}
			
			else
				return;
		}
		// the first depth uniform warning is reported, later ones are filtered above
		if(trackStr.startsWith("cocos2d: warning: Uniform not found: depth"))
			uniformError = 1;
		String filePath = "assets/";
		// Keeps only the part after the first "assets/": "x/assets/src/a.js:3" becomes
		// "src/a.js:3"; without the marker the string is unchanged.
		int startIndex = trackStr.indexOf(filePath);
		String trStr = "";
		if(startIndex != -1)
		{
			trStr = trackStr.substring(startIndex+filePath.length());	
			trackStr = trStr;
		}
		trackCounter(trackKey, eventType, trackStr, subCat, orderId,
				price, currencyCode, refId, additionalDetails);
		
		// The parity of the version code picks the event name: 42 goes to jsError, 43 to
		// jsErrorStaging.
		if (PSUtil.getVersionCode() % 2 == 0) {
			Analytics.syncFirebaseEvent("jsError", PSUtil.getBuildVersion() + " " +trackStr);
		} else {
			Analytics.syncFirebaseEvent("jsErrorStaging", PSUtil.getBuildVersion() + " " +trackStr);
		}
		try{
			// Colons and newlines are stripped for this callback, the same as in the tracking
			// string.
			Util.sendJSCallbackBeforeJSInit("safeModeHandlerObj.handleJsError", sanitizeTrackingFields(trackStr));
		} catch(Exception e){
			Analytics.logException(e);
		}
		try{
			// The alert shows only when the showJSPopup variant parses to 1; a missing or
			// non-numeric variant throws and is ignored.
			int val = Integer.parseInt(Experiment.getChosenVariant("showJSPopup"));
			if(val == 1)
				PSUtil.showAlert("JS Error", trackStr);
		}catch(Exception e)
		{
			
		}
	}

	/**
	 * HTTP path that skips the JS layer. Fields are joined raw, without
	 * getSanitizedTrackingString, so a null shows as "null". The string is deduplicated against
	 * the shared map, wrapped as {c: track, a: sync, d: {...}} and posted through a fresh
	 * Controller.
	 */
	public static void trackCounterImmediate(String trackKey, String eventType,
			String trackStr, String subCat, String orderId, String price,String currencyCode, String refId, String additionalDetails) {
		try {
			String trackingData = trackKey + ":" + eventType + ":"
					+ trackStr + ":" + subCat + ":" + orderId + ":" + price + ":"
					+ currencyCode +":" + refId + ":" + additionalDetails ;

			// skip the tracking string if it was already sent at the current timestamp
			Track.pruneTrackingMap();
			long curTime = PSUtil.getCurrentTimestamp();
			String mapPsQueue = trackingData + ":" + curTime;
			if (Track.trackingMap.get(mapPsQueue) != null) {
				Log.i("DTC2", "Not Sending back:" + trackingData);
				return;
			} else {
				Track.trackingMap.put(mapPsQueue, true);
			}

			HashMap<String, String> trackingDataMap = new HashMap<String, String>();
			JSONObject trackJSOUT = new JSONObject();
			trackJSOUT.put("c", "track");
			trackJSOUT.put("a", "sync");
			JSONObject dataJSOUT = new JSONObject();
			
			String refIdUser = "";
			String gpsId = "";
			try{
				// Refreshes the cached user on each call; if User.get throws, both ids stay empty.
				Track.user = User.get();
				refIdUser = Track.user.getTrackingRefId() + "";
				gpsId = Track.user.getPsId() + "";
			} catch(Exception e){
				e.printStackTrace();
			}	
			
			// Only first_launch may go out without a tracking ref id, using a placeholder; any
			// other event is dropped here after its dedup key has already been recorded.
			if ( trackKey.equals("first_launch") && refIdUser.isEmpty() ) {
				refIdUser = "dummy_refid";
			}
			else {
				if ( refIdUser.isEmpty() )	return;
			}
			
			dataJSOUT.put("tid", 1+"");
			dataJSOUT.put("gid", 17+"");
			dataJSOUT.put("cli", 0 + "");
			dataJSOUT.put("or", 1 + "");
			dataJSOUT.put("rid", refIdUser);
			dataJSOUT.put("gps", gpsId);
			dataJSOUT.put("di", Util.getDeviceId());
			dataJSOUT.put("cc_tz", "" + PSUtil.getTimestampDifferenceFromUTC());			
			// The layout differs from the sanitized string: the ref id comes first, version code
			// and send time follow currency, and refId follows details, ending in "^".
			dataJSOUT.put("tr", refIdUser + ":" + trackKey + ":" + eventType + ":"
					+ trackStr + ":" + subCat + ":" + orderId + ":" + price + ":"
					+ currencyCode +":" + PSUtil.getVersionCode() + ":" + curTime + ":" + additionalDetails + ":" + refId + ":^");
			
			trackJSOUT.put("d", dataJSOUT);
			
			trackingDataMap.put("data", trackJSOUT.toString());
	        
	        // A new Controller is made per send; the static field keeps only the latest one.
	        trackController = new Controller("https://track.example/tracking/rest");
	        trackController.setContext(context);
	        Track.trackController.sendHttpRequest("track", "sync", trackingDataMap);
		} catch(Exception e)  {
			Analytics.logException(e);
		}
	}

	// This will first check if the platform init has been completed.
	public static void trackCounterNative(String trackKey, String eventType, String trackStr, String subCat, String orderId,
			String price, String currencyCode, String refId, String additionalDetails)
	{
		// Once platform init is done the event goes through trackCounter and the JS layer; before
		// that it is posted directly over HTTP instead of waiting on a timer.
		Log.i("DTC2", "this is force update tracking " + trackKey + " " + eventType + " " + trackStr + " " + subCat + " " + orderId + " " + price + " "
					   + currencyCode + " " + refId + " " + additionalDetails);
		boolean isPlatformInitCompleted = GameSpecific.platformInitCompleted();
		if (isPlatformInitCompleted) {
			trackCounter(trackKey, eventType, trackStr, subCat, orderId,
					price, currencyCode, refId, additionalDetails);
		} else {
			trackCounterImmediate(trackKey, eventType, trackStr, subCat, orderId,
					price, currencyCode, refId, additionalDetails);
		}

	}
	
	 /**
	  * Same flow as trackCounter without the ad_tracking_max branch and logging, delivered to
	  * trackObj.processNativeTrackingV1. It shares the dedup map, so the same string at the same
	  * timestamp sent through either method goes out once.
	  */
	 public static void trackCounterV1(String trackKey, String eventType, String trackStr, String subCat, String orderId,
				String price, String currencyCode, String refId, String additionalDetails){
			try{
				final String trackingData = Track.getSanitizedTrackingString(trackKey, eventType, trackStr, subCat, orderId, price, currencyCode, refId, additionalDetails);
				//if trackingData has failed sanity check, return
				if(trackingData.equals(""))
					return;
		        
		        //check if the timestamp with current time is in map
				Track.pruneTrackingMap();
				long curTime = PSUtil.getCurrentTimestamp();
				String mapPsQueue = trackingData + ":" + curTime;
				if(Track.trackingMap.get(mapPsQueue) != null)
				{
					return;
				}
				else
				{
					Track.trackingMap.put(mapPsQueue,true);
				}
				//get if platform init has been done
				boolean isPlatformInitCompleted = GameSpecific.platformInitCompleted();
					if (isPlatformInitCompleted){
						GameSpecific.sendCallBack("trackObj.processNativeTrackingV1", trackingData);
					} else {
						final Timer timer = new Timer();				
						TimerTask timerTask = new TimerTask() {	
							@Override
							public void run() {
								timer.cancel();
								GameSpecific.sendCallBack("trackObj.processNativeTrackingV1", trackingData);
							}
						};
						timer.schedule(timerTask, 20000L);
					}
			} catch(Exception e) {
				Analytics.logException(e);
			}
		}
	
	/**
	 * Same sanitize, dedup and 20 s deferral flow, delivered to
	 * trackObj.processNativeLatencyTracking.
	 */
	public static void trackLatency(String trackKey, String eventType,
			String trackStr, String subCat, String orderId, String price,
			String currencyCode, String refId, String additionalDetails) {
		try {
			String trackingData = Track.getSanitizedTrackingString(trackKey,
					eventType, trackStr, subCat, orderId, price, currencyCode,
					refId, additionalDetails);
			// if trackingData has failed sanity check, return
			if (trackingData.equals(""))
				return;
			final String trackingDataFinal = trackingData;

			Track.pruneTrackingMap();
			String mapPsQueue = trackingDataFinal + ":"
					+ PSUtil.getCurrentTimestamp();
			if (Track.trackingMap.get(mapPsQueue) != null) {
				return;
			} else {
				Track.trackingMap.put(mapPsQueue, true);
			}
			// get if platform init has been done
			boolean isPlatformInitCompleted = GameSpecific
					.platformInitCompleted();
			if (isPlatformInitCompleted) {
				GameSpecific.sendCallBack("trackObj.processNativeLatencyTracking",
						trackingDataFinal);
			} else {
				final Timer timer = new Timer();
				TimerTask timerTask = new TimerTask() {
					@Override
					public void run() {
						timer.cancel();
						GameSpecific.sendCallBack(
								"trackObj.processNativeLatencyTracking",  trackingDataFinal);
					}
				};
				timer.schedule(timerTask, 20000L);
			}
		} catch (Exception e) {
			Analytics.logException(e);
		}
	}
	
	/**
	 * Writes only the inner data objects, because trackIds are regenerated on load, together with
	 * lastSync, origin and trackingIndex. Returns false and reports to Analytics if anything
	 * throws, including when no load has created the queue yet.
	 */
	public boolean save() {
		try {
			JSONObject localData = new JSONObject ( );
			
			Iterator<JSONObject> dataIterator = trackingData.iterator();
			
			JSONArray trackingDataArr = new JSONArray ();
			JSONObject datum;
			while( dataIterator.hasNext() ) { 
				datum = dataIterator.next().getJSONObject ( Track.DATA );
				trackingDataArr.put ( datum );
			}
			
			localData.put ( DATA, trackingDataArr );
			localData.put ( "lastSync", this.lastSync);
			localData.put("origin", origin);
			localData.put("trackingIndex", trackingIndex);
			GameSpecific.saveToLocalStorage("dtc2_native_track.json", localData.toString());
			return true;
		} catch ( Exception e ) {
			Analytics.logException(e);
			return false;
		}
	}
}
