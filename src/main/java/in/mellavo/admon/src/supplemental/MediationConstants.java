/*
 * Holds the constants shared across the mediation package: placement names, tracking labels,
 * analytics event names, shared-preference and remote-config file names, experiment names with
 * their variant numbers and runtime tags, and two three-entry config maps for staging and
 * production. All but the two maps are compile-time constants. Java copies their values into each
 * caller, so reading them does not initialise this class, and a changed value reaches only callers
 * that are recompiled. The two map fields are built by the config map factories when this class is
 * first initialised.
 */
package in.mellavo.admon.src.supplemental;

import java.util.Map;

public class MediationConstants {

    /**
     * Placement names are upper case, unlike the lower-case TRACK_ labels. String.equals is
     * case-sensitive, so PLACEMENT_INTERSTITIAL does not equal TRACK_INTERSTITIAL.
     */
    public static final String PLACEMENT_BANNER = "BANNER";
    public static final String PLACEMENT_INTERSTITIAL = "INTERSTITIAL";
    public static final String PLACEMENT_VIDEO_1 = "VIDEO_1";
    public static final String PLACEMENT_VIDEO_2 = "VIDEO_2";
    public static final String PLACEMENT_RV_BACKFILL = "RV_BACKFILL";
    public static final String PLACEMENT_APP_OPEN = "APP_OPEN";

    public static final String TRACK_STOPPED = "stopped";

    public static final String TRACK_AD_TRACKING_ID = "ad_tracking_id";
    public static final String TRACK_ERROR = "error";
    /**
     * The value is ad_crashes_bounce, plural, although the name says CRASH. Match on the value
     * exactly.
     */
    public static final String TRACK_AD_CRASH_BOUNCE = "ad_crashes_bounce";
    public static final String TRACK_RETRY = "retry";
    public static final String TRACK_MAX_MEDIATION = "max_mediation";
    /**
     * TRACK_FAIL and TRACK_FAILED hold different strings, fail and failed, so swapping them
     * changes the label produced.
     */
    public static final String TRACK_FAIL = "fail";
    public static final String TRACK_DEBUG = "debug";
    // Admon Logs
    public static final String TRACK_NORMAL_INIT = "normal_init";
    public static final String TRACK_SELECTIVE_INIT = "selective_init";
    /**
     * The mediation init values leave out the word mediation, e.g. TRACK_MEDIATION_REWARDED_INIT
     * is rewarded_video_init, not mediation_rewarded_init.
     */
    public static final String TRACK_MEDIATION_REWARDED_INIT = "rewarded_video_init";
    public static final String TRACK_MEDIATION_INTERSTITIAL_INIT = "interstitial_init";
    public static final String TRACK_MEDIATION_BANNER_INIT = "banner_init";
    public static final String TRACK_MEDIATION_APP_OPEN_INIT = "app_open_init";
    public static final String TRACK_LOAD_FAIL = "load_fail";
    public static final String TRACK_ODEEO = "odeeo";
    public static final String TRACK_JSON_DOWNLOAD_STATUS = "json_download_status";
    public static final String TRACK_INIT_STATUS = "init_status";
    public static final String TRACK_INTERSTITIAL = "interstitial";
    public static final String TRACK_FAILED = "failed";
    public static final String TRACK_TAPJOY_CASH_GRANT = "tapjoy_cash_grant";
    public static final String TRACK_TAPJOY_CASH_GRANT_FAIL = "tapjoy_cash_grant_fail";
    /**
     * There are three different strings for app open: app_open here, appOpen in
     * APP_OPEN_SHOWN_EVENT and APP_OPEN in PLACEMENT_APP_OPEN. They are not equal to each other.
     */
    public static final String TRACK_APP_OPEN = "app_open";
    public static final String TRACK_LOAD = "load";
    public static final String TRACK_MAX_ILRD = "max_ilrd";
    public static final String TRACK_VIEW_CPM = "view_cpm";
    public static final String TRACK_GRANT = "grant";
    public static final String TRACK_VIEW = "view";
    public static final String TRACK_BANNER = "banner";
    /**
     * The value shortens the middle word to load_s_fail, so it does not read load_success_fail.
     */
    public static final String TRACK_LOAD_SUCCESS_FAIL = "load_s_fail";
    public static final String TRACK_START = "start";
    public static final String TRACK_SHOW = "show";
    public static final String TRACK_NOT_AVAILABLE = "not_available";
    public static final String TRACK_GENERATE_IDENTITY = "generate_identity";
    public static final String TRACK_SKIPPED = "skipped";
    public static final String TRACK_AVAILABLE = "available";
    public static final String TRACK_CONSENT = "consent";
    public static final String TRACK_HIDDEN = "hidden";
    /**
     * The value is video_completed, while TRACK_COMPLETED further down is plain completed. The two
     * are distinct strings.
     */
    public static final String TRACK_VIDEO_COMPLETE = "video_completed";
    public static final String TRACK_CLICK = "click";
    public static final String TRACK_PAUSE = "pause";
    public static final String TRACK_VIEW_ERROR = "view_error";
    public static final String TRACK_GRANT_APPROVED = "grant_approved";
    public static final String TRACK_REQUEST = "request";
    public static final String TRACK_VIEW_FAIL = "view_fail";
    public static final String TRACK_VIEW_REQUEST = "view_request";
    public static final String TRACK_VIEW_RETRY = "view_retry";
    public static final String TRACK_CLOSE = "close";
    public static final String TRACK_EXCEPTION = "exception";
    public static final String TRACK_REQUEST_FAIL = "request_fail";
    public static final String TRACK_CONSENT_SDK = "consent_sdk";

