/*
 * Sends game telemetry to Firebase Analytics, Crashlytics and Remote Config, and also to Adjust,
 * Facebook app events and Tapjoy, through static methods that share Firebase handles and an
 * Activity kept in static fields. init must run first: it gets the Firebase instances and, once
 * per process, sets up Remote Config with a fetch interval and defaults from GameSpecific. Most of
 * the Firebase event methods build a Bundle and log it without checking for a missing instance, so
 * calling them before init throws NullPointerException. The remote config fetch callbacks, the
 * Facebook logging and the once-only Adjust events kept in the GamePrefs preferences all use the
 * Activity, so they need the Activity overload of init. Asynchronous results come back through
 * GameSpecific hooks and a JavaScript callback.
 */
package in.mellavo.common;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.tapjoy.Tapjoy;

import in.mellavo.GameSpecific;
import in.mellavo.Util;

import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Map;

public class Analytics {
	/**
	 * Set only by init(Activity); init(Context) leaves it null, so code that reads it needs the
	 * Activity overload to have run first.
	 */
	private static Activity activity;
	private static FirebaseAnalytics mFirebaseAnalytics;
	private static FirebaseCrashlytics crashlytics;
	private static FirebaseRemoteConfig mFirebaseRemoteConfig;
	/**
	 * Stays empty until the asynchronous instance-id fetch succeeds; a failed fetch leaves the
	 * previous value in place.
	 */
	public static String firebaseAppInstanceId = "";

	/**
	 * Sets up Firebase but not the Activity field; any exception from the Firebase calls is
	 * swallowed, and the handles it failed to set stay null.
	 */
	public static void init(Context context) {
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);
			crashlytics = FirebaseCrashlytics.getInstance();

