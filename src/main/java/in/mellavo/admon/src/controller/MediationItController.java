/*
 * Holds interstitial settings and state for a subclass to use. These are caching switches for
 * three versions, each with its own caching data object, plus a multi-caching switch and
 * multipliers named rv and rvb. There is also a reload switch and count, a cooldown and a value
 * named timeToNextItAd. It owns two maps for looking up AdUnit objects by name and by id. Every
 * accessor only reads or writes a field with no validation, and nothing here fixes the time units.
 */
package in.mellavo.admon.src.controller;

import in.mellavo.admon.model.AdUnit;

import java.util.HashMap;

abstract class MediationItController {
    protected boolean itCachingV1EnabledForUser = false;
    protected boolean itCachingV2EnabledForUser = false;
    protected boolean itCachingV3EnabledForUser = false;
    /**
     * Both multipliers default to 0 and are public with getters only, so they are written
     * directly.
     */
    public double rvMultiplierValue = 0;
    public double rvbMultiplierValue = 0;
    public boolean itReloadSwitch = false;
    /**
     * Stored as a long, but set here only from an int through setUserCoolDownTime.
     */
    protected long _coolDownTime = 0;
    protected int reloadCount = 0;
    protected long timeToNextItAd = 0;
    /**
     * Package-private maps that start empty; nothing in this class fills them, so subclasses or
     * code in the same package must do it.
     */
    HashMap<String, AdUnit> adUnitNameMap = new HashMap<>();
    HashMap<String, AdUnit> adUnitIdMap = new HashMap<>();
    /**
     * Private, unlike the per-version switches, so subclasses can change it only through its
     * setter.
     */
    private boolean cachingMultipleItEnabledForUser = false;
    /**
     * Each caching data object is created at construction, so none is null until something
     * reassigns it.
     */
    protected itCachingData itCachingV1Data = new itCachingData();
    protected itCachingData itCachingV2Data = new itCachingData();
    protected itCachingData itCachingV3Data = new itCachingData();

    public boolean isCachingMultipleItEnabledForUser() {
        return cachingMultipleItEnabledForUser;
    }

    public boolean isItCachingV1EnabledForUser() {
        return itCachingV1EnabledForUser;
    }

    public boolean isItCachingV2EnabledForUser() {
        return itCachingV2EnabledForUser;
    }

    public boolean isItCachingV3EnabledForUser() {
        return itCachingV3EnabledForUser;
    }

    public void setCachingMultipleItEnabledForUser(boolean cachingMultipleItEnabledForUser) {
        this.cachingMultipleItEnabledForUser = cachingMultipleItEnabledForUser;
    }

    public void setItCachingV1EnabledForUser(boolean itCachingV1EnabledForUser) {
        this.itCachingV1EnabledForUser = itCachingV1EnabledForUser;
    }

    public void setItCachingV2EnabledForUser(boolean itCachingV2EnabledForUser) {
        this.itCachingV2EnabledForUser = itCachingV2EnabledForUser;
    }

    public void setItCachingV3EnabledForUser(boolean itCachingV3EnabledForUser) {
        this.itCachingV3EnabledForUser = itCachingV3EnabledForUser;
    }

    public double getRvMultiplierValue() {
        return rvMultiplierValue;
    }

    public double getRvbMultiplierValue() {
        return rvbMultiplierValue;
    }

    public boolean getInterstitialReloadSwitch() {
        return itReloadSwitch;
    }

    public long getCooldownTime() {
        return _coolDownTime;
    }

    public int getReloadCount() {
        return reloadCount;
    }

    public long getTimeToNextItAd() {
        return timeToNextItAd;
    }

    public void setReloadCount(int count) {
        reloadCount = count;
    }

    public void setTimeToNextItAd(long timeToNextItAd) {
        this.timeToNextItAd = timeToNextItAd;
    }

    public void setUserCoolDownTime(int cooldown) {
        _coolDownTime = (long) cooldown;
    }
}
