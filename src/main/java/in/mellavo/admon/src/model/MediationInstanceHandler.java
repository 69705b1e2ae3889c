package in.mellavo.admon.src.model;

import in.mellavo.admon.src.admonNetwork.max.MaxMediationProvider;

/**
 * Holds the mediation implementation that every Mediation call goes through: the AppLovin MAX
 * provider.
 */
public class MediationInstanceHandler {
    public static MediationInterface mediationProvider = MaxMediationProvider.maxMediationProvider;
}
