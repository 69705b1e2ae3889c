/*
 * Holds one ad-mediation session's configuration and runtime state: feature switches, placement
 * name lists, revenue multipliers, retry counts, cooldown time, pause flags, the user id and two
 * activity references. Callers push values in through setters and read them back later, so the
 * object acts as a shared state store with no fixed call order beyond setting a value before it is
 * needed. Only a few members derive anything. getAppOpenPlacementNames builds a colon-joined
 * placement list, setRewardedVideoReloadSwitch reads a Flutter MethodCall argument,
 * getMActivity(boolean) picks one of the two activities, and setIsAdAppPause also forwards the
 * displayed ad type to MonitorAdUnit.
 */
package in.mellavo.admon.src.controller;

import android.app.Activity;

import in.mellavo.admon.src.model.MediationInstanceHandler;
import in.mellavo.admon.src.model.MonitorAdUnit;

import java.util.Objects;

import io.flutter.plugin.common.MethodCall;

/**
 * Both the class and its constructor are package-private, so only code in this package can create
 * one, and the class does no synchronization of its own.
 */
class Mediator {
    public static final String SEGMENT = "SEGMENT";
    public static final String REWARDED = "REWARDED";
    public static final String INTERSTITIAL = "INTERSTITIAL";
    public static final String BANNER = "BANNER";
    public static final String VIDEO = "VIDEO";
    public static final String VIDEO_1 = "VIDEO_1";
    public static final String VIDEO_2 = "VIDEO_2";
    public static final String VIDEO_3 = "VIDEO_3";
    public static final String APP_OPEN = "APP_OPEN";
    public static final String W2E = "W2E";
    public static final String MULTIPLE_INTERSTITIAL = "MULTIPLE_INTERSTITIAL";
    public static final String MULTIPLE_BANNER = "MULTIPLE_BANNER";
    public static final String RV_BACKFILL = "RV_BACKFILL";
    /**
     * Provider identifier; unlike the constants above it is not final, so it can be reassigned at
     * run time, as can AD_MEDIATION_IRON_SOURCE below.
     */
    public static String AD_MEDIATION_MAX = "max";
    /**
     * screen and puzzleInfo start as empty strings, whereas uid has no initializer and stays null
     * until setUid is called, so _getUid returns null before then.
     */
    private String screen = "";
    private String puzzleInfo = "";
    private String uid;
    private Boolean appOpenExpEligible=false;

    public String _getUid() {
        return uid;
    }

    public static String AD_MEDIATION_IRON_SOURCE = "ironSource";
    /**
     * The PS_ and MEDIATION_ code sets use the same number for each ad type, 1 to 4, so a code
     * from one set equals the matching code in the other.
     */
    public static final int PS_AD_TYPE_INTERSTITIAL= 1;
    public static final int PS_AD_TYPE_BANNER= 2;
    public static final int PS_AD_TYPE_REWARDED= 3;
    public static final int PS_AD_TYPE_APP_OPEN= 4;

    public static final int MEDIATION_AD_TYPE_INTERSTITIAL= 1;
    public static final int MEDIATION_AD_TYPE_BANNER= 2;
    public static final int MEDIATION_AD_TYPE_REWARDED= 3;
    public static final int MEDIATION_AD_TYPE_APP_OPEN= 4;

    public static final String SEPARATOR= ":";
    public static final String FLUTTER_ROUTE_NAME = "mediation";
    public static final String BANNER_FLUTTER = "BANNER_FLUTTER";

    /**
     * These boxed flags are each set to false by the constructor, but their getters return
     * primitive boolean, so passing null to one of their setters makes the matching getter throw
     * NullPointerException on unboxing.
     */
    private Boolean isDartUnitsComputed;
    private Boolean isSessionDataReceived;
    private Boolean rvCachingEnabledForUser;
    private Boolean itCachingEnabledForUser;
    private Boolean rvButtonFillEnabledForUser;

    private String itColonSeparatedPlacementNames;
    private String rvColonSeparatedPlacementNames;

    private boolean rvReloadSwitch;
    private boolean itReloadSwitch;

