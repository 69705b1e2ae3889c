/*
 * Picks where the audio logo ad sits on screen for a given game class id and variant, and applies
 * that placement to an AdUnit. setLogoPosition first runs updateLogoPosition, which overwrites the
 * position, offset and size fields, then hands those fields to adUnit.setLogo. The fields
 * therefore carry the last computed layout between the two steps. For class 22 on phones, the
 * vertical offset comes from the display cutout's safe inset on Android Q and later. It falls back
 * to fixed minimums when there is no cutout or reading it throws.
 */
package in.mellavo.admon.src.audio.odeeo;

import android.content.res.Resources;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.DisplayCutout;

import com.playon.bridge.AdUnit;

import in.mellavo.common.Analytics;
import in.mellavo.common.PSUtil;

public class OdeeoGamePosition {
    /**
     * Null until the first updateLogoPosition call; the offset and size defaults below also only
     * matter before that call.
     */
    AdUnit.Position position;
    int xOffset = 0;
    int yOffset = 0;
    int size = 70;

    public OdeeoGamePosition() {

    }

    /**
     * Every branch assigns position, xOffset and yOffset, and size is set after the switch, so
     * nothing from an earlier call leaks into the result.
     */
    private void updateLogoPosition(int gameClassId, int gameVariant) {
        boolean isTablet = PSUtil.isTablet();
        double deviceWidth = PSUtil.getDeviceWidth();
        double deviceHeight = PSUtil.getDeviceHeight();
        // Height over width, so taller phones give larger values; for example 2340 by 1080 gives
        // about 2.17.
        double aspectRatio = deviceHeight / deviceWidth;

        switch (gameClassId) {
            case 9:
            case 11:
            case 14:
            case 15:
                this.position = AdUnit.Position.CenterRight;
                if (PSUtil.isTablet()) {
                    this.xOffset = 0;
                    this.yOffset = -60;
                } else {
                    this.xOffset = 0;
                    this.yOffset = -20;
                }
                break;
            case 17:
                if(gameVariant == 1) {
                    this.position = AdUnit.Position.CenterLeft;
                    if (isTablet) {
                        this.xOffset = 5;
                        this.yOffset = 210;
                    } else {
                        this.xOffset = 2;
                        this.yOffset = 140;

                        // Shorter screens get the logo moved further up
                        if(aspectRatio <= 16.0/9.0) {
                            this.yOffset -= 30;
                        } else if(aspectRatio <= 17.0/9.0) {
                            this.yOffset -= 15;
                        }
                    }
                } else {
                    this.position = AdUnit.Position.TopRight;
                    if (isTablet) {
                        this.xOffset = 5;
                        this.yOffset = 5;
                    } else {
                        this.xOffset = 0;
                        this.yOffset = 0;
                    }
                }
                break;
            case 22:
                if(gameVariant == 2) {
                    this.position = AdUnit.Position.BottomRight;
                    this.xOffset = 0;
                    if (PSUtil.isTablet()) {
                        this.yOffset = 10;
                    } else {
                        int bottomMargin = 0;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // The inset arrives in pixels and is divided by density to match
                                // the offset units. For example, a 96 px inset at density 3.0
                                // gives 32.
                                DisplayCutout displayCutout = PSUtil.getCurrentActivity().getWindowManager().getDefaultDisplay().getCutout();
                                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                                if (displayCutout != null)
                                    bottomMargin = Math.round(displayCutout.getSafeInsetBottom() / metrics.density);
                            }
                        } catch (Exception e) {
                            Analytics.logException(e);
                        }
                        // With the 32 from the example above this gives max(42, 15) = 42; with no
                        // cutout it gives max(10, 15) = 15.
                        this.yOffset = Math.max(10 + bottomMargin, 15);
                    }
                } else if(gameVariant == 3) {
                    this.position = AdUnit.Position.TopCenter;
                    this.xOffset = 0;
                    if (PSUtil.isTablet()) {
                        this.yOffset = 70;
                    } else {
                        int bottomMargin = 0;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                DisplayCutout displayCutout = PSUtil.getCurrentActivity().getWindowManager().getDefaultDisplay().getCutout();
                                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                                if (displayCutout != null)
                                    bottomMargin = Math.round(displayCutout.getSafeInsetTop() / metrics.density);
                            }
                        } catch (Exception e) {
                            Analytics.logException(e);
                        }
                        // A top inset of 0 gives the floor of 25, and an inset of 40 gives 40.
                        this.yOffset = Math.max(bottomMargin, 25);
                    }
                } else {
                    this.position = AdUnit.Position.TopRight;
                    this.xOffset = 0;
                    if (PSUtil.isTablet()) {
                        this.yOffset = 135;
                    } else {
                        int topMargin = 0;
                        try {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                DisplayCutout displayCutout = PSUtil.getCurrentActivity().getWindowManager().getDefaultDisplay().getCutout();
                                DisplayMetrics metrics = Resources.getSystem().getDisplayMetrics();
                                if (displayCutout != null)
                                    topMargin = Math.round(displayCutout.getSafeInsetTop() / metrics.density);
                            }
                        } catch (Exception e) {
                            Analytics.logException(e);
                        }
                        // An inset of 30 gives max(70, 70) = 70, and an inset of 48 gives 88.
                        this.yOffset = Math.max(topMargin + 40, 70);
                    }
                }
                break;
            // Any class id not listed above, including class 17 variants other than 1 on no
            // device, falls here with zero offsets in the top left.
            default:
                this.position = AdUnit.Position.TopLeft;
                this.xOffset = 0;
                this.yOffset = 0;
        }

        // Size depends only on whether the device is a tablet, whatever branch ran.
        this.size = isTablet ? 90 : 70;
    }

    /**
     * adUnit must be non-null because setLogo is called on it without a check.
     */
    public void setLogoPosition(AdUnit adUnit, int gameClassId, int gameVariant) {
        updateLogoPosition(gameClassId, gameVariant);
        adUnit.setLogo(this.position, this.xOffset, this.yOffset, this.size);
    }

}
