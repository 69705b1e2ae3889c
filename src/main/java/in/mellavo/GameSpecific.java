/*
 * Bridges the Android host to the game's script layer, passing lifecycle events, purchase results,
 * consent data and notification state to named script functions through Util's callback senders.
 * setContext and setActivity must run first, because they hand the context and activity to the
 * helper classes and fill the static context and activity fields that later calls read. onStop
 * records when the app went to the background, and restartGame and shouldGameRestart compare that
 * time with the current one. The notification tracking methods inspect NotificationManager and
 * report counters through Track, and updateAdjustPushToken sends Adjust only tokens that differ
 * from the one in the pushToken field.
 */
package in.mellavo;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.BaseBundle;
import android.os.Build;
import android.os.CountDownTimer;
import android.service.notification.StatusBarNotification;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.applovin.mediation.ads.MaxAdView;
import com.google.firebase.messaging.RemoteMessage;

import in.daily_puzzle.crossword.R;
import in.mellavo.Notification.NotificationHandler;
import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.GameApplication;
import in.mellavo.common.PSNotifPermAndroid;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.User;
import in.mellavo.common.payments.Payments;
import in.mellavo.pspn.XPromoUtil;

import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds all its state in static fields, so every caller in the process shares one context, one
 * activity and one last push token.
 */
public class GameSpecific {
    /**
     * Set only by setContext. checkAndInitContext treats null as "not yet initialised", and
     * getPushNotifChannelName and updateAdjustPushToken read it.
     */
    private static Context context = null;
    /**
     * Names of the script functions that purchase, SKU, verification, billing and rate-us results
     * are sent to.
     */
    private static final String CALLBACK_FUNCTION = "paymentsObj.grantItem";
    private static final String PURCHASE_FAIL_CALLBACK_FUNCTION = "paymentsObj.purchaseFailed";
    private static final String SUBSCRIPTIONS_CALLBACK_FUNCTION = "";
    private static final String SUBSCRIPTIONS_MISSING_CALLBACK = "";
    private static final String SKU_INITIALIZATION_CALLBACK = "paymentsObj.setIsSkuInitialized";
    private static final String GOOGLE_OAUTH_CLIENT_ID = "YOUR_GOOGLE_OAUTH_CLIENT_ID.apps.googleusercontent.com";
    private static final String PURCHASE_VERIFICATION_CALLBACK = "paymentsObj.sendPurchaseVerificationTracking";
    private static final String BILLING_SETUP_OK_CALLBACK = "paymentsObj.updateBillingSetupIndicator";
    private static final String RATEUS_NATIVE_POPUP_CALLBACK = "rateUsV2Obj.fireReviewPopupTracking";


    /**
     * Last token handed to Adjust. updateAdjustPushToken compares against it so that a repeated
     * token is not sent again.
     */
    public static String pushToken = "";
    /**
     * Assigned from Payments.get() in setActivity. It stays null if an earlier getter in that try
     * block throws.
     */
    private static Payments payments = null;
    /**
     * Set by setActivity. getActivity and setFlutterBannerBackgroundColor read it, so both need
     * setActivity to have run.
     */
    private static AppActivity activity;


    public static void setCurrentActivity(Activity act){

    }

    public static void callJSGameSpecificOnResume() {
        Util.sendJSCallBack("gameSpecificObj.onResume", "");
    }

    /**
     * Resume handling for the game.
     */
    public static void onResume() {
        // Clears the paused flag that onPause sets, so AlarmReceiver sees the app as active again.
        AlarmReceiver.setAppPaused(false);
        Util.fetchAdvertiserDetails(); // Fetch advertiser ID details


        callJSGameSpecificOnResume();
        setAdjustPushToken();
        // Total time and tick interval are both 10000 ms, so onTick does nothing useful and the
        // only real action is onFinish, ten seconds after resume. CountDownTimer builds a Handler,
        // so this must run on a thread that has a Looper, such as the main thread.
        new CountDownTimer(10000, 10000) {

            public void onTick(long millisUntilFinished) {
            }

            public void onFinish() {
                Payments.tryToConsume();
            }
        }.start();

    }