    /**
     * Primitive fields whose setters take a boxed Boolean unbox on assignment, so a null argument
     * throws in the setter itself.
     */
    private boolean rvAsItEnabled;
    private boolean rvbAsItEnabled;
    private double rvMultiplierValue;
    private double rvbMultiplierValue;
    private Boolean isITAsAppOpenBackFillEnabled;
    private double itAsAppOpenMultiplierValue;
    private Boolean isAdAppPause;
    private Boolean isItAdUnitsEnabledForAppOpen;

    private boolean isITImpsPerDauOn;
    private boolean itImprovementImpression;
    private boolean isItImprovementCurrentImpression;
    private int itImprovementsCoolDownTime;

    private boolean viewFailItRetrySwitch;
    private boolean viewFailRvRetrySwitch;
    private int itRetryCount;
    /**
     * Retry counts, cooldown time and sampling rate start at 0 and change only through their
     * setters; no method here increments or decrements them.
     */
    private int rvRetryCount;

    private int memoryTrackingUnderSamplingRate;
    private boolean memoryTrackingViewSwitch;
    /**
     * Both activities are null until set, so getMActivity in either form returns null before its
     * setter runs.
     */
    private Activity mActivity;
    private Activity mFlutterActivity;

    private boolean isGamePause;
    Mediator(){
        this.isDartUnitsComputed = false;
        this.isSessionDataReceived = false;
        this.rvCachingEnabledForUser = false;
        this.itCachingEnabledForUser = false;
        this.rvButtonFillEnabledForUser = false;

        this.itColonSeparatedPlacementNames = "";
        this.rvColonSeparatedPlacementNames = "";

        this.rvReloadSwitch = false;
        this.itReloadSwitch = false;

        this.rvAsItEnabled = false;
        this.rvbAsItEnabled = false;
        this.rvMultiplierValue = 0.0;
        this.rvbMultiplierValue = 0.0;
        this.isITAsAppOpenBackFillEnabled = false;
        // The app-open multiplier starts at 1.2, while both rewarded multipliers start at 0.0.
        this.itAsAppOpenMultiplierValue = 1.2;
        this.isAdAppPause = false;
        this.isItAdUnitsEnabledForAppOpen = false;

        this.isITImpsPerDauOn = false;
        this.itImprovementImpression = false;
        this.isItImprovementCurrentImpression = false;
        this.itImprovementsCoolDownTime = 0;

        this.viewFailItRetrySwitch = false;
        this.viewFailRvRetrySwitch = false;
        this.itRetryCount = 0;
        this.rvRetryCount = 0;

        this.memoryTrackingUnderSamplingRate = 0;
        this.memoryTrackingViewSwitch = false;

        this.mActivity = null;
        this.mFlutterActivity = null;

        this.isGamePause = false;
    }
    /**
     * Every call, including one that clears the pause flag, also overwrites the displayed ad type
     * on the MonitorAdUnit object returned by getMonitorAdUnitObj.
     */
    public void setIsAdAppPause(boolean isAdAppPause, String adTypeDisplayed) {
        this.isAdAppPause = isAdAppPause;
        MonitorAdUnit monitorAdUnitObj = MonitorAdUnit.getMonitorAdUnitObj();
        monitorAdUnitObj.setAdTypeDisplayed(adTypeDisplayed);
    }

    public boolean getIsAdAppPause() {
        return this.isAdAppPause;
    }

    public boolean getIsGamePause() {
        return this.isGamePause;
    }

    public void setIsGamePause(boolean isPause) {
        this.isGamePause = isPause;
    }

    public void setIsItAdUnitsEnabledForAppOpen(Boolean isItAdUnitsEnabledForAppOpen) {
        this.isItAdUnitsEnabledForAppOpen = isItAdUnitsEnabledForAppOpen;
    }

    /**
     * Returns just APP_OPEN unless interstitial units are enabled for app open; then the
     * provider's first interstitial placement and RV_BACKFILL are appended with colons, e.g. a
     * first placement "IT_A" gives "APP_OPEN:IT_A:RV_BACKFILL".
     */
    public String getAppOpenPlacementNames() {
        String appOpenPlacementNames = APP_OPEN;

        // The Boolean field is unboxed here, so a prior setIsItAdUnitsEnabledForAppOpen(null)
        // throws NullPointerException at this line.
        if(this.isItAdUnitsEnabledForAppOpen) {
            appOpenPlacementNames  = APP_OPEN + SEPARATOR + MediationInstanceHandler.mediationProvider.getFirstInterstitialPlacementName() + SEPARATOR + RV_BACKFILL;
        }

        return appOpenPlacementNames;
    }

