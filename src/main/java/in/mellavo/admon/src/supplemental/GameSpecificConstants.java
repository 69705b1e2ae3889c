/*
 * Fixed key lists for video surfacing loads, which GameSpecificRuntime picks by a count of 9, 11
 * or 22. Each key comes in a "p"/"np" pair.
 */
package in.mellavo.admon.src.supplemental;

import java.util.Arrays;
import java.util.List;

public class GameSpecificConstants {

    public static final List<String> videoSurfacingLoadKeys_22 = Arrays.asList(
        "pCohortBucket", "npCohortBucket",
        "pup", "npup",
        "pwbt", "npwbt",
        "pcd", "npcd",
        "plv", "nplv",
        "ppr", "nppr"
    );

    /**
     * Same twelve keys in the same order as videoSurfacingLoadKeys_9. The 22 list uses pup and
     * pwbt in place of por and ptc.
     */
    public static final List<String> videoSurfacingLoadKeys_11 = Arrays.asList(
        "pCohortBucket", "npCohortBucket",
        "plv", "nplv",
        "pcd", "npcd",
        "ppr", "nppr",
        "por", "npor",
            "ptc", "nptc"
    );

    public static final List<String> videoSurfacingLoadKeys_9 = Arrays.asList(
            "pCohortBucket", "npCohortBucket",
            "plv", "nplv",
            "pcd", "npcd",
            "ppr", "nppr",
            "por", "npor",
            "ptc", "nptc"
    );


}
