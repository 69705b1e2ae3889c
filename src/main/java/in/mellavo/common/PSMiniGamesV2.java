/*
 * Relays mini-game messages in both directions between a Flutter module and the JavaScript game
 * layer. Incoming Dart method calls go through handleDartCall, which reads the action from
 * argument "a". It repackages the call into a JSON string with getStringifiedData and forwards
 * that string to a named JavaScript callback through Util.sendJSCallBack. Outgoing requests (init,
 * preflight, open, ad attempts, toasts) each build a JSON envelope of route, action and info, and
 * hand its string to FlutterBridge.sendDataToFlutterModule. No state is kept here; openMiniGame
 * only records an app pause reason through PSUtil.
 */
package in.mellavo.common;

import in.mellavo.Util;
import in.mellavo.common.flutter.FlutterBridge;

import java.util.Objects;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

public class PSMiniGamesV2 {

    /**
     * Keys of the envelope sent to Flutter; getStringifiedData writes its own literal keys
     * instead.
     */
    private static final String MINIGAME_ROUTE_KEY="route";
    private static final String MINIGAME_ACTION_KEY="action";
    private static final String MINIGAME_INFO_KEY="info";
    private static final String MINIGAME_GAME_NAME_KEY="gameName";

    /**
     * Copies argument "a" into "action", copies "gameName" as is, and re-parses the string form of
     * "data" into a nested JSON object. Example: a="add_cash", gameName="g", data={"x":1} gives
     * {"action":"add_cash","gameName":"g","data":{"x":1}}. If "data" is absent (toString on null)
     * or is not JSON text, the exception is logged and the keys already put are still returned, so
     * the result may hold only action and gameName.
     */
    public static  String getStringifiedData(MethodCall adsHolderObj){
        JSONObject dataToJs = new JSONObject();
        try {
            dataToJs.put("action",adsHolderObj.argument("a"));
            dataToJs.put("gameName",adsHolderObj.argument("gameName"));
            String dataJsonObjStringified = adsHolderObj.argument("data").toString();
            dataToJs.put("data",new JSONObject(dataJsonObjStringified));
        } catch (Exception e) {
            Analytics.logException(e);
        }
        return dataToJs.toString();
    }

    /**
     * Always returns true. An action matching no case does nothing, and a null action throws from
     * requireNonNull, which is only logged.
     */
    public static  boolean handleDartCall(MethodCall adsHolderObj){
        try{
            String action = (String) adsHolderObj.argument("a");
            Objects.requireNonNull(action, "Action cannot be null");

            switch (action) {
                case "initComplete": {
                    PSMiniGamesV2.handleMiniGameInitDone(getStringifiedData(adsHolderObj));
                    break;
                }
                // Both cash directions reach the same JavaScript callback; the "action" field
                // inside the payload tells them apart.
                case "add_cash":
                case "deduct_cash": {
                    PSMiniGamesV2.updateEconomy(getStringifiedData(adsHolderObj));
                    break;
                }
                case "redirecting_to_cocos_screen": {
                    PSMiniGamesV2.handleFlutterToCocosCall(getStringifiedData(adsHolderObj));
                    break;
                }
                case "miniGame_close": {
                    PSMiniGamesV2.handleMiniGameClose(getStringifiedData(adsHolderObj));
                    break;
                }
                case "update_data": {
                    updateMiniGameProgress(getStringifiedData(adsHolderObj));
                    break;
                }
                case "showInterstitial":{
                    showInterstitial(getStringifiedData(adsHolderObj));
                    break;
                }
                case "showWatchToEarn": {
                    showWatchToEarn(getStringifiedData(adsHolderObj));
                    break;
                }
                // Preflight completion sends no payload from the call; the JavaScript side just
                // receives "true".
                case "preflight_done": {
                    handleMiniGamesPreflightComplete();
                    break;
                }
            }
        }
        catch (NullPointerException nullPointerException){
            Analytics.logException(nullPointerException);
        }
        return true;
    }

    public static void handleFlutterToCocosCall(String value){
        Util.sendJSCallBack("psMiniGamesV2Obj.handleRedirection", value);
    }

    public static  void handleMiniGameClose(String value) {
        Util.sendJSCallBack("psMiniGamesV2Obj.handleMiniGameClose", value);
    }

    public static  void handleMiniGameInitDone(String value) {
        Util.sendJSCallBack("psMiniGamesV2Obj.handleMiniGameInitDone", value);
    }

