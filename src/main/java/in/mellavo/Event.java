package in.mellavo;

import android.util.Log;

import in.mellavo.common.Analytics;
import in.mellavo.common.Controller;
import in.mellavo.common.User;

import java.util.HashMap;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

/**
 * Live-event leaderboard state. load() reads what the scripts saved in local storage;
 * refreshLeaderboard asks the game server for the user's current rank, which arrives through
 * GameSpecific.processResponse (controller "leagues") in respHandlerLeagues.
 */
public class Event {
    private static final String EVENT_DATA_KEY = "dtc2_event_data.json";
    private static final String SERVER_URL = "https://prod.game-server.example/login/rest";

    private static boolean userPutInLeaderboard = false;
    private static long eventEndTimestamp = 0; // in sec
    private static int userRank = 0;
    private static int userNewRank = 0;
    private static boolean eventRewardClaimed = false;
    private static String eventId = "";

    /**
     * Absent keys keep their values; returns false when there is no data. The new rank starts as
     * the saved rank until the server answers.
     */
    public static boolean load() {
        try {
            JSONObject data = new JSONObject(Cocos2dxLocalStorage.getItem(EVENT_DATA_KEY));
            userPutInLeaderboard = data.optBoolean("isUserPutInLeaderboard", userPutInLeaderboard);
            eventEndTimestamp = data.optLong("eventEndTimestamp", eventEndTimestamp);
            userRank = data.optInt("userRank", userRank);
            userNewRank = userRank;
            eventRewardClaimed = data.optBoolean("isEventRewardClaimed", eventRewardClaimed);
            eventId = data.optString("eventId", eventId);
            return true;
        } catch (Exception e) {
            Log.d("DTC2", "No data for event yet.");
            return false;
        }
    }

    public static boolean isUserPutInLeaderboard() {
        return userPutInLeaderboard;
    }

    public static long getEventEndTimestamp() {
        return eventEndTimestamp;
    }

    public static int getUserRank() {
        return userRank;
    }

    public static int getUserNewRank() {
        return userNewRank;
    }

    public static boolean isEventRewardClaimed() {
        return eventRewardClaimed;
    }

    /**
     * Asynchronous: the answer updates the new rank.
     */
    public static void refreshLeaderboard() {
        try {
            JSONObject d = new JSONObject();
            d.put("rid", User.get().getRefId());
            d.put("eventId", eventId);
            JSONObject action = new JSONObject();
            action.put("c", "leagues");
            action.put("a", "getRank");
            action.put("d", d);
            HashMap<String, String> data = new HashMap<>();
            data.put("data", action.toString());
            new Controller(SERVER_URL).sendHttpRequest("leagues", "getRank", data);
        } catch (Exception e) {
            Analytics.logException(e);
        }
    }

    public static void respHandlerLeagues(String action, JSONObject data, boolean success) {
        if (!success) {
            Log.i("DTC2", "leagues " + action + " failed: " + data);
            return;
        }
        userNewRank = data.optInt("rank", userNewRank);
        eventEndTimestamp = data.optLong("eventEndTimestamp", eventEndTimestamp);
        eventRewardClaimed = data.optBoolean("isEventRewardClaimed", eventRewardClaimed);
    }
}
