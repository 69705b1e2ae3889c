/*
 * Holds interstitial and rewarded-video switches parsed from Flutter method-call arguments, plus
 * progress flags for the current video. Subclasses share the name and id lookup maps, and the
 * video start time is static, so every instance reads the same value.
 */
package in.mellavo.admon.src.controller;

import androidx.annotation.NonNull;

import in.mellavo.admon.model.AdUnit;
import in.mellavo.admon.src.supplemental.MediationUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import io.flutter.plugin.common.MethodCall;

abstract class MediationRvController {

    private boolean rvReloadSwitch = false;
    private List<Integer> itInclusionSwitch = new ArrayList<>();
    private Boolean rvCachingEnabledForUser = false;

    HashMap<String, AdUnit> adUnitNameMap = new HashMap<>();
    HashMap<String, AdUnit> adUnitIdMap = new HashMap<>();
    private boolean videoSeenCompletely = false;
    /**
     * Static, so shared by all subclasses and instances.
     */
    private static long videoStartedTime = 0;



    public List<Integer> getInterstitialInclusionSwitch() { return itInclusionSwitch; }

    public boolean getRewardedVideoReloadSwitch() { return rvReloadSwitch; }

    public boolean getVideoSeenCompletely() { return videoSeenCompletely; }

    public long getVideoStartTime() {  return videoStartedTime; }

    public boolean isRvCachingEnabledForUser() {
        return rvCachingEnabledForUser;
    }

    /**
     * "1_0_1" becomes [1, 0, 1]; an invalid string keeps the old list, and a non-numeric part
     * makes parseInt throw before the field is assigned.
     */
    public void setInterstitialInclusionSwitch(@NonNull MethodCall paramsString) {
        String itInclusionSwitchString = (String) paramsString.argument("itInclusionSwitch");
        if (MediationUtil.isStringValid(itInclusionSwitchString)) {
            itInclusionSwitch = Arrays.stream(itInclusionSwitchString.split("_")).map(Integer::parseInt).collect(Collectors.toList());
        }
    }

    public void setRewardedVideoReloadSwitch(@NonNull MethodCall paramsString) {
        // Only the String "1" turns the switch on; null, Integer 1 or any other value turns it
        // off.
        Object rvReloadSwitchValue = paramsString.argument("rvReloadSwitch");
        rvReloadSwitch = Objects.equals(rvReloadSwitchValue, "1");
    }

    public void setRvCachingEnabledForUser(Boolean rvCachingEnabledForUser) {
        this.rvCachingEnabledForUser = rvCachingEnabledForUser;
    }

    public void setVideoSeenCompletely(boolean videoSeenCompletely) {
        this.videoSeenCompletely = videoSeenCompletely;
    }

    /**
     * Stamped with MediationUtil's current timestamp and read back through getVideoStartTime.
     */
    public void setVideoStartTime() {
        videoStartedTime = MediationUtil.getCurrentTimestamp();
    }
}
