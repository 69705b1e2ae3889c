/*
 * Holds per-user settings for an interstitial impressions-per-DAU feature and decides whether one
 * may be shown now. setItImprovementParameters parses the string arguments of a Flutter method
 * call, stores them, marks the feature on and then tells the game. canShowITForITImpsPerDau later
 * reads the stored current-impression flag and cool-down.
 */
package in.mellavo.admon.src.feature.itImprovement;

import in.mellavo.admon.src.controller.Mediation;

import io.flutter.plugin.common.MethodCall;

public class ItImprovement {

    /**
     * Set to true by setItImprovementParameters and never set back to false by any code here.
     */
    private boolean isITImpsPerDauOn = false;
    private boolean itImprovementImpression = false;
    private boolean isItImprovementCurrentImpression = false;
    /**
     * Compared against the caller's currentTime; it stays 0 until parameters arrive.
     */
    private int itImprovementsCoolDownTime = 0;

    /**
     * False whenever the current-impression flag is off; otherwise true only when currentTime is
     * strictly past the cool-down, so with a cool-down of 30 a time of 30 gives false and 31 gives
     * true.
     */
    public boolean canShowITForITImpsPerDau(int currentTime) {
        boolean itImpSessionFlag = getItImprovementCurrentImpression();

        if (!itImpSessionFlag)
            return false;

        return (currentTime > getItImprovementsCoolDownTime());
    }

    public boolean getIsITImpsPerDauOn() {
        return isITImpsPerDauOn;
    }

    public boolean getItImprovementCurrentImpression() {
        return isItImprovementCurrentImpression;
    }

    public boolean getItImprovementImpression() {
        return itImprovementImpression;
    }

    public int getItImprovementsCoolDownTime() {
        return itImprovementsCoolDownTime;
    }

    public void setIsItImpsPerDauOn() {
        this.isITImpsPerDauOn = true;
    }

    public void setItImprovementCurrentImpression(boolean itImprovementCurrentImpression) {
        this.isItImprovementCurrentImpression = itImprovementCurrentImpression;
    }

    public void setItImprovementImpression(boolean itImprovementImpression) {
        this.itImprovementImpression = itImprovementImpression;
    }

    public void setItImprovementParameters(MethodCall params) {
        // Each argument is expected as a string: a missing one yields false or 0, and a non-string
        // value throws ClassCastException.
        boolean toShowImpression = params.argument("toShowImpression") != null
                                   && Boolean.parseBoolean((String) params.argument("toShowImpression"));
        boolean toShowCurrentImpression = params.argument("toShowCurrentImpression") != null
                                          && Boolean.parseBoolean((String) params.argument("toShowCurrentImpression"));
        int minTime = (params.argument("minTime") != null
                       ? Integer.parseInt((String) params.argument("minTime"))
                       : 0);
        // All parsing happens before this point, so a minTime that Integer.parseInt rejects throws
        // before any field changes.
        setIsItImpsPerDauOn();
        setItImprovementImpression(toShowImpression);
        setItImprovementCurrentImpression(toShowCurrentImpression);
        setItImprovementsCoolDownTime(minTime);
        Mediation.getMediationInstance().gameSpecificAdmonCallback
        .makeGameCall("mediationObj", "setIsITImpsPerDauFeatureOnForUser", "");
    }

    public void setItImprovementsCoolDownTime(int itImprovementsCoolDownTime) {
        this.itImprovementsCoolDownTime = itImprovementsCoolDownTime;
    }
}