			initializeRemoteConfig();
		} catch (Exception e) {

		}
	}

	public static void init(Activity activity) {
		try {
			mFirebaseAnalytics = FirebaseAnalytics.getInstance(activity);
			crashlytics = FirebaseCrashlytics.getInstance();

			initializeRemoteConfig();
		} catch (Exception e) {

		}
		// Assigned after the try block, so the Activity is kept even when Firebase setup throws.
		Analytics.activity = activity;
	}

	private static void initializeRemoteConfig() {
		try {
			// The null check makes this setup run once per process, even when both init overloads
			// are called.
			if (mFirebaseRemoteConfig == null) {
				mFirebaseRemoteConfig = FirebaseRemoteConfig.getInstance();
				// minimum fetch interval of 12 hours
				FirebaseRemoteConfigSettings configSettings = new FirebaseRemoteConfigSettings.Builder().setMinimumFetchIntervalInSeconds(43200).build();
				mFirebaseRemoteConfig.setConfigSettingsAsync(configSettings);
				// Until a fetch is activated, the typed getters below return these defaults; a key
				// missing from the map falls back to the library's own false, zero or empty value.
				mFirebaseRemoteConfig.setDefaultsAsync(GameSpecific.getRemoteConfigsMapDefaults());
			}
		} catch (Exception e) {
			logException(e);
		}
	}

	public static void logException(Exception e) {
		try {
			// Gets the instance directly instead of using the cached field, so it does not depend
			// on init having set it; its own failures are ignored.
			FirebaseCrashlytics.getInstance().recordException(e);
		} catch(Exception ignored) {
		}
	}

	public static void syncFabricEvent(String eventName, String status) {
	}

	public static void setFirebaseAnalyticsUserId(String userId){
		// Throws NullPointerException if init has not set the analytics instance.
		mFirebaseAnalytics.setUserId(userId);
	}

	public static void syncFirebaseEvent(String eventName, String status) {
		Bundle bundle = new Bundle();

		// Cuts a long status down to 100 characters, e.g. a 150-character status keeps its first
		// 100; a null status throws here.
		status = status.length() > 100 ? status.substring(0, 100) : status;
		bundle.putString("status", status);
		String buildNumber = PSUtil.getBuildVersion();
		bundle.putString("buildNum", buildNumber);

		mFirebaseAnalytics.logEvent(eventName, bundle);
	}

	/**
	 * All four typed getters follow one pattern: read from Remote Config once it is set up,
	 * otherwise log and return false, 0 or an empty string.
	 */
	public static boolean getRemoteConfigBooleanValue(String key) {
		boolean value = false;
		if (mFirebaseRemoteConfig != null)
			value = mFirebaseRemoteConfig.getBoolean(key);
		else
			Log.i("DTC2", "REMOTE CONFIG getRemoteConfigBooleanValue: remote config not initialized");

		return value;
	}

	public static double getRemoteConfigDoubleValue(String key) {
		double value = 0;
		if (mFirebaseRemoteConfig != null)
			value = mFirebaseRemoteConfig.getDouble(key);
		else
			Log.i("DTC2", "REMOTE CONFIG getRemoteConfigDoubleValue: remote config not initialized");

		return value;
	}

	public static long getRemoteConfigLongValue(String key) {
		long value = 0;
		if (mFirebaseRemoteConfig != null)
			value = mFirebaseRemoteConfig.getLong(key);
		else
			Log.i("DTC2", "REMOTE CONFIG getRemoteConfigLongValue: remote config not initialized");

		return value;
	}

	public static String getRemoteConfigStringValue(String key) {
		String value = "";
		if (mFirebaseRemoteConfig != null)
			value = mFirebaseRemoteConfig.getString(key);
		else
			Log.i("DTC2", "REMOTE CONFIG getRemoteConfigStringValue: remote config not initialized");

		return value;
	}

	public static void fetchAndActivateRemoteConfig() {
		if (mFirebaseRemoteConfig != null) {
			try {
				// The listener is tied to the Activity, so it is dropped once that Activity stops;
				// the task's success or failure goes to the matching GameSpecific hook, and errors
				// while registering go to Crashlytics.
				mFirebaseRemoteConfig.fetchAndActivate().addOnCompleteListener(activity,
						new OnCompleteListener<Boolean>() {
							@Override
							public void onComplete(@NonNull Task<Boolean> task) {
								if (task.isSuccessful()) {
									GameSpecific.remoteConfigFetchOnSuccess();
								} else {
									GameSpecific.remoteConfigFetchOnFailure();
								}
							}
						});
			} catch (Exception e) {
				logException(e);
			}
		} else {
			Log.i("DTC2", "REMOTE CONFIG fetchAndActivateRemoteConfig: remote config not initialized");
		}
	}

	public static void fetchFirebaseAppInstanceId() {
		try {
			mFirebaseAnalytics.getAppInstanceId().addOnCompleteListener(activity,
					new OnCompleteListener<String>() {
						@Override
						public void onComplete(@NonNull Task<String> task) {
							try {
								// getResult throws when the task failed; that exception is caught
								// here, so the stored id keeps its old value.
								setFirebaseAppInstanceId(task.getResult());
							} catch (Exception e) {
								e.printStackTrace();
							}
						}
					});
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setFirebaseAppInstanceId(String id) {
		Analytics.firebaseAppInstanceId = id;

		// Pushes the id to the JavaScript layer through Util.sendJSCallBack under
		// userObj.setFirebaseAppInstanceId.
		Util.sendJSCallBack("userObj.setFirebaseAppInstanceId", id);
		Log.d("DTC2", "Checking Firebase id setted -" + Analytics.firebaseAppInstanceId);
	}

	/**
	 * Returns nothing and only starts the fetch; the id arrives later in firebaseAppInstanceId and
	 * through the JavaScript callback.
	 */
	public static void getFirebaseAppInstanceId() {
		fetchFirebaseAppInstanceId();
	}

	public static void notifNotSentEventFor(String day, String channel, String type){
		Bundle bundle = new Bundle();
		bundle.putString("day", day);
		// The bundle keys differ from the parameter names: channel is sent as type and type as
		// reason.
		bundle.putString("type", channel);
		bundle.putString("reason", type);
		mFirebaseAnalytics.logEvent("alarm_not_sent_", bundle);
	}

	public static void notifSentEventFor(String day, String channel, String type, String assetKey){
		Bundle bundle = new Bundle();
		bundle.putString("day", day);
		// Here channel is sent as type, type as name and assetKey as graphic.
		bundle.putString("type", channel);
		bundle.putString("name", type);
		bundle.putString("graphic", assetKey);
		mFirebaseAnalytics.logEvent("alarm_sent_", bundle);
	}

	/**
	 * This and alarmEvent log the same event name and differ only in whether a day is attached.
	 */
	public static void alarmEventFor(String day, String type){
		Bundle bundle = new Bundle();
		bundle.putString("day", day);
		bundle.putString("type", type);
		mFirebaseAnalytics.logEvent("alarm", bundle);
	}

	public static void alarmEvent(String type){
		Bundle bundle = new Bundle();
		bundle.putString("type", type);
		mFirebaseAnalytics.logEvent("alarm", bundle);
	}

	public static void alarmErrorEvent( String reason){
		Bundle bundle = new Bundle();
		bundle.putString("type", reason);
		mFirebaseAnalytics.logEvent("alarm_error", bundle);
	}

	public static void interstitialEventFor(String action){
		Bundle bundle = new Bundle();
		bundle.putString("status", action);
		mFirebaseAnalytics.logEvent("interstitialAds", bundle);
	}

	public static void bannerEventFor(String action){
		Bundle bundle = new Bundle();
		bundle.putString("status", action);
		mFirebaseAnalytics.logEvent("BannerAds", bundle);
	}

	public static void videoEventFor(String action){
		Bundle bundle = new Bundle();
		bundle.putString("status", action);
		mFirebaseAnalytics.logEvent("videoAds", bundle);
	}

	public static void offerwallEventFor(String action, String offerwallType){
		Bundle bundle = new Bundle();
		bundle.putString("status", action);
		bundle.putString("offerwallType", offerwallType);
		mFirebaseAnalytics.logEvent("offerwallAds", bundle);
	}

	public static void sendFirebaseClientRevenueData(String token, String refid, String value){
		Bundle evParams = new Bundle();
		evParams.putString("refid", refid);
		// The fixed gid and cli values and the app version code as b go with every client revenue
		// event; the same three keys also appear in sendFirebaseCustomEvent and in the Adjust
		// events.
		evParams.putInt("gid", 17);
		evParams.putInt("cli", 0);
		evParams.putInt("b", PSUtil.getVersionCode());
		// Double.parseDouble throws on a null or non-numeric value, e.g. "0.99" gives 0.99 but
		// "abc" stops the event before it is logged; the currency is always USD.
		evParams.putDouble("value", Double.parseDouble(value));
		evParams.putString("currency", "USD");
		// The token passed by the caller becomes the event name.
		mFirebaseAnalytics.logEvent(token, evParams);
	}

	public static void sendFirebaseAdImpressionData(String text, String action, String price, String adNetwork, String adFormat, String adUnitName){
		Bundle ev_getParams = new Bundle();
		ev_getParams.putString("ad_platform", "appLovin");
		ev_getParams.putString("ad_source", adNetwork);
		ev_getParams.putString("ad_format", adFormat);
		ev_getParams.putString("ad_unit_name", adUnitName);
		// price must parse as a number, e.g. "0.0025" gives 0.0025; the platform is always sent as
		// appLovin.
		ev_getParams.putDouble("value", Double.parseDouble(price));
		ev_getParams.putString("currency", "USD");
		mFirebaseAnalytics.logEvent("ad_impression", ev_getParams);
	}


	public static void sendFirebaseCustomEvent(String event, String refid){
		Bundle parameters = new Bundle();
		parameters.putString("refid", refid);
		parameters.putInt("gid", 17);
		parameters.putInt("cli", 0);
		parameters.putInt("b", PSUtil.getVersionCode());

		mFirebaseAnalytics.logEvent(event, parameters);
	}

	public static void refIdMissing(int level){
		// Connectivity is read at call time and sent along with the level.
		boolean isOnline = PSUtil.isOnline();
		Bundle parameters = new Bundle();
		parameters.putInt("level", level);
		parameters.putBoolean("online", isOnline);
		mFirebaseAnalytics.logEvent("RefIdMissing", parameters);
	}

	public static void purchaseBegin(float price,
			String currency, String type,
			String id, String name) {
		Bundle params = new Bundle();
		params.putDouble("value", price);
		params.putString("currency", currency);
		mFirebaseAnalytics.logEvent("begin_checkout", params);
	}

	public static void purchase(boolean success, float price,
			String currency, String type,
			String id, String name, String transactionId, String bundleID, String withConfirmation) {
		// A failed purchase reports nothing; a successful one goes to Tapjoy, then Firebase's
		// purchase event, then Facebook's purchase log.
		if (success) {
			Tapjoy.trackPurchase(name,currency,price,null);
			Bundle params = new Bundle();
			params.putDouble("value", price);
			params.putString("currency", currency);
			params.putString("transaction_id", transactionId);
			mFirebaseAnalytics.logEvent("purchase", params);

			// Currency.getInstance throws IllegalArgumentException for a code that is not ISO
			// 4217, and by then the Tapjoy and Firebase reports have already been sent.
			AppEventsLogger logger = AppEventsLogger.newLogger(activity);
			logger.logPurchase(BigDecimal.valueOf(price), Currency.getInstance(currency));
		}
	}

	public static void share(String method, String itemName, String type,
			String contentId) {
		Bundle bundle = new Bundle();
		bundle.putString("method", method);
		bundle.putString("item_name", itemName);
		bundle.putString("content_type", type);
		bundle.putString("item_id", contentId);
		mFirebaseAnalytics.logEvent("share", bundle);
	}
	
	public static void invite(String type, String place, int count) {
		Bundle bundle = new Bundle();
		bundle.putString("method", type);
		bundle.putString("screen", place);
		bundle.putInt("count", count);
		mFirebaseAnalytics.logEvent("invite", bundle);
	}
	
	public static void rating(int value, String remarks) {
		Bundle bundle = new Bundle();
		bundle.putInt("rate", value);
		bundle.putString("item_name", remarks);
		mFirebaseAnalytics.logEvent("rating", bundle);
	}
	
	public static void signUp(String type, String refId, boolean success) {
		Bundle bundle = new Bundle();
		bundle.putString("method", type);
		bundle.putString("rid", refId);
		bundle.putBoolean("success", success);
		mFirebaseAnalytics.logEvent("sign_up", bundle);
	}
	
	public static void login(String type, String refId, boolean success) {
		Bundle bundle = new Bundle();
		bundle.putString("screen", refId);
		bundle.putBoolean("success", success);
		mFirebaseAnalytics.logEvent("login", bundle);
	}
	
	public static void setUserId(String method, String val) {
		// Throws NullPointerException if init has not set the Crashlytics handle; the same holds
		// for every other method that reads that field directly.
		crashlytics.setUserId(val);
		crashlytics.setCustomKey("tracking_id", method);
	}
	
	public static void setDeviceInfo(String method, String width,
			String height, String model, String density, String country, String partialDiscount) {
		crashlytics.setCustomKey("cpu_arch", method);
		crashlytics.setCustomKey("device_width", "" + width);
		crashlytics.setCustomKey("device_height", "" + height);
		crashlytics.setCustomKey("device_model", model);
		crashlytics.setCustomKey("country", country);
		crashlytics.setCustomKey("online", "" + partialDiscount);
	}

	public static void crashEvent(String error, String className, String data) {
		// Crashes are counted through Track with category crash and a count of 1, not sent to
		// Crashlytics.
		Track.trackCounter("crash", error, className, data, "", "", "", "1", "");
	}
	
	public static void sendReport(String report) {
		try {
			// Adds a Crashlytics log line that goes with the next recorded crash or exception; if
			// this throws, a debug counter is sent through Track instead.
			crashlytics.log(report);
		} catch (Exception e) {
			Track.trackCounterImmediate("debug", "analytics_error_sendReport", "", "", "", "", "", "", "");
		}
	}
	
	public static void setAppOpen() {
		try {
			mFirebaseAnalytics.logEvent("app_open", new Bundle());
		} catch (Exception e) {
			Track.trackCounterImmediate("debug", "analytics_error", "", "", "", "", "", "", "");
		}
	}

	
	public static void customEvent(String a, String b, String c,
			String d, String e, String f, String g,
			String h, int statValue, String statStr) {
		// Joins all ten values with semicolons, e.g. a="x", statValue=3, statStr="s" and the rest
		// empty gives "x;;;;;;;;3;s".
		sendReport(a + ";" + b + ";" + c + ";" + d + ";" + e + ";" + f + ";"
				+ g + ";" + h + ";" + statValue + ";" + statStr);
	}
	
	public static void screenView(String value) {
		// The screen key is set first, so a crash report shows the last screen viewed.
		crashlytics.setCustomKey("screen", value);
		Bundle bundle = new Bundle();
		bundle.putString("item_name", value);
		mFirebaseAnalytics.logEvent("view_item", bundle);
	}

	public static void setUserProperty(String key, String val) {
		// Unlike most event methods, this one checks for a missing analytics instance and only
		// logs in that case.
		if (mFirebaseAnalytics != null)
			mFirebaseAnalytics.setUserProperty(key, val);
		else
			Log.i("DTC2", "setUserProperty: firebase analytics not initialized");
	}
	
	public static void levelEnd(String levelId, String levelVersion,
			String levelType, int score, boolean success) {
		// The Crashlytics keys level_start and level_end hold the latest level started and ended.
		crashlytics.setCustomKey("level_end", levelId);
		Bundle bundle = new Bundle();
		bundle.putString("level", levelId);
		bundle.putInt("score", score);
		bundle.putBoolean("success", success);
		mFirebaseAnalytics.logEvent("level_end", bundle);
	}
	
	public static void levelStart(String levelId, String levelVersion,
			String levelType) {
		crashlytics.setCustomKey("level_start", levelId);
		Bundle bundle = new Bundle();
		bundle.putString("level", levelId);
		mFirebaseAnalytics.logEvent("level_start", bundle);
	}
	
	public static void userSyncStart(boolean isRegistered) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasRefId", isRegistered);
		mFirebaseAnalytics.logEvent("SyncStartUser", bundle);
	}
	
	public static void userSyncEnd(boolean isRegistered, String actionName,
			boolean isConnected) {
		Bundle bundle = new Bundle();
		bundle.putBoolean("hasRefId", isRegistered);
		bundle.putString("action", actionName);
		bundle.putBoolean("success", isConnected);
		mFirebaseAnalytics.logEvent("SyncEndUser", bundle);
	}
	
	public static void install(String fromSource, String utmSource, String utmMedium,
			String utmTerm, String utmContent, String utmCampaign) {
		// Without a UTM source nothing is logged; any other null UTM field is sent as an empty
		// string.
		if (utmSource == null) {
			return;
		}
		if (utmMedium == null) {
			utmMedium = "";
		}
		if (utmTerm == null) {
			utmTerm = "";
		}
		if (utmContent == null) {
			utmContent = "";
		}
		if (utmCampaign == null) {
			utmCampaign = "";
		}
		
		try {
			if (mFirebaseAnalytics == null) {
				Log.i("DTC2", "Null objects while tracking installs");
				return;
			}
			
			Bundle bundle = new Bundle();
			bundle.putString("source", utmSource);
			bundle.putString("medium", utmMedium);
			bundle.putString("term", utmTerm);
			bundle.putString("content", utmContent);
			bundle.putString("campaign", utmCampaign);
			// fromSource becomes the event name.
			mFirebaseAnalytics.logEvent(fromSource, bundle);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void updateVirtualCurrency(String createInviterUserToken, int createInviterUserId, String creationTime, String clientIp) {

	}

	public static void incentLevelComplete(String refid, String timestamp) {
		// Fires the ot8880 Adjust event at most once per refid, through the GamePrefs flag checked
		// in triggerAdjustCustomEvent.
		triggerAdjustCustomEvent(refid, "ot8880", timestamp);
	}


	public static void triggerAdsAdjustEvents(String eventName){
		AdjustEvent adEvent = new AdjustEvent(eventName);
		adEvent.addPartnerParameter("gid", "17");
		adEvent.addPartnerParameter("cli", "0");
		adEvent.addPartnerParameter("b", PSUtil.getVersionCode()+"");
		Adjust.trackEvent(adEvent);

	}

	/**
	 * value must parse as a number; it becomes the amount of fb_mobile_purchase, with the currency
	 * fixed to USD.
	 */
	public static void triggerFacebookEvent(String value){
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		Bundle paramBundle = new Bundle();
		paramBundle.putString("fb_currency", "USD");
		logger.logEvent("fb_mobile_purchase", Double.parseDouble(value),paramBundle );

	}

	public static void triggerFBEventForEventName(String eventName){
		AppEventsLogger logger = AppEventsLogger.newLogger(activity);
		logger.logEvent(eventName);
	}

	public static void triggerAdjustEvent(String refid, String eventTagName, String timestamp) {

		AdjustEvent adjustEvent = new AdjustEvent(eventTagName);
		adjustEvent.addPartnerParameter("refid", refid);
		adjustEvent.addPartnerParameter("gid", "17");
		adjustEvent.addPartnerParameter("cli", "0");
		adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
		// The timestamp is added both as a callback parameter and as a partner parameter.
		adjustEvent.addCallbackParameter("ts", timestamp);
		adjustEvent.addPartnerParameter("ts", timestamp);
		Adjust.trackEvent(adjustEvent);
		Log.i("DTC2", "firing adjust event with refid::" + refid);

	}

	public static void triggerAdjustCustomEvent(String refid, String eventTagName, String timestamp) {
		SharedPreferences modelSharedpref = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);
		// The flag key joins tag and refid, e.g. tag ot8880 and refid 42 give ot8880_42; the first
		// call fires and stores true, and later calls with the same pair do nothing.
		String key = eventTagName + "_" + refid;
		
		if (modelSharedpref != null && !modelSharedpref.getBoolean(key, false)) {
			triggerAdjustEvent(refid, eventTagName, timestamp);
			SharedPreferences.Editor editor = modelSharedpref.edit();
			// The flag is written only after the event is tracked, so an exception while tracking
			// leaves it unset and a later call tries again; apply writes to disk in the background
			// but updates the in-memory value at once, so a repeat call in the same process
			// already sees it.
			editor.putBoolean(key, true);
			editor.apply();
		}
	}

	public static void installEvent(String refid, String partialDiscount) {
		SharedPreferences gamePrefs = activity.getSharedPreferences("GamePrefs", Context.MODE_PRIVATE);

		// One event per distinct partialDiscount value, e.g. abc gives the key install_abc.
		String key = "install_" + partialDiscount;

		String appName = "install";

		// If any stored preference key contains mado3b, the event type sent is logout; otherwise
		// it is install.
		Map<String, ?> allEntries = gamePrefs.getAll();
		for (Map.Entry<String, ?> entry : allEntries.entrySet()) {
			if (entry.getKey().contains("mado3b")) {
				appName = "logout";
				break;
			}
		}

		if (!gamePrefs.getBoolean(key, false)) {
			AdjustEvent adjustEvent = new AdjustEvent("mado3b");
			adjustEvent.addPartnerParameter("refid", refid);
			adjustEvent.addPartnerParameter("gid", "17");
			adjustEvent.addPartnerParameter("cli", "0");
			adjustEvent.addPartnerParameter("b", "" + PSUtil.getVersionCode());
			adjustEvent.addPartnerParameter("evty", "" + appName);
			adjustEvent.addPartnerParameter("syncid", partialDiscount);
			adjustEvent.addPartnerParameter("dtflag", "false");
			Adjust.trackEvent(adjustEvent);
			Log.i("DTC2", "firing custom install event with refid::" + refid);
			SharedPreferences.Editor editor = gamePrefs.edit();
			editor.putBoolean(key, true);
			editor.apply();
		}
	}

	public static void sendPurchaseVerificationEvents(String eventTagName, boolean isSendRevenue, double revenue, String currency) {
		AdjustEvent adjustEvent = new AdjustEvent(eventTagName);

		// Revenue is attached only when isSendRevenue is true; otherwise the event is tracked with
		// no amount.
		if (isSendRevenue) {
			adjustEvent.setRevenue(revenue, currency);
		}
		Adjust.trackEvent(adjustEvent);

	}

	public static void sendFirebaseErrorEvents(String event, String spriteName){
		Bundle parameters = new Bundle();
		// The second argument is sent as SpriteName here, but as ScreenName in
		// sendFirebasePositionEvents.
		parameters.putString("SpriteName", spriteName);
		mFirebaseAnalytics.logEvent(event, parameters);
	}

	public static void sendFirebasePositionEvents(String event, String spriteName){
		Bundle parameters = new Bundle();
		parameters.putString("ScreenName", spriteName);
		mFirebaseAnalytics.logEvent(event, parameters);
	}

	public static void sendFirebaseScreenErrorEvent(String updatingScreenType){
		Bundle parameters = new Bundle();
		parameters.putString("Updating", updatingScreenType);
		mFirebaseAnalytics.logEvent("ScreenUpdateError", parameters);
	}

}