    public static final String TRACK_COMPLETED = "completed";
    public static final String TRACK_END = "end";
    /**
     * The name is spelled ADUNIT without an underscore, but the value custom_ad_unit_init uses
     * ad_unit, like TRACK_AD_UNIT_INIT.
     */
    public static final String TRACK_CUSTOM_ADUNIT_INIT = "custom_ad_unit_init";
    public static final String TRACK_AD_UNIT_INIT = "ad_unit_init";
    public static final String TRACK_AD_UNIT_DE_INIT = "ad_unit_de_init";
    public static final String TRACK_UID = "uid";
    public static final String TRACK_BANNER_UNIT_CHANGED = "banner_unit_changed";
    public static final String TRACK_INIT_CALLBACK = "init_callback";
    public static final String TRACK_GAME_INIT_CALLBACK = "game_init_callback";
    /**
     * The ad_tracking values share the ad_tracking prefix. TRACK_AUDIO_AD breaks the naming
     * pattern, but its value ad_tracking_audio still starts with that prefix.
     */
    public static final String TRACK_AD_TRACKING = "ad_tracking";
    public static final String TRACK_AD_TRACKING_MAX = "ad_tracking_max";
    public static final String TRACK_AD_TRACKING_MAX_L = "ad_tracking_max_l";
    public static final String TRACK_AD_TRACKING_OFFERWALL = "ad_tracking_offerwall";
    public static final String TRACK_AD_TRACKING_CREATIVE = "ad_tracking_creative";
    public static final String TRACK_AD_TRACKING_DEBUG = "ad_tracking_debug";
    public static final String TRACK_AD_TRACKING_IS = "ad_tracking_is";
    public static final String TRACK_AUDIO_AD = "ad_tracking_audio";
    public static final String TRACK_AD_SOUND = "ad_sound";
    public static final String TRACK_AUDIO_MOB = "audio_mob";
    public static final String TRACK_AUDIO = "audio";
    public static final String TRACK_DEINIT_LOW_END_MODE = "de_init_low_end_mode";
    public static final String TRACK_DEINIT_LOW_END_MODE_EXIT = "de_init_low_end_mode_exit";
    public static final String TRACK_AUDIO_ILRD = "audio_ilrd";
    /**
     * TRACK_SOUND and TRACK_MEMORY add a _tracking suffix to their values, giving sound_tracking
     * and memory_tracking. TRACK_MEMORY_SESSION_START extends memory_tracking.
     */
    public static final String TRACK_SOUND = "sound_tracking";
    public static final String TRACK_ADVERTISING_TOKEN = "advertising_token";
    public static final String TRACK_NO_INTERNET = "no_internet";
    public static final String TRACK_MOBILE_DATA = "mobile_data";
    public static final String TRACK_WIFI = "wifi";
    public static final String TRACK_AIRPLANE_MODE_ON = "airplane_mode_on";
    public static final String TRACK_AIRPLANE_MODE_OFF = "airplane_mode_off";
    public static final String TRACK_AD_DESTROY = "ad_destroy";
    public static final String TRACK_PUZZLE_CLEAR = "puzzle_clear";
    public static final String TRACK_REASON_LOW_MEMORY_0R_MEMORY_THRESHOLD = "low_memory_or_memory_threshold";
    public static final String TRACK_REASON_QUEUE_EMPTY = "queue_empty";
    public static final String TRACK_GAME_VIEW_REQUEST = "game_view_request";
    public static final String TRACK_LOW_MEMORY_MODE = "low_memory_mode";
    public static final String TRACK_MEMORY = "memory_tracking";
    public static final String TRACK_MEMORY_SESSION_START = "memory_tracking_session_start";
    /**
     * These two drop the word callback from their values, giving init_success and init_fail, while
     * TRACK_INIT_CALLBACK keeps it.
     */
    public static final String TRACK_INIT_SUCCESS_CALLBACK = "init_success";
    public static final String TRACK_INIT_FAIL_CALLBACK = "init_fail";
    public static final String TRACK_INIT_REQUEST = "init_request";
    public static final String TRACK_SUCCESS = "success";
    public static final String TRACK_AD_VIEW_CACHING_CPM = "view_caching_cpm";
    public static final String TRACK_LOAD_STATUS = "load_status";
    public static final String TRACK_MULTIPLE_INTERSTITIALS = "multiple_interstitials";
    public static final String TRACK_MULTIPLE_BANNERS = "multiple_banners";
    public static final String TRACK_LOGO_POSITION = "logo_position";
    public static final String TRACK_SHOW_AUDIO_CPM = "show_audio_cpm";
    public static final String TRACK_W2E = "w2e";
    public static final String TRACK_HARD_LAUNCH = "hard_launch";
    public static final String TRACK_SOFT_LAUNCH = "soft_launch";
    public static final String TRACK_TAPJOY = "tapjoy";
    public static final String TRACK_PRICE_FLOOR_INTERSTITIAL = "price_floor_interstitial";
    public static final String TRACK_PCF_SET = "pcf_set";