    public void setItAsAppOpenBackFillEnabledForUser(Boolean itAsAppOpenBackFillEnabled) {
        this.isITAsAppOpenBackFillEnabled = itAsAppOpenBackFillEnabled;
    }

    public boolean isItAsAppOpenBackFillEnabledForUser() {
        return this.isITAsAppOpenBackFillEnabled;
    }

    public boolean getAppOpenExpEligible() {
        return this.appOpenExpEligible;
    }
    public void setAppOpenExpEligible(boolean appOpenExpEligible) {
        this.appOpenExpEligible = appOpenExpEligible;
    }

    public void setItAsAppOpenMultiplierValue(double itAsAppOpenMultiplierValue) {
        this.itAsAppOpenMultiplierValue = itAsAppOpenMultiplierValue;
    }

    public double getItAsAppOpenMultiplierValue() {
        return this.itAsAppOpenMultiplierValue;
    }

    public void setDartUnitsComputed(Boolean dartUnitsComputed) {
        isDartUnitsComputed = dartUnitsComputed;
    }
    public void setIsSessionDataReceived(Boolean isSessionDataReceived) {
        this.isSessionDataReceived = isSessionDataReceived;
    }
    public boolean getIsSessionDataReceived() {
        return this.isSessionDataReceived;
    }
    public boolean isDartUnitsComputed() {
        return isDartUnitsComputed;
    }

    public void setRVButtonFillEnabledForUser(Boolean rvButtonFillEnabledForUser) {
        this.rvButtonFillEnabledForUser = rvButtonFillEnabledForUser;
    }
    public boolean isRVButtonFillEnabledForUser() {
        return this.rvButtonFillEnabledForUser;
    }

    public void setRvCachingEnabledForUser(Boolean rvCachingEnabledForUser){
        this.rvCachingEnabledForUser = rvCachingEnabledForUser;
    }
    public boolean isRvCachingEnabledForUser(){
        return this.rvCachingEnabledForUser;
    }

    public void setItCachingEnabledForUser(Boolean itCachingEnabledForUser){
        this.itCachingEnabledForUser = itCachingEnabledForUser;
    }
    public boolean isItCachingEnabledForUser(){
        return this.itCachingEnabledForUser;
    }

    public String getItColonSeparatedPlacementNames() {
        return this.itColonSeparatedPlacementNames;
    }
    public void setItColonSeparatedPlacementNames(String itColonSeparatedPlacementNames) {
        this.itColonSeparatedPlacementNames = itColonSeparatedPlacementNames;
    }

    public String getRvColonSeparatedPlacementNames() {
        return this.rvColonSeparatedPlacementNames;
    }
    public void setRvColonSeparatedPlacementNames(String rvColonSeparatedPlacementNames) {
        this.rvColonSeparatedPlacementNames = rvColonSeparatedPlacementNames;
    }

    public boolean getRewardedVideoReloadSwitch() {
        return this.rvReloadSwitch;
    }
    public void setRewardedVideoReloadSwitch(MethodCall jsonObject) {
        // True only when the argument is exactly the string "1"; a missing argument (null), an
        // Integer 1 or any other value all give false, because Objects.equals compares with
        // String.equals.
        this.rvReloadSwitch = Objects.equals(jsonObject.argument("rvReloadSwitch"), "1");
    }

    public boolean getInterstitialReloadSwitch() {
        return this.itReloadSwitch;
    }
    public void setInterstitialReloadSwitch(boolean itReloadSwitch) {
        this.itReloadSwitch = itReloadSwitch;
    }

    public boolean getRvAsItEnabled() {
        return this.rvAsItEnabled;
    }
    public void setRvAsItEnabled(Boolean rvAsItEnabled) {
        this.rvAsItEnabled = rvAsItEnabled;
    }

    public boolean getRvbAsItEnabled() {
        return this.rvbAsItEnabled;
    }
    public void setRvbAsItEnabled(Boolean rvbAsItEnabled) {
        this.rvbAsItEnabled = rvbAsItEnabled;
    }

