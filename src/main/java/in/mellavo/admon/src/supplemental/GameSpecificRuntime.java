package in.mellavo.admon.src.supplemental;

public class GameSpecificRuntime {

    /**
     * Single shared instance; every call mutates and returns it, so all holders see the latest
     * settings.
     */
    public static GameSpecificRuntimeConfig gameSpecificRuntimeConfigRV = new GameSpecificRuntimeConfig();

    /**
     * sets the runtime keys to load for the given count and enables cohort bucket tracking
     * @param currentCards count the load keys are chosen by (9, 11 or 22)
     * @return the shared runtime config for rewarded video
     */
    public static GameSpecificRuntimeConfig getRuntimeObjectForRV(int currentCards) {
        switch (currentCards){
            case 11:
                gameSpecificRuntimeConfigRV.runtimesToLoad = GameSpecificConstants.videoSurfacingLoadKeys_11;
                gameSpecificRuntimeConfigRV.isCohortBucketEnabled = true;
                break;
            case 22:
                gameSpecificRuntimeConfigRV.runtimesToLoad = GameSpecificConstants.videoSurfacingLoadKeys_22;
                gameSpecificRuntimeConfigRV.isCohortBucketEnabled = true;
                break;
            case 9:
                gameSpecificRuntimeConfigRV.runtimesToLoad = GameSpecificConstants.videoSurfacingLoadKeys_9;
                gameSpecificRuntimeConfigRV.isCohortBucketEnabled = true;
                break;
            // Other counts leave runtimesToLoad and isCohortBucketEnabled as an earlier call set
            // them, or at their initial values.
            default:
                //no config is assigned for other values
                break;
        }
        return gameSpecificRuntimeConfigRV;
    }

}
