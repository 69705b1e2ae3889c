/*
 * Bridges a Dart method channel and a Flutter popup module for cross-promotion installs, with all
 * state held in static fields shared by every caller. Dart calls enter through handleDartCall,
 * which splits a comma-separated args string and dispatches to the install, cancel, init and
 * blacklist handlers. startInstall sends blacklisted packages to a launch or a store page, turns
 * away offline requests, starts an install through PSDTXPromoInstalls when the package has none
 * running, and asks the modal to show it. A view request made before the modal reports a
 * successful init is held and replayed by handleInitStatus. updateInstallState forwards progress
 * to the popup and clears finished packages.
 */
package in.mellavo.pspn;

import in.mellavo.common.PSDTXPromoInstalls;
import in.mellavo.common.PSUtil;
import in.mellavo.common.Track;
import in.mellavo.common.flutter.FlutterPopupBridge;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import io.flutter.plugin.common.MethodCall;
import io.flutter.plugin.common.MethodChannel;

import org.json.JSONObject;

public class XPromoIgniteHandler {

    /**
     * Packages with an install started but not yet reported installed or failed; startInstall adds
     * to it and updateInstallState removes from it.
     */
    private static Set<String> activeInstallations = new HashSet<>();
    /**
     * Maps a package name to a suffix appended to tracking event names; updateBlacklistedPackages
     * replaces the whole map.
     */
    private static Map<String, String> blacklistedPackages = new HashMap<>();
    /**
     * Latest downloading or installing phase per package; the entry is dropped once the package is
     * installed or fails.
     */
    private static Map<String, Integer> lastProgressPhase = new HashMap<>();

    private static boolean isIgniteConnected = false;

    /**
     * Comma-joined package list, returned as is to Dart for packagesAvailable.
     */
    private static String packagesEncoded = "";
    private static boolean isModalInitialized = false;
    /**
     * Only the first view request made before init succeeds is kept; later ones are dropped, not
     * queued.
     */
    private static JSONObject pendingViewParams;

    private static final String FLUTTER_ROUTE = "pspn";
    private static final String FLUTTER_CONTROLLER = "dtignite";

    private static final String FLUTTER_ACTION_INIT = "init";
    private static final String FLUTTER_ACTION_VIEW = "view";
    private static final String FLUTTER_ACTION_UPDATE = "update";
    public static final int DEFAULT_AUTO_CLOSE_DURATION = 0;

    public static final int INIT_STATUS_UNKNOWN = -1;
    public static final int INIT_STATUS_FAIL = 0;
    public static final int INIT_STATUS_SUCCESS = 1;

    public static final String MSG_DOWNLOAD_AWAITED = "Another download in progress";
    public static final String MSG_DOWNLOAD_QUEUED = "Download already queued";
    public static final String MSG_OFFLINE_ERROR = "Looks like you’re not connected to the internet. Please try again when you’re online.";

    public static final int PROGRESS_UNKNOWN = -1;
    public static final int PHASE_DOWNLOADING = 0;
    public static final int PHASE_INSTALLING = 1;
    public static final int PHASE_INSTALLED = 2;
    public static final int PHASE_FAILED = 3;
    /**
     * Shares the value -1 with PROGRESS_UNKNOWN and INIT_STATUS_UNKNOWN.
     */
    public static final int PHASE_SCHEDULED = -1;

    public static final String TRACK_XPROMO = "Xpromo";
    public static final String TRACK_STI_V2 = "sti_v2";

    /**
     * A package with no recorded phase reports PHASE_SCHEDULED, and so does a finished one,
     * because updateInstallState removes it on installed or failed.
     */
    public static Integer getLastProgressPhase(String packageName) {
        if (lastProgressPhase.containsKey(packageName)) {
            return lastProgressPhase.get(packageName);
        } else {
            return PHASE_SCHEDULED;
        }
    }

