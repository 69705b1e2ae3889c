/*
 * Keeps one shared game-state object that mirrors a JSON snapshot stored through
 * Cocos2dxLocalStorage under "dtc2_native_data.json" and hands its values to Android-side code.
 * setContext must run before get(), which creates the instance on first use and reloads the stored
 * JSON on every call; getGame and getGameSafe reuse an existing instance instead. loadAndSaveData
 * takes a fresh JSON string, applies it to the object and then writes it back to storage.
 * loadGameObjLocal copies each known key into a field and keeps the current value when a key is
 * absent, and the getters read those fields, a few of them deriving results from colon-separated
 * strings or timestamps. Static flags for first launch, active state and the last notification
 * timestamp are shared by every caller.
 */
package in.mellavo;

import android.content.Context;
import android.util.Log;

import in.mellavo.common.Analytics;
import in.mellavo.common.Track;

import java.util.Arrays;
import java.util.List;

import org.cocos2dx.lib.Cocos2dxLocalStorage;
import org.json.JSONObject;

/**
 * The constructor is private, so get() and loadAndSaveData are the only places an instance is
 * created; fields under the native comment and under the local comment are all filled by
 * loadGameObjLocal.
 */
public class Game {

    /**
     * This is the game application context
     */
    private static Context context = null;

    /**
     * This is the game object
     */
    private static Game game = null;
    /**
     * Set to true by loadGameObjLocal when stored data is null, read by init and onPause, and
     * cleared by onPause; it is public, so other code can also change it.
     */
    public static boolean isFirstLaunch = false;
    private static boolean isGameActive = false;
    /**
     * Static, yet each load on the instance overwrites it with the raw string from the
     * "lastNotifTimestamp" key; it is never parsed here.
     */
    private static String lastNotifTimestamp = "";

    // This tells what percentage of users solve this puzzle
    static private int percentageOfUsersSolved = 92;

    //native part
    private int lastLogin = 0;
    private int consecutiveLogins = 0;
    private long notifTime = 0;
    private boolean isPayer = false;
    private long lastPlayedTimeStamp = 0;
    /**
     * Colon-separated keys; getDPClueForDate pairs each entry with the entry at the same position
     * in strClue.
     */
    private String strKey = "";
    private String strClue = "";
    private int newPurchaseFLow = 0;
    private String currCountryName = "";
    private String countryCode = "";
    private int currPuzzlesIncountry = 0;
    private int currPuzzleIndex = 0;
    /**
     * Kept as a string rather than a boolean; it starts as "locked" and is replaced from the
     * "isDailyPuzzleUnlockedStr" key.
     */
    private String isDailyPuzzleUnlocked = "locked";
    private boolean activeNodePuzzleStarted = false;
    private int puzCompleted = 0;
    /**
     * Stays 995 until a load finds the "totalPuzzles" key, whose name differs from the field.
     */
    private int totalPuzzlesXP = 995;
    private int nextDbcDay = 1; //displays the next day number during streak window
    private boolean userInDbcExp = false;
    private int daysReqForStreakQuest = 0;
    private int puzzlesReqForQuest = 0;
    private boolean toShowQcFbNotif = false;
    private int qcExperiment = 0;
    private int numberOfQuestInClaimState = 0;
    private int dayStreakMilestone = 0;
    /**
     * This and the following switches start at 1 and are overwritten from JSON keys of the same
     * name; their getters return the raw int and nothing here interprets the value.
     */
    private int dbcSwitch = 1;
    private int qcClaimSwitch = 1;
    private int qcDaystreakSwitch = 1;
    private int qcPuzzleSwitch = 1;
    private int qcFbSwitch = 1;
    private int lapserClueSwitch = 1;
    private int ret1Switch = 1;
    private int ret2Switch = 1;
    private int countryStartSwitch = 1;
    private int countryCompSwitch = 1;
    private int dailyPuzzleSwitch = 1;
    private int dgNotifSwitch = 1;
    private int jigsawNotifSwitch = 1;
    private int npNotifSwitch = 1;
    private int pbNotifSwitch = 1;
    private int lmNotifSwitch = 1;
    private int lbNotifSwitch = 1;
    private int qcNotifSwitch = 1;
    private int chNotifSwitch = 1;
    private int wfNotifSwitch = 1;
    private int dgGoalsInClaimedState = 0;
    private boolean showDgMegaStreakNotif = false;
    private String clueStrForNode = "";
    private boolean isFbLoggedIn = false;
    private int curCash = 0;
    private boolean isDpCompletedForToday = false;
    private boolean dailyGoalsFtueShown = false;
    /**
     * Three colon-separated integers, read by getStepsLeftToCompleteGoal when useNotifRuntimes is
     * true.
     */
    private String dgNotifRuntimes = "0:0:0";
    /**
     * Same three-field layout as dgNotifRuntimes, read by getStepsLeftToCompleteGoal when
     * useNotifRuntimes is false.
     */
    private String stepsLeftToCompleteGoals = "0:0:0";
    private long userCreatedTimeStamp = 0;

