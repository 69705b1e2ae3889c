/*
 * Empty placeholder whose feature setup for video ads does nothing.
 */
package in.mellavo.admon.src.feature;

public class VideoFeatureController {

    public VideoFeatureController(){}

    public void initFeatures(){
    }
}
