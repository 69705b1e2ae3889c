/*
 * Stateless helpers for mediation code: clock reads, string and ad-unit-id checks, int parsing,
 * cohort bucket lookup, payer-flag matching, and checking a Flutter MethodCall for required
 * arguments.
 */
package in.mellavo.admon.src.supplemental;

import io.flutter.plugin.common.MethodCall;

import java.util.List;

/*
Common utility functions for the mediation package
*/
public class MediationUtil {
    public static long getCurrentTimestampMs() {
        return System.currentTimeMillis();
    }

    public static long getCurrentTimestamp() {
        // Integer division truncates, e.g. 1999 ms gives 1 s.
        return getCurrentTimestampMs() / 1000;
    }

    public static boolean isStringValid(String str) {
        return str != null && !str.equals("");
    }


    public static boolean isUserCohortEligible(int adEligibleCohort, int userCohort) {
        return userCohort >= adEligibleCohort;
    }

    /**
     * Returns the highest index whose bucket the user's cohort reaches, or 0 if none does.
     */
    public static int getCohortBucketIndex(List<Integer> cohortSegments, int userCohort) {
        // Scans from the end and returns the highest index whose threshold is at most userCohort.
        // For example, [0, 5, 10] with 7 checks 10, then 5, and returns 1. No match, or an empty
        // list, gives 0, the same result as a match at index 0.
        for (int i = cohortSegments.size() - 1; i >= 0; i--) {
            if (isUserCohortEligible(cohortSegments.get(i), userCohort)) {
                return i;
            }
        }
        return 0;
    }

    public static boolean validateData(MethodCall adsDataHolder, String[] requiredFields) {
        boolean validationResult = true;

        for (String requiredField : requiredFields) {
            // Once the result is false, && skips the remaining lookups. An empty field array
            // returns true.
            validationResult = validationResult && adsDataHolder.hasArgument(requiredField) && adsDataHolder.argument(requiredField) != null;
        }

        return validationResult;
    }

    public static boolean isValidAdUnitIdFromDart(String adUnitId) {
        // A null id throws NullPointerException here, whereas isAdUnitIdDataValid returns false
        // for it.
        return !adUnitId.equals("null") && !adUnitId.equals("");
    }

    public static boolean isAdUnitIdDataValid(String adUnitId) {
        return adUnitId != null && !adUnitId.isEmpty() && !adUnitId.equals("null");
    }

    public static int tryParseInt(String intStr, int defaultValue) {
        try {
            // null, blank text and values outside int range all throw NumberFormatException and
            // return defaultValue.
            return Integer.parseInt(intStr);
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static boolean getPayerFlagEligibility(String triggerFlags, String payerFlag) {
        boolean flagEligibility = false;

        if (isStringValid(triggerFlags) && isStringValid(payerFlag)) {
            // Splitting 1_0 gives [1, 0]. Payer 1 checks the first part, payer 0 checks the
            // second, and any other payer value gives false.
            String[] values = triggerFlags.split("_");

            if (payerFlag.equals("1") && values[0].equals("1")) {
                flagEligibility = true;
            } else if (payerFlag.equals("0") && values.length > 1 && values[1].equals("1")) {
                flagEligibility = true;
            }
        }

        return flagEligibility;
    }
}