    //local part
    private final int[] defaultPriorityArr = {1, 2, 3, 4, 5, 6, 7, 8, 17, 18, 19, 20, 32, 21, 22, 23, 24, 25};
    private boolean isDpViewedToday = false;
    private boolean privacyPolicyStatus = false; //TODO:For GDPR
    private String gameEnv = ""; ///this gets overriden by the env provided by the loaded data.
    private boolean isDPViewedOnce = true;
    /**
     * Boxed so it can serve directly as the optDouble fallback; the getter returns its absolute
     * value as a float.
     */
    private Double priorityChangeForNotifClick = 4.0;
    private Double priorityChangeForNotifSent = 1.0;
    private boolean isInNotifCtrOpts = false;
    private boolean isDGStreakRewardPending = false;
    private int dailyGoalsStreakCount = 0;
    private boolean isAllDailyGoalsCompleted = false;
    private boolean isStreakGoalAchievedForDay = false;
    private int piggyStateForNotif = 0;
    private int lmStateForNotif = 0;
    private boolean lbNotifEligiblity = false;
    private boolean isPopulatedLbSeen = false;
    private int chStateForNotif = 0;
    private String chAnswerWord = "";
    private long nodePuzzleSeenTs = 0;
    private int notifStateForWF = 0;
    private long weeklyFestEndTime=0;
    private long lbEventDuration=0;
    private long lbEventStartTime=0;
    private boolean isAnyPuzzleSolvedToday = false;
    /**
     * When true it forces getPrivacyPolicyStatus to false, whatever privacyPolicyStatus holds.
     */
    private boolean isAdConsentRevokedForCMP=false;
    private long piggyExpiryTimestamp=0;
    private int dpsStateForNotif=0;
    private long spinnerRefillTimestamp=0;
    private int spinnerRefillCount=0;
    /**
     * 3600, cut from the event end in isLBEventRunning; it is in the same units as the stored
     * start time and duration.
     */
    private static final long BUFFER_TIME_FOR_LB = 60*60;


    /**
     * A private constructor because we use singleton.
     */
    private Game() {
    }

    /**
     * Get the game data object.
     *
     * @return the game object.
     * @throws Exception if the application context is not set.
     */
    public static Game get() throws Exception {
        // The context check comes first, so get() throws while no context is set even when
        // loadAndSaveData has already created an instance.
        if (context != null) {
            if (game == null) {
                game = new Game();
            }
        } else {
            throw new Exception("Game context must be initialized before asking for game object.");
        }
        // Runs on every get(), so fields are reloaded from storage each time and any in-memory
        // values from a later loadAndSaveData are replaced by the stored JSON; a failed load still
        // returns the object with its previous values.
        game.load();
        return game;
    }

    public static Game getGame() throws Exception {
        // Goes through get() only when no instance exists, so an existing object is returned
        // without a reload and without the context check.
        return game == null ? get() : game;
    }

    public static Game getGameSafe() {
        // When no instance exists and the context is unset, get() throws; the exception is logged
        // to analytics and null is returned, so callers must check for null.
        if (game == null) {
            try {
                game = get();
            } catch (Exception e) {
                Analytics.logException(e);
                return null;
            }
        }
        return game;
    }

    public static boolean getIsGameActive() {
        return isGameActive;
    }

    public static String getLastNotifTimestamp() {
        return lastNotifTimestamp;
    }

    public static void init() {

        // isFirstLaunch is only true after a load saw no stored data, so init must run after get()
        // or loadAndSaveData for the first_launch event to be tracked.
        if (isFirstLaunch) {
            Track.trackCounterImmediate("first_launch", "start", "", "", "" + Util.getCurrentTimestamp(),
                    Util.getOsVersion(), "", "", "");
        }
    }

    public static boolean isContextSet() {
        return context != null;
    }

    /**
     * Load Game data from local storage..
     */
    private boolean load() {

        try {
            // Same storage key that loadAndSaveData writes; a null result on first run makes
            // loadGameObjLocal mark the first launch and return false.
            String data = Cocos2dxLocalStorage.getItem("dtc2_native_data.json");
            return loadGameObjLocal(data);
        } catch (Exception e) {
            // The exception text is cut to at most 200 characters; a 350-character message sends
            // only its first 200.
            Track.trackCounterNative("local", "crash", e.toString().substring(0, Math.min(200, e.toString().length())), "", "", "", "", "", "");
            Log.i("DTC2", "No data for game yet." + e.toString());

            return false;
        }

    }

