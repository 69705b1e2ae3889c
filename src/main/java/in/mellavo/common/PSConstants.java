/*
 * Holds the shared constants for the common module: server base strings, redirect and action keys,
 * preference names, experiment and runtime keys, update flow codes, result codes, tracking labels
 * and mini-game action names. There is no behaviour here. Every member is a public static final
 * field with a literal value, so Java inlines these values into the classes that use them, and
 * changing one means recompiling those classes too. Other classes in this package take their
 * tracking labels from here. For example, the auto-update receiver sends the Ignite job labels and
 * the install callback sends the install-success label.
 */
package in.mellavo.common;

public class PSConstants {

    //Server URL's
    public static final String PS_CORE_MISC_URL = "https://misc.game-backend.example/core_web/";
    /**
     * The misc and ad-intel bases end with a slash, while the tracking, login and graph bases
     * below do not, so any code that joins a path onto them has to handle both forms.
     */
    public static final String AD_INTEL_SERVER = "https://adintel.example:2096/";
    public static final String TRACKING_SERVER = "https://track.game-backend.example/tracking/rest";

    /**
     * The production and staging login bases differ only in host and share the same path, and
     * nothing in this class picks between them, so keep the two in step when either one changes.
     */
    public static final String LOGIN_SERVER = "https://prod.game-backend.example/login/rest";
    public static final String LOGIN_SERVER_STAGING = "https://staging.game-backend.example/login/rest";

    public static final String GRAPH_API_BASE = "https://graph.facebook.com";

    //App Constants
    public static final String TAG = "GameCore";

    /**
     * The result codes are all negative, so they can never be confused with a valid index or count
     * of zero or more, and a caller can test one int for both a value and a failure reason.
     */
    public static final int NOT_FOUND = -1;
    public static final int NO_FB_CONNECT = -2;
    public static final int NO_INVITABLE_FRIENDS = -3;
    public static final int NO_INVITE_IMAGE = -4;

    /**
     * Each redirection value is its constant's name in lowercase snake case and unique in this
     * block, and new entries should follow both rules so that no two keys collide.
     */
    public static final String NOTIF_SETTING_REDIRECTION = "notif_setting_redirection";
    public static final String SHARE_REDIRECTION = "share_redirection";
    public static final String URL_REDIRECTION = "url_redirection";
    public static final String FB_LOGIN_REDIRECTION = "fb_login_redirection";
    public static final String GOOGLE_LOGIN_REDIRECTION = "google_login_redirection";
    public static final String GOOGLE_PLAY_GAMES_LOGIN_REDIRECTION = "google_play_games_login_redirection";
    public static final String GOOGLE_PLUS_SHARE_REDIRECTION = "google_plus_share_redirection";
    public static final String MESSENGER_SHARE_REDIRECTION = "messenger_share_redirection";
    public static final String WHATSAPP_SHARE_REDIRECTION = "whatsapp_share_redirection";
    public static final String WHATSAPP_SUBSCRIBE_REDIRECTION = "whatsapp_subscribe_redirection";
    public static final String SMS_REDIRECTION = "sms_redirection";
    public static final String MAIL_REDIRECTION = "mail_redirection";

    public static final String TWITTER_REDIRECTION = "twitter_redirection";

    public static final String NATIVE_NOTIF_POPUP = "native_notif_popup";
    public static final String NATIVE_RATE_US = "native_rate_us";
    public static final String LAUNCH_OTHER_APP = "launch_other_app";

    public static final String MINI_GAME_REDIRECTION = "mini_game_redirection";

    //Shared Preference Keys
    public static final String PREFS_NAME = "GamePrefs";
    /**
     * This names a second preferences file, separate from PREFS_NAME, together with the key name
     * used for the install referrer inside it.
     */
    public static final String PREFS_MISC = "prefs_misc";
    public static final String PREFS_MISC_INSTALL_REFERRER_KEY = "install_referrer";

