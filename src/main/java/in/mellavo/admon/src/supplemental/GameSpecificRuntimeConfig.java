package in.mellavo.admon.src.supplemental;

import java.util.ArrayList;
import java.util.List;

/**
 * Runtime keys a feature loads for this game, and whether the first runtime parts hold cohort
 * buckets.
 */
public class GameSpecificRuntimeConfig {
    public List<String> runtimesToLoad = new ArrayList<>();
    public boolean isCohortBucketEnabled = false;
}