    public static void loadAndSaveData(String dtc2_native_data) {
        try {
            // No context check here, so the instance can exist before setContext has been called.
            if (game == null) {
                game = new Game();
            }
            // loadGameObjLocal catches its own exceptions and returns false, so the string is
            // still written to storage when it fails to parse, and the return value is ignored.
            game.loadGameObjLocal(dtc2_native_data);
            Cocos2dxLocalStorage.setItem("dtc2_native_data.json", dtc2_native_data);
        } catch (Exception e) {
            Track.trackCounterNative("debug", "setItem", e.toString().substring(0, Math.min(200, e.toString().length())), "", "", "", "", "", "");
            Log.i("DTC2", "Error in loadAndSaveData:" + e.toString());
        }
    }

    public static void onPause() {
        // Only the first pause after a first-launch load is tracked.
        if (isFirstLaunch) {
            Track.trackCounterImmediate("minimize", "start", "", "", "" + Util.getCurrentTimestamp(),
                    Util.getOsVersion(), "", "", "");
        }
        // Cleared after the check, so later pauses, and an init that runs after this, track
        // nothing.
        isFirstLaunch = false;
    }

    public static void setContext(Context context) {
        Game.context = context;
    }

    public static void setIsGameActive(boolean isGameActive1) {
        isGameActive = isGameActive1;
    }

    public boolean getActiveNodePuzzleStarted() {
        return activeNodePuzzleStarted;
    }

    public String getCHAnswerWord() {
        return chAnswerWord;
    }

    public int getCHNotifSwitch() {
        return chNotifSwitch;
    }

    public int getCHStateForNotif() {
        return chStateForNotif;
    }

    public String getClueStrForNode() {
        return clueStrForNode;
    }