    //Runtime Constants
    public static final int NETWORK_CHECK_INTERVAL = 5;
    public static final int FRIENDS_FETCH_INTERVAL = 86400;
    /**
     * Both experiment names share one set of variant numbers: the control is 0 and the variants
     * count up from 1. EXP_VAR_2 and EXP_VAR_3 appear after the second experiment name, but they
     * are plain ints and work with either experiment.
     */
    public static final String EXP_BID_MACHINE = "psciBidMachine";
    public static final int EXP_VAR_CONTROL = 0;
    public static final int EXP_VAR_1 = 1;
    public static final String EXP_RENDER_RATE_INTERSTITIALS = "psciRenderRateInterstitials";
    public static final int EXP_VAR_2 = 2;
    public static final int EXP_VAR_3 = 3;
    /**
     * These runtime setting keys use the same psci prefix as the experiment names above, so check
     * the full strings before adding a key to avoid a clash.
     */
    public static final String RUNTIME_RENDER_RATE_THRESHOLD = "psciMinRRT";
    public static final String RUNTIME_MAX_RV2 = "psciMaxRv2";

    //Flow Types
    public static final String NO_UPDATE_FLOW = "0";
    /**
     * The update flow types are digit strings, not ints, so they must be compared with equals
     * against the string values. The digits run from no update (0) through soft (1) to hard (2).
     */
    public static final String SOFT_UPDATE_FLOW = "1";
    public static final String HARD_UPDATE_FLOW = "2";

    //Suffix pref for server time sync settings
    public static final String SERVER_TIME_PREF_SUFFIX = ".serverTimePrefs";

    //preference for last time and elapsed time
    public static final String PREFS_LAST_SYNCED_SERVER_TIME = "last_synced_server_time";
    public static final String PREFS_LAST_SYNCED_ELAPSED_TIME = "last_synced_elapsed_time";

    public static final String NOERROR = "";
    /**
     * These strings carry the same four cases as the negative int codes above, matched by name:
     * NOT_FOUND, NO_FB_CONNECT, NO_INVITABLE_FRIENDS and NO_INVITE_IMAGE. They are for results
     * reported as text instead of an int.
     */
    public static final String NOT_FOUND_STR = "not_defined";
    public static final String NO_FB_CONNECT_STR = "no_fbconnect";
    public static final String NO_INVITABLE_FRIENDS_STR = "no_invitable";
    public static final String NO_INVITE_IMAGE_STR = "no_image";

    /**
     * This duplicates the package declared at the top of the file as a literal, so moving the
     * class does not update it.
     */
    public static final String PACKAGE_NAME = "in.mellavo.common";

    public static final String PREFS_SMAATO_CONSENT = "IABConsent_CMP";
    public static final String PREFS_SMAATO_CONSENT_PRESENT_KEY = "IABConsent_CMPPresent";
    public static final String PREFS_SMAATO_GDPR_APPLICABLE_KEY = "IABConsent_SubjectToGDPR";

    //Tracking Common Data
    public static final int TRACK_ORIGIN_MAX = 100000;
    public static final int TRACK_MOD_VAL = 10000;
    public static final String TRACK_RID = "rid";
    public static final String TRACK_TRACKING_ID = "tracking_id";
    public static final String TRACK_COUNTRY = "country";
    public static final String TRACK_DEVICE_ID = "device_id";
    public static final String TRACK_DEVICE_MODEL = "device_model";
    public static final String TRACK_DEVICE_HEIGHT = "device_height";
    public static final String TRACK_DEVICE_WIDTH = "device_width";

