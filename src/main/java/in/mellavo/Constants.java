package in.mellavo;

import java.util.Collections;
import java.util.List;

/**
 * Game constants. The contents below cannot be recovered from the tree; each holds the plainest
 * value its callers work with.
 */
public class Constants {

    /**
     * The alarm types the code schedules (slots 21-26 in NotifInfra, jigsaw 19/20 and spinner 27 in
     * Util.setupDailyAlarm), so NotifInfra.cancelAllAlarms cancels all of them.
     */
    public static final int[] ALARM_TYPE_ARR = new int[]{19, 20, 21, 22, 23, 24, 25, 26, 27};

    /**
     * Maps the 1-based priority ids of Game.getPriorityArr1 to the notification numbers handled in
     * AlarmReceiver.handlePriorityNotif: the handled numbers in ascending order (51-56 do nothing
     * there and are left out), e.g. 1-8 the daily bonus days 19-26, 32 the lapser clue 59.
     */
    public static final int[] arr = new int[]{19, 20, 21, 22, 23, 24, 25, 26, 28, 29, 30, 31, 32, 33, 34, 35,
            36, 37, 38, 40, 42, 43, 44, 45, 46, 47, 48, 49, 50, 57, 58, 59};

    /**
     * Jigsaw start texts, picked by Util.getRandomIntInRange(0, 4), i.e. index 0 to 3. Names start
     * with "jig" so they go to the Jigsaw channel.
     */
    public static final String[] jigsaw_start_headings = new String[]{
            "Jigsaw Event is live!", "A new Jigsaw awaits!", "Jigsaw time!", "Pieces are waiting!"};
    public static final String[] jigsaw_start_subheadings = new String[]{
            "Solve puzzles to collect pieces and win rewards.", "Collect every piece to complete the picture.",
            "Play now to start collecting jigsaw pieces.", "Start the Jigsaw Event and grab rewards."};
    public static final String[] jigsawStartNotifNames = new String[]{
            "jigsawStart_1", "jigsawStart_2", "jigsawStart_3", "jigsawStart_4"};

    /**
     * Installer packages that mark a build installed through the preload installer. None is
     * known here, so no installer is recognised.
     */
    public static final List<String> DT_BUILD_INSTALLER_PACKAGE_NAMES = Collections.emptyList();

    /**
     * Default MAX ad unit of the VIDEO_3 placement (no unit id for it is in the tree).
     */
    public static final String APPLOVIN_MAX_VIDEO_3 = "VIDEO_3";
}
