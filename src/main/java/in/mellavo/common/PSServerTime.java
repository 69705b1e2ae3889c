/*
 * Estimates the current server time from one server sync plus the device's monotonic clock.
 * fetchServerTime sends a user/ping request. On success the handler stores the server's "ts"
 * together with elapsedRealtime at arrival and the boot count, both in memory and in shared
 * preferences. getCurrentTime reloads that pair from preferences when memory still holds -1, adds
 * the whole seconds elapsed since the sync, and falls back to device time when there has been no
 * sync. init must set the context before any other call, since every path reads it.
 */
package in.mellavo.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.provider.Settings;
import android.util.Log;

import com.android.volley.VolleyError;

import java.util.HashMap;

import org.json.JSONObject;

public class PSServerTime {
    private static Context context;
    private static boolean fetched;


    // The timestamp when we got the last synced time from the server.
    private static long lastServerSyncTime = -1;

    // The elapsedRealtime() at which we got the last server sync time.
    private static long lastSyncedElapseTime = -1;

    /**
     * fetched is set only by the success handler, so a failed or still-pending request lets a
     * later call send another; errors while building the request are only logged.
     */
    public static void fetchServerTime() {
        if(PSServerTime.fetched) return;

        try {
            HashMap<String, String> data = new HashMap<String, String>();
            JSONObject action = new JSONObject();
            action.put("c", "user");
            action.put("a", "ping");

            data.put("data", action.toString());

            Controller controller = new Controller("https://prod.game-server.example/login/rest");
            Controller.setContext(PSServerTime.context);
            controller.setServerRespHandlerObject(new PSServerTimeResponseHandler());
            controller.sendHttpRequest("user", "ping", data );
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("DTC2", "Server Time Error Logs: " + e.toString());
        }
    }

    /**
     * Example: stored ts 1000, stored elapsed 5,000 ms, current elapsedRealtime 12,500 ms gives 12
     * - 5 = 7 seconds and returns 1007. Each term is truncated to seconds before subtracting.
     */
    public static long getCurrentTime() {

        // If not already, get the original server sync time and our clock time at that time
        // from shared preferences.
        if (PSServerTime.lastServerSyncTime == -1 || PSServerTime.lastSyncedElapseTime == -1) {
            SharedPreferences sharedPref = PSServerTime.context.getSharedPreferences("in.daily_puzzle.crossword.serverTimePrefs", Context.MODE_PRIVATE);
            PSServerTime.lastServerSyncTime = sharedPref.getLong("last_synced_server_time", 0);
            PSServerTime.lastSyncedElapseTime = sharedPref.getLong("last_synced_elapsed_time", 0);

            PSServerTime.sanitizeServerTime();
        }


        // If there has been no server sync, return the time using the system.
        if (PSServerTime.lastServerSyncTime == 0) {
            return PSUtil.getCurrentTimestamp();
        }

        // Return the server sync time plus the time that has elapsed since the last server sync.
        long elapsedTime = ((SystemClock.elapsedRealtime()/1000) -(PSServerTime.lastSyncedElapseTime/1000));
        return PSServerTime.lastServerSyncTime + elapsedTime;
    }

    public static void init(Context _context) {
        PSServerTime.context = _context;
    }

    /**
     * Writes zeros so a later load reads never-synced; clear also drops the stored boot count.
     */
    public static void resetTime(){
        PSServerTime.lastServerSyncTime = 0;
        PSServerTime.lastSyncedElapseTime = 0;
        SharedPreferences sharedPref = PSServerTime.context.getSharedPreferences("in.daily_puzzle.crossword.serverTimePrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPref.edit();
        editor.clear();
        editor.putLong("last_synced_server_time",PSServerTime.lastServerSyncTime);
        editor.putLong("last_synced_elapsed_time", PSServerTime.lastSyncedElapseTime);
        editor.apply();
    }


    /**
     * Resets when the stored elapsed time is ahead of the current elapsedRealtime or the stored
     * boot count differs from the current one. Both signal a reboot since the sync, after which
     * elapsedRealtime restarted and the stored pair no longer lines up.
     */
    private static void sanitizeServerTime(){
        SharedPreferences sharedPref = PSServerTime.context.getSharedPreferences("in.daily_puzzle.crossword.serverTimePrefs", Context.MODE_PRIVATE);
        if((PSServerTime.lastServerSyncTime != -1)
                && (PSServerTime.lastSyncedElapseTime != -1)
                && ((PSServerTime.lastSyncedElapseTime> SystemClock.elapsedRealtime())
                    || (sharedPref.getInt("last_synced_boot_count", -1) != PSServerTime.getBootCount()))){
            // reset the current server time as it might contaminate
            resetTime();
        }
    }

    private static int getBootCount(){
        // Returns -1 when the global boot count setting is unavailable.
        return Settings.Global.getInt(PSServerTime.context.getContentResolver(), Settings.Global.BOOT_COUNT, -1);
    }

    /**
     * Receives the ping response and stores a fresh sync point; failures leave the previous sync
     * untouched.
     */
    public static class PSServerTimeResponseHandler extends Controller.ServerResponseHandler {
        @Override
        void onSuccess(String response) {
            try {
                // getString also accepts a numeric "ts"; if it is missing or not a long, the
                // exception is logged, nothing is stored and fetched stays false.
                PSServerTime.lastServerSyncTime = Long.parseLong(new JSONObject(response).getString("ts"));
                PSServerTime.lastSyncedElapseTime = SystemClock.elapsedRealtime();

                SharedPreferences sharedPref = PSServerTime.context.getSharedPreferences("in.daily_puzzle.crossword.serverTimePrefs", Context.MODE_PRIVATE);

                SharedPreferences.Editor editor = sharedPref.edit();
                // Clearing first ensures only the three keys of this sync remain.
                editor.clear();
                editor.putLong("last_synced_server_time",PSServerTime.lastServerSyncTime);
                editor.putLong("last_synced_elapsed_time", PSServerTime.lastSyncedElapseTime);
                editor.putInt("last_synced_boot_count", PSServerTime.getBootCount());
                editor.apply();
                PSServerTime.fetched=true;
            } catch (Exception e) {
                e.printStackTrace();
                Log.e("DTC2", "Server Time Error Logs: " + e.toString());
            }
        }

        @Override
        void onFailure(VolleyError error) {

        }
    }
}