    // Admon Remote Config
    public static final String PREFS_MEDIATION = "prefs_mediation";

    /**
     * Small int ids compared by equality. TRIP_GID and EXPLORER_GID further down use the same _GID
     * naming. The six values 11, 14, 15, 22, 9 and 17 contain no repeats.
     */
    public static final int BLISS_GID = 14;
    public static final int PLANET_GID = 15;
    public static final int JAM_GID = 11;
    public static final int SEARCH_GID = 22;
    // Analytics Event Names
    public static final String ACTUAL_MINIMIZE_EVENT = "actual_minimize";
    /**
     * Event names follow no single casing: IT, RV, appOpen and PlaybackErr differ from the lower
     * snake case of the others. Each must be copied exactly.
     */
    public static final String IT_SHOWN_EVENT = "IT";
    public static final String RV_SHOWN_EVENT = "RV";
    public static final String APP_OPEN_SHOWN_EVENT = "appOpen";
    public static final String BANNER_CLICK_EVENT = "banner_click";
    public static final String NO_DATA_ANR_EVENT = "repeated_anr_occured";
    public static final String OTHER_SCREEN_SHOWN_EVENT = "other_screens";
    public static final String PLAYBACK_ERR = "PlaybackErr";

    // Remote Config Files
    public static final String FILE_FORCE_CLOSE_NETWORK_NAMES = "force_close_network_names.json";

    // Experiment - Always add EXP_ prefix before the experiment name
    public static final int EXP_VAR_CONTROL = 0;
    /**
     * Variant numbers: control is 0 and the two variants are 1 and 2. UI_VAR_1 further down also
     * equals 1, so a bare int does not show which family it came from.
     */
    public static final int EXP_VAR_1 = 1;
    public static final int EXP_VAR_2 = 2;

    // Tag - Always add RUNTIME_ before the experiment tag name
    public static final String EXP_ADMON_SELECTIVE_INIT = "admon_selective_init";

    /**
     * The EXP_ and RUNTIME_ prefixes the comments above ask for appear only in the Java names. The
     * string values start with admon_ or offerwall_ instead.
     */
    public static final String RUNTIME_ADMON_CUSTOM_AD_INIT_VAR1 = "admon_custom_ad_init_var1";
    public static final String RUNTIME_ADMON_CUSTOM_AD_INIT_VAR2 = "admon_custom_ad_init_var2";

