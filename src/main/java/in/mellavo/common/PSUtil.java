/*
 * Static Android helper that ties one host Activity to the app's analytics, ads, update, review
 * and Flutter modules. init stores the Activity as both the activity and the context, passes it to
 * each module, and schedules a delayed second stage. Most getters depend on that shared state and
 * return 0, "" or "0" when it is unset. The lifecycle methods forward each Activity callback to
 * the Flutter bridge, the ad mediation and the game code, while tracking pause reasons and pending
 * Play updates across pause and resume. The in-app update flow keeps its manager, listener and
 * pending flags in static fields, so later calls see the state that earlier ones left behind.
 */
package in.mellavo.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.provider.Settings;
import android.speech.RecognizerIntent;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.facebook.CallbackManager;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.install.model.AppUpdateType;
import com.google.android.play.core.install.model.InstallStatus;
import com.google.android.play.core.install.model.UpdateAvailability;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.safedk.android.utils.Logger;
import com.tapjoy.Tapjoy;

import in.mellavo.AdsGameSpecific;
import in.mellavo.Constants;
import in.mellavo.GameSpecific;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.experimental.AdIntelligence;
import in.mellavo.common.experimental.Speak;
import in.mellavo.common.flutter.FlutterBaseActivity;
import in.mellavo.common.flutter.FlutterBridge;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.TimeZone;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class PSUtil {
    /**
     * Public shared map of activities keyed by string; the methods here never read or write it.
     */
    public static HashMap<String, Activity> activityMap = new HashMap<String, Activity>();
    /**
     * Context used for system services, package lookups and file paths; init sets it to the same
     * Activity as activity, and setContext can later replace it independently.
     */
    private static Context context = null;
    private static Activity activity;
    /**
     * Set true in onPause and false in onResume; getAppPaused exposes it.
     */
    private static boolean appPaused = false;
    private static RequestQueue mRequestQueue = null;
    /**
     * Set true in onResume and false in onStop; read by isActualAppResume and isOnAnyAppActivity.
     */
    private static boolean isMovingToGame = false;
    /**
     * Set when an immediate update flow is started and cleared only when the install listener sees
     * DOWNLOADED; while true, every onResume restarts the hard update.
     */
    private static boolean isForcedUpdatePending = false;
    /**
     * Set only when a flexible update is started with force true; while it stays true, onResume
     * relaunches the soft update flow.
     */
    private static boolean shouldForceSoftUpdate = false;
    /**
     * Makes the "update_click" counter fire at most once per process, because nothing resets it.
     */
    private static boolean updateStartTrackingFired = false;
    private static final Mediation mediation = new Mediation();
    private static final AdsGameSpecific adsGameSpecific = new AdsGameSpecific();
    /**
     * The pause reason is two-stage: setAppPauseReason fills appPauseReason before the app leaves
     * the foreground, and onPause moves it into lastAppPauseReason and clears it. Each reason
     * therefore applies to exactly one pause.
     */
    private static String lastAppPauseReason = "";
    private static String appPauseReason = "";
    /**
     * True while the Play review flow is running, so a pause caused by the review sheet is tagged
     * "native_rate_us".
     */
    private static boolean tryingToShowRateUs = false;
    public static final String FLUTTER_ROUTE_NAME = "psUtil";
    /**
     * Set once Flutter reports "configInitSuccess" through handleDartCall; it is never reset to
     * false here.
     */
    public static boolean initConfigDone = false;
    /**
     * The most recently created update manager. forceUpdate, checkForPendingInstall and the
     * install listener all read and overwrite this one field.
     */
    private static AppUpdateManager appUpdateManager = null;
    /**
     * Manager and listener pair from the last forceUpdate, kept so the next call can unregister
     * the old listener before it registers a new one.
     */
    private static AppUpdateManager listenerUpdateManager = null;
    private static InstallStateUpdatedListener installStateListener = null;
    /**
     * Holds the available version code from the last successful update check; nothing in this
     * class reads it.
     */
    private static int versionNumberToUpdate = 0;
    private static Activity currentActivity;
    /**
     * Delay in milliseconds before the second init stage. It is read when init builds its timer,
     * so setDelayedInitTime only has an effect if it is called before init.
     */
    private static int delayedInitTime = 1500;

    public static Activity getActivity() {
        return activity;
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Also passes the Activity to the game code, so both sides agree on the Activity that hosts
     * review and other UI flows.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        PSUtil.currentActivity = currentActivity;
        GameSpecific.setCurrentActivity(PSUtil.currentActivity);
    }

    /**
     * Asks Play for review info through a manager built from context, then launches the review on
     * the current activity. The game code receives "request_fail" if the info request fails, or a
     * launch result from reviewPopupShown.
     */
    public static void showPlayStoreReviewPopup() {
        ReviewManager reviewManager = ReviewManagerFactory.create(context);
        Task<ReviewInfo> request = reviewManager.requestReviewFlow();
        request.addOnCompleteListener(task -> {
            if (task.isSuccessful()) {
                ReviewInfo reviewInfo = task.getResult();
                launchInAppReviewFlow(reviewManager, reviewInfo);
            } else {
                GameSpecific.callBackForNativeRateUsPopup("request_fail");
            }
        });
    }

    /**
     * tryingToShowRateUs is set before the flow's tasks complete, so an onPause caused by the
     * review sheet is tagged. The complete listener reports the result and clears the flag, and
     * the failure listener only logs.
     */
    private static void launchInAppReviewFlow(ReviewManager reviewManager, ReviewInfo reviewInfo) {
        Task<Void> flow = reviewManager.launchReviewFlow(PSUtil.getCurrentActivity(), reviewInfo);
        tryingToShowRateUs = true;
        flow.addOnCompleteListener(task -> {
            reviewPopupShown(task.isSuccessful());
            tryingToShowRateUs = false;
        }).addOnFailureListener(object -> {
            String message = "rateus: failure listener exception";
            Analytics.logException(object);
            Log.e("DTC2", message, object);
        });
    }

    /**
     * Converts the task outcome into the strings the game code expects: "launch_successful" or
     * "launch_fail".
     */
    private static void reviewPopupShown(boolean prompted) {
        if (prompted) {
            GameSpecific.callBackForNativeRateUsPopup("launch_successful");
        } else {
            GameSpecific.callBackForNativeRateUsPopup("launch_fail");
        }
    }

    /**
     * Order matters: activity and context must be assigned before any module init or device getter
     * runs, because those getters read the static fields. The Flutter bridge, Tapjoy and Facebook
     * setup run only after delayedInitTime ms, for example 1500 ms with the default. Errors from
     * Experiment.get or Track.get are printed and do not stop init.
     */
    public static void init(Activity activityDefault) {
        activity = activityDefault;
        PSUtil.context = activityDefault;
        AdIntelligence.init(activity);
        Analytics.init(activity);
        Ads.setActivity(activity);
        Controller.setContext(activity);
        FacebookWrapper.setActivity(activity);
        Experiment.setContext(activity);
        Track.setContext(activity);
        User.setContext(activity);
        Speak.setActivity(activity);
        PSNotifs.init(activity);
        PSLogin.init(activity);
        PSRuntime.init(activity);
        PSServerTime.init(activity);
        AdsGameSpecific.setAdMediationType();
        mediation.setActivity(activity);
        mediation.setGameSpecificCallbacks(adsGameSpecific);
        // The interval equals the total duration, so onTick does no useful work and only onFinish
        // matters. CountDownTimer posts to the Looper of the thread that creates it, so init has
        // to run on a thread that has one, such as the main thread.
        new CountDownTimer(delayedInitTime, delayedInitTime) {
            @Override
            public void onTick(final long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                FlutterBridge.init(activity);
                Ads.initializeTapjoy();
                FacebookWrapper.get();
            }
        }.start();
        try {
            // initialize experiment and tracking
            Experiment.get();
            Track.get();
        } catch(Exception e) {
            e.printStackTrace();
        }
        // Runs after activity and context are set, so the size, id and country getters return real
        // values. isOnline makes a fresh connectivity check here, because lastNetworkCheck starts
        // at 0.
        Analytics.setDeviceInfo(PSUtil.getCpuArch(), "" + PSUtil.getDeviceWidth(), "" + PSUtil.getDeviceHeight(), PSUtil.getDeviceModel(), PSUtil.getDeviceId(), PSUtil.getCountry(), "" + PSUtil.isOnline());
    }

    public static void setContext(Context contextDefault) {
        context = contextDefault;
    }

    public static int getDeviceWidth() {
        if (activity == null) {
            Log.i("DTC2", "Activity not set in getDeviceWidth");
            return 0;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.widthPixels;
    }

    public static int getDeviceHeight() {
        if (activity == null) {
            Log.i("DTC2", "Activity not set in getDeviceHeight");
            return 0;
        }
        DisplayMetrics displaymetrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
        return displaymetrics.heightPixels;
    }

    /**
     * Each side is converted to inches with int division by densityDpi before the diagonal is
     * taken. For example, 1080x2340 at 440 dpi gives 2 and 5, and sqrt(29) is about 5.39, which is
     * below 5.7, so the result is false. This method reads activity without a null check.
     */
    public static boolean isTablet() {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int width = metrics.widthPixels / metrics.densityDpi;
        int height = metrics.heightPixels / metrics.densityDpi;
        double screenInches = Math.sqrt(width * width + height * height);
        return screenInches >= 5.7;
    }

    /**
     * Gives the same value as getAndroidId, but reads through context and returns "" when context
     * is unset.
     */
    public static String getDeviceId() {
        if (context == null) {
            Log.i("DTC2", "Context not set in getDeviceId");
            return "";
        }
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getAndroidId() {
        String androidId = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.i("DTC2", "Android id for user:" + androidId);
        return androidId;
    }

    /**
     * Returns the battery capacity as a percentage from BatteryManager; activity must already be
     * set.
     */
    public static int getBatteryLevel() {
        BatteryManager bm = (BatteryManager) activity.getSystemService(Context.BATTERY_SERVICE);
        return bm.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
    }

    /**
     * The advertising id client blocks while it works and rejects calls made on the main thread.
     * That exception, and any other failure, is swallowed, and the result is "".
     */
    public static String getAdvertiserId() {
        String adid = "";
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
            adid = adInfo.getId();
        } catch (Exception e) {
        }
        return adid;
    }

    public static String getAdjustId() {
        return Adjust.getAdid();
    }

    /**
     * Whole seconds since the epoch, rounded down; for example, 1999 ms gives 1.
     */
    public static long getCurrentTimestamp() {
        return getCurrentTimestampMs() / 1000;
    }

    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    public static long getCurrentServerTime() {
        return PSServerTime.getCurrentTime();
    }


    /**
     * The offset accounts for daylight saving at the current instant. For example, UTC+5:30 gives
     * 19800000 ms, which becomes 19800 s; zones behind UTC give negative values.
     */
    public static long getTimestampDifferenceFromUTC() {
        TimeZone tz = TimeZone.getDefault();
        // get the timezone offset in seconds
        long timestampDifferenceFromUtc = tz.getOffset(System.currentTimeMillis()) / 1000;
        return timestampDifferenceFromUtc;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static int getOsCode() {
        return Build.VERSION.SDK_INT;
    }

    public static String getDeviceManufacturer() {
        return Build.MANUFACTURER;
    }

    public static String getCpuArch() {
        return Build.CPU_ABI;
    }

    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * Returns "0" when activity is unset or the package lookup throws; otherwise it returns the
     * manifest versionName.
     */
    public static String getBuildVersion() {
        if (activity == null) {
            Log.i("DTC2", "Activity not set in contactUs");
            return "0";
        }
        String versionName = "0";
        try {
            PackageInfo pInfo = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
            versionName = pInfo.versionName;
        } catch (Exception e) {
        }
        return versionName;
    }

    /**
     * Uses the int versionCode field, and returns 0 when context is unset or the lookup fails.
     */
    public static int getVersionCode() {
        if (context == null) {
            Log.i("DTC2", "Context not set in getVersionCode");
            return 0;
        }
        int code = 0;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            code = pInfo.versionCode;
        } catch (Exception e) {
        }
        return code;
    }

    /**
     * Forwards a deep-link URI to Adjust so the SDK can attribute the open.
     */
    public static void handleNewIntent(final Intent intent) {
        Log.d("DTC2", "Adjust log: the deeplinkg parameters: " + intent.getDataString());
        Adjust.appWillOpenUrl(intent.getData(), context);
    }

    /**
     * Builds a JSON object with network and campaign only. JSONObject.put drops a key whose value
     * is null, so an attribution without a campaign gives just {"network":...}. Any exception
     * yields "".
     */
    public static String getAdjustUserAttributionInJsonString(AdjustAttribution attribution) {
        try {
            JSONObject adjustAttributionObject = new JSONObject();
            adjustAttributionObject.put("network", attribution.network);
            adjustAttributionObject.put("campaign", attribution.campaign);
            return adjustAttributionObject.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * Returns "" when Adjust has no attribution yet, which can happen shortly after install.
     */
    public static String getAdjustUserAttribution() {
        try {
            AdjustAttribution attribution = Adjust.getAttribution();
            if (attribution == null) {
                return "";
            }
            return getAdjustUserAttributionInJsonString(attribution);
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * getApplicationInfo throws for an unknown package. A null context also ends up in the catch,
     * so either case returns false.
     */
    public static boolean isAppInstalled(String packageName) {
        boolean app_installed = false;
        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName, 0);
            app_installed = true;
        } catch (Exception e) {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * updateType "0" does nothing. "1" asks for a flexible (soft) update, and "2" asks for an
     * immediate (hard) one. Any value other than "1" is tracked as "hard". When no update is
     * available, the requested type isn't allowed, or the info task throws or fails, control
     * returns to the game through checkAndResumeGameFlow. force only matters for soft updates: it
     * makes onResume relaunch the flow.
     */
    public static void forceUpdate(final String updateType, boolean force) {
        if(updateType.equals("0")) return;
        final String trackForceOrSoft = updateType.equals("1") ? "soft" : "hard";
        appUpdateManager = AppUpdateManagerFactory.create(context);
        // The listener reads the static appUpdateManager field, not a local, so completeUpdate
        // runs on whichever manager was stored most recently.
        InstallStateUpdatedListener listener = new InstallStateUpdatedListener() {
            @Override
            public void onStateUpdate(InstallState installState) {
                appUpdateManager.getAppUpdateInfo();
                Log.i("DTC2", "force update install start");

                // DOWNLOADED clears the matching pending flag before it installs, so
                // checkAndTriggerPendingUpdateFlow stops relaunching the flow.
                if (installState.installStatus() == InstallStatus.DOWNLOADED) {
                    if (!updateType.equals("0")) {
                        try {
                            if (updateType.equals("1")) {
                                shouldForceSoftUpdate = false;
                                appUpdateManager.completeUpdate();
                                Track.trackCounterNative("dialog","","","force_update","install_success", "soft","","","");
                            } else {
                                isForcedUpdatePending = false;
                                appUpdateManager.completeUpdate();
                                Track.trackCounterNative("dialog","","","force_update","install_success", "hard","","","");
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }

                else if(installState.installStatus() == InstallStatus.CANCELED) {
                    Track.trackCounterNative("dialog","","","force_update", "cancel", trackForceOrSoft,"","","");
                }

                else if(installState.installStatus() == InstallStatus.FAILED) {
                    Track.trackCounterNative("dialog","","","force_update", "fail", trackForceOrSoft,"","","");
                }

                else if(installState.installStatus() == InstallStatus.DOWNLOADING && !updateStartTrackingFired) {
                    Track.trackCounterNative("dialog","","","force_update", "update_click", trackForceOrSoft, "","","");
                    updateStartTrackingFired = true;
                }
            }
        };
        Log.i("DTC2","this is force update v " + updateType);
        // Only one install listener stays registered: the previous one is removed from the manager
        // it was attached to before the new one is added.
        if (listenerUpdateManager != null && installStateListener != null) {
            listenerUpdateManager.unregisterListener(installStateListener);
        }
        appUpdateManager.registerListener(listener);
        listenerUpdateManager = appUpdateManager;
        installStateListener = listener;
        Task<AppUpdateInfo> info = appUpdateManager.getAppUpdateInfo();
        info.addOnSuccessListener(new OnSuccessListener<AppUpdateInfo>() {
            @Override
            public void onSuccess(AppUpdateInfo appUpdateInfo) {
                try {
                    Log.i("DTC2","force update start "+appUpdateInfo.updateAvailability());

                    if (appUpdateInfo.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        Log.i("DTC2","force update available");
                        versionNumberToUpdate = appUpdateInfo.availableVersionCode();
                        if (!updateType.equals("0")) {
                            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && updateType.equals("1")) {
                                Log.i("DTC2","force update flexible");
                                //Request flexible update
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 1);
                                if (force) shouldForceSoftUpdate = true;
                                Track.trackCounterNative("dialog","","","force_update", "view", "soft","","","");
                            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && updateType.equals("2")) {
                                //Request immediate update
                                Log.i("DTC2","force update immediate");
                                // The flag is set before the flow starts, so an onResume caused by
                                // the user dismissing the immediate screen restarts it.
                                isForcedUpdatePending = true;
                                appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.IMMEDIATE, activity, 1);
                                Track.trackCounterNative("dialog","","","force_update", "view", "hard","","","");
                            } else {
                                GameSpecific.checkAndResumeGameFlow(updateType, force);
                            }
                        } else {
                            Log.i("DTC2","force update not starting:"+updateType);
                            GameSpecific.checkAndResumeGameFlow(updateType,force);
                        }
                    } else {
                        Log.i("DTC2","force update no update available:"+updateType);
                        GameSpecific.checkAndResumeGameFlow(updateType,force);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    GameSpecific.checkAndResumeGameFlow(updateType,force);
                }
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(@NonNull Exception e) {
                Log.i("DTC2","force update failed");
                e.printStackTrace();
                GameSpecific.checkAndResumeGameFlow(updateType,force);
            }
        });
    }

    /**
     * Called from every onResume. A pending hard update takes precedence over a soft one; for
     * example, if both flags are true, only forceUpdate("2", false) runs.
     */
    public static void checkAndTriggerPendingUpdateFlow() {
        if (isForcedUpdatePending) {
            PSUtil.forceUpdate("2",false);
        } else if (shouldForceSoftUpdate) {
            PSUtil.forceUpdate("1",true);
        }
    }

    /**
     * Finishes a flexible update that has already downloaded, and resumes an app-started update
     * that is still in progress as a flexible flow. It replaces the shared appUpdateManager, which
     * the forceUpdate listener and the install dialog also use.
     */
    public static void checkForPendingInstall() {
        appUpdateManager = AppUpdateManagerFactory.create(context);
        Task<AppUpdateInfo> appUpdateInfoTask = appUpdateManager.getAppUpdateInfo();
        appUpdateInfoTask.addOnSuccessListener(appUpdateInfo -> {
            if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                appUpdateManager.completeUpdate();
            }
            if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                try {
                    appUpdateManager.startUpdateFlowForResult(appUpdateInfo, AppUpdateType.FLEXIBLE, activity, 1);
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Shows an "Install" dialog on the UI thread. The button installs through the last stored
     * manager and does nothing when none has been created.
     */
    public static void popupSnackbarForCompleteUpdate() {
        activity.runOnUiThread(() -> {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setMessage("New update is ready!")
                    .setTitle("Download Completed");
            builder.setPositiveButton("Install",
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            if (appUpdateManager != null) {
                                appUpdateManager.completeUpdate();
                            }
                        }
                    });
            AlertDialog dialog = builder.create();
            dialog.show();
        });
    }

    public static String getCacheDirPath() {
        return context.getCacheDir().getAbsolutePath();
    }

    public static String getFilesDirPath() {
        return context.getFilesDir().getAbsolutePath();
    }

    /**
     * getExternalCacheDir returns null when shared storage is unavailable; the resulting exception
     * is swallowed, and the method returns null.
     */
    public static String getExternalBaseDirPath() {
        String extBaseDirPath = null;
        try {
            extBaseDirPath = context.getExternalCacheDir().getParent();
        } catch (Exception e) {
        }
        return extBaseDirPath;
    }

    /**
     * Parent of the internal cache directory, which is the app's private data directory.
     */
    public static String getBaseDirPath() {
        return context.getCacheDir().getParent();
    }

    /**
     * The path is resolved under getFilesDir(). It returns false when context is unset, when the
     * path is missing or is a plain file, or when any entry fails to delete.
     */
    public static boolean deleteFolder(String relativePathToBaseDir) {
        try {
            if(context == null) return false;
            File file = new File(context.getFilesDir(), relativePathToBaseDir);
            if (file.exists() && file.isDirectory()) {
                return deleteRecursively(file, 0);
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * Children are deleted before their parent because File.delete only removes empty directories.
     * It stops at the first failure, leaving what was already removed deleted. Entries more than
     * 20 levels below the root make it return false; for example, the root is level 0, so a file
     * at level 21 is refused.
     */
    private static boolean deleteRecursively(File file, int stackLevel) {
        final int MAX_RECURSION_LEVEL = 20;
        if (stackLevel > MAX_RECURSION_LEVEL) return false;
        try {
            if (file != null && file.exists()) {
                if (file.isDirectory()) {
                    File[] children = file.listFiles();
                    if (children != null) {
                        for (File child : children) {
                            if (!deleteRecursively(child, stackLevel + 1)) return false;
                        }
                    }
                }
                return file.delete();
            }
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    /**
     * The pause reason is set before the launch, so the onPause that follows records
     * "launch_other_app". It returns false without setting a reason when the package has no
     * launcher intent.
     */
    public static boolean launchAnotherGame(String appPackage) {
        Intent launchIntent = null;
        launchIntent = context.getPackageManager().getLaunchIntentForPackage(appPackage);
        if (launchIntent != null){
            PSUtil.setAppPauseReason("launch_other_app");
            safedkStartActivity(context,launchIntent);
            return true;
        } else {
            return false;
        }
    }

    public static void onFlutterResume() {
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onFlutterResume");
    }

    public static void onFlutterStart() {
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onFlutterStart");
    }

    public static void onFlutterStop() {
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onFlutterStop");
    }

    public static void onFlutterPause() {
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onFlutterPause");
    }

    public static void onFlutterRestart() {
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onFlutterRestart");
    }

    /**
     * Does nothing when activity is unset or finishing; otherwise it posts a short toast centered
     * on screen to the UI thread.
     */
    public static void showMessage(String message) {
        if (activity == null || activity.isFinishing()) {
            Log.i("DTC2", "Activity not set in showMessage");
            return;
        }
        activity.runOnUiThread(() -> {
            int duration = Toast.LENGTH_SHORT;

            Toast toast = Toast.makeText(activity, message, duration);
            toast.setGravity(Gravity.CENTER,0, 0);
            toast.show();
        });
    }

    /**
     * The dialog can be dismissed with OK or the back button, but not by touching outside it.
     */
    public static void showAlert(final String title, final String msg) {
        if (activity == null || activity.isFinishing()) {
            Log.i("DTC2", "Activity not set in showAlert");
            return;
        }

        Log.i("DTC2", "Showing Alert " + title + msg);
        PSUtil.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(PSUtil.activity);
                builder.setMessage(msg).setTitle(title).setCancelable(true).setPositiveButton("OK",
                        (dialog, which) -> dialog.dismiss());
                Dialog alert = builder.create();
                alert.setCanceledOnTouchOutside(false);
                alert.show();
            }
        });
    }

    /**
     * Tags the pause "url_redirection" before it starts the view intent. Parse or launch
     * exceptions, such as no app handling the URI, are printed and swallowed.
     */
    public static void openUrl(String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
            Intent i = new Intent(Intent.ACTION_VIEW, uri);
            PSUtil.setAppPauseReason("url_redirection");
            safedkStartActivity(activity,i);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only in normal ringer mode, and silent or vibrate give false. If the audio
     * service lookup throws, it defaults to true.
     */
    public static boolean isSoundPlayable() {
        try {
            AudioManager audioManager = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
            int ringerMode = audioManager.getRingerMode();
            return !(ringerMode == AudioManager.RINGER_MODE_SILENT
                    || ringerMode == AudioManager.RINGER_MODE_VIBRATE);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return true;
    }

    public static boolean getAppPaused() {
        return appPaused;
    }

    public static boolean isOnline() {
        return hasNetworkConnectivity();
    }

    private static boolean userIsNetworkConnected = true;
    private static long lastNetworkCheck = 0;

    /**
     * Results are cached for 5 seconds. For example, a check at 100 s serves cached answers
     * through 104 s, and a call at 105 s asks the system again. When context is null it returns
     * false without updating the cache. A null active network counts as offline.
     */
    public static boolean hasNetworkConnectivity() {
        long nowTimeStamp = getCurrentTimestamp();
        if((nowTimeStamp - lastNetworkCheck) < 5L) { //cache network connectivity check results for 5 seconds
            return userIsNetworkConnected;
        }
        if(context == null) {
            Log.i("DTC2", "Context not set in hasNetworkConnectivity");
            return false;
        }
        lastNetworkCheck = nowTimeStamp;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm.getActiveNetworkInfo() == null) {
            userIsNetworkConnected = false;
        } else {
            userIsNetworkConnected = true;
        }
        return userIsNetworkConnected;
    }

    /**
     * Seconds since boot, including deep sleep, cut to int.
     */
    public static int getSystemUpTime() {
        long millis = SystemClock.elapsedRealtime();
        return (int) (millis / 1000);
    }

    /**
     * The result lies in [min, max): max itself is never returned. For example, min 3 and max 7
     * give random*4 in [0,4), which is cast to 0..3, giving 3..6. When min equals max, it returns
     * min.
     */
    public static int getRandomIntInRange(int min, int max) {
        return min + (int)(Math.random() * ((max - min)));
    }

    /**
     * Country code of the SIM, which is often lowercase, such as "in". It is "" without a SIM,
     * when activity is unset, or on error.
     */
    public static String getCountry() {
        if (activity == null) {
            Log.i("DTC2", "Activity not set in getCountry");
            return "";
        }
        String deviceCountry = "";
        try {
            TelephonyManager telephonyManager = (TelephonyManager)
                    activity.getSystemService(Context.TELEPHONY_SERVICE);
            deviceCountry = telephonyManager.getSimCountryIso();
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return deviceCountry;
    }

    public static void onCreate(Bundle savedInstanceState) {
        mediation.mediationOnCreate();
        GameSpecific.onCreate();
    }

    public static void onStart() {
        Log.d("DTC2", "activity starting");
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onStart");
        mediation.mediationOnStart();
        Tapjoy.onActivityStart(activity);
        GameSpecific.onStart();
    }

    /**
     * isMovingToGame is set true before isActualAppResume runs, so that check here depends only on
     * whether a Flutter screen is being entered. App-open analytics, a server time fetch and the
     * game resume hook run only for a real resume, while the report and the pending update check
     * run every time.
     */
    public static void onResume() {
        Log.d("DTC2", "activity resuming");
        appPaused = false;
        isMovingToGame = true;
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onResume");
        mediation.mediationOnResume();
        if(isActualAppResume()) {
            Analytics.setAppOpen();
            PSServerTime.fetchServerTime();
            GameSpecific.onResume();
        }
        Analytics.sendReport("App resumed");
        checkAndTriggerPendingUpdateFlow();
    }

    /**
     * Either restarts the game or resets its background time to 0, and it does this before the
     * bridge and mediation are notified.
     */
    public static void onRestart(Context context) {
        Log.d("DTC2", "activity re-starting");
        if(GameSpecific.shouldGameRestart()) {
            GameSpecific.restartGame(context);
        } else {
            GameSpecific.setActivityBackgroundTime(0);
        }
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onRestart");
        mediation.mediationOnRestart();
        GameSpecific.onRestart(context);
    }

    public static void onStop() {
        isMovingToGame = false;
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onStop");
        mediation.mediationOnStop();
        Tapjoy.onActivityStop(activity);
        GameSpecific.onStop();
    }

   public static void onBackPressed() {
       FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onBackPressed");
       mediation.mediationOnBackPressed();
        GameSpecific.onBackPressed();
    }

    /**
     * Moves the pending reason into lastAppPauseReason and clears it. A non-empty reason means the
     * pause came from a screen the app opened itself, so the next app-open ad and minimize
     * tracking are suppressed. The rate-us tag is applied first so it can take part in this check.
     */
    public static void onPause() {
        appPaused = true;
        if(tryingToShowRateUs) {
            setAppPauseReason("native_rate_us");
        }
        lastAppPauseReason = appPauseReason;
        appPauseReason = "";
        if(!lastAppPauseReason.isEmpty()) {
            AdsGameSpecific.setFlagNotShowAppOpenAdOnResume("other_screens");
            AdsGameSpecific.disableAppMinimizeTracking();
        }
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onPause");
        mediation.mediationOnPause();
        GameSpecific.onPause();
        Analytics.sendReport("App paused");
    }

    public static void onDestroy() {
        FlutterBridge.sendStateToFlutterModule(FLUTTER_ROUTE_NAME, "onDestroy");
        mediation.mediationOnDestroy();
        GameSpecific.onDestroy();
    }

    public static void setAppPauseReason(String reason) {
        appPauseReason = reason;
    }

    public static String getLastAppPauseReason() {
       return lastAppPauseReason;
    }

    /**
     * True only when the installer package reported by the package manager is in the configured
     * set; a null installer, a null context or an error gives false.
     */
    public static boolean isInstalledViaDT() {
        if(context == null) return false;
        String installerPackage = null;
        try {
            installerPackage = context.getPackageManager().getInstallerPackageName(context.getPackageName());
            return installerPackage != null && Constants.DT_BUILD_INSTALLER_PACKAGE_NAMES.contains(installerPackage);
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return false;
    }

    public static boolean getIsDTBuild() {
        return false;
    }

    /**
     * Created once from the application context, so the queue does not hold on to an Activity.
     * Later calls ignore paramContext and return the same queue.
     */
    public static RequestQueue getmRequestQueue(Context paramContext) {
        if (mRequestQueue == null) {
            mRequestQueue = Volley.newRequestQueue(paramContext.getApplicationContext(), new HurlStack());
        }
        return mRequestQueue;
    }

    /**
     * Builds a "helpCenter" message from user details, device info and recent tracking, then sends
     * it to Flutter. User lookup errors leave trackingRefId as "", and any error while filling the
     * message stops it part way. The partial message is still sent.
     */
    public static void contactUs(String type, String theme, String paymentId, String campaignId, String instructionId, String psClaimId, String alreadyContactedReason) {
        String trackingRefId = "";
        User user = null;
        try {
            user = User.get();
            trackingRefId = user.getTrackingRefId();
        } catch (Exception e) {
        }

        JSONObject message = new JSONObject();
        try {
            message.put("route", "helpCenter");
            message.put("theme", campaignId);
            message.put("r", type);
            message.put("pi", user.getPsId());
            message.put("tr", trackingRefId);
            message.put("g", "17");
            message.put("c", "0");
            message.put("v", ""+getVersionCode());
            message.put("o", ""+PSUtil.getOsVersion());
            message.put("a", "");
            message.put("cc", PSUtil.getCountry());
            message.put("m", PSUtil.getDeviceModel());
            message.put("cn", user.getChosenName());
            message.put("ce", user.getChosenEmail());
            message.put("issue",theme);
            message.put("t", Track.getLastNJsTracking());
            message.put("gi", user.getGameUserInfoHash());
            message.put("createdAt", user.getCreated());
            message.put("email", user.getEmail());
            message.put("pnp", instructionId);
            message.put("p", "PuzzlesSolved^" + psClaimId);
            message.put("gsConfig", alreadyContactedReason);
        } catch(Exception e) {
        }
        FlutterBridge.sendDataToFlutterModule(message.toString(), true);
    }

    private static void testCrash() {
        new Thread(() -> {
            int i = 10/0;
        }).start();
    }

    /**
     * Handlers run in order: game code, then the Facebook callback manager, then speech input, and
     * finally sign-in for anything left unhandled. Facebook is only consulted when the game did
     * not handle the result, and the speech branch needs a non-null callback manager.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        boolean processed = GameSpecific.onActivityResult(requestCode, resultCode, data);

        CallbackManager callbackManager = FacebookWrapper.getCallbackManager();
        // speech input result, when neither the game nor facebook handled it
        if (!processed && callbackManager != null && !callbackManager.onActivityResult(requestCode, resultCode, data)
                && requestCode == PSConstants.REQ_CODE_SPEECH_INPUT && resultCode == Activity.RESULT_OK && null != data) {
            ArrayList<String> result = data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS);
            Log.i("DTC2", "Result of speech input:" + result.get(0));
            processed = true;
        }
        if(!processed) {
            PSLogin.handleSignInResult(requestCode, resultCode, data);
        }
    }

    /**
     * False only while this activity is moving to the game and a Flutter screen is being entered
     * at the same time; every other resume counts as real.
     */
    public static boolean isActualAppResume() {
        return !isMovingToGame || !FlutterBaseActivity.getIsMovingToFlutter();
    }

    public static boolean isOnAnyAppActivity() {
        return isMovingToGame || FlutterBaseActivity.getIsMovingToFlutter();
    }

    public static boolean getFlutterConfigInitDone() {
        return initConfigDone;
    }


    /**
     * Sends user ids and timestamps to Flutter under route "config". A success or failure counter
     * records whether building and sending went through.
     */
    public static void sendConfigDataToFlutterModule() {
        JSONObject obj = new JSONObject();
        try {
            User user = User.get();
            obj.put("route", "config");
            obj.put("g", "17");
            obj.put("c", "0");
            obj.put("pi", ""+user.getPsId());
            obj.put("email", ""+user.getEmail());
            obj.put("createdAt", ""+user.getCreated());
            obj.put("tr", ""+user.getTrackingRefId());
            obj.put("gi", ""+user.getGameUserInfoHash());
            FlutterBridge.sendDataToFlutterModule(obj.toString(),false);
            Track.trackCounterNative("debug","flutter_retry","sending_config_data","success","","","","","");
        } catch (Exception e) {
            Track.trackCounterNative("debug","flutter_retry","sending_config_data","failed","","","","","");
        }
    }

    public static void setFlutterConfigInitDone() {
        initConfigDone = true;
    }

    public static void setDelayedInitTime(int time) {
        delayedInitTime = time;
    }

    /**
     * Reads the action from argument "a". It returns "true" for "configInitSuccess", "true" or
     * "false" for "isOnline", and null for any other action.
     */
    public static String handleDartCall(MethodCall adsHolder) {
        String action = (String) adsHolder.argument("a");
        String retVal = null;
        switch(action) {
            case "configInitSuccess":
                PSUtil.setFlutterConfigInitDone();
                Track.trackCounterNative("debug","flutter_retry","config_init_retry","success","","","","","");
                retVal = "true";
                break;
            case "isOnline":
                retVal = "" + PSUtil.isOnline();
                break;
        }

        return retVal;
    }

    /**
     * Logs the call and skips a null intent, so callers can pass an unresolved intent without a
     * check.
     */
    public static void safedkStartActivity(Activity activity, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/app/Activity;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        activity.startActivity(intent);
    }

    /**
     * The Context version of the same wrapper, used when only a Context is available, as in
     * launchAnotherGame.
     */
    public static void safedkStartActivity(Context context, Intent intent) {
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
        if (intent == null) {
            return;
        }
        context.startActivity(intent);
    }

}
