/*
 * Keeps a single lazily created store of quest and cross-promotion notification settings, rebuilt
 * from local storage on every get(). Quest flags come from notif_wc_quests.json, with a fallback
 * to wc_quests.json. Cross-promotion settings come from come_back_notif_wc_quests.json, or from
 * the quest object when that file is empty. The static save methods write the files that load
 * later reads, so values saved from Dart take effect on the next get(). setContext must be called
 * first.
 */
package in.mellavo.pspn;

import android.content.Context;
import android.util.Log;

import in.mellavo.PSPNGameSpecific;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class Quests {

    private static Context context;
    private static Quests quests; // Singleton object

    private boolean shouldShowDailyQuestNotif = false;
    private boolean isDailyQuestCompleted = false;
    private long dailyQuestUnlockTime = 0;
    private boolean shouldObeyGlobalNotifCap = true;
    private int xpromoNotifCap = 0;
    private JSONObject xpromoNotifInformation = new JSONObject();
    private JSONArray xpromoNotifAlarmsInformation = new JSONArray();
    private boolean shouldSetXpromoAlarm = false;
    private ArrayList<String> xpromoNotifStrings = new ArrayList<>();
    private ArrayList<Double> xpromoNotifRewards = new ArrayList<>();
    private ArrayList<Integer> xpromoNotifRewardType = new ArrayList<>();

    private Quests() { }


    /**
     * Throws until setContext has run. Each call reloads storage into the shared instance, and a
     * failed load keeps the values from earlier loads.
     */
    public static Quests get() throws Exception {


    if (context == null) {
            throw new Exception("Quest context must be initialized before asking for game object.");
        }

        if(quests == null) {
            quests = new Quests();
        }

        quests.load();

        return quests;
    }

    public static boolean isContextSet() {
        return (context != null);
    }

    private boolean load() {
        try {
            String payload = PSPNGameSpecific.loadFromLocalStorage("notif_wc_quests.json");
            // An empty fallback string is not caught by the null check; the JSON parse then
            // throws, and the catch returns false.
            if (payload == null || payload.equals("")) {
                // fall back to wc_quests.json when notif_wc_quests.json has no data
                payload = PSPNGameSpecific.loadFromLocalStorage("wc_quests.json");

                if (payload == null) {
                    return false;
                }
            }
            JSONObject object = new JSONObject(payload);
            // Each field is overwritten only when its key is present and non-null, so missing keys
            // keep their previous or default values.
            if(!object.isNull("shouldShowDailyQuestNotif")) {
              shouldShowDailyQuestNotif = object.getBoolean("shouldShowDailyQuestNotif");
            }
            if(!object.isNull("isDailyQuestCompleted")) {
              isDailyQuestCompleted = object.getBoolean("isDailyQuestCompleted");
            }
            if(!object.isNull("dailyQuestUnlockTime")) {
              dailyQuestUnlockTime = object.getLong("dailyQuestUnlockTime");
            }

            // setup the come back notifs
            String xpromoData = PSPNGameSpecific.loadFromLocalStorage("come_back_notif_wc_quests.json");


            // Cross-promotion settings can also sit in the quest object under the same
            // "xpromoNotifs" key when the dedicated file has no data.
            if(xpromoData != null && !xpromoData.equals("")){

                JSONObject xpromoObject = new JSONObject(xpromoData);
                this.setUpXpromoNotifInformation(xpromoObject);
            }  else {
                this.setUpXpromoNotifInformation(object);
            }


            return true;
        } catch (Exception ex) {
            PSPNGameSpecific.logException(ex);
            Log.i("DTC2", "No data for quest yet.");
            return false;
        }
    }

    public static void saveNotifData(int dailyQuestUnlockTime, boolean shouldShowDailyQuestNotif, boolean isDailyQuestCompleted) {
        try {
            JSONObject object = new JSONObject();
            object.put("shouldShowDailyQuestNotif",shouldShowDailyQuestNotif);
            object.put("isDailyQuestCompleted",isDailyQuestCompleted);
            // Stored as an int, while load reads it with getLong, which accepts the smaller
            // number.
            object.put("dailyQuestUnlockTime",dailyQuestUnlockTime);
            PSPNGameSpecific.saveToLocalStorage("notif_wc_quests.json",object.toString());
        } catch (Exception ex) {
            PSPNGameSpecific.logException(ex);
        }
    }

    public static void saveXpromoNotifData(String message) {
        try {
            // Parsing before saving means only well-formed JSON reaches storage; invalid input is
            // logged and nothing is written.
            JSONObject messageJSON = new JSONObject(message);
            PSPNGameSpecific.saveToLocalStorage("come_back_notif_wc_quests.json", messageJSON.toString());
        }  catch (Exception ex) {
            PSPNGameSpecific.logException(ex);
        }
    }

    public static void setContext(Context appContext) {
        context = appContext;
    }

    public long getDailyQuestUnlockTime() {
        return dailyQuestUnlockTime;
    }

    public boolean getIsDailyQuestCompleted() {
        return isDailyQuestCompleted;
    }

    /**
     * The index must be non-negative: a value at or beyond the list size returns 0, but a negative
     * index passes the check and throws. For example, with rewards [5.0, 10.0], type 1 gives 10.0
     * and type 2 gives 0.
     */
    public double getNotifRewardForType(int type) {
        if (type < xpromoNotifRewards.size()) {
            return xpromoNotifRewards.get(type);
        }

        return 0;
    }

    public int getNotifRewardType(int type) {
        if (type < xpromoNotifRewardType.size()) {
            return xpromoNotifRewardType.get(type);
        }

        return 0;
    }

    public String getNotifStringForType(int type) {
        if (type < xpromoNotifStrings.size()) {
            return xpromoNotifStrings.get(type);
        }

        return "";
    }

    public boolean getShouldObeyGlobalNotifCap() {
        return shouldObeyGlobalNotifCap;
    }

    public boolean getShouldShowDailyQuestNotif() {
        return shouldShowDailyQuestNotif;
    }

    public JSONArray getXpromoNotifAlarmsInformation() {
        return xpromoNotifAlarmsInformation;
    }

    public int getXpromoNotifCap() {
        return xpromoNotifCap;
    }

    public boolean isShouldSetXpromoAlarm() {
        return shouldSetXpromoAlarm;
    }

    /**
     * Every exception in this method is swallowed, so a bad value part way through leaves the
     * earlier fields updated and the later ones unchanged. Nothing happens without an
     * "xpromoNotifs" object.
     */
    public void setUpXpromoNotifInformation(JSONObject objectWithXpromoKeys) {
        try {
            if(!objectWithXpromoKeys.isNull("xpromoNotifs")) {
                xpromoNotifInformation = objectWithXpromoKeys.getJSONObject("xpromoNotifs");

                // The key is read exactly as spelled here, so the stored JSON must use the same
                // spelling.
                if (!xpromoNotifInformation.isNull("xpromoNotfInformation")) {
                    xpromoNotifAlarmsInformation = xpromoNotifInformation.getJSONArray("xpromoNotfInformation");
                }

                if (!xpromoNotifInformation.isNull("xpromoNotifCap")) {
                    xpromoNotifCap = xpromoNotifInformation.getInt("xpromoNotifCap");
                }

                if (!xpromoNotifInformation.isNull("globalNotifCap")) {
                    boolean shouldObeyGlobalNotifCap;
                    Object globalNotifCap = xpromoNotifInformation.get("globalNotifCap");
                    try {
                        // The integer 1 maps to true and any other integer to false. A boolean is
                        // used as is, while any other type, such as a string or a decimal, is
                        // logged and treated as false.
                        if (globalNotifCap instanceof Integer) {
                            shouldObeyGlobalNotifCap = xpromoNotifInformation.getInt("globalNotifCap") == 1;
                        } else if (globalNotifCap instanceof Boolean) {
                            shouldObeyGlobalNotifCap = xpromoNotifInformation.getBoolean("globalNotifCap");
                        } else {
                            throw new Exception("XpromoNotifs globalNotifCap exception " + globalNotifCap.toString());
                        }
                    } catch(Exception ex) {
                        PSPNGameSpecific.logException(ex);
                        shouldObeyGlobalNotifCap = false;
                    }
                    this.shouldObeyGlobalNotifCap = shouldObeyGlobalNotifCap;
                }

                if(!xpromoNotifInformation.isNull("shouldSetXpromoAlarm")) {
                    shouldSetXpromoAlarm = xpromoNotifInformation.getBoolean("shouldSetXpromoAlarm");
                }

                if (!xpromoNotifInformation.isNull("notifString")) {
                    JSONArray stringArray = xpromoNotifInformation.getJSONArray("notifString");
                    // Lists are cleared only when their key is present, so an absent key keeps the
                    // previous list. A present array replaces the list entirely.
                    xpromoNotifStrings.clear();

                    for (int i = 0; i < stringArray.length(); i++) {
                        xpromoNotifStrings.add(stringArray.getString(i));
                    }
                }

                if (!xpromoNotifInformation.isNull("notifRewards")) {
                    JSONArray rewardsArray = xpromoNotifInformation.getJSONArray("notifRewards");
                    xpromoNotifRewards.clear();
                    for (int i = 0; i < rewardsArray.length(); i++) {
                        xpromoNotifRewards.add(rewardsArray.getDouble(i));
                    }
                }

                if (!xpromoNotifInformation.isNull("notifRewardType")) {
                    JSONArray rewardTypeArray = xpromoNotifInformation.getJSONArray("notifRewardType");
                    xpromoNotifRewardType.clear();
                    for (int i = 0; i < rewardTypeArray.length(); i++) {
                        xpromoNotifRewardType.add(rewardTypeArray.getInt(i));
                    }
                }
            }
        } catch (Exception ignored) {
        }
    }
}
