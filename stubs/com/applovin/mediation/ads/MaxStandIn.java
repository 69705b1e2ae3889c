// Part of the AppLovin MAX stand-in (ad service, not rebuilt; no such class in the SDK): the switches a test or a
// call file may turn, and the one "auction" every stand-in ad runs when it loads. An ad unit bids DEFAULT_CPM unless
// setCpm priced it; the price ceiling the code sets (extra parameter "mCv4b") caps the bid, and a bid under the price
// floor (extra parameter "jC7Fp") is no fill. Results come on the main thread after the looper turns.
package com.applovin.mediation.ads;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdFormat;

import java.util.HashMap;
import java.util.Map;

public final class MaxStandIn {
    /** eCPM in USD of an ad unit that setCpm has not priced. */
    public static final double DEFAULT_CPM = 1.0;
    /** The network every stand-in ad comes from. */
    public static final String NETWORK_NAME = "AppLovin";
    /** Error codes of the stand-in: no ad for a load, an ad that could not be shown. */
    public static final int NO_FILL = 204;
    public static final int DISPLAY_FAILED = -23;
    /** How long a shown full-screen ad plays before it reports hidden. */
    public static final int AD_SECONDS = 15;

    private static final String CEILING_KEY = "mCv4b";
    private static final String FLOOR_KEY = "jC7Fp";
    private static final Map<String, Double> cpms = new HashMap<>();
    private static int failLoads;
    private static int failShows;
    private static int serial;

    private MaxStandIn() {
    }

    /** The next {@code count} loads, of any ad unit, fail with NO_FILL. */
    public static void failNextLoads(int count) {
        failLoads = count;
    }

    /** The next {@code count} shows of a ready ad fail with DISPLAY_FAILED. */
    public static void failNextShows(int count) {
        failShows = count;
    }

    /** The eCPM (USD per thousand impressions) the ad unit bids from now on. */
    public static void setCpm(String adUnitId, double cpm) {
        cpms.put(adUnitId, cpm);
    }

    interface LoadResult {
        void onResult(StandInAd ad, MaxErrorImpl error);
    }

    static void post(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    static void postDelayed(Runnable task, long ms) {
        new Handler(Looper.getMainLooper()).postDelayed(task, ms);
    }

    static void load(String adUnitId, MaxAdFormat format, Map<String, String> extras, LoadResult result) {
        final long start = SystemClock.uptimeMillis();
        post(() -> {
            long latency = SystemClock.uptimeMillis() - start;
            Double priced = cpms.get(adUnitId);
            double floor = number(extras.get(FLOOR_KEY), 0);
            double cpm = Math.min(priced != null ? priced : DEFAULT_CPM, number(extras.get(CEILING_KEY), Double.MAX_VALUE));
            String why = null;
            if (failLoads > 0) {
                failLoads--;
                why = "No Fill (failure asked for)";
            } else if (cpm < floor) {
                why = "No Fill: bid " + cpm + " is under the floor " + floor;
            }
            StandInAd.Waterfall waterfall = new StandInAd.Waterfall(adUnitId, latency, why == null);
            if (why == null) result.onResult(new StandInAd(adUnitId, format, cpm, ++serial, waterfall), null);
            else result.onResult(null, new MaxErrorImpl(NO_FILL, why, waterfall));
        });
    }

    /** The reason the next show fails when one was asked for, else null. */
    static String takeShowFailure() {
        if (failShows <= 0) return null;
        failShows--;
        return "Ad failed to display (failure asked for)";
    }

    private static double number(String value, double otherwise) {
        try {
            return value == null || value.isEmpty() ? otherwise : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            return otherwise;
        }
    }
}