    public static  void handleMiniGamesPreflightComplete(){
        Util.sendJSCallBack("psMiniGamesV2Obj.handleMiniGamesPreflightComplete","true");
    }

    /**
     * Info must be a JSON object string; otherwise the exception is logged and the message is
     * still sent with route and action but no info key.
     */
    public static  void initMiniGames(String route,String info){
        JSONObject data = new JSONObject();
        try {
            data.put(MINIGAME_ROUTE_KEY,route);
            data.put(MINIGAME_ACTION_KEY,"init");
            data.put(MINIGAME_INFO_KEY,new JSONObject(info));
        } catch (Exception e) {
            Analytics.logException(e);
        }
        FlutterBridge.sendDataToFlutterModule(data.toString(),false);
    }

    /**
     * Uses the same "init" action as initMiniGames, but with a fixed "miniGames" route and an
     * empty-string info instead of an object.
     */
    public static  void initiateMiniGamesPreflight(){
        JSONObject data = new JSONObject();
        try {
            data.put(MINIGAME_ROUTE_KEY,"miniGames");
            data.put(MINIGAME_ACTION_KEY,"init");
            data.put(MINIGAME_INFO_KEY,"");
        } catch (Exception e) {
            Analytics.logException(e);
        }
        FlutterBridge.sendDataToFlutterModule(data.toString(),false);
    }

    public static  void onInterstitialAdAttempt(String info){
        JSONObject data = new JSONObject();
        try {
            data.put(MINIGAME_ROUTE_KEY,"miniGames");
            data.put(MINIGAME_ACTION_KEY,"onInterstitialAdAttempt");
            data.put(MINIGAME_INFO_KEY,new JSONObject(info));
        } catch (Exception e) {
            Analytics.logException(e);
        }
        FlutterBridge.sendDataToFlutterModule(data.toString(),false);
    }

    public static  void onW2EAdAttempt(String info){
        JSONObject data = new JSONObject();
        try {
            data.put(MINIGAME_ROUTE_KEY,"miniGames");
            data.put(MINIGAME_ACTION_KEY,"onW2EAdAttempt");
            data.put(MINIGAME_INFO_KEY,new JSONObject(info));
        } catch (Exception e) {
            Analytics.logException(e);
        }
        FlutterBridge.sendDataToFlutterModule(data.toString(),false);
    }

    /**
     * The only sender here that sets an app pause reason and uses the four-argument
     * sendDataToFlutterModule, passing preflightRequired through; the pause reason is recorded
     * before the data is sent.
     */
    public static  void openMiniGame(String route,String info,boolean preflightRequired){
        JSONObject data = new JSONObject();
        try {
            data.put(MINIGAME_ROUTE_KEY,route);
            data.put(MINIGAME_ACTION_KEY,"open");
            data.put(MINIGAME_INFO_KEY,new JSONObject(info));
        } catch (Exception e) {
            Analytics.logException(e);
        }
        PSUtil.setAppPauseReason("mini_game_redirection");
        FlutterBridge.sendDataToFlutterModule(data.toString(),true,false,preflightRequired);
    }

    /**
     * Forwards an already-built payload unchanged, without wrapping it in a route/action envelope.
     */
    public static  void passMiniGamesDataToFlutter(String data, boolean preflightRequired){
        FlutterBridge.sendDataToFlutterModule(data,preflightRequired);
    }

    public static  void showInterstitial(String value) {
        Util.sendJSCallBack("psMiniGamesV2Obj.showInterstitialOnMiniGame", value);
    }

    public static  void showToasterOnFlutterScreen(String info){
        JSONObject data = new JSONObject();
        try {
            data.put(MINIGAME_ROUTE_KEY,"miniGames");
            data.put(MINIGAME_ACTION_KEY,"showToaster");
            data.put(MINIGAME_INFO_KEY,new JSONObject(info));
        } catch (Exception e) {
            Analytics.logException(e);
        }
        FlutterBridge.sendDataToFlutterModule(data.toString(),false);
    }

    public static  void showWatchToEarn(String value) {
        Util.sendJSCallBack("psMiniGamesV2Obj.showW2eOnMiniGame", value);
    }

    public static  void updateEconomy(String value) {
        Util.sendJSCallBack("psMiniGamesV2Obj.updateEconomy", value);
    }

    public static  void updateMiniGameProgress(String value) {
        Util.sendJSCallBack("psMiniGamesV2Obj.updateMiniGameProgress", value);
    }

}
