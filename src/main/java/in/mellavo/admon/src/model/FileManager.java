/*
 * Reads and writes single long values in private SharedPreferences files, using the activity held
 * by the Mediation singleton as the context. Neither method throws: any exception is logged and
 * passed to Analytics.logException. The reader returns -1 when there is no activity, when the key
 * is absent and when reading fails, so callers should treat -1 as "no value".
 */
package in.mellavo.admon.src.model;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.Analytics;

public class FileManager {


    /**
     * If the activity is null, returns -1 without touching storage.
     */
    public static long getLongDataFromSharedPref(String fileName, String key) {
        try {
            Context activity = Mediation.getMediationInstance().getMActivity();
            if (activity == null){
                return -1;
            }
            long dataToReturn;
            SharedPreferences sharedPref = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            //gets the thing which we required
            dataToReturn = sharedPref.getLong(key, -1);
            // -1 is also the getLong default, so a stored value of -1 takes this branch and looks
            // the same as a missing key.
            if (dataToReturn == -1) {
                Log.d("DTC2", "mediation log: file: No data found in local storage for " + key);
                return -1;
            } else {
                Log.d("DTC2", "mediation log: file: data loaded from local storage for " + key + " " + dataToReturn);
                return dataToReturn;

            }
        } catch (Exception e) {
            Log.d("DTC2", "mediation log: file: exception while reading " + e.getMessage());
            Analytics.logException(e);
            return -1;

        }
    }

    /**
     * With no activity the value is dropped silently, and nothing is logged.
     */
    public static void saveLongDataInSharedPref(String fileName, String key, long data) {
        try {
            Context activity = Mediation.getMediationInstance().getMActivity();
            if (activity == null){
                return;
            }
            SharedPreferences sharedPref = activity.getSharedPreferences(fileName, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPref.edit();

            editor.putLong(key, data);

            // apply() updates the in-memory preferences at once and writes to disk in the
            // background, so an immediate read through getLongDataFromSharedPref already sees the
            // new value.
            editor.apply();
            Log.d("DTC2", "mediation log: file: data saved successfully " + fileName + " " + key + " " + data);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }


}