    /**
     * These event and status labels are passed straight to the tracking calls, for example
     * TRACK_IGNITE_AUTO_UPDATE with TRACK_PERMISSION_STATUS in PSDTIgniteSdkWrapper. The string
     * value, not the constant name, is what the tracker receives.
     */
    public static final String TRACK_ADJUST_DEBUG = "pii_debug_adjust";
    public static final String TRACK_ALARM = "alarm";
    public static final String TRACK_AD_TRACKING = "ad_tracking";
    public static final String TRACK_AD_TRACKING_MAX = "ad_tracking_max";
    public static final String TRACK_AD_TRACKING_CREATIVE = "ad_tracking_creative";
    public static final String TRACK_ADMOB_ILRD = "admob_ilrd";
    public static final String TRACK_MAX_ILRD = "max_ilrd";
    public static final String TRACK_MOPUB_ILRD = "mopub_ilrd";
    public static final String TRACK_BANNER = "banner";
    public static final String TRACK_BANNER_UNIT_CHANGED = "banner_unit_changed";
    public static final String TRACK_CONSENT = "consent";
    public static final String TRACK_CONSENT_SDK = "consent_sdk";
    public static final String TRACK_CPU_ARCH = "cpu_arch";
    public static final String TRACK_CRASH = "crash";
    public static final String TRACK_DEBUG = "debug";
    public static final String TRACK_DIALOG = "dialog";
    public static final String TRACK_ERROR = "error";
    public static final String TRACK_EXCEPTION = "exception";
    public static final String TRACK_EXPIRED = "expired";
    public static final String TRACK_FB_AMM_DATA = "fb_amm";
    public static final String TRACK_FIREBASE = "firebase";
    public static final String TRACK_FIRST_LAUNCH = "first_launch";
    public static final String TRACK_GRANT_APPROVED = "grant_approved";
    public static final String TRACK_HARD = "hard";
    public static final String TRACK_HIDDEN = "hidden";
    public static final String TRACK_INSTALL = "install";
    public static final String TRACK_INSTALL_GROWTH = "install_growth";
    public static final String TRACK_LEVEL_END = "level_end";
    public static final String TRACK_LEVEL_START = "level_start";
    /**
     * PSDTXPromoInstallCallback.onSuccess sends this label, while the download_start,
     * download_fail and install_fail labels in that class are written there as literals rather
     * than defined here.
     */
    public static final String TRACK_INSTALL_SUCCESS = "install_success";
    public static final String TRACK_INTERSTITIAL = "interstitial";
    public static final String TRACK_LEVEL_HIGH = "level_high";
    public static final String TRACK_LOAD_FAIL = "load_fail";
    /**
     * The value is shortened and does not spell out the constant name, so search for the constant
     * rather than the string when tracing its use.
     */
    public static final String TRACK_LOAD_SUCCESS_FAIL = "load_s_fail";
    public static final String TRACK_FORCE_UPDATE = "force_update";
    public static final String TRACK_IGNITE_AUTO_UPDATE = "ignite_auto_update";
    public static final String TRACK_IGNITE_AUTO_UPDATE_ENABLED = "ignite_auto_update_enabled";
    public static final String TRACK_MAX_MEDIATION = "max_mediation";
    public static final String TRACK_MEDIATION_BANNER_INIT = "banner_init";
    public static final String TRACK_MEDIATION_INTERSTITIAL_INIT = "interstitial_init";
    public static final String TRACK_MEDIATION_REWARDED_INIT = "rewarded_video_init";
    public static final String TRACK_MINIMIZE = "minimize";
    public static final String TRACK_NOT_READY = "not_ready";
    public static final String TRACK_OFFERWALL = "offerwall";
    public static final String TRACK_ONLINE = "online";
    public static final String TRACK_REACT = "react";
    public static final String TRACK_REQUEST = "request";
    public static final String TRACK_REQUEST_FAIL = "request_fail";
    public static final String TRACK_RESPONSE = "response";
    public static final String TRACK_ROUNDED = "rounded";
    public static final String TRACK_SCREEN = "screen";
    public static final String TRACK_SOFT = "soft";
    public static final String TRACK_START = "start";
    public static final String TRACK_SUCCESS = "success";
    public static final String TRACK_UNKNOWN_DL = "unknown_dl";
    public static final String TRACK_VIDEO_COMPLETE = "video_completed";
    public static final String TRACK_VIEW = "view";
    public static final String TRACK_VIEW_ERROR = "view_error";
    public static final String TRACK_VIEW_FAIL = "view_fail";
    public static final String TRACK_VIEW_FAIL_REDIRECT = "view_fail_redirect";
    public static final String TRACK_W2E = "w2e";
    public static final String TRACK_PERMISSION_STATUS = "permission_status";
    public static final String TRACK_PLAY_STORE_DL = "playstore_dl";
    public static final String TRACK_BIDMACHINE = "bidmachine";
    public static final String TRACK_GOOGLE_INSTALL = "google_install";
    public static final String TRACK_UPDATE_CLICK = "update_click";
    public static final String TRACK_CANCEL = "cancel";
    public static final String TRACK_CLICK = "click";
    public static final String TRACK_CLOSE = "close";
    public static final String TRACK_FAIL = "fail";
    public static final String TRACK_LOAD = "load";