    /**
     * This experiment has four runtime tags: a country tag and a plain tag for each of its two
     * variants.
     */
    public static final String EXP_ADMON_LIMITED_AD_TYPES_INIT = "admon_limited_ad_types_init";
    public static final String RUNTIME_ADMON_LIMITED_AD_TYPES_INIT_COUNTRY_VAR1 = "admon_limited_ad_types_init_country_var1";
    public static final String RUNTIME_ADMON_LIMITED_AD_TYPES_INIT_COUNTRY_VAR2 = "admon_limited_ad_types_init_country_var2";
    public static final String RUNTIME_ADMON_LIMITED_AD_TYPES_INIT_VAR1 = "admon_limited_ad_types_init_var1";
    public static final String RUNTIME_ADMON_LIMITED_AD_TYPES_INIT_VAR2 = "admon_limited_ad_types_init_var2";

    public static final String EXP_ADMON_UID_INTEGRATION = "admon_uid_integration";

    public static final String EXP_ADMON_SHOW_BANNER_CALL = "admon_show_banner_call";

    public static final String EXP_ADMON_ADS_SOUND = "admon_ad_sound";

    /**
     * The offerwall tags include a control tag alongside the two variant tags. Their values share
     * the offerwall_opts_ prefix rather than admon_.
     */
    public static final String EXP_ADMON_OFFERWALL_SURFACING = "admon_offerwall_surfacing";
    public static final String RUNTIME_ADMON_OFFERWALL_SURFACING_OPTS_CONTROL = "offerwall_opts_control";
    public static final String RUNTIME_ADMON_OFFERWALL_SURFACING_OPTS_VAR1 = "offerwall_opts_var1";
    public static final String RUNTIME_ADMON_OFFERWALL_SURFACING_OPTS_VAR2 = "offerwall_opts_var2";
    public static final String EXP_ADMON_OFFERWALL_TAPJOY = "admon_offerwall_tapjoy";

    /**
     * A single variant and control pair with no numbered variants. The values end in _var and
     * _cont.
     */
    public static final String RUNTIME_ADMON_FORCE_CLOSE_FULL_SCREEN_ADS_VAR = "admon_force_close_ads_var";
    public static final String RUNTIME_ADMON_FORCE_CLOSE_FULL_SCREEN_ADS_CONT = "admon_force_close_ads_cont";

    // Shared Prefs Keys
    public static final String ANR_FLAG_STORE = "anr_flag";
    public static final String MONITOR_AD_UNIT_STORE = "monitor_ad_unit";

    // Staging SDK Config
    public static final Map<String, String> UID_STAGING_CONFIG = StagingConfigMapFactory.mapOfPairs(
            "url", "https://operator-integ.uidapi.com",
            "subscriptionId", "YOUR_UID2_STAGING_SUBSCRIPTION_ID",
            "publicKey", "YOUR_UID2_STAGING_PUBLIC_KEY"
    );

    // Prod SDK Config
    public static final Map<String, String> UID_PROD_CONFIG = ProdConfigMapFactory.mapOfPairs(
            "url", "https://prod.uidapi.com",
            "subscriptionId", "YOUR_UID2_PROD_SUBSCRIPTION_ID",
            "publicKey", "YOUR_UID2_PROD_PUBLIC_KEY"
    );

    // Ad Types For Limited Ad Types Notation
    public static final String AD_TRACK_PS_CUSTOM_ADAPTER = "ps_custom_adapter";
    public static final String AD_TRACK_INMOBI_NETWORK = "inmobi";
    /**
     * Same value as TAPJOY_OFFERWALL_PLACEMENT_ID, so equals cannot tell the two apart.
     */
    public static final String TRACK_AD_TYPE_OFFERWALL = "offerwall";
    public static final int TRIP_GID = 9;
    public static final int EXPLORER_GID = 17;
    public static final String TAPJOY_OFFERWALL_PLACEMENT_ID = "offerwall";
    public static final int UI_VAR_1 = 1;

    /**
     * The three UI_ values 1, 2 and 3 are distinct from each other.
     */
    public static final int UI_BANNER_OVERLAP = 2;
    public static final int UI_TOP_CENTER = 3;

}