    /**
     * Stop handling for the game.
     */
    public static void onStop() {
        // Records the time only when no app activity is in front, so moving between the app's own
        // activities does not count as going to the background.
        if(!PSUtil.isOnAnyAppActivity()) {
            setActivityBackgroundTime(Util.getCurrentTimestamp()); // Update the latest time when the App went to background
        }
    }

    /**
     * Updates the latest time when the App went to background
     */
    public static void setActivityBackgroundTime(long bgTime){
        // The value is kept by AppActivity, not here. restartGame and shouldGameRestart read it
        // back through getActivityBackgroundTime.
        AppActivity.setBackGroundTime(bgTime);
    }

    /**
     * @return - returns the latest time when the App went to background
     */
    public static long getActivityBackgroundTime(){
        return AppActivity.getBackGroundTime();
    }

    /**
     * @return - always false, the result is not handled here
     */
    public static boolean onActivityResult(int resultCode, int requestCode, Intent data){
        return false;
    }

    /**
     * @param packageInfo
     * @return - returns an empty json object
     */
    public static JSONObject sanitizeForCashPackages(String packageInfo) {
        JSONObject object = new JSONObject();
        return object;
    }


    /**
     * sends response to game for successful purchase
     */

    public static void sendPurchaseCallback(String message){
        Util.sendJSCallBack(CALLBACK_FUNCTION,message);
    }

    public static void sendPurchaseSubscriptionCallback(String message){
    }

    public static void sendSubscriptionMissingCallback(String message){
    }

    /**
     * @return the Google sign-in OAuth client id
     */

    public static String getGoogleSignInClient(){
        
        return GOOGLE_OAUTH_CLIENT_ID;

        
    }

    public static void setInitilizationOfSku(boolean isInitialized){
        
        // Builds a payload such as {"val":true}. If put throws, the exception is ignored and the
        // empty object "{}" is sent instead.
        JSONObject message = new JSONObject();
        String strMessage = "";
        try {
            message.put("val", isInitialized);
        } catch (Exception e) {
            
        }
        
        strMessage = message.toString();
        // Uses the early-delivery sender, like callBackOnNotifPermRequestResult and
        // checkAndResumeGameFlow, rather than sendJSCallBack.
        Util.sendJSCallbackBeforeJSInit(SKU_INITIALIZATION_CALLBACK,strMessage);
    }

    /**
     * sends response to game for failed purchase
     */
    public static void handlePurchaseFailCallback(String errorMessage){
        
        Util.sendJSCallBack(PURCHASE_FAIL_CALLBACK_FUNCTION,errorMessage);
    }

    /**
     * Initialises the cocos2dx local storage.
     */
    public static boolean initLocalStorage(Context context) {
        Cocos2dxLocalStorage.setContext(context);
        // Opens the same database file and table that checkAndInitContext opens, so data saved
        // before and after either call stays in one store.
        return Cocos2dxLocalStorage.init("jsb.sqlite", "data");
    }
    /**
     * @return returns build num value
     */
    public static int getBuildNum() {
        return PSUtil.getVersionCode();
    }

    /**
     * Saves the value in cocos2dx local storage.
     * @param key
     * @param value
     * @return true
     */
    public static boolean saveToLocalStorage(String key, String value) {
        Cocos2dxLocalStorage.setItem(key, value);
        // Returns true whatever setItem did, so callers cannot detect a failed write from this
        // result.
        return true;
    }

    /**
     * Loads the value from cocos2dx local storage.
     * @param key
     * @return value saved for the key in local storage
     */
    public static String loadFromLocalStorage(String key) {
        return Cocos2dxLocalStorage.getItem(key);
    }

    /**
     * Pause handling for the game.
     */
    public static void onPause() {
        // Lets Game handle the pause before the paused flag is raised.
        Game.onPause();
        AlarmReceiver.setAppPaused(true);

    }

    public static void onStart() {
        
    }


    public static void onDestroy() {
        
    }

    public static void onCreate() {
    }

    public static void onBackPressed() {
    }

    public static int getRemoteConfigsXMLDefaults(){
        return -1;
    }

    public static Map<String, Object> getRemoteConfigsMapDefaults(){
        return new HashMap<>();
    }

    public static void remoteConfigFetchOnSuccess(){
    }

    public static void remoteConfigFetchOnFailure(){
    }

    public static void onRestart(Context context){
    }