    /**
     * PSDTAutoUpdateReceiver pairs these labels: job_executor or job_scheduler names the source of
     * an auto-update broadcast, and scheduled, cancelled, TRACK_SUCCESS or TRACK_FAIL gives its
     * outcome.
     */
    public static final String TRACK_IGNITE_JOB_EXECUTOR = "job_executor";
    public static final String TRACK_IGNITE_JOB_SCHEDULER = "job_scheduler";
    public static final String TRACK_IGNITE_SDK_DISCONNECTED = "ignite_service_sdk_disconnected";
    public static final String TRACK_IGNITE_SDK_CONNECTED = "ignite_service_sdk_connected";
    public static final String TRACK_IGNITE_CANCELLED = "cancelled";
    public static final String TRACK_IGNITE_SCHEDULED = "scheduled";
    public static final String TRACK_SCREEN_LOADED = "screen_loaded";
    public static final String TRACK_SESSION_SUCCESS = "session_success";
    public static final String TRACK_ANY = "any";

    // minigame feature
    public static final String MINIGAME_ACTION_INIT = "init";
    /**
     * The mini-game action values mix camelCase and snake_case, and the close action carries a
     * miniGame_ prefix, so each value must be matched exactly as written rather than worked out
     * from its constant name.
     */
    public static final String MINIGAME_ACTION_INIT_COMPLETE = "initComplete";
    public static final String MINIGAME_ACTION_OPEN = "open";
    public static final String MINIGAME_ACTION_CLOSE = "miniGame_close";
    public static final String MINIGAME_ACTION_UPDATE_DATA = "update_data";
    public static final String MINIGAME_ACTION_SHOW_W2E = "showWatchToEarn";
    public static final String MINIGAME_ACTION_SHOW_INTERSTITIAL = "showInterstitial";
    public static final String MINIGAME_ACTION_SHOW_TOASTER = "showToaster";
    public static final String MINIGAME_ACTION_ADD_CASH = "add_cash";
    public static final String MINIGAME_ACTION_DEDUCT_CASH = "deduct_cash";
    public static final String MINIGAME_ACTION_IT_AD_ATTEMPT = "onInterstitialAdAttempt";
    public static final String MINIGAME_ACTION_W2E_AD_ATTEMPT = "onW2EAdAttempt";
    public static final String MINIGAME_PREFLIGHT_DONE = "preflight_done";


    public static final String MINIGAME_ACTION_REDIRECTING_TO_COCOS_SCREEN = "redirecting_to_cocos_screen";

    public static final String MINIGAME_ROUTE = "miniGames";


    public static final String BIG_IMAGE = "image_big";
    public static final String SMALL_IMAGE = "image_small";

    public static final String AD_INTELLIGENCE_FILE = "ad_intelligence.json";

    /**
     * Android hands this request code back with the activity result, so it must not clash with any
     * other request code used by the same activity.
     */
    public static final int REQ_CODE_SPEECH_INPUT = 100;

    public static final String PLAYBACKERR = "PlaybackErr";

}
