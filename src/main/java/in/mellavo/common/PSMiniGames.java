/*
 * Carries messages between the web JS layer and a Flutter module that runs the mini games.
 * Outbound methods split colon-separated strings into fields, build a JSON object with a "route"
 * (game name) and an "action", and pass it to FlutterBridge.sendDataToFlutterModule. If a field is
 * missing or not a number, the exception is logged and the partly filled object is sent anyway.
 * Inbound, handleDartCall receives a Flutter MethodCall, copies the known arguments into JSON and
 * forwards them by the "a" argument to psMiniGamesObj callbacks through Util.sendJSCallBack or
 * GameSpecific.sendCallBack.
 */
package in.mellavo.common;

import android.util.Log;

import in.mellavo.GameSpecific;
import in.mellavo.Util;
import in.mellavo.admon.src.controller.Mediation;
import in.mellavo.common.flutter.FlutterBridge;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONArray;
import org.json.JSONObject;

public class PSMiniGames {
    /**
     * Route names shared with the Flutter side; these string values select the game in every
     * message.
     */
    public static final String LETTER_RUSH = "LetterRush";
    public static final String LETTER_HUNT = "LetterHunt";
    public static final String PSCONTENT = "PSContent";
    public static final String WORD_SEARCH = "WordSearch";
    public static final String BOGGLE = "Boggle";
    /**
     * Content keys used by initPSContent, reached through getContentNameFromGameName.
     */
    public static final String WORD_SEARCH_FOR_CONTENT = "word_search";
    public static final String BOGGLE_FOR_CONTENT = "boggle";
    public static final String ANAGRAM = "anagram";
    public static final String LB_LITE = "lbLite";
    /**
     * Actions for network requests, which are always routed to LetterRush.
     */
    public static final String ACTION_FETCH_REQUEST = "fetchRequest";
    public static final String ACTION_REFRESH_REQUEST = "refreshRequest";
    public static final String SHOW_TOASTER = "showToaster";


    public static void initMiniGames(String gameName) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling initMiniGames");

        // For example "LetterRush:Boggle" sends two separate init messages, one per name.
        String[] gameNames = gameName.split(":");