    /**
     * The split limit of -1 keeps trailing empty fields, so "a,b,," gives four entries, not two. A
     * call with too few fields is skipped but still answered, while an unknown method gets no
     * reply at all.
     */
    public static void handleDartCall(MethodCall call, MethodChannel.Result result) {
        String method = call.argument("method");
        String argumentsStr = call.argument("args");
        String[] argsArray = argumentsStr.split(",", -1);

        switch (method) {
            case "packagesAvailable":
                result.success(packagesEncoded);
                break;

            case "connectionStatus":
                result.success(isIgniteConnected);
                break;

            case "startInstall":
                // id,url,reward,modal,singleTap
                if (argsArray.length >= 5) {
                    boolean modal = false;
                    boolean singleTap = true;
                    try {
                        // parseBoolean does not throw: any text other than a case-insensitive
                        // "true" gives false, so "yes" here means false.
                        modal = Boolean.parseBoolean(argsArray[3]);
                        singleTap = Boolean.parseBoolean(argsArray[4]);
                    } catch (Exception e) {}
                    // startInstall uses field 0 as the package name, field 1 as the task id and
                    // field 2 as the reward.
                    startInstall(argsArray[0], argsArray[1], argsArray[2], modal, singleTap);
                }
                result.success(true);
                break;

            case "cancelTask":
                if (argsArray.length >= 2) {
                    cancelTask(argsArray[0], argsArray[1]);
                }
                result.success(true);
                break;

            case "initStatus":
                // Status
                if (argsArray.length >= 1) {
                    int status = INIT_STATUS_UNKNOWN;
                    try {
                        // A non-numeric status stays INIT_STATUS_UNKNOWN, which handleInitStatus
                        // ignores.
                        status = Integer.parseInt(argsArray[0]);
                    } catch (Exception ignored) {}
                    handleInitStatus(status);
                }
                result.success(null);
                break;

            case "initModalView":
                if (argsArray.length >= 2) {
                    int duration = DEFAULT_AUTO_CLOSE_DURATION;
                    try {
                        // A non-numeric duration falls back to DEFAULT_AUTO_CLOSE_DURATION, which
                        // is 0.
                        duration = Integer.parseInt(argsArray[1]);
                    } catch (Exception ignored) {}
                    initModalView(argsArray[0], duration);
                }
                result.success(null);
                break;

            case "updateBlacklist":
                // Passed unsplit, because updateBlacklistedPackages parses its own comma and colon
                // format.
                String args = argumentsStr;
                updateBlacklistedPackages(args);
                result.success(null);
                break;

            default:
                break;
        }
    }

    /**
     * Only a success status sets the flag, so after a failure view requests go on being held. The
     * flag is set before the held request is replayed, so showModalPopup sends it instead of
     * holding it again.
     */
    private static void handleInitStatus(int status) {
        if (status == INIT_STATUS_SUCCESS) {
            isModalInitialized = true;
            if (pendingViewParams != null) {
                showModalPopup(pendingViewParams);
                pendingViewParams = null;
            }
        }
    }

    /**
     * Starts the popup engine and sends the init action. isModalInitialized is set only later,
     * when the initStatus Dart call reports success.
     */
    public static void initModalView(String env, int duration) {
        FlutterPopupBridge.initializePopupEngine();

        try {
            JSONObject controllerData = new JSONObject();
            controllerData.put("route", FLUTTER_ROUTE);
            controllerData.put("controller", FLUTTER_CONTROLLER);
            controllerData.put("action", FLUTTER_ACTION_INIT);
            JSONObject initParams = new JSONObject();
            initParams.put("duration", duration);
            initParams.put("isTablet", PSUtil.isTablet());
            initParams.put("env", env);
            initParams.put("gameId", 17);

            controllerData.put("initParams", initParams);

            FlutterPopupBridge.sendDataToPopupModule(controllerData.toString(), false, true);
        } catch (Exception exception) {}
    }

    private static void showModalPopup(JSONObject viewParams) {
        try {
            if (!isModalInitialized) {
                // Keep the first request until the modal reports a successful init
                if (pendingViewParams == null) {
                    pendingViewParams =  viewParams;
                }
                return;
            }

            // The route, controller and action envelope is the same for the init, view and update
            // messages; only the action and its payload key change.
            JSONObject controllerData = new JSONObject();
            controllerData.put("route", FLUTTER_ROUTE);
            controllerData.put("controller", FLUTTER_CONTROLLER);
            controllerData.put("action", FLUTTER_ACTION_VIEW);

            controllerData.put("viewParams", viewParams);

            FlutterPopupBridge.sendDataToPopupModule(controllerData.toString(), false, true);
        } catch (Exception exception) {}
    }

    /**
     * Every phase is forwarded to the popup, and local state is updated even if sending fails.
     * Installed and failed free the package, so startInstall can start it again.
     */
    public static void updateInstallState(String taskId, String packageName, int phase, int progress) {
        try {
            JSONObject ignitePackageInfo = new JSONObject();
            ignitePackageInfo.put("taskId", taskId);
            ignitePackageInfo.put("packageName", packageName);
            ignitePackageInfo.put("phase", phase);
            ignitePackageInfo.put("progress", progress);
            // Send PackageInfo over to popup module
            JSONObject controllerData = new JSONObject();
            controllerData.put("route", FLUTTER_ROUTE);
            controllerData.put("controller", FLUTTER_CONTROLLER);
            controllerData.put("action", FLUTTER_ACTION_UPDATE);
            controllerData.put("stateInfo", ignitePackageInfo);

            FlutterPopupBridge.sendDataToPopupModule(controllerData.toString(), false, true);
        } catch (Exception e) {}

        if (phase == PHASE_DOWNLOADING || phase == PHASE_INSTALLING) {
            lastProgressPhase.put(packageName, phase);
        }

        if (phase == PHASE_INSTALLED || phase == PHASE_FAILED) {
            activeInstallations.remove(packageName);
            lastProgressPhase.remove(packageName);
        }
    }

