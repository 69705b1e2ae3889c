package in.mellavo.admon.src.xpromo;

/**
 * Implemented by the integrator of the cross-promo video SDK and set through
 * XpromoVideos.setCallbacks; XpromoVideos calls these to reach the SDK.
 */
public interface XpromoVideosListeners {
    void initPspnAd(String appKey, String placementId, boolean testMode);

    void loadPspnAd();

    void showPspnAd();
}