        for(int i=0;i<gameNames.length;i++) {
            JSONObject response = new JSONObject();
            try {
                response.put("route", gameNames[i]);
                response.put("action", "init");
            } catch (Exception e) {
                Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling initMiniGames catch");
            }
            FlutterBridge.sendDataToFlutterModule(response.toString(), false);
        }
    }

    public static void updatePlayAnotherStatus(String gameName,String status) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus");

        JSONObject response = new JSONObject();
        String[] data = status.split(":");
        // Only the first field is read; Boolean.parseBoolean gives true only for "true" in any
        // case, so "yes:1" disables.
        boolean isEnabled = Boolean.parseBoolean(data[0]);

        try {
            response.put("route", gameName);
            response.put("action", "updatePlayAnotherStatus");
            response.put("enablePlayAnother",isEnabled);
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling updatePlayAnotherStatus catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }

    public static void configData(String gameName, String data) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling configData " + data);

        String[] data1 = data.split(":");
        JSONObject response = new JSONObject();
        try {
            response.put("route", gameName);
            response.put("action", "config");
            // LetterHunt gets every field as a JSON array. Other games read positional fields:
            // ticket spec, tournament name, coins, event time and first-play delay.
            if (gameName.equals(LETTER_HUNT)) {
                response.put("config", new JSONArray(data1));
            } else {
                // For example "x-3:Weekly:50:3600:2" yields ticketsRequiredToPlay 3,
                // coinsRequiredToPlay 50, eventTime 3600 and ftuePlayDelay 2.
                response.put("ticketsRequiredToPlay", getRequiredTicketCount(data1[0]));
                response.put("tournamentName", data1[1]);
                response.put("coinsRequiredToPlay", Integer.parseInt(data1[2]));
                response.put("eventTime", Integer.parseInt(data1[3]));
                response.put("ftuePlayDelay", Integer.parseInt(data1[4]));
            }
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling configData catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }

    public static int getRequiredTicketCount(String flutterInternalTickets) {
        // Takes the part after the first dash, so "x-3" gives 3. Input with no dash throws
        // ArrayIndexOutOfBoundsException to the caller, and a non-numeric part throws
        // NumberFormatException.
        String[] temp = flutterInternalTickets.split("-");
        return Integer.parseInt(temp[1]);
    }

    public static void playGame(String gameName, String playGameData) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling playGame " + gameName+playGameData);

        JSONObject response = new JSONObject();
        // Fields are tickets, end timestamp, event id and theme; for example "5:1000:ev1:animals"
        // gives currentTickets 5 and endTimeStamp 1000.
        String[] currentTickets = playGameData.split(":");

        try {
            response.put("route", gameName);
            response.put("action", "open");
            if(gameName.equals(LETTER_HUNT)){
                // LetterHunt receives the raw string unsplit under "info".
                response.put("info",playGameData);
            } else {
                response.put("currentTickets", Integer.parseInt(currentTickets[0]));
                // Integer.parseInt rejects values above 2147483647, so a larger timestamp leaves
                // endTimeStamp and the later keys out.
                response.put("endTimeStamp", Integer.parseInt(currentTickets[1]));
                response.put("miniEventID", currentTickets[2]);
                response.put("puzzleTheme", currentTickets[3]);
            }
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling playGame catch");
        }
        // The banner flag and banner position are both set before the open message is sent.
        boolean shouldShowFlutterBanner = new Mediation().getShouldShowFlutterBanner();
        setFlutterBannerPosition(gameName);
        Log.d("DTC2", "PSMiniGames -> Sending data to flutter module "+response.toString());
        // Uses the four-argument overload, passing true and false and then the banner flag read
        // above.
        FlutterBridge.sendDataToFlutterModule(response.toString(), true,false,shouldShowFlutterBanner);
    }

    public static void setFlutterBannerPosition(String gameName){
        boolean isFlutterBannerPositionTop = false;
        // LetterRush, Boggle and WordSearch put the banner on top; LetterHunt and any other name
        // put it at the bottom.
        switch(gameName){
            case LETTER_RUSH:
            case BOGGLE:
            case WORD_SEARCH:
                isFlutterBannerPositionTop = true;
                break;
            case LETTER_HUNT:
            default:
                isFlutterBannerPositionTop = false;
                break;
        }
        FlutterBridge.setFlutterBannerPositionTop(isFlutterBannerPositionTop);
    }

    public static void passMinigamesDataToFlutter(String data, boolean shouldShowSputterLoader) {
        FlutterBridge.sendDataToFlutterModule(data,shouldShowSputterLoader);
    }

    public static void sendIconForOutro(String data) {

        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendIconForOutro " + data);

        // Expects route:icon:coins, for example "Boggle:2:150" gives icon 2 and curCoins 150.
        String[] data1 = data.split(":");
        JSONObject response = new JSONObject();

        try {
            response.put("route", data1[0]);
            response.put("action", "update_data");
            response.put("icon", Integer.parseInt(data1[1]));
            response.put("curCoins", Integer.parseInt(data1[2]));
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }

    public static void respHandler(String call){
        // Doubles each backslash, so a\n in the text reaches sendJSCallBack as a\\n. A null
        // argument throws here, before the try block.
        call = call.replace("\\", "\\\\");
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling respHandler " + call);
        try {
            Util.sendJSCallBack("psMiniGamesObj.respHandler", call);
        } catch (Exception e){
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling respHandler catch " + e.toString());
        }
    }
    public static void closeGame(JSONObject response) {

        Log.i("DTC2", "PSMiniGames -> control reached on Native side and calling closeGame");
        // Receives the JSON that handleDartCall built from the Dart call's arguments.
        Util.sendJSCallBack("psMiniGamesObj.closeGame", response.toString());
    }


    public static void handleMiniGamesData(JSONObject response) {

        Log.i("DTC2", "PSMiniGames -> control reached on Native side and calling handleMiniGamesData");
        Util.sendJSCallBack("psMiniGamesObj.handleMiniGamesData", response.toString());
    }


    public static void startRewardedVideo(String rewardName) {

        Log.i("DTC2", "PSMiniGames -> control reached on Native side and calling startRewardedVideo");
        // When called from handleDartCall, the value passed is the channel method name.
        Util.sendJSCallBack("psMiniGamesObj.startRewardedVideo", rewardName);
    }


    public static void onRewardVideoComplete(String gameName) {
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling onRewardVideoComplete");

        JSONObject response = new JSONObject();
        try {
            response.put("route", gameName);
            response.put("action", "onreward_complete");
        } catch (Exception e) {
            // Only the two fixed keys are written here; the message is sent even if the catch
            // runs.
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendIconForOutro catch");
        }

        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }



    public static void initPSContent(String gameName) {

        Log.d("DTC2", "PSMiniGames -> control reached on Native side initPSContent");

        // Each name maps to a content key set to 1. For example "LetterRush:Boggle" gives route
        // PSContent, action init, anagram 1 and boggle 1; a repeated name writes the same key
        // again.
        String[] data1 = gameName.split(":");
        JSONObject response = new JSONObject();
        try {
            response.put("route", PSCONTENT);
            response.put("action", "init");

            for( int i = 0;i < data1.length;i++) {
                response.put(getContentNameFromGameName(data1[i]), 1);
            }

        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling initPSContent catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);

    }


    public static void updatePSContentCheckAndDownloadStatus() {
        Util.sendJSCallBack("psMiniGamesObj.updatePSContentCheckAndDownloadStatus", "");
    }


    public static void playInterstitial() {
        Util.sendJSCallBack("psMiniGamesObj.playInterstitial", "");
    }


    public static void onPlayAnotherAction() {
        Util.sendJSCallBack("psMiniGamesObj.onPlayAnotherAction", "");
    }

    public static String getContentNameFromGameName(String gameName){
        String contentName = gameName;

        // Names not listed, LetterHunt among them, are returned unchanged and used as the key
        // directly.
        switch(gameName) {
            case LETTER_RUSH:
                contentName = ANAGRAM;
                break;
            case WORD_SEARCH:
                contentName = WORD_SEARCH_FOR_CONTENT;
                break;
            case BOGGLE:
                contentName = BOGGLE_FOR_CONTENT;
                break;
        }

        return contentName;
    }

    public static boolean handleDartCall(MethodCall call) {
        // The "a" argument selects the action; if it is missing, the switch on a null string
        // throws NullPointerException.
        String callType = (String)call.argument("a");

        JSONObject data = new JSONObject();
        try {
            // Only arguments the Dart side sent are copied, and the same object goes to every
            // case, whichever fields it uses.
            if(call.hasArgument("eventType")) {
                data.put("eventType", call.argument("eventType"));
            }

            if(call.hasArgument("ticketsLeft")) {
                data.put("ticketsLeft", call.argument("ticketsLeft"));
            }
            if(call.hasArgument("score")) {
                data.put("score", call.argument("score"));
            }
            if(call.hasArgument("wordsSolved")) {
                data.put("wordsSolved", call.argument("wordsSolved"));
            }

            if(call.hasArgument("longestWordFound")) {
                data.put("longestWordFound", call.argument("longestWordFound"));
            }

            if(call.hasArgument("invalidWordsCount")) {
                data.put("invalidWordsCount", call.argument("invalidWordsCount"));
            }

            if(call.hasArgument("objectIndex")) {
                data.put("objectIndex", call.argument("objectIndex"));
            }

            if(call.hasArgument("objectsRevealedInSceneCount")) {
                data.put("objectsRevealedInSceneCount", call.argument("objectsRevealedInSceneCount"));
            }

            if(call.hasArgument("objectsRevealedInStageCount")) {
                data.put("objectsRevealedInStageCount", call.argument("objectsRevealedInStageCount"));
            }
        } catch (Exception e) {

        }

        // An unrecognised action matches no case and does nothing.
        switch (callType) {
            case "initComplete":
                String gameName = (String)call.argument("gameName");
                // The game name is read from its own argument instead of the shared data object.
                initComplete(gameName);
                break;
            case "handleMiniGamesData":
                PSMiniGames.handleMiniGamesData(data);
                break;
            case "closeGame":
                PSMiniGames.closeGame(data);
                break;
            case "respHandler":
                String resp = (String)call.argument("resp");
                PSMiniGames.respHandler(resp);
                break;
            case "startRewardedVideo":
                PSMiniGames.startRewardedVideo(call.method);
                break;
            case "playInterstitial":
                PSMiniGames.playInterstitial();
                break;
            case "onPlayAnotherAction":
                PSMiniGames.onPlayAnotherAction();
                break;
            case "updatePSContentCheckAndDownloadStatus":
                PSMiniGames.updatePSContentCheckAndDownloadStatus();
                break;
            case "assetsDownloaded":
                // LetterHunt events go through GameSpecific.sendCallBack rather than
                // Util.sendJSCallBack.
                GameSpecific.sendCallBack("psMiniGamesObj.letterHuntAssetsDownloaded", data.toString());
                break;
            case "objectRevealed":
                GameSpecific.sendCallBack("psMiniGamesObj.letterHuntObjectRevealed", data.toString());
                break;

        }
        // Returns true whether or not the action matched a case.
        return true;
    }

    public static void initLetterHunt(String data) {
        try {
            JSONObject response = new JSONObject();
            response.put("route", LETTER_HUNT);
            response.put("action", "init");
            // The config is stored as one string, whereas configData sends LetterHunt config as an
            // array.
            response.put("config", data);
            Log.d("DTC2", "initLetterHunt init call ");
            FlutterBridge.sendDataToFlutterModule(response.toString(), false);
        } catch (Exception e) {

        }
    }

    public static void initComplete(String gameName) {
        Util.sendJSCallBack("psMiniGamesObj.miniGameInitComplete", gameName);
    }

    public static void checkAndShowLBLiteOnFlutter(String gameName, String data){
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and checkAndShowLBLiteOnFlutter" + data);
        JSONObject response = new JSONObject();
        try {
            response.put("route", gameName);
            // The data string is passed through as given, under the lbLite action for the given
            // route.
            response.put("action", LB_LITE);
            response.put("data", data);
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling checkAndShowLBLiteOnFlutter catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }


    public static void showTicketGrantToasterOnFlutter(String route, String data){
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and showTicketGrantToasterOnFlutter" + data);
        JSONObject response = new JSONObject();
        try {
            response.put("route", route);
            response.put("action", SHOW_TOASTER);
            response.put("data", data);
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling showTicketGrantToasterOnFlutter catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }

    public static void sendRequestDataToFlutterForFetch(String deviceData){
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and sendRequestDataToFlutterForFetch" + deviceData);
        JSONObject response = new JSONObject();
        try {
            // Fetch requests always go to the LetterRush route, whoever calls.
            response.put("route", PSMiniGames.LETTER_RUSH);
            response.put("action", ACTION_FETCH_REQUEST);
            response.put("data", deviceData);
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendRequestDataToFlutterForFetch catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);   }

    public static void sendRequestDataToFlutterForRefresh(String deviceData, String endPoint){
        Log.d("DTC2", "PSMiniGames -> control reached on Native side and sendRequestDataToFlutterForRefresh" + deviceData);
        JSONObject response = new JSONObject();
        try {
            response.put("route", PSMiniGames.LETTER_RUSH);
            response.put("action", ACTION_REFRESH_REQUEST);
            response.put("data", deviceData);
            // Unlike a fetch, a refresh also carries the endpoint to call.
            response.put("refreshEndPoint", endPoint);
        } catch (Exception e) {
            Log.d("DTC2", "PSMiniGames -> control reached on Native side and calling sendRequestDataToFlutterForRefresh catch");
        }
        FlutterBridge.sendDataToFlutterModule(response.toString(), false);
    }
}
