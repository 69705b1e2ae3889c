/*
 * Holds the integer IDs that showAd reads: the layout it inflates, and the skip, timer and
 * rectangle views it finds after adding that layout.
 */
package in.mellavo.admon.src.audio.model;

public class EvtaVioUiConfig {
    public int adRectangle;
    public int adSkip;
    public int adTimerRectangle;
    /**
     * This layout must contain views with the other three IDs; showAd looks them up only after
     * adding it to the activity.
     */
    public int evtaVioBannerUi;

    public int getAdRectangle() {
        return adRectangle;
    }

    public int getAdSkip() {
        return adSkip;
    }

    public int getAdTimerRectangle() {
        return adTimerRectangle;
    }

    public int getEvtaVioBannerUi() {
        return evtaVioBannerUi;
    }

    public void setAdRectangle(int adRectangle) {
        this.adRectangle = adRectangle;
    }

    public void setAdSkip(int adSkip) {
        this.adSkip = adSkip;
    }

    public void setAdTimerRectangle(int adTimerRectangle) {
        this.adTimerRectangle = adTimerRectangle;
    }

    public void setEvtaVioBannerUi(int evtaVioBannerUi) {
        this.evtaVioBannerUi = evtaVioBannerUi;
    }
}