    public int getConsecutiveLogins() {
        return consecutiveLogins;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public int getCountryCompleteSwitch() {
        return countryCompSwitch;
    }

    public int getCountryStartSwitch() {
        return countryStartSwitch;
    }

    public int getCurCash() {
        return curCash;
    }

    public String getCurrCountryName() {
        return currCountryName;
    }

    public int getCurrPuzzleIndex() {
        return currPuzzleIndex;
    }

    public int getCurrPuzzlesIncountry() {
        return currPuzzlesIncountry;
    }

    public int getDGNotifSwitch() { return dgNotifSwitch; }

    public int getDGStreakCount() { return dailyGoalsStreakCount; }

    /**
     * Finds the position of dateString in the colon list strKey and returns the strClue entry at
     * that position, or "" if there is none; with strKey "a:b" and strClue "x:y", the argument "b"
     * stops at index 1 and returns "y".
     */
    public String getDPClueForDate(String dateString) {

        List<String> strKeyList = null, strClueList = null;
        int indexNum = 0;

        strKeyList = Arrays.asList(strKey.split(":"));

        strClueList = Arrays.asList(strClue.split(":"));

        // Linear search that stops at the first match, so a repeated key always resolves to its
        // first position.
        while (indexNum < strKeyList.size() && !strKeyList.get(indexNum).equals(dateString)) {
            indexNum++;
        }
        // The second bound covers a clue list with fewer entries than the key list; a match past
        // its end returns "" instead of throwing.
        if (indexNum < strKeyList.size() && indexNum < strClueList.size()) {
            return strClueList.get(indexNum);
        } else {
            return "";
        }

    }

    public int getDPSStateForNotif() {
        return dpsStateForNotif;
    }

    public boolean getDailyGoalsFtueShown() { return dailyGoalsFtueShown; }

    public int getDailyPuzzleSwitch() {
        return dailyPuzzleSwitch;
    }

    public int getDayStreakMilestone() {
        return dayStreakMilestone;
    }

    public int getDaysReqForStreakQuest() {
        return daysReqForStreakQuest;
    }

    public int getDbcSwitchState() {
        return dbcSwitch;
    }

    public int getDgGoalsInClaimedState() {
        return dgGoalsInClaimedState;
    }

    public String getGameEnv() {
        return gameEnv;
    }

    public boolean getIsAllDailyGoalsCompleted() {
        return isAllDailyGoalsCompleted;
    }

    public boolean getIsAnyPuzzleSolvedToday() {
        return isAnyPuzzleSolvedToday;
    }

    public boolean getIsDGStreakRewardPending() {
        return isDGStreakRewardPending;
    }

    public boolean getIsDPViewedOnce() {
        return isDPViewedOnce;
    }

    public String getIsDailyPuzzleUnlocked() {
        return isDailyPuzzleUnlocked;
    }

    public boolean getIsDpCompletedForToday() {
        return isDpCompletedForToday;
    }

    public boolean getIsDpViewedToday() {
        return isDpViewedToday;
    }

    public boolean getIsEligibleForLBNotif() { return lbNotifEligiblity;}

    public boolean getIsFbLoggedIn() {
        return isFbLoggedIn;
    }

    public boolean getIsInNotifCtrOpts() {
        return isInNotifCtrOpts;
    }

    public boolean getIsPayer() {
        return isPayer;
    }

    public boolean getIsPopulatedLbSeen() { return isPopulatedLbSeen; }

    public boolean getIsStreakGoalAchievedForDay() { return isStreakGoalAchievedForDay; }

    public int getJigsawNotifSwitch() {
        return jigsawNotifSwitch;
    }

    public int getLBNotifSwitch() {
        return lbNotifSwitch;
    }

    public int getLMNotifSwitch() { return lmNotifSwitch; }

    public int getLMStateForNotif() { return lmStateForNotif; }

    public int getLapserSwitch() {
        return lapserClueSwitch;
    }

    public int getLastLogin() {
        return lastLogin;
    }

    public long getLastPlayedTimeStamp() {
        return lastPlayedTimeStamp;
    }

    public long getLbEventDuration() {
        return lbEventDuration;
    }

    public long getLbEventStartTime() {
        return lbEventStartTime;
    }

    public int getNPNotifSwitch() {
        return npNotifSwitch;
    }

    public int getNextDbcDay() {
        return nextDbcDay;
    }

    public long getNodePuzzleSeenTs() {
        return nodePuzzleSeenTs;
    }

    public int getNotifStateForWF() { return notifStateForWF; }

    public long getNotifTime() {
        return notifTime;
    }

    public int getPBNotifSwitch() {
        return pbNotifSwitch;
    }

    public int getPercentageSolved() {
        return percentageOfUsersSolved;
    }

    public long getPiggyExpiryTimestamp() { return piggyExpiryTimestamp; }

    public int getPiggyStateForNotif() { return piggyStateForNotif; }

    /**
     * Maps the first argument to a band: each value from 0 to 7 has its own orders, then 8–14,
     * 15–30, 31–60, 61–120 and above 120, with isNotifTiming1 choosing between two orders per
     * band; a value of 10 takes the 8–14 branch.
     */
    public int[] getPriorityArr1(long lastNotifSendTimeStamp, boolean isNotifTiming1) {
        String strPriorityArr = "";

        // pick a fixed priority order by value range; unmatched values fall back to the default order
        if (lastNotifSendTimeStamp == 0) {
            if (isNotifTiming1)
                strPriorityArr = "21:24:23:17:22:19:1:2:3:4:5:6:7:8:18:20:32:25";
            else
                strPriorityArr = "21:24:23:17:22:1:2:3:4:5:6:7:8:18:19:20:32:25";
        } else if (lastNotifSendTimeStamp == 1) {
            if (isNotifTiming1)
                strPriorityArr = "17:21:25:24:1:23:22:2:3:4:5:6:7:8:18:19:20:32";
            else
                strPriorityArr = "17:21:25:1:23:22:24:20:2:3:4:5:6:7:8:18:19:32";
        } else if (lastNotifSendTimeStamp == 2) {
            if (isNotifTiming1)
                strPriorityArr = "21:25:17:2:24:1:22:23:19:20:3:4:5:6:7:8:18:32";
            else
                strPriorityArr = "17:2:21:25:24:20:19:1:3:4:5:6:7:8:18:32:22:23";
        } else if (lastNotifSendTimeStamp == 3) {
            if (isNotifTiming1)
                strPriorityArr = "21:17:25:3:2:1:24:22:19:4:5:6:7:8:18:20:32:23";
            else
                strPriorityArr = "4:3:2:17:25:21:22:24:1:19:5:6:7:8:18:20:32:23";
        } else if (lastNotifSendTimeStamp == 4) {
            if (isNotifTiming1)
                strPriorityArr = "4:3:17:25:21:24:22:2:1:5:6:7:8:18:19:20:32:23";
            else
                strPriorityArr = "4:25:17:3:24:21:22:2:19:1:23:5:6:7:8:18:20:32";
        } else if (lastNotifSendTimeStamp == 5) {
            if (isNotifTiming1)
                strPriorityArr = "5:4:3:25:21:17:2:1:19:6:7:8:18:20:32:22:23:24";
            else
                strPriorityArr = "5:4:17:21:25:3:2:19:24:22:20:1:23:6:7:8:18:32";
        } else if (lastNotifSendTimeStamp == 6) {
            if (isNotifTiming1)
                strPriorityArr = "17:8:7:6:5:4:21:25:3:2:1:18:19:20:32:22:23:24";
            else
                strPriorityArr = "8:7:6:5:4:3:2:17:25:24:1:18:19:20:32:21:22:23";
        } else if (lastNotifSendTimeStamp == 7) {
            if (isNotifTiming1)
                strPriorityArr = "25:7:6:5:4:21:24:19:17:20:3:23:2:22:32:1:8:18";
            else
                strPriorityArr = "7:6:5:4:25:3:20:17:2:19:24:22:21:1:8:18:32:23";
        }
        else if (lastNotifSendTimeStamp >= 8 && lastNotifSendTimeStamp <= 14) {
            if (isNotifTiming1) {
                strPriorityArr = "22:21:17:8:7:6:5:4:25:19:24:20:32:23:1:2:3:18";
            }
            else
                strPriorityArr = "8:7:6:25:5:4:32:17:3:2:19:24:20:23:21:22:1:18";
        } else if (lastNotifSendTimeStamp >= 15 && lastNotifSendTimeStamp <= 30) {
            if (isNotifTiming1)
                strPriorityArr = "8:7:22:21:24:23:17:25:6:5:4:19:3:20:32:2:1:18";
            else
                strPriorityArr = "8:7:6:5:4:21:17:19:32:22:3:25:24:2:20:23:1:18";
        } else if (lastNotifSendTimeStamp >= 31 && lastNotifSendTimeStamp <= 60) {
            if (isNotifTiming1)
                strPriorityArr = "32:8:7:22:18:17:19:21:24:6:5:4:25:20:3:23:2:1";
            else
                strPriorityArr = "8:7:18:6:5:4:19:21:24:20:22:3:17:25:2:23:32:1";
        } else if (lastNotifSendTimeStamp >= 61 && lastNotifSendTimeStamp <= 120) {
            if (isNotifTiming1)
                strPriorityArr = "18:8:32:7:6:5:19:17:25:24:4:23:20:3:22:21:2:1";
            else
                strPriorityArr = "8:7:6:5:4:18:19:17:3:25:24:2:32:23:20:22:21:1";
        } else if (lastNotifSendTimeStamp > 120) {
            if (isNotifTiming1)
                strPriorityArr = "8:7:6:5:19:18:24:17:23:25:4:32:3:20:21:22:2:1";
            else
                strPriorityArr = "8:7:6:5:4:3:19:20:22:2:17:32:23:21:18:25:24:1";
        }
        // Only values below 0 leave the string empty, because every value from 0 upward matches
        // some branch.
        if (strPriorityArr.isEmpty()) {
            return defaultPriorityArr;
        }
        // The chosen string is split on colons and each part parsed into a freshly allocated
        // array, so unlike the default this result is not shared.
        List<String> strPriorityArr1 = Arrays.asList(strPriorityArr.split(":"));
        int[] intPriorityArr = new int[(strPriorityArr1.size())];

        for (int i = 0; i < strPriorityArr1.size(); i++) {
            intPriorityArr[i] = Integer.parseInt(strPriorityArr1.get(i));
        }
        return intPriorityArr;

    }

    /**
     * Stored sign is dropped: a loaded value of -4.0 comes back as 4.0.
     */
    public float getPriorityChangeForNotifClick() { return Math.abs(priorityChangeForNotifClick.floatValue()); }

    public float getPriorityChangeForNotifSent() { return Math.abs(priorityChangeForNotifSent.floatValue()); }

    /**
     * The revoke flag takes precedence, so consent reads false whenever isAdConsentRevokedForCMP
     * is true, whatever privacyPolicyStatus holds.
     */
    public boolean getPrivacyPolicyStatus() {
        //TODO: make sure this is true in general game cases
        return (isAdConsentRevokedForCMP)? false : privacyPolicyStatus;
    }

    public int getPuzCompleted() {
        return puzCompleted;
    }

    public int getPuzzlesReqForStreakQuest() {
        return puzzlesReqForQuest;
    }

    public int getQCNotifSwitch() {
        return qcNotifSwitch;
    }

    public int getQcClaimSwitch() {
        return qcClaimSwitch;
    }

    public int getQcDayStreakSwitch() {
        return qcDaystreakSwitch;
    }

    public int getQcExperiment() {
        return qcExperiment;
    }

    public int getQcFbSwitch() {
        return qcFbSwitch;
    }

    public int getQcPuzzleSwitch() {
        return qcPuzzleSwitch;
    }

    public int getQuestInClaimState() {
        return numberOfQuestInClaimState;
    }

    public int getRet1Switch() {
        return ret1Switch;
    }

    public int getRet2Switch() {
        return ret2Switch;
    }

    public boolean getShowDgMegaStreakNotif() { return showDgMegaStreakNotif; }

    public int getSpinnerRefillCount() { return spinnerRefillCount; }

    public long getSpinnerRefillTimestamp() { return spinnerRefillTimestamp; }

    /**
     * Returns one of three colon-separated integers from dgNotifRuntimes or
     * stepsLeftToCompleteGoals; with "2:0:7" and index 2 it returns 7.
     */
    public int getStepsLeftToCompleteGoal(int index, boolean useNotifRuntimes) {
        int stepsLeft = 0;
        String[] goalsList = null;
        String goalsStr = "";
        if(useNotifRuntimes) {
            goalsStr = dgNotifRuntimes;
        }
        else{
            goalsStr = stepsLeftToCompleteGoals;
        }

        // Each case from 0 to 2 reads the matching field of the split list.
        goalsList = goalsStr.split(":");
        switch(index){
            case 0:
                goalsStr = goalsList[0];
                break;
            case 1:
                goalsStr = goalsList[1];
                break;
            case 2:
                goalsStr = goalsList[2];
                break;
            // Any index other than 0, 1 or 2 yields 0 without reading the list.
            default:
                goalsStr = "0";
                break;
        }
        // An empty field, such as the middle of "5::3", becomes 0 rather than being passed to
        // parseInt.
        if(goalsStr.length() < 1){
            goalsStr = "0";
        }
        stepsLeft = Integer.parseInt(goalsStr);

        return stepsLeft;
    }

    public boolean getToShowQcFbNotif() {
        return toShowQcFbNotif;
    }

    public int getTotalPuzzlesXP() {
        return totalPuzzlesXP;
    }

    public long getUserCreatedTimeStamp() {
        return userCreatedTimeStamp;
    }

    public int getWFNotifSwitch() {
        return wfNotifSwitch;
    }

    public long getWeeklyFestEndTime() {
        return weeklyFestEndTime;
    }

    public boolean isInDbcExp() {
        return userInDbcExp;
    }

    /**
     * Treats the event as running strictly between its start and its end minus BUFFER_TIME_FOR_LB;
     * start 1000 and duration 7200 give an end of 1000 + 7200 − 3600 = 4600, so a current time of
     * 4600 already counts as stopped.
     */
    public boolean isLBEventRunning() {

        long lbEventEndTs=0;
        long currentTimeStamp =0;
        boolean isLBEventActive=false;

        //the event stops counting as running one hour before its actual end
        lbEventEndTs = lbEventStartTime+lbEventDuration-BUFFER_TIME_FOR_LB;
        currentTimeStamp = Util.getCurrentTimestamp();

        // With both bounds strict, a duration of 3600 or less makes the window empty and the
        // result always false.
        isLBEventActive = (lbEventStartTime<currentTimeStamp && currentTimeStamp<lbEventEndTs) ? true : false;

        return isLBEventActive;
    }

    public int isNewPurchaseFlowEnabled() {
        return newPurchaseFLow;
    }

    /**
     * Applies a JSON string to the fields and the notification settings held outside this object,
     * returning false for null or unparseable input.
     */
    public boolean loadGameObjLocal(String dataStr) {
        boolean dataLoadStatus = true;
        try {

            JSONObject jsonObject;
            // A null string means nothing has been stored yet, which is how first launch is
            // detected.
            if (dataStr != null) {
                // Malformed JSON throws here before any field is assigned, so the catch leaves
                // every value as it was.
                jsonObject = new JSONObject(dataStr);
                // Each opt call uses the field's current value as its fallback, so keys missing
                // from the JSON leave earlier values in place instead of resetting them.
                lastLogin = jsonObject.optInt("lastLogin", lastLogin);
                lastPlayedTimeStamp = jsonObject.optLong("lastPlayedTimeStamp", lastPlayedTimeStamp);
                consecutiveLogins = jsonObject.optInt("consecutiveLogins", consecutiveLogins);
                // The key name "nextNotifTime" differs from the field name.
                notifTime = jsonObject.optLong("nextNotifTime", notifTime);
                strKey = jsonObject.optString( "strKey", strKey);
                strClue = jsonObject.optString( "strClue", strClue);
                lastNotifTimestamp=jsonObject.optString("lastNotifTimestamp", lastNotifTimestamp);
                newPurchaseFLow=jsonObject.optInt("newPurchaseFLow", newPurchaseFLow);
                isPayer = jsonObject.optBoolean("isPayer", isPayer);
                currCountryName = jsonObject.optString("currCountryName", currCountryName);
                currPuzzlesIncountry = jsonObject.optInt("currPuzzlesIncountry", currPuzzlesIncountry);
                countryCode = jsonObject.optString("countryCode", countryCode);
                currPuzzleIndex = jsonObject.optInt("currPuzzleIndex", currPuzzleIndex);
                puzCompleted = jsonObject.optInt("puzCompleted", puzCompleted);
                totalPuzzlesXP = jsonObject.optInt("totalPuzzles", totalPuzzlesXP);
                isDailyPuzzleUnlocked = jsonObject.optString("isDailyPuzzleUnlockedStr", isDailyPuzzleUnlocked);
                activeNodePuzzleStarted = jsonObject.optBoolean("activeNodePuzzleStarted", activeNodePuzzleStarted);
                nextDbcDay = jsonObject.optInt("nextDbcDay", nextDbcDay);
                daysReqForStreakQuest = jsonObject.optInt("daysReqForStreakQuest", daysReqForStreakQuest);
                puzzlesReqForQuest = jsonObject.optInt("puzzlesReqForQuest", puzzlesReqForQuest);
                toShowQcFbNotif = jsonObject.optBoolean("toShowQcFbNotif", toShowQcFbNotif);
                qcExperiment = jsonObject.optInt("qcExperiment", qcExperiment);
                numberOfQuestInClaimState = jsonObject.optInt("numberOfQuestInClaimState", numberOfQuestInClaimState);
                dayStreakMilestone = jsonObject.optInt("dayStreakMilestone", dayStreakMilestone);
                dbcSwitch = jsonObject.optInt("dbcSwitch", dbcSwitch);
                qcClaimSwitch = jsonObject.optInt("qcClaimSwitch", qcClaimSwitch);
                qcDaystreakSwitch = jsonObject.optInt("qcDaystreakSwitch", qcDaystreakSwitch);
                qcPuzzleSwitch = jsonObject.optInt("qcPuzzleSwitch", qcPuzzleSwitch);
                qcFbSwitch = jsonObject.optInt("qcFbSwitch", qcFbSwitch);
                lapserClueSwitch = jsonObject.optInt("lapserClueSwitch", lapserClueSwitch);
                ret1Switch = jsonObject.optInt("ret1Switch", ret1Switch);
                ret2Switch = jsonObject.optInt("ret2Switch", ret2Switch);
                countryStartSwitch = jsonObject.optInt("countryStartSwitch", countryStartSwitch);
                countryCompSwitch = jsonObject.optInt("countryCompSwitch", countryCompSwitch);
                dailyPuzzleSwitch = jsonObject.optInt("dailyPuzzleSwitch", dailyPuzzleSwitch);
                dgNotifSwitch = jsonObject.optInt("dgNotifSwitch", dgNotifSwitch);
                jigsawNotifSwitch = jsonObject.optInt("jigsawNotifSwitch", jigsawNotifSwitch);
                npNotifSwitch = jsonObject.optInt("npNotifSwitch", npNotifSwitch);
                pbNotifSwitch = jsonObject.optInt("pbNotifSwitch", pbNotifSwitch);
                lmNotifSwitch = jsonObject.optInt("lmNotifSwitch", lmNotifSwitch);
                lbNotifSwitch = jsonObject.optInt("lbNotifSwitch", lbNotifSwitch);
                qcNotifSwitch = jsonObject.optInt("qcNotifSwitch", qcNotifSwitch);
                chNotifSwitch = jsonObject.optInt("chNotifSwitch", chNotifSwitch);
                wfNotifSwitch = jsonObject.optInt("wfNotifSwitch", wfNotifSwitch);
                dgGoalsInClaimedState = jsonObject.optInt("dgGoalsInClaimedState", dgGoalsInClaimedState);
                showDgMegaStreakNotif = jsonObject.optBoolean("showDgMegaStreakNotif", showDgMegaStreakNotif);
                curCash = jsonObject.optInt("curCash", curCash);
                isFbLoggedIn = jsonObject.optBoolean("isFbLoggedIn", isFbLoggedIn);
                isDpCompletedForToday = jsonObject.optBoolean("isDpCompletedForToday", isDpCompletedForToday);
                clueStrForNode = jsonObject.optString("clueStrForNode", clueStrForNode);
                dailyGoalsFtueShown = jsonObject.optBoolean("dailyGoalsFtueShown", dailyGoalsFtueShown);
                dgNotifRuntimes = jsonObject.optString("dgNotifRuntimes", dgNotifRuntimes);
                stepsLeftToCompleteGoals = jsonObject.optString("stepsLeftToCompleteGoals", stepsLeftToCompleteGoals);
                userCreatedTimeStamp = jsonObject.optLong("userCreatedTimeStamp", userCreatedTimeStamp);
                // Static value, so this instance's load changes the percentage that every
                // getPercentageSolved call returns.
                percentageOfUsersSolved = jsonObject.optInt("percentageOfUsersSolved", percentageOfUsersSolved);
                privacyPolicyStatus = jsonObject.optBoolean("privacyPolicyStatus", privacyPolicyStatus);
                gameEnv = jsonObject.optString("gameEnv", gameEnv);
                //local
                isDpViewedToday = jsonObject.optBoolean("isDpViewedToday", false);
                userInDbcExp = jsonObject.optBoolean("userInDbcExp", false);
                // These values are stored in NotifInfra, not in this object, and use NotifInfra's
                // current values as fallbacks.
                NotifInfra.setNotifOverhaulExpVar(jsonObject.optInt("notifOverhaulExpVar", NotifInfra.getNotifOverhaulExpVar()));
                NotifInfra.setNotifDayCap(jsonObject.optInt("notifDayCap", NotifInfra.getNotifDayCap()));
                // An absent key passes an empty string straight to NotifInfra.loadNotifSlotCap.
                NotifInfra.loadNotifSlotCap(jsonObject.optString( "notifSlotCapStr", ""));
                NotifInfra.setNotifTimeOptsExpVar(jsonObject.optInt("notifTimeOptsExpVar", NotifInfra.getNotifTimeOptsExpVar()));
                isDPViewedOnce = jsonObject.optBoolean("isDPViewedOnce", isDPViewedOnce);
                priorityChangeForNotifClick = jsonObject.optDouble("priorityChangeForNotifClick",priorityChangeForNotifClick);
                priorityChangeForNotifSent = jsonObject.optDouble("priorityChangeForNotifSent",priorityChangeForNotifSent);
                isInNotifCtrOpts = jsonObject.optBoolean("isInNotifCtrOpts", isInNotifCtrOpts);
                isDGStreakRewardPending = jsonObject.optBoolean("isDGStreakRewardPending", isDGStreakRewardPending);
                // Read from the key "dailyGoalsStreak", whose name differs from the field.
                dailyGoalsStreakCount = jsonObject.optInt("dailyGoalsStreak", dailyGoalsStreakCount);
                isAllDailyGoalsCompleted = jsonObject.optBoolean("isAllDailyGoalsCompleted", isAllDailyGoalsCompleted);
                isStreakGoalAchievedForDay = jsonObject.optBoolean("isStreakGoalAchievedForDay", isStreakGoalAchievedForDay);
                piggyStateForNotif = jsonObject.optInt("piggyStateForNotif", piggyStateForNotif);
                lmStateForNotif = jsonObject.optInt("lmStateForNotif", lmStateForNotif);
                lbNotifEligiblity = jsonObject.optBoolean("lbNotifEligiblity", lbNotifEligiblity);
                isPopulatedLbSeen = jsonObject.optBoolean("isPopulatedLbSeen", isPopulatedLbSeen);
                chStateForNotif = jsonObject.optInt("chStateForNotif", chStateForNotif);
                chAnswerWord = jsonObject.optString("chAnswerWord", chAnswerWord);
                nodePuzzleSeenTs = jsonObject.optLong("nodePuzzleSeenTs", nodePuzzleSeenTs);
                notifStateForWF = jsonObject.optInt("notifStateForWF",notifStateForWF);
                weeklyFestEndTime=jsonObject.optLong("weeklyFestEndTime",weeklyFestEndTime);
                lbEventDuration=jsonObject.optLong("lbEventDuration",lbEventDuration);
                lbEventStartTime=jsonObject.optLong("lbEventStartTime",lbEventStartTime);
                isAnyPuzzleSolvedToday = jsonObject.optBoolean("isAnyPuzzleSolvedToday",isAnyPuzzleSolvedToday);
                isAdConsentRevokedForCMP = jsonObject.optBoolean("isAdConsentRevokedForCMP",isAdConsentRevokedForCMP);
                piggyExpiryTimestamp = jsonObject.optLong("piggyExpiryTimestamp",piggyExpiryTimestamp);
                dpsStateForNotif = jsonObject.optInt("dpsStateForNotif",dpsStateForNotif);
                spinnerRefillTimestamp = jsonObject.optLong("spinnerRefillTimestamp",spinnerRefillTimestamp);
                spinnerRefillCount = jsonObject.optInt("spinnerRefillCount",spinnerRefillCount);
                // Logs a fixed set of the loaded values joined without separators.
                Log.i("DTC2", "check for the notif data " + currCountryName + currPuzzlesIncountry + currPuzzleIndex +
                isDailyPuzzleUnlocked + activeNodePuzzleStarted + puzCompleted + totalPuzzlesXP);
            } else {
                // Marks the first launch so init and onPause will track it, and reports failure to
                // callers.
                isFirstLaunch=true;
                dataLoadStatus = false;

            }


        } catch (Exception e) {
            // Same truncated crash event as in load, sent once this method has caught the error
            // itself.
            Track.trackCounterNative("local", "crash", e.toString().substring(0, Math.min(200, e.toString().length())), "", "", "", "", "", "");
            Log.i("DTC2", "No data for game yet." + e.toString());
            dataLoadStatus = false;

        }
        return dataLoadStatus;
    }
}
