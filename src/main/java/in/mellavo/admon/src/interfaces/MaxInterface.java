package in.mellavo.admon.src.interfaces;

import io.flutter.plugin.common.MethodCall;

import org.json.JSONObject;

/**
 * Hooks for Dart method calls, session data exchange and opening the mediation debugger.
 */
public interface MaxInterface {
    /**
     * handleDartCall
     * @param methodCall
     * @return
     */
    boolean handleDartCall(MethodCall methodCall);

    /**
     * updateSessionDataReceivedFromDart
     * @param methodCall
     */
    void updateSessionDataReceivedFromDart(MethodCall methodCall);

    /**
     * getSessionData
     * @param obj
     * @return
     */
    JSONObject getSessionData(JSONObject obj);

    /**
     * showMediationDebugger
     */
    void showMediationDebugger();
}
