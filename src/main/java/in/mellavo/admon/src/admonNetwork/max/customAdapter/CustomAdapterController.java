/*
 * Forwards a custom adapter's ad event details, argument for argument and unchanged, to the static
 * tracking method on MaxMediationProvider.
 */
package in.mellavo.admon.src.admonNetwork.max.customAdapter;

import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;

public class CustomAdapterController {


    public static void sendCustomAdapterTracking(String notificationType, String network, String eventSubtype, String info, String adUnitId, String cpm) {
        MaxMediationProvider.sendCustomAdapterAdTracking(notificationType, network, eventSubtype, info, adUnitId, cpm);
    }
}