    public double getRvMultiplierValue() {
        return rvMultiplierValue;
    }
    public void setRvMultiplierValue(double rvMultiplierValue) {
        this.rvMultiplierValue = rvMultiplierValue;
    }

    public double getRvbMultiplierValue() {
        return rvbMultiplierValue;
    }
    public void setRvbMultiplierValue(double rvbMultiplierValue) {
        this.rvbMultiplierValue = rvbMultiplierValue;
    }

    public boolean getIsITImpsPerDauOn() {
        return this.isITImpsPerDauOn;
    }
    /**
     * Takes no argument and only ever sets true; nothing in this class sets the flag back to
     * false.
     */
    public void setIsItImpsPerDauOn() {
        this.isITImpsPerDauOn = true;
    }

    public boolean getItImprovementImpression() {
        return itImprovementImpression;
    }
    public void setItImprovementImpression(boolean itImprovementImpression) {
        this.itImprovementImpression = itImprovementImpression;
    }

    public boolean getItImprovementCurrentImpression() {
        return isItImprovementCurrentImpression;
    }
    public void setItImprovementCurrentImpression(boolean itImprovementCurrentImpression) {
        this.isItImprovementCurrentImpression = itImprovementCurrentImpression;
    }

    public int getItImprovementsCoolDownTime() {
        return itImprovementsCoolDownTime;
    }
    public void setItImprovementsCoolDownTime(int itImprovementsCoolDownTime) {
        this.itImprovementsCoolDownTime = itImprovementsCoolDownTime;
    }

    public boolean getViewFailItRetrySwitch() {
        return this.viewFailItRetrySwitch;
    }
    public void setViewFailItRetrySwitch(boolean viewFailItRetrySwitch) {
        this.viewFailItRetrySwitch = viewFailItRetrySwitch;
    }

    public boolean getViewFailRvRetrySwitch() {
        return this.viewFailRvRetrySwitch;
    }
    public void setViewFailRvRetrySwitch(boolean viewFailRvRetrySwitch) {
        this.viewFailRvRetrySwitch = viewFailRvRetrySwitch;
    }

    public int getItRetryCount() {
        return this.itRetryCount;
    }
    public void setItRetryCount(int itRetryCount) {
        this.itRetryCount = itRetryCount;
    }

    public int getRvRetryCount() {
        return this.rvRetryCount;
    }
    public void setRvRetryCount(int rvRetryCount) {
        this.rvRetryCount = rvRetryCount;
    }

    public int getMemoryTrackingUnderSamplingRate() {
        return memoryTrackingUnderSamplingRate;
    }
    public void setMemoryTrackingUnderSamplingRate(int memoryTrackingUnderSamplingRate) {
        this.memoryTrackingUnderSamplingRate = memoryTrackingUnderSamplingRate;
    }

    public boolean getMemoryTrackingViewSwitch() {
        return memoryTrackingViewSwitch;
    }
    public void setMemoryTrackingViewSwitch(boolean memoryTrackingViewSwitch) {
        this.memoryTrackingViewSwitch = memoryTrackingViewSwitch;
    }

    public void setMActivity(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public Activity getMActivity() {
        return mActivity;
    }

    public void setMFlutterActivity(Activity mActivity) {
        this.mFlutterActivity = mActivity;
    }

    public Activity getMFlutterActivity() {
        return mFlutterActivity;
    }

    /**
     * Chooses the Flutter activity when the event came from Flutter and the other activity
     * otherwise; each is returned as last set.
     */
    public Activity getMActivity(boolean isFlutterEvent) {
        if(isFlutterEvent) {
            return mFlutterActivity;
        }
        return mActivity;
    }
    public String getScreen() {
        return screen;
    }

    public void setScreen(String scrn) {
        this.screen = scrn;
    }


    public String getPuzzleInfo() {
        return puzzleInfo;
    }

    public void setPuzzleInfo(String puzzleInfo) {
        this.puzzleInfo = puzzleInfo;
    }

    /**
     * This is the only place uid is assigned.
     */
    public void setUid(String uid) {
        this.uid = uid;
    }


}