    /**
     * Restarts the app if it has been in background for more than 300 seconds.
     * Kills the app and schedules its relaunch.
     */
    public static void restartGame(Context context){
        // Uses the same 300 threshold as shouldGameRestart, but with no check for a zero
        // background time. For example, now 1000 and background time 650 give 350 > 300, so the
        // app restarts; with background time 700 the gap is exactly 300 and nothing happens.
        if((Util.getCurrentTimestamp() - getActivityBackgroundTime()) > 300 ){
            Intent mStartActivity = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());

            // When a notification bundle is stored, its click is tracked before the process is
            // killed, because nothing after System.exit would run.
            BaseBundle bundle = AlarmReceiver.lastNotifBundle;
            if(bundle != null){
                String source = bundle.getString("from");
                String day = bundle.getString("day");
                String tag = bundle.getString("notifName");
                String alarmNo = bundle.getString("alarmNo");
                String textOrImage = bundle.getString("textOrImage");
                // The defaults "" and 0 make a bundle without group or slot skip the priority
                // update below.
                String notifGroup = bundle.getString("notifGroup","");
                int notifSlot = bundle.getInt("notifSlot",0);

                Log.i("DTC2", "Click tracking:" + tag);
                int currentHour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
                Track.trackCounter(source, "click", day, tag, alarmNo, textOrImage, String.valueOf(currentHour), "1", "");

                // The priority update runs only when the bundle has both a non-zero slot and a
                // non-empty group.
                if(notifSlot != 0)
                {
                    if(!notifGroup.equals(""))
                    {
                        NotificationHandler.updateNotifPriorityOnClick(context, notifGroup, notifSlot, true);
                    }
                }
            }

            PendingIntent mPendingIntent;
            // Tries an immutable PendingIntent first. If that throws, it falls back to
            // FLAG_UPDATE_CURRENT and logs the exception, so a restart intent is always built.
            try {
                mPendingIntent = PendingIntent.getActivity(context, 0,
                        mStartActivity, PendingIntent.FLAG_IMMUTABLE);
            }catch (Exception e){
                mPendingIntent = PendingIntent.getActivity(context, 0,
                        mStartActivity, PendingIntent.FLAG_UPDATE_CURRENT);
                Analytics.logException(e);
            }

            // create a pending intent so the application is restarted after System.exit(2) was called.
            // We use an offset here because we want it to restart in 100 milliseconds.

            AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
            // The alarm has to be registered before System.exit, since the process ends on the
            // next line. It fires the launch intent 100 ms later on wall-clock time.
            mgr.set(AlarmManager.RTC, Util.getCurrentTimestampMs() + 100, mPendingIntent);
            System.exit(2); // kill current activity

        }
    }

    /**
     * @return if we need to restart the game or not
     */
    public static boolean shouldGameRestart(){
        long now =  Util.getCurrentTimestamp();
        long bgTime = getActivityBackgroundTime();
        // A zero background time always yields false. Otherwise the result is true only when
        // strictly more than 300 units have passed, e.g. 1000 − 699 = 301 gives true.
        if(bgTime != 0 && (now - bgTime) > 300){
            return true;
        }
        return false;
    }

    public static void saveUpdatedFirebaseToken(String value){
        JSONObject jsonObject = new JSONObject();
        String jsonToken = "";
        try {
            jsonObject.put("token", value);
            // If put throws, jsonToken stays empty and that empty argument is still sent to the
            // script.
            jsonToken = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sends the token to the script first, then registers it with Adjust;
        // updateAdjustPushToken skips the Adjust call if the token is unchanged.
        Util.sendJSCallBack("gameObj.setParseId", jsonToken);
        //Register with Adjust push token
        updateAdjustPushToken(value);
    }


    /**
     * @return force update info
     */

    public static JSONObject getForceUpdateString(){
        JSONObject forceData = new JSONObject();
        return forceData;
    }

    /**
     * @return returns notification channel name
     */
    public static String getPushNotifChannelName(){
        // Reads the static context, so setContext must have run; otherwise this throws
        // NullPointerException.
        return context.getResources().getString(R.string.default_channel_name);
    }

    /**
     * @return returns notification icon resource
     */
    public static int getPushNotifIcon(){
        return R.mipmap.icon_notif;
    }
    /**
     * @param isSmallLayout
     * @return small or large layout
     */

    public static int getPushNotifLayout(boolean isSmallLayout){
        // Pairs with getPushNotifImage. Callers should pass the same flag to both so the image id
        // comes from the layout that was inflated.
        if(isSmallLayout){
            return R.layout.push_notif_small;
        }else {
            return R.layout.push_notif_format;
        }
    }

    /**
     * @return the image id of the small or large layout
     */
    public static int getPushNotifImage(boolean isSmallLayout){
        if(isSmallLayout){
            return R.id.push_img_small;
        }else {
            return R.id.push_img;
        }
    }


    //Firebase push property callback to be caught here
    public static void handleFirebasePropertyNotif(RemoteMessage message) {
    }

    public static void setupDailyAlarm(){
        Util.setupDailyAlarm();
    }


    /**
     * Calls a callback to trigger a flow on popup code when storeview init complete.
     */
    public static void storeInitDone() {
        Util.sendJSCallBack("psUtilObj.storeViewInitDone", "1");
    }



    public static void callBackOnNotifPermRequestResult(Boolean isEnabled) {


        // String.valueOf on a Boolean gives "true" or "false", and "null" if isEnabled is null.
        Util.sendJSCallbackBeforeJSInit(
                "notifPermissionModelObj.postPermissionResultFlow"
                , String.valueOf(isEnabled)
        );
    }

    public static void setupLocalBuildUpdateNotification(Context context){
        try {
            //Start checking for the build update periodically
            checkAndInitContext(context);
            // Any exception from the setup or the alarm is logged and swallowed, so callers are
            // never interrupted.
            AlarmReceiver.handleBuildUpdateNotif(context); //Alarm for updating the build
        }catch (Exception e){
            Analytics.logException(e);
        }
    }

    public static void callbackOnBillingSetupOk(Boolean isInited){
        Util.sendJSCallBack(BILLING_SETUP_OK_CALLBACK, String.valueOf(isInited));
    }

    // To resume game
    public static void checkAndResumeGameFlow(String state, Boolean isRestart) {
        // state must not be null. A null isRestart only fails on unboxing when state is not "2",
        // because || stops at a true first operand.
        if (state.equals("2") || isRestart) {
            Util.sendJSCallbackBeforeJSInit("psUpdateInfraObj.resumeMainSceneFlow", "");
        }
    }

    public static void showVideo(){

    }

    public static void setContext(Context ctx){
        // Hands the context to Game and Util before storing it locally. After this,
        // checkAndInitContext no longer repeats its setup.
        Game.setContext(ctx);
        Util.setContext(ctx);
        context = ctx;
        
    }
    public static boolean sendCallBack(String jsFn, String arg){
        return Util.sendJSCallBack(jsFn,arg);
    }

    public static boolean platformInitCompleted(){
        // Reports Util's flag directly. Callers can use it to choose between sendJSCallBack and
        // the early-delivery sender.
        return Util.initJSComplete;
    }

    /**
     * Used for fetching and storing file from the server
     * @param url
     * @param fileTargetPath
     * @param path
     * @param isDownload
     * @param channel
     */
    public static void downloadFile(String url, String fileTargetPath, String path, String isDownload, String channel){
        Util.downloadFile(url, fileTargetPath, path, isDownload, channel);
    }

    public static void sendPurchaseVerificationTracking(String error) {
        Util.sendJSCallBack(PURCHASE_VERIFICATION_CALLBACK, error);
    }

    /**
     * Handles a server response and dispatches it by controller.
     */
    public static void processResponse(String response) {
        try {
            Log.i("DTC2", "Got response:" + response);
            // Expects an object with keys "s", "c", "a" and "d". A missing key or a wrong type
            // throws JSONException, which the catch below logs. For example,
            // {"s":true,"c":"leagues","a":"x","d":{}} reaches Event.respHandlerLeagues("x", {},
            // true).
            JSONObject responseJson = new JSONObject(response);
            boolean success = responseJson.getBoolean("s");
            String controller = responseJson.getString("c");
            String action = responseJson.getString("a");
            JSONObject data = responseJson.getJSONObject("d");
            // "track" responses are dropped silently. Only "leagues" is dispatched, and every
            // other controller is just logged.
            if (!controller.equals("track")) {
                if (controller.equals("leagues")) {
                    Event.respHandlerLeagues(action, data, success);
                } else {
                    Log.i("DTC2", "Unknown controller received from server:" + response);
                }
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static AppActivity getActivity() {
        return GameSpecific.activity;
    }

    public static void setActivity(AppActivity activity) {
        // The activity is handed to every collaborator before the getters below run, so they find
        // it when they first initialise.
        GameSpecific.activity = activity;
        XPromoUtil.setActivity(activity);
        Flags.setContext(activity);
        Game.setContext(activity);
        Payments.setActivity(activity);
        Controller.setContext(activity);
        Util.setActivity(activity);
        Util.isPingWorking();

        AlarmReceiver.setAppLive(true);

        // An exception from any getter is printed and ignored. Later getters in the block are
        // skipped, but Game.init and the steps after it still run.
        try {
            Game.get();
            payments = Payments.get();
            Flags.get();
            Util.getFileList();  //to initialize the file list.
        }catch (Exception e) {
            e.printStackTrace();
        }
        Game.init();
        Util.setAppStartTime();
        PSNotifPermAndroid.init(); // initialising play simple notif permission
    }

    public static void setFlutterBannerBackgroundColor(MaxAdView adView) {
        // Uses the activity field, so setActivity must have run first.
        adView.setBackgroundColor(activity.getResources().getColor(R.color.transparent));
    }

    public static void initializePubnativeSDK(GameApplication gApplication){
    }

    public static void callBackForNativeRateUsPopup(String data){
        Util.sendJSCallBack(RATEUS_NATIVE_POPUP_CALLBACK, data);
    }

    public static void fireUserNotificationStateTracking(NotificationManager notificationManager){
        // Fires exactly one of two counters, "permission" or "no_permission".
        if(notificationManager.areNotificationsEnabled()){
            Track.trackCounterNative("local", "permission", "", "", "", "", "", "", "");
        } else{
            Track.trackCounterNative("local", "no_permission", "", "", "", "", "", "", "");
        }
    }

    public static void fireActiveNotifsChannelTracking(NotificationManager notificationManager){
        // Channel ids exist only from API 26, so older devices send nothing. The loop sends one
        // counter per active notification, carrying its channel id.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            StatusBarNotification[] statusBarNotifs = notificationManager.getActiveNotifications();
            int count = statusBarNotifs.length;
            if(count > 0){
                for (StatusBarNotification item : statusBarNotifs) {
                    Track.trackCounterNative("local", "notif_cleared_app_open", "", item.getNotification().getChannelId(), "", "", "", "", "");
                }
            }
        }
    }

    public static void fireUserNotificationChannelStateTracking(NotificationManager notificationManager){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            List<NotificationChannel> allChannels = notificationManager.getNotificationChannels();
            for(NotificationChannel channel: allChannels) {
                // Fetches each channel again by its id and sends "channel_blocked" once for each
                // channel whose importance is IMPORTANCE_NONE.
                NotificationChannel individualChannel = notificationManager.getNotificationChannel(channel.getId());
                if(individualChannel.getImportance() == NotificationManager.IMPORTANCE_NONE){
                    Track.trackCounterNative("local", "channel_blocked", "", channel.getId(), "", "", "", "", "");
                }
            }
        }
    }

    public static void fireNotificationsTracking(NotificationManager notificationManager){
        // Sends the permission state, then the blocked channels, then the active notifications.
        fireUserNotificationStateTracking(notificationManager);
        fireUserNotificationChannelStateTracking(notificationManager);
        fireActiveNotifsChannelTracking(notificationManager);
    }

    public static void fireTrackingOnIgniteIntent(Context context, String sourceAndHour, String campId){
        // This can run before setContext, so storage and the tracking contexts are set up first.
        checkAndInitContext(context);
        Track.trackCounterNative("ignite_auto_update", "", "", sourceAndHour, campId, "", "", "", "");
    }

    public static void fireDeviceSleepTracking(){
        Track.trackCounterImmediate("game", "screen_off", "", "", "", "", "", "", "");
    }

    /**
     * This tracks if dark mode is on or off.
     * when "0" -> App in light mode. User preference is light mode.
     * "1" -> App in dark mode. User preference is dark mode.
     * @param context
     */
    public static void fireNightModeTracking(Context context){
        // Keeps only the night-mode bits of uiMode. Only UI_MODE_NIGHT_YES maps to "1"; both "no"
        // and "undefined" map to "0".
        final int nightModeFlags = context.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK;
        final String status = nightModeFlags == Configuration.UI_MODE_NIGHT_YES ? "1" : "0";

        Track.trackCounterNative("logic", "", "", "night_mode_status", "", status + "", "", "", "");
    }

    private static void checkAndInitContext(Context context){
        // Does not assign GameSpecific.context itself, so every call repeats this setup until
        // setContext has run.
        if(GameSpecific.context == null){
            Cocos2dxLocalStorage.setContext(context);
            Cocos2dxLocalStorage.init("jsb.sqlite", "data");

            //Set context for required classes
            Util.setContext(context);
            Track.setContext(context);
            User.setContext(context);
            Analytics.init(context);
        }
    }

    public static void setAdjustPushToken() {
        String token = Util.getParseId();
        updateAdjustPushToken(token);
    }

    public static void updateAdjustPushToken(String token){
        try{
            // A null token makes equals throw; that exception is caught and logged, so nothing is
            // sent. pushToken is updated before the Adjust call, so if that call throws, the same
            // token is not retried.
            if(!token.equals(pushToken)){
                pushToken = token;
                // Uses the overload with a context when one is stored, and the single-argument
                // form otherwise.
                if(context != null) {
                    Adjust.setPushToken(token, context);
                }
                else{
                    Adjust.setPushToken(token);
                }
            }
        }catch (Exception e){
            Analytics.logException(e);
        }
    }

    /**
     * To set the Adjust thirdParty Sharing flag
     * @param enabled true if enabled or else false
     */
    public static void setAdjustThirdPartySharingFlag(boolean enabled){
        try {
            // Any exception from building or sending the sharing setting is logged and not
            // rethrown.
            AdjustThirdPartySharing adjustThirdPartySharing = new
                    AdjustThirdPartySharing(enabled);
            Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        }
        catch (Exception e) {
            Analytics.logException(e);
        }

    }

    public static boolean isAdjustPurchaseVerificationEnabled(){
        return true;
    }

    public static void updateCurrentConsentStatusToGame(boolean isConsentToProceed){
        Log.d("DTC2", "CCPA: DATA_PRIVACY: CONSENT: sending consent status to game"+ isConsentToProceed);
        Util.sendJSCallBack("psPrivacyObj.setCurrentConsentStatus", isConsentToProceed ? "1" : "0"); // 1 -> true, 0 -> false
    }

    public static void updateUserChosenConsentStatusToGame(boolean isConsentToProceed, String data){
        Log.d("DTC2", "CCPA: DATA_PRIVACY: CONSENT: sending consent data to game " + isConsentToProceed + ":" + data);
        // Joins the flag and the data with a colon, e.g. true and "abc" give "1:abc".
        Util.sendJSCallBack("psPrivacyObj.updateUserChosenConsentStatusToGame", (isConsentToProceed ? 1 : 0) + ":" + data);
    }

    public static void updateUserPrivacyDataFromDart(String strUserPrivacyData){
        Util.sendJSCallBack("psPrivacyObj.updateUserPrivacyDataFromDart", strUserPrivacyData);
    }

    /**
     * Each entry is a product id followed by five colon-separated fields, and every entry has the
     * same six-part shape.
     */
    public static final String[] pkgInfo = new String[]{"coins_300_11:0:1:300:2.99:$", "coins_550_11:0:1:550:4.99:$",
            "coins_1150_11:0:1:1150:9.99:$", "coins_2400_11:0:1:2400:19.99:$", "coins_6250_11:0:1:6250:49.99:$",
            "piggy_basic_1:0:3:50:0.99:$", "piggy_bronze_1:0:3:60:3.99:$", "piggy_silver_1:0:3:75:7.99:$",
            "piggy_amethyst_1:0:3:100:14.99:$",
            "piggy_gold_1:0:3:100:24.99:$", "piggy_emerald_1:0:3:300:39.99:$",
            "no_ads_11:0:4:1:9.99:$", "no_ads_21:0:4:2:19.99:$", "no_ads_31:0:4:1:0.99:$"};
    public static final String[] subscriptionsInfo = new String[]{};



}
