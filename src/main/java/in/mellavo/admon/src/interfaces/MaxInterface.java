package in.mellavo.admon.src.interfaces;

import ok.j_2;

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
    boolean handleDartCall(j_2 methodCall);

    /**
     * updateSessionDataReceivedFromDart
     * @param methodCall
     */
    void updateSessionDataReceivedFromDart(j_2 methodCall);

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
