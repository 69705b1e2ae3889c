/*
 * Holds runtime configuration read from the local storage file dtc2_runtime.json under its
 * "rawRuntime" object and answers typed lookups by key. init stores the context, then calls load.
 * Until a load succeeds, lookups see an empty object and return their defaults.
 */
package in.mellavo.common;

import android.content.Context;
import android.util.Log;

import in.mellavo.GameSpecific;

import org.json.JSONObject;

public class PSRuntime {

    private static Context context;
    private static JSONObject rawRuntime = new JSONObject();

     /**
      * The default is 0, except for key "psciMaxRv2", whose default is 1; a stored value overrides
      * either default. Example: an absent key gives 0, and an absent "psciMaxRv2" gives 1. If the
      * stored value cannot be read as an int, the exception is logged and the default is returned.
      */
     public static int getRawRuntimeInt(String key) {
        Log.d("DTC2", "calling getRawRuntime PSRuntime" + key);

        // check if key exists or not
        int returnValue = 0;
        if("psciMaxRv2".equals(key)) {
            returnValue = 1;
        }
        try {
            if (rawRuntime == null) {
                return returnValue;
            }
            if (rawRuntime.has(key)) {
              returnValue = rawRuntime.getInt(key);
            }
            Log.d("DTC2", "value getRawRuntime PSRuntime" + returnValue);

        } catch (Exception e) {
            Analytics.logException(e);
        }

        return returnValue;
    }

    /**
     * Returns null when the key is absent or reading fails; getString turns a non-string stored
     * value into text.
     */
    public static String getRawRuntimeString(String key) {
        Log.d("DTC2", "calling getRawRuntime PSRuntime" + key);
        String returnValue = null;
        // check if key exists or not
        try {
            if (rawRuntime == null) {
                return returnValue;
            }
            if (rawRuntime.has(key)) {
                returnValue = rawRuntime.getString(key);
            }
            Log.d("DTC2", "value getRawRuntime PSRuntime" + returnValue);

        } catch (Exception e) {
            Analytics.logException(e);
        }

        return returnValue;
    }

    public static void init(Context ctx) {
        setContext(ctx);
        load();
    }

    /**
     * Returns false when storage is missing or not valid JSON, leaving the earlier rawRuntime in
     * place. A parsable file without "rawRuntime" returns true and also changes nothing.
     */
    public static boolean load() {

        try {
            String rawRuntimeJSONString = GameSpecific.loadFromLocalStorage("dtc2_runtime.json");
            JSONObject obj = new JSONObject(rawRuntimeJSONString);
            if(obj.has("rawRuntime")) {
                rawRuntime = obj.getJSONObject("rawRuntime");
                Log.d("DTC2", "PSRuntime: " + rawRuntime.toString());
            }
        } catch (Exception e) {
            Log.i("DTC2", "No data for PSRuntime yet.");
            return false;
        }
        return true;
    }

    public static void setContext(Context ctx) {
        context = ctx;
    }


}
