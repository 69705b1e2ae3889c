/*
 * Defines the string keys that name notification groups, integer state and code values, and three
 * maps of default priorities, one per time slot. NotificationHandler picks one map by slot and
 * passes it to NotificationGroupManager, which builds one NotificationGroup for each map key, so a
 * map's key set decides which groups are ever tried in that slot. DEFAULT_NOTIF is in none of the
 * maps; the handler tries it on its own only after every mapped group fails.
 */
package in.mellavo.Notification;

import java.util.HashMap;

public class NotificationConstants {

    /**
     * These strings are the keys of the priority maps, the group identifiers and the key names
     * under which dynamic priorities are saved in SharedPreferences, so changing one leaves any
     * value saved under the old string unread.
     */
    public static final String LAPSER_NOTIF = "lapser";
    public static final String PB_NOTIF = "pb";
    public static final String LB_NOTIF = "lb";
    public static final String CH_NOTIF = "ch";
    public static final String DP_NOTIF = "dp";
    public static final String DG_NOTIF = "dg";
    public static final String NP_NOTIF = "np";
    public static final String QC_NOTIF = "qc";
    public static final String LM_NOTIF = "lm";
    public static final String DBC_NOTIF = "dbc";
    public static final String JIGSAW_NOTIF = "jigsaw";
    public static final String DPS_NOTIF = "dps";
    public static final String WF_NOTIF = "wf";
    /**
     * In every state set the values start at 0, and 0 is the not-eligible state. They are numbered
     * apart from the _NSC codes below: CH_FRENZY_NOTIF is 3 while CH_FRENZY_NSC is 0.
     */
    public static final int CH_NOTIF_NOT_ELIGIBLE = 0;
    public static final int CH_ANSWER_WORD_NOTIF = 1;
    public static final int CH_HINT_NUDGE_NOTIF = 2;
    public static final int CH_FRENZY_NOTIF = 3;
    public static final int WF_NOT_ELIGIBLE_STATE = 0;
    public static final int WF_NO_MILESTONE_COMPLETED = 1;
    public static final int WF_FIRST_MILESTONE_COMPLETED = 2;
    public static final int WF_SECOND_MILESTONE_COMPLETED = 3;
    public static final int WF_LAST_MILESTONE_COMPLETED = 4;
    public static final int PIGGY_NOT_ELIGIBLE_NOTIF_STATE = 0;
    public static final int PIGGY_MIN_THRESHOLD_NOTIF_STATE = 1;
    public static final int PIGGY_NEAR_FULL_NOTIF_STATE = 2;
    public static final int PIGGY_FULL_NOTIF_STATE = 3;
    public static final int LM_NOTIF_NOT_ELIGIBLE = 0;
    public static final int LM_UNLOCK_ON_NEXT_LEVEL = 1;
    public static final int LM_LOCKED_NOTIF = 2;
    public static final int LM_TARGET_SET_FOR_TOMORROW = 3;
    public static final int DP_STREAK_NOT_ELIGIBLE_NOTIF_STATE = 0;
    public static final int DP_STREAK_NEAR_COMPLETE_NOTIF_STATE = 1;
    public static final int DP_STREAK_LAST_PUZZLE_NOTIF_STATE = 2;
    public static final String DEFAULT_NOTIF = "default";

    /**
     * Each _NSC set numbers its own cases from 0 without gaps, so values repeat across sets and
     * only mean something together with their group.
     */
    public static final int CH_ANSWER_NSC = 1;
    public static final int CH_HINT_NSC = 2;
    public static final int CH_FRENZY_NSC = 0;

    public static final int PIGGY_FULL_FILLED_NSC = 2;
    public static final int PIGGY_NEAR_FULL_NSC = 1;
    public static final int PIGGY_MIN_THRESHOLD_NSC = 0;

    public static final int LB_HALF_TIME_NSC = 2;
    public static final int LB_LIVE_NSC = 1;
    public static final int LB_UNLOCKED_NSC = 0;
    public static final int LB_NEAR_END_NSC = 3;

    public static final int LAPSER_NSC = 0;

    /**
     * The WF codes use 0 through 10 once each, from the D5 case down to the D1 cases, with the
     * milestone variants of each D value kept adjacent.
     */
    public static final int WF_D5_NSC = 0;
    public static final int WF_D4_ANY_MILESTONE_NSC = 2;
    public static final int WF_D4_NO_MILESTONE_NSC = 1;
    public static final int WF_D3_ANY_MILESTONE_NSC = 4;
    public static final int WF_D3_NO_MILESTONE_NSC = 3;
    public static final int WF_D2_LAST_MILESTONE_NSC = 7;
    public static final int WF_D2_SECOND_MILESTONE_NSC = 6;
    public static final int WF_D2_FIRST_MILESTONE_NSC = 5;
    public static final int WF_D1_LAST_MILESTONE_NSC = 10;
    public static final int WF_D1_SECOND_MILESTONE_NSC = 9;
    public static final int WF_D1_FIRST_MILESTONE_NSC = 8;