    /**
     * The steps run in order: blacklist first, so routing needs no network check, then the online
     * check, then queue handling. Example: while package A is active, a request for B shows
     * MSG_DOWNLOAD_AWAITED and tracks download_queue. B is still added and started if fromModal or
     * singleTap is true, and the modal is asked to show B either way.
     */
    public static void startInstall(String dxurl, String taskId, String coins, boolean fromModal, boolean singleTap) {
        if (blacklistedPackages.containsKey(dxurl)) {
            // The event is gp_installed_ or gp_fallback_ plus the stored suffix, so a suffix x
            // gives gp_installed_x.
            String error = "gp_installed_";

            if (PSUtil.isAppInstalled(dxurl)) {
                error += blacklistedPackages.get(dxurl);
                trackStiActions(error, taskId, fromModal ? "modal" : "other", singleTap ? "1" : "2", dxurl);

                PSUtil.launchAnotherGame(dxurl);
            } else {
                error = "gp_fallback_";
                error += blacklistedPackages.get(dxurl);
                trackStiActions(error, taskId, fromModal ? "modal" : "other", singleTap ? "1" : "2", dxurl);

                PSUtil.openUrl("market://details?id="+dxurl);
            }

            return;
        }

        if (!PSUtil.isOnline()) {
            PSUtil.showMessage(MSG_OFFLINE_ERROR);
            return;
        }

        if (activeInstallations.size() > 0) {
            if (activeInstallations.contains(dxurl)) {
                PSUtil.showMessage(MSG_DOWNLOAD_QUEUED);
            } else {
                PSUtil.showMessage(MSG_DOWNLOAD_AWAITED);
            }
            trackStiActions("download_queue", taskId, fromModal ? "modal" : "other", singleTap ? "1" : "2", dxurl);
        }

        // If neither fromModal nor singleTap is set, no install starts and only the modal request
        // is made.
        if (!activeInstallations.contains(dxurl) && (fromModal || singleTap)) {
            activeInstallations.add(dxurl);
            // Initiating installation through Ignite
            PSDTXPromoInstalls.attemptInstall(dxurl);
        }

        try {
            JSONObject ignitePackageInfo = new JSONObject();
            ignitePackageInfo.put("packageName", dxurl);
            ignitePackageInfo.put("source", taskId);
            // A non-numeric reward throws here and the modal request is skipped silently, even
            // though the install may already have started.
            ignitePackageInfo.put("reward", Integer.parseInt(coins));
            ignitePackageInfo.put("fromModal", fromModal);
            ignitePackageInfo.put("singleTap", singleTap);

            showModalPopup(ignitePackageInfo);
        } catch (Exception e) {}
    }

    public static void trackStiActions(String event, String creative, String fromModal, String singleTap, String platform) {
        // Passes the event, creative, source, tap type and platform in that order; the last two
        // fields are always empty.
        Track.trackCounter(TRACK_XPROMO, TRACK_STI_V2, event, creative, fromModal, singleTap, platform, "", "");
    }

    public static void setIgniteConnectionStatus(boolean status) {
        isIgniteConnected = status;
    }

    public static boolean getIgniteConnectionStatus() {
        return isIgniteConnected;
    }

    public static void setAvailablePackages(List<String> packageList) {
        // An empty list gives an empty string.
        packagesEncoded = String.join(",", packageList);
    }

    public static String getAvailablePackages() {
        return packagesEncoded;
    }

    public static void cancelTask(String taskId, String packageName) {
        PSDTXPromoInstalls.cancelTask(taskId);
    }

    public static void updateBlacklistedPackages(String blacklistedPackagesArgs) {
        // An empty string leaves the old blacklist in place rather than clearing it. Any other
        // input replaces the map, so packages missing from the new list are dropped. Example:
        // "p.a:r1,p.b,p.c:x:y" keeps only p.a with suffix r1, because the other pairs don't split
        // into exactly two parts.
        if (!blacklistedPackagesArgs.equals("")) {
            blacklistedPackages = new HashMap<>();
            String[] pairs = blacklistedPackagesArgs.split(",", -1);

            for (String pair : pairs) {
                String[] keyValue = pair.split(":", -1);
                if (keyValue.length == 2) {
                    blacklistedPackages.put(keyValue[0], keyValue[1]);
                }
            }
        }
    }
}
