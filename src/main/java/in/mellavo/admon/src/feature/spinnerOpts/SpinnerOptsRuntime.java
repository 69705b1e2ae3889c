/*
 * Parses one colon-separated spinner-options runtime and keeps the values for the user's cohort.
 * Segment 0 is the feature switch and segment 1 holds the "_"-separated cohort day buckets.
 * Segments 2 to 8 each hold one entry per bucket, and only the entry at the user's cohort index is
 * kept. A segment whose entry count differs from the bucket count yields "-1" and marks the
 * runtime invalid.
 */
package in.mellavo.admon.src.feature.spinnerOpts;

import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.admon.src.supplemental.MediationUtil;
import in.mellavo.common.Analytics;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public class SpinnerOptsRuntime {

    private boolean featureEnableSwitch = false;
    private String maxSpinsRuntime;
    private String spinGrantIntervalRuntime; //ExtraSpinTime
    private String maxVideoCapsSpinner;
    private List<String> rewardSpinRuntime;
    private List<String> probabilitySpinRuntime;
    private String minWalletBalanceThreshold;
    private String extraSpins;
    private boolean runtimesLoaded = false;
    /**
     * Starts true and is only ever set to false, so a later loadRuntimes on the same object cannot
     * make it valid again.
     */
    private boolean isBucketsLengthValid = true;
    private int cohortBucketLength = 0;


    /**
     * Scans from the last bucket down and returns the first index that
     * MediationUtil.isUserCohortEligible accepts for the user's calendar day, falling back to 0
     * when none does.
     */
    private int getCohortBucketIndex(List<Integer> cohortSegments) {
        int ageOfDays = Mediation.getMediationInstance().gameSpecificAdmonCallback.getCalendarDayOfUser();

        // highest eligible cohort bucket wins
        for (int i = cohortSegments.size() - 1; i >= 0; i--) {

            if (MediationUtil.isUserCohortEligible(cohortSegments.get(i),ageOfDays)) {
                return i;
            }
        }

        return 0;
    }

    /**
     * With cohortBucketLength 3, "5_10_15" at index 1 gives "10", while "5_10" gives "-1" and
     * clears isBucketsLengthValid.
     */
    private String getRuntimeBasedOnCohort(String runtime, int cohortIndex, String formatted) {
        String[] configSegments = runtime.split(formatted);
        if (configSegments.length != cohortBucketLength) {
            isBucketsLengthValid = false;
            return "-1";
        } else {
            return configSegments[cohortIndex];
        }
    }

    public String getExtraSpinTimeRuntime() {
        // Converts minutes to seconds: "5" gives "300" and a "-1" from a bucket mismatch gives
        // "-60"; a null or non-numeric value throws NumberFormatException.
        int extraSpinTimeMinutes = Integer.parseInt(spinGrantIntervalRuntime);
        int extraSpinTimeSeconds = extraSpinTimeMinutes * 60;
        return String.valueOf(extraSpinTimeSeconds);
    }

    public String getExtraSpinsRuntime() {
        return extraSpins;
    }

    public boolean getFeatureEnableSwitch() {
        return featureEnableSwitch;
    }

    public boolean getIsBucketsLengthValid() {
        return isBucketsLengthValid;
    }

    public boolean getIsRuntimeLoaded() {
        return runtimesLoaded;
    }

    public String getMaxSpinsRuntime() {
        return maxSpinsRuntime;
    }

    public String getMinWalletBalanceThreshold() {
        return minWalletBalanceThreshold;
    }

    public List<String> getProbabilitySpinRuntime() {
        return probabilitySpinRuntime;
    }

    public List<String> getRewardSpin() {
        return rewardSpinRuntime;
    }

    public String getVideoCapsSpinner() {
        return maxVideoCapsSpinner;
    }

    public void loadRuntimes(String inputRuntime) {
        if(!MediationUtil.isStringValid(inputRuntime)) {
            return;
        }
        try {
            String[] segments = inputRuntime.split(":");
            // Fewer than 9 segments leaves every field unchanged and runtimesLoaded false;
            // segments beyond the ninth are ignored.
            if (segments.length < 9) {
                return;
            }

            featureEnableSwitch = segments[0].equals("1");

            List<Integer> cohortBucketsRuntime = Arrays.stream(segments[1].split("_")).map(Integer::parseInt).collect(Collectors.toList());
            int cohortIndex = getCohortBucketIndex(cohortBucketsRuntime);
            // Must be set before the getRuntimeBasedOnCohort calls below, which compare each
            // segment's entry count against it.
            cohortBucketLength = cohortBucketsRuntime.size();
            String[] separators = {"_","_","_","_","@","@"};

            maxSpinsRuntime = getRuntimeBasedOnCohort(segments[2],cohortIndex,separators[0]);
            spinGrantIntervalRuntime = getRuntimeBasedOnCohort(segments[3],cohortIndex,separators[1]);
            maxVideoCapsSpinner = getRuntimeBasedOnCohort(segments[4],cohortIndex,separators[2]);
            // Reward and probability segments separate cohorts with "@", and the chosen entry is
            // then split on "_" into a list, so "1_2@3_4" at cohort index 1 gives [3, 4].
            rewardSpinRuntime = Arrays.stream(getRuntimeBasedOnCohort(segments[5],cohortIndex,separators[4]).split("_")).collect(Collectors.toList());
            probabilitySpinRuntime = Arrays.stream(getRuntimeBasedOnCohort(segments[6],cohortIndex,separators[5]).split("_")).collect(Collectors.toList());
            minWalletBalanceThreshold = getRuntimeBasedOnCohort(segments[7],cohortIndex,separators[3]);
            extraSpins = getRuntimeBasedOnCohort(segments[8],cohortIndex,separators[0]);

            // Reached only if every parse above succeeded; an exception partway leaves earlier
            // fields assigned but runtimesLoaded false, so checkFeatureEligibility rejects the
            // runtime.
            runtimesLoaded = true;

            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: featureEnableSwitch = " + featureEnableSwitch);
            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: cohortBucketsRuntime = " + cohortBucketsRuntime);
            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: maxSpinsRuntime = " + maxSpinsRuntime);
            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: extraSpinTimeRuntime = " + spinGrantIntervalRuntime);
            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: videoCapsSpinner = " + maxVideoCapsSpinner);
            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: rewardSpin = " + rewardSpinRuntime);
            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: probabilitySpin = " + probabilitySpinRuntime);
            Log.d("DTC2", "mediation log: Runtime: SpinnerOpts: minWalletBalanceThreshold = " + minWalletBalanceThreshold);
        } catch (Exception e) {
            Analytics.logException(e);
            Log.d("DTC2", "mediation log: feature: SpinnerOpts: error while parsing runtimes e = " + e);
        }
    }
}
