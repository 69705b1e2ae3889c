package in.mellavo.common;

import in.mellavo.GameSpecific;

/**
 * Data-privacy choices made on the Flutter side, passed on to the game's scripts.
 */
public class PSPrivacy {

    public static void sendDataPrivacyStatesToGame(String dataPrivacyStates) {
        GameSpecific.updateUserPrivacyDataFromDart(dataPrivacyStates);
    }
}