    public static final int DBC_NOT_REWARDED_NSC = 0;
    public static final int DBC_MAINTAIN_STREAK_NSC = 1;
    public static final int DBC_STREAK_MISSED_NSC = 2;

    public static final int QUEST_CLAIM_NSC = 0;
    public static final int QUEST_NEAR_COMPLETION_NSC = 1;
    public static final int QUEST_IN_PROGRESS_NSC = 2;

    public static final int JIGSAW_REMINDER_NSC = 3;
    public static final int JIGSAW_NEAR_COMPLETION_REMINDER_NSC = 0;
    public static final int JIGSAW_NEAR_END_REMINDER_NSC = 1;
    public static final int JIGSAW_HALF_TIME_REMINDER_NSC = 2;


    public static final int DP_STREAK_LAST_PUZZLE_NSC = 1;

    public static final int DP_STREAK_NEAR_COMPLETE_NSC = 0;


    public static final int DP_UNLOCKED_NOT_VIEWED_NSC = 0;
    public static final int DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NSC = 1;
    public static final int DP_VIEWED_NOT_COMPLETED_NSC = 2;

    public static final int DG_STREAK_REWARD_NSC = 0;
    public static final int DG_MAINTAIN_STREAK_NSC = 1;
    public static final int DG_UNCLAIMED_GOALS_NSC = 2;

    public static final int LM_NEAR_UNLOCK_NSC = 0;
    public static final int LM_LOCKED_NSC = 1;

    public static final int DEFAULT_NSC = 0;

    /**
     * Each slot map uses double-brace initialization, an anonymous HashMap subclass filled in its
     * instance initializer. All three hold the same 13 keys, every group key except DEFAULT_NOTIF,
     * with the values 1 through 13 used once each, so defaults never tie within a slot. The field
     * is final but the map is not, so a put would change the defaults that every later manager
     * loads.
     */
    public static final HashMap<String, Float> AFTERNOON_NOTIF_DEFAULT_PRIORITY = new HashMap<String, Float>() {{
        put(DBC_NOTIF, 7.00f);
        put(DP_NOTIF, 6.00f);
        put(DG_NOTIF, 8.00f);
        put(LB_NOTIF, 11.00f);
        put(JIGSAW_NOTIF, 10.00f);
        put(NP_NOTIF, 4.00f);
        put(CH_NOTIF, 3.00f);
        put(QC_NOTIF, 2.00f);
        put(LAPSER_NOTIF, 1.00f);
        put(PB_NOTIF, 9.00f);
        put(LM_NOTIF, 5.00f);
        put(WF_NOTIF, 12.00f);
        // DPS_NOTIF has the top default of 13 in all three slots.
        put(DPS_NOTIF, 13.00f);
    }};


    public static final HashMap<String, Float> EVENING_NOTIF_DEFAULT_PRIORITY = new HashMap<String, Float>() {{
        put(DBC_NOTIF, 8.00f);
        put(DP_NOTIF, 9.00f);
        put(JIGSAW_NOTIF, 6.00f);
        put(DG_NOTIF, 10.00f);
        put(LB_NOTIF, 5.00f);
        put(NP_NOTIF, 2.00f);
        put(CH_NOTIF, 1.00f);
        put(QC_NOTIF, 11.00f);
        put(LAPSER_NOTIF, 12.00f);
        put(PB_NOTIF, 3.00f);
        put(LM_NOTIF, 4.00f);
        put(WF_NOTIF, 7.00f);
        put(DPS_NOTIF, 13.00f);
    }};


    public static final HashMap<String, Float> LATE_EVENING_NOTIF_DEFAULT_PRIORITY = new HashMap<String, Float>() {{
        put(DBC_NOTIF, 11.00f);
        put(DP_NOTIF, 9.00f);
        put(DG_NOTIF, 10.00f);
        put(LB_NOTIF, 5.00f);
        put(JIGSAW_NOTIF, 6.00f);
        put(NP_NOTIF, 3.00f);
        put(CH_NOTIF, 1.00f);
        put(QC_NOTIF, 4.00f);
        put(LAPSER_NOTIF, 12.00f);
        put(LM_NOTIF, 8.00f);
        put(PB_NOTIF, 2.00f);
        put(WF_NOTIF, 7.00f);
        put(DPS_NOTIF, 13.00f);
    }};

    /**
     * The COUNTRY codes follow the same from-0 numbering as the other _NSC sets.
     */
    public static final int COUNTRY_LAST_NODE_NSC = 1;
    public static final int COUNTRY_MIDWAY_NSC = 0;

}
