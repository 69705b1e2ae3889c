/*
 * Decides whether a reminder notification should go out for one feature group and, if so, picks
 * its text and sends it. The constructor reads the player's timeline from the shared Game object
 * once: the day gap since last play, the day gap since account creation, and a tracking tag. Every
 * handler reads those fields. A caller builds one instance per alarm with an alarm number and a
 * slot, then calls checkEligibilityAndTriggerNotif with a group key. That method skips blocked
 * channels and dispatches to the group's handler, which checks switches and state before
 * triggerNotif narrows the group's strings to the slot's pair and hands them to
 * AlarmReceiver.sendNotif.
 */
package in.mellavo.Notification;

import android.content.Context;
import android.graphics.BitmapFactory;

import in.daily_puzzle.crossword.R;
import in.mellavo.AlarmReceiver;
import in.mellavo.Game;
import in.mellavo.SingleEvent;
import in.mellavo.Util;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

public class FeatureNotificationHandler {
    /**
     * Day gap between now and the last-played time, as computed by Util.getDaysDiffBwTimestamps.
     * Most handlers branch on whether it is 0, 1 or larger.
     */
    private final long dayDiff;
    /**
     * Day gap between now and the account-creation time. Only the daily bonus handler reads it, to
     * require that it is nonzero.
     */
    private final long dDay;
    private final Game game = Game.getGameSafe();
    /**
     * alarmNo is passed through to sendNotif unchanged. notifSlot picks which string pair of a set
     * is shown.
     */
    private final int alarmNo, notifSlot;
    /**
     * Tag sent with every notification: "C" plus the consecutive-login count when the player was
     * active within a day, otherwise "L" plus lapsedDays.
     */
    private final String trackDay;
    private final int lapsedDays;
    private final Context context;

    /**
     * Package-private. The game field is initialized before this body runs, so its getters are
     * usable here. All derived fields are final, so the gaps are fixed for the life of the
     * instance.
     */
    FeatureNotificationHandler(int alarmNo, int notifSlot, Context context) {
        long last_played = Util.getCurrentTimestamp(), mLastPlayed = game.getLastPlayedTimeStamp();
        // Despite its name, last_played holds the current time. Both timestamps are treated as
        // seconds and scaled to milliseconds before the day difference is taken.
        last_played *= 1000L;
        mLastPlayed *= 1000L;
        dayDiff = Util.getDaysDiffBwTimestamps(last_played, mLastPlayed);

        long createdDate = last_played;
        long mCreatedDate = game.getUserCreatedTimeStamp();
        mCreatedDate *= 1000L;
        // Reuses the current time, already in milliseconds, and compares it against the
        // account-creation timestamp after the same scaling.
        dDay = Util.getDaysDiffBwTimestamps(createdDate, mCreatedDate);

        this.alarmNo = alarmNo;
        this.notifSlot = notifSlot;
        this.context = context;

        // A gap of 0 or 1 day, or a negative one, counts as a continuing run. For example, dayDiff
        // 4 gives lapsedDays 3 and trackDay "L3".
        if (dayDiff <= 1) {
            trackDay = "C" + game.getConsecutiveLogins();
            lapsedDays = 0;
        } else {
            lapsedDays = (int) (dayDiff - 1);
            trackDay = "L" + lapsedDays;
        }
    }

    /**
     * Looks up today's puzzle clue by the id built from the current date. An empty clue means
     * nothing is sent and the method returns false. Otherwise the clue is filled into the
     * daily-puzzle clue strings and sent as variant 1.
     */
    private boolean checkAndTriggerClueNotif(String notifKey) {
        Calendar c = Calendar.getInstance();
        String puzzleId = Util.getIdForDate(c);
        String clue = game.getDPClueForDate(puzzleId);
        if (clue.equals("")) {
            return false;
        }
        String[] slotStrings = getNotifSlotStringForDPClue(clue);
        return triggerNotif(slotStrings, notifKey, 1);
    }

    /**
     * Maps a group key to the channel name used both for the blocked-channel check and for
     * sending. "dp" and "dps" share one channel.
     */
    private String getChannelIdForNotifGroup(String notifGroup) {
        String channelId;

        switch (notifGroup) {
            case "jigsaw":
                channelId = "Jigsaw";
                break;

            case "lapser":
                channelId = "Lapser";
                break;

            case "ch":
                channelId = "Contextual Help";
                break;

            case "dg":
                channelId = "Daily Goals";
                break;

            case "dp":
            case "dps":
                channelId = "Puzzle Unlock";
                break;

            case "lb":
                channelId = "Leaderboard";
                break;

            case "lm":
                channelId = "Lightning Mode";
                break;

            case "np":
                channelId = "Country Progress";
                break;

            case "pb":
                channelId = "Piggy";
                break;

            case "qc":
                channelId = "Quests";
                break;

            case "wf":
                channelId = "Weekly Fest";
                break;

            case "dbc":
                channelId = "Daily Bonus";
                break;

            // Any key not listed, including "default", lands on the miscellaneous channel.
            case "default":
            default:
                channelId = "Miscellaneous";
                break;

        }
        return channelId;
    }

    /**
     * Copies the shared constant array so the placeholder replacement does not alter it for later
     * calls.
     */
    private static String[] getNotifSlotStringForCHAnswer(String answerWorkd) {
        String[] slotStrings = NotificationStrings.CH_ANSWER_NOTIF.clone();

        // Visits indices 1, 3 and 5, the second string of each slot pair, so the answer appears in
        // whichever pair is chosen. The array needs at least six entries.
        for (int i = 1; i <= 5; i += 2) {
            slotStrings[i] = slotStrings[i].replace("%%s%%", answerWorkd);
        }

        return slotStrings;
    }

    /**
     * Fills the clue only into index 0 (the first string of slot 2's pair) and index 5 (the second
     * string of slot 4's pair). The slot 3 pair is left as it is.
     */
    private static String[] getNotifSlotStringForDPClue(String clue) {
        String[] slotStrings = NotificationStrings.DP_UNLOCKED_NOT_VIEWED_TODAY_CLUE_NOTIF.clone();

        slotStrings[0] = slotStrings[0].replace("%%s%%", clue);
        slotStrings[5] = slotStrings[5].replace("%%s%%", clue);

        return slotStrings;
    }

    /**
     * Returns two strings taken from a set laid out as consecutive pairs: slot 2 uses indices 0–1,
     * slot 3 uses 2–3 and slot 4 uses 4–5. The parameter shadows the field of the same name.
     */
    private String[] getNotifStringForSlot(int notifSlot, String[] slotStrings) {
        switch (notifSlot) {
            // default sits above case 2, so any slot other than 3 or 4 falls through to the first
            // pair.
            default:
            case 2:
                slotStrings = new String[]{slotStrings[0], slotStrings[1]};
                break;

            case 3:
                slotStrings = new String[]{slotStrings[2], slotStrings[3]};
                break;

            case 4:
                slotStrings = new String[]{slotStrings[4], slotStrings[5]};
                break;
        }

        return slotStrings;
    }

    /**
     * Contextual-help reminders. State 3 sends the frenzy text once at least a day has passed.
     * States 1 and 2 need the node puzzle to have been seen 12 or more hours ago. State 0 and any
     * unlisted state return false.
     */
    private boolean handleCHNotifEligibilityAndTrigger(String notifKey) {
        int chNotifSwitch = game.getCHNotifSwitch();

        if (chNotifSwitch != 1) {
            return false;
        }

        int chStateForNotif = game.getCHStateForNotif();

        if (chStateForNotif == 0) {
            return false;
        } else if (chStateForNotif == 3) {
            // With state 3 and dayDiff of 0 or less, control drops to the final return false.
            if (dayDiff > 0) {
                return triggerNotif(NotificationStrings.CH_FRENZY_NOTIF, notifKey, 0);
            }
        } else {
            long nodePuzSeenTs = game.getNodePuzzleSeenTs();
            long ts = Util.getCurrentTimestamp();
            // Seconds elapsed, truncated to whole hours. For example, 43199 s gives 11 and 43200 s
            // gives 12.
            long hrs = TimeUnit.HOURS.convert(ts - nodePuzSeenTs, TimeUnit.SECONDS);

            // A zero seen-timestamp means the node puzzle was never seen, so no reminder is sent
            // however large hrs would be.
            if (nodePuzSeenTs != 0 && hrs >= 12) {
                if (chStateForNotif == 1) {
                    String answerWord = game.getCHAnswerWord();
                    if (!answerWord.equals("")) {
                        String[] slotStrings = getNotifSlotStringForCHAnswer(answerWord);
                        return triggerNotif(slotStrings, notifKey, 1);
                    }
                } else if (chStateForNotif == 2) {
                    return triggerNotif(NotificationStrings.CH_HINT_NOTIF, notifKey, 2);
                }
            }
        }

        return false;
    }

    /**
     * Daily bonus reminders. They need the experiment flag, the switch set to 1 and a next bonus
     * day of at least 1. Nothing is sent when dayDiff is 0.
     */
    private boolean handleDBCNotifEligibilityAndTrigger(String notifKey) {
        int nextDay = game.getNextDbcDay();

        if (!game.isInDbcExp() || game.getDbcSwitchState() != 1 || nextDay < 1) {
            return false;
        }

        if (dayDiff != 0) {
            // Streak texts apply only past the first bonus day. A 1-day gap sends the keep-streak
            // text and a 2-day gap sends the missed-streak text.
            if (nextDay > 1) {
                if (dayDiff == 1) {
                    return triggerNotif(NotificationStrings.DBC_MAINTAIN_STREAK_NOTIF, notifKey, 1);
                } else if (dayDiff == 2) {
                    return triggerNotif(NotificationStrings.DBC_STREAK_MISSED_NOTIF, notifKey, 2);
                }
            }

            // Any other nonzero gap, or a first-day player, gets the not-rewarded text, but only
            // if dDay is nonzero. For example, nextDay 1, dayDiff 1 and dDay 5 send variant 0.
            if (dDay != 0) {
                return triggerNotif(NotificationStrings.DBC_NOT_REWARDED_NOTIF, notifKey, 0);
            }
        }

        return false;
    }

    /**
     * Daily goals reminders. They need the switch and the goals intro to have been shown. A
     * pending streak reward takes priority over every other case.
     */
    private boolean handleDGNotifEligibilityAndTrigger(String notifKey) {
        int dgNotifSwitch = game.getDGNotifSwitch();

        if (dgNotifSwitch != 1) {
            return false;
        }

        boolean ftueShown = game.getDailyGoalsFtueShown();

        if (!ftueShown) {
            return false;
        }

        boolean pendingStreakReward = game.getIsDGStreakRewardPending();

        if (pendingStreakReward) {
            return triggerNotif(NotificationStrings.DG_STREAK_REWARD_NOTIF, notifKey, 0);
        }

        int dgStreakCount = game.getDGStreakCount();
        boolean streakGoalAchievedForDay = game.getIsStreakGoalAchievedForDay();

        // The stored streak is zeroed locally, not in Game, when a day or more was skipped, or
        // when yesterday's goal was missed. For example, streak 3 with dayDiff 1 and the goal not
        // achieved becomes 0.
        if (dayDiff > 1 || (dayDiff == 1 && !streakGoalAchievedForDay)) {
            dgStreakCount = 0;
        }

        // A streak of 2 to 6 gets the keep-streak text unless the player is on the same day and
        // has already met the goal.
        if (dgStreakCount >= 2 && dgStreakCount < 7 && (dayDiff != 0 || !streakGoalAchievedForDay)) {
            return triggerNotif(NotificationStrings.DG_MAINTAIN_STREAK_NOTIF, notifKey, 1);
        } else {
            // The unclaimed-goals text is only considered on the same day and only when the streak
            // text was not chosen.
            if (dayDiff == 0) {
                int dgGoalsInClaimedState = game.getDgGoalsInClaimedState();

                if (dgGoalsInClaimedState > 0) {
                    return triggerNotif(NotificationStrings.DG_UNCLAIMED_GOALS_NOTIF, notifKey, 2);
                }
            }
        }
        return false;
    }

    /**
     * Daily puzzle reminders. They apply only when the status string is exactly "unlocked".
     * Never-viewed takes priority, then viewed-today-but-unfinished, then the clue text.
     */
    private boolean handleDPNotifEligibilityAndTrigger(String notifKey) {
        int dpNotifSwitch = game.getDailyPuzzleSwitch();

        if (dpNotifSwitch != 1) {
            return false;
        }

        String puzzleStatus = game.getIsDailyPuzzleUnlocked();

        if (puzzleStatus.equals("unlocked")) {
            boolean isDpViewedOnce = game.getIsDPViewedOnce();

            if (!isDpViewedOnce) {
                return triggerNotif(NotificationStrings.DP_UNLOCKED_NOT_VIEWED_NOTIF, notifKey, 0);
            }

            boolean viewedToday = game.getIsDpViewedToday();

            // A player who viewed today and finished today gets nothing; the clue path is not
            // tried.
            if (viewedToday && dayDiff <= 0) {
                boolean completed = game.getIsDpCompletedForToday();
                if (!completed) {
                    return triggerNotif(NotificationStrings.DP_VIEWED_NOT_COMPLETED_NOTIF, notifKey, 2);
                }
            } else {
                // If today's clue is empty, the method falls through and returns false.
                if (checkAndTriggerClueNotif(notifKey)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Daily puzzle streak reminders. They share the daily puzzle switch and require a nonzero
     * streak state.
     */
    private boolean handleDPSNotifEligibilityAndTrigger(String notifKey) {
        int dpNotifSwitch = game.getDailyPuzzleSwitch();
        if (dpNotifSwitch != 1) {
            return false;
        }

        int streakState = game.getDPSStateForNotif();
        if (streakState == 0) {
            return false;
        }

        String puzzleStatus = game.getIsDailyPuzzleUnlocked();
        boolean eligible = false;

        // Eligible on the same day with today's puzzle unfinished, or one day later with it
        // completed. Any other gap, or a locked puzzle, sends nothing.
        if (puzzleStatus.equals("unlocked")) {
            if (dayDiff == 0 && !game.getIsDpCompletedForToday()) {
                eligible = true;
            } else if (dayDiff == 1 && game.getIsDpCompletedForToday()) {
                eligible = true;
            }
        }

        if (!eligible) {
            return false;
        }

        // Only states 1 and 2 have text. Any other nonzero state returns false even when eligible.
        if (streakState == 1) {
            return triggerNotif(NotificationStrings.DP_STREAK_NEAR_COMPLETE_NOTIF, notifKey, 0);
        } else if (streakState == 2) {
            return triggerNotif(NotificationStrings.DP_STREAK_LAST_PUZZLE_NOTIF, notifKey, 1);
        }

        return false;
    }

    /**
     * Jigsaw event reminders, checked from most to least urgent: few pieces left, then under 2
     * hours left, then past half time, then a general reminder. Once the early checks pass, one of
     * the four is always sent.
     */
    private boolean handleJigsawNotifEligibilityAndTrigger(String notifKey) {
        int jigsawNotifSwitch = game.getJigsawNotifSwitch();

        if (jigsawNotifSwitch != 1) {
            return false;
        }

        // Event data must load successfully before the other SingleEvent getters below are read.
        if (!SingleEvent.checkAndLoad()) {
            return false;
        }

        boolean jigsawIneligible = !SingleEvent.isEligibleForJigsawNotif();
        if (jigsawIneligible) {
            return false;
        }

        int jigsawCompleted = SingleEvent.getNumJigsawPiecesCollected();
        if (jigsawCompleted <= 0) {
            return false;
        }

        int jigsawPieces = SingleEvent.getTotalNumJigsawPieces();
        // For example, 100 total pieces with 92 collected leaves 8, which is under 10, so the
        // near-completion text is sent.
        if (jigsawPieces - jigsawCompleted < 10) {
            return triggerNotif(NotificationStrings.JIGSAW_NEAR_COMPLETION_REMINDER_NOTIF, notifKey, 0);
        }

        long jigsawStartTs = SingleEvent.getJigsawEventStartTime();
        long jigsawDur = SingleEvent.getJigsawEventDuration();
        long currentTs = Util.getCurrentTimestamp();
        long timeLeftForEnd = (jigsawStartTs + jigsawDur) - currentTs;
        // Seconds left until start plus duration, truncated to whole hours. An end time already
        // passed gives a negative count, which also takes the next branch.
        long hrsLeftForEnd = TimeUnit.HOURS.convert(timeLeftForEnd, TimeUnit.SECONDS);

        if (hrsLeftForEnd < 2) {
            return triggerNotif(NotificationStrings.JIGSAW_NEAR_END_REMINDER_NOTIF, notifKey, 1);
        }

        long totalHrsDur = TimeUnit.HOURS.convert(jigsawDur, TimeUnit.SECONDS);

        // Half time uses whole hours with integer division. For example, a 72 h event with 30 h
        // left is under 36, so variant 2 is sent.
        if (hrsLeftForEnd < (totalHrsDur / 2)) {
            return triggerNotif(NotificationStrings.JIGSAW_HALF_TIME_REMINDER_NOTIF, notifKey, 2);
        }

        return triggerNotif(NotificationStrings.JIGSAW_REMINDER_NOTIF, notifKey, 3);
    }

    /**
     * Leaderboard reminders, sent only while an event runs and the player is eligible. Time-based
     * texts come first: under 5 hours left, then past half time.
     */
    private boolean handleLBNotifEligibilityAndTrigger(String notifKey) {
        int lbNotifSwitch = game.getLBNotifSwitch();

        if (lbNotifSwitch != 1) {
            return false;
        }

        boolean showLeaderboard = game.getIsEligibleForLBNotif();
        if (!showLeaderboard) {
            return false;
        }

        boolean lbEventRunning = game.isLBEventRunning();
        if (!lbEventRunning) {
            return false;
        }

        long lbEventStartTs = game.getLbEventStartTime();
        long lbEventDur = game.getLbEventDuration();
        long currentTs = Util.getCurrentTimestamp();
        long timeLeftForEnd = (lbEventStartTs + lbEventDur) - currentTs;
        long hrsLeftForEnd = TimeUnit.HOURS.convert(timeLeftForEnd, TimeUnit.SECONDS);

        if (hrsLeftForEnd < 5) {
            return triggerNotif(NotificationStrings.LB_NEAR_END_NOTIF, notifKey, 3);
        }

        long totalHrsDur = TimeUnit.HOURS.convert(lbEventDur, TimeUnit.SECONDS);

        if (hrsLeftForEnd < (totalHrsDur / 2)) {
            return triggerNotif(NotificationStrings.LB_HALF_TIME_NOTIF, notifKey, 2);
        }

        boolean seen = game.getIsPopulatedLbSeen();
        // Before the populated board has been seen, events 2 or more hours old get the live text
        // and younger ones get the unlocked text. Once it has been seen, nothing is sent.
        if (!seen) {
            long timeFromStart = currentTs - lbEventStartTs;
            long hrsFromStart = TimeUnit.HOURS.convert(timeFromStart, TimeUnit.SECONDS);
            if (hrsFromStart >= 2) {
                return triggerNotif(NotificationStrings.LB_LIVE_NOTIF, notifKey, 1);
            }

            return triggerNotif(NotificationStrings.LB_UNLOCKED_NOTIF, notifKey, 0);
        }

        return false;
    }

    private boolean handleLapserNotifEligibilityAndTrigger(String notifKey) {
        int lapserSwitch = game.getLapserSwitch();

        if (lapserSwitch != 1) {
            return false;
        }

        // lapsedDays is dayDiff minus 1, so this needs a gap of at least 3 days.
        if (lapsedDays >= 2) {
            return triggerNotif(NotificationStrings.LAPSER_NOTIF, notifKey, 0);
        }

        return false;
    }

    /**
     * Lightning mode reminders. On the same day, states 1 and 2 choose near-unlock or locked. One
     * day later, only state 3 qualifies, and it reuses the locked text with the same variant key.
     */
    private boolean handleLightningModeNotifEligibilityAndTrigger(String notifKey) {
        int lmNotifSwitch = game.getLMNotifSwitch();

        if (lmNotifSwitch != 1) {
            return false;
        }

        int lmStateForNotif = game.getLMStateForNotif();

        if (dayDiff == 0) {
            if (lmStateForNotif == 1) {
                return triggerNotif(NotificationStrings.LM_NEAR_UNLOCK_NOTIF, notifKey, 0);
            } else if (lmStateForNotif == 2) {
                return triggerNotif(NotificationStrings.LM_LOCKED_NOTIF, notifKey, 1);
            }
        } else if (dayDiff == 1) {
            if (lmStateForNotif == 3) {
                return triggerNotif(NotificationStrings.LM_LOCKED_NOTIF, notifKey, 1);
            }
        }

        return false;
    }

    /**
     * Country-map progress reminders, skipped once every puzzle in the map is solved.
     */
    private boolean handleNodePuzzleNotifEligibilityAndTrigger(String notifKey) {
        int npNotifSwitch = game.getNPNotifSwitch();

        if (npNotifSwitch != 1) {
            return false;
        }

        int totalPuzzlesInMap = game.getTotalPuzzlesXP();
        int puzzlesSolved = game.getPuzCompleted();

        if (puzzlesSolved >= totalPuzzlesInMap) {
            return false;
        }

        int puzzlesPerCountry = game.getCurrPuzzlesIncountry();
        int currPuzIndex = game.getCurrPuzzleIndex();
        // A current index at or beyond the country's puzzle count leaves less than 1 puzzle, which
        // sends the last-node text.
        int puzzlesLeft = puzzlesPerCountry - currPuzIndex;

        if (puzzlesLeft < 1) {
            return triggerNotif(NotificationStrings.COUNTRY_LAST_NODE_NOTIF, notifKey, 1);
        }

        // This works out to the current index. For example, 10 puzzles with index 6 gives 6, which
        // is above 10/2 = 5, so the midway text is sent. Index 5 sends nothing.
        int puzzlesCompletedInCountry = puzzlesPerCountry - puzzlesLeft;

        if (puzzlesCompletedInCountry > (puzzlesPerCountry / 2)) {
            return triggerNotif(NotificationStrings.COUNTRY_MIDWAY_NOTIF, notifKey, 0);
        }

        return false;
    }

    /**
     * Piggy bank reminders keyed by state: 1 is minimum threshold, 2 is near full and 3 is full.
     * Any other state returns false.
     */
    private boolean handlePiggyBankNotifEligibilityAndTrigger(String notifKey) {
        int pbNotifSwitch = game.getPBNotifSwitch();

        if (pbNotifSwitch != 1) {
            return false;
        }

        boolean sent = false;
        int piggyNotifState = game.getPiggyStateForNotif();
        switch (piggyNotifState) {
            case 1:
                sent = triggerNotif(NotificationStrings.PIGGY_MIN_THRESHOLD_NOTIF, notifKey, 0);
                break;

            case 2:
                sent = triggerNotif(NotificationStrings.PIGGY_NEAR_FULL_NOTIF, notifKey, 1);
                break;

            case 3:
                long expiryTs = game.getPiggyExpiryTimestamp();
                // A full bank is announced only when no expiry is set (zero) or the expiry is
                // still in the future.
                if (expiryTs == 0 || expiryTs > Util.getCurrentTimestamp()) {
                    sent = triggerNotif(NotificationStrings.PIGGY_FULL_FILLED_NOTIF, notifKey, 2);
                }
                break;
        }

        return sent;
    }

    /**
     * Quest reminders need both the experiment flag and the switch. Claimable quests are reported
     * before any progress text.
     */
    private boolean handleQCNotifEligibilityAndTrigger(String notifKey) {
        int qcExperiment = game.getQcExperiment();

        if (qcExperiment != 1) {
            return false;
        }

        int qcNotifSwitch = game.getQCNotifSwitch();

        if (qcNotifSwitch != 1) {
            return false;
        }

        int questsToClaim = game.getQuestInClaimState();
        if (questsToClaim > 0) {
            return triggerNotif(NotificationStrings.QUEST_CLAIM_NOTIF, notifKey, 0);
        }

        int puzzlesRemaining = game.getPuzzlesReqForStreakQuest();
        int daysRemaining = game.getDaysReqForStreakQuest();

        // True on the same day with nothing solved yet, or one day later after solving something.
        boolean overdueForToday = (dayDiff == 0 && !game.getIsAnyPuzzleSolvedToday())
                || (dayDiff == 1 && game.getIsAnyPuzzleSolvedToday());

        // One puzzle left always counts. One day left counts only when overdueForToday holds. The
        // 2 to 5 range below follows the same rule.
        if (puzzlesRemaining == 1 || (overdueForToday && daysRemaining == 1)) {
            return triggerNotif(NotificationStrings.QUEST_NEAR_COMPLETION_NOTIF, notifKey, 1);
        }

        if ((puzzlesRemaining >= 2 && puzzlesRemaining <= 5) || (overdueForToday && daysRemaining >= 2 && daysRemaining <= 5)) {
            return triggerNotif(NotificationStrings.QUEST_IN_PROGRESS_NOTIF, notifKey, 2);
        }

        return false;
    }

    /**
     * Weekly fest reminders, keyed by whole days left and the milestone state. Nothing is sent in
     * the final hour or with state 0.
     */
    private boolean handleWFNotifEligibilityAndTrigger(String notifKey) {
        int wfNotifSwitch = game.getWFNotifSwitch();
        if (wfNotifSwitch != 1) {
            return false;
        }

        int wfStateForNotif = game.getNotifStateForWF();

        if (wfStateForNotif == 0) {
            return false;
        }

        long wfEndTs = game.getWeeklyFestEndTime();
        long currentTs = Util.getCurrentTimestamp();
        long timeLeft = wfEndTs - currentTs;

        if (timeLeft <= 3600) {
            return false;
        }

        long period = 24 * 60 * 60;
        // Days left round up. For example, 90000 s is about 1.04 days and becomes 2, while exactly
        // 86400 s stays 1. More than 5 days left matches no branch.
        int daysLeft = (int) Math.ceil(timeLeft / (double) period);

        // The day-5 text ignores the milestone state.
        if (daysLeft == 5) {
            return triggerNotif(NotificationStrings.WF_D5_NOTIF, notifKey, 0);
        }

        // Days left = 4
        if (daysLeft == 4) {
            if (wfStateForNotif == 1) {
                return triggerNotif(NotificationStrings.WF_D4_NO_MILESTONE_NOTIF, notifKey, 1);
            } else {
                return triggerNotif(NotificationStrings.WF_D4_ANY_MILESTONE_NOTIF, notifKey, 2);
            }
        }

        // Days left = 3
        if (daysLeft == 3) {
            if (wfStateForNotif == 1) {
                return triggerNotif(NotificationStrings.WF_D3_NO_MILESTONE_NOTIF, notifKey, 3);
            } else {
                return triggerNotif(NotificationStrings.WF_D3_ANY_MILESTONE_NOTIF, notifKey, 4);
            }
        }

        // Days left = 2
        if (daysLeft == 2) {
            // On the last two days only states 2, 3 and 4 have texts. State 1 sends nothing. Each
            // day-and-state pair has its own variant key, 5 through 10.
            if (wfStateForNotif == 2) {
                return triggerNotif(NotificationStrings.WF_D2_FIRST_MILESTONE_NOTIF, notifKey, 5);
            } else if (wfStateForNotif == 3) {
                return triggerNotif(NotificationStrings.WF_D2_SECOND_MILESTONE_NOTIF, notifKey, 6);
            } else if (wfStateForNotif == 4) {
                return triggerNotif(NotificationStrings.WF_D2_LAST_MILESTONE_NOTIF, notifKey, 7);
            }
        }

        // Days left = 1
        if (daysLeft == 1) {
            if (wfStateForNotif == 2) {
                return triggerNotif(NotificationStrings.WF_D1_FIRST_MILESTONE_NOTIF, notifKey, 8);
            } else if (wfStateForNotif == 3) {
                return triggerNotif(NotificationStrings.WF_D1_SECOND_MILESTONE_NOTIF, notifKey, 9);
            } else if (wfStateForNotif == 4) {
                return triggerNotif(NotificationStrings.WF_D1_LAST_MILESTONE_NOTIF, notifKey, 10);
            }
        }

        return false;
    }

    /**
     * Sends the generic text without any eligibility check.
     */
    private boolean triggerDefaultNotif(String notifKey) {
        return triggerNotif(NotificationStrings.DEFAULT_NOTIF, notifKey, 0);
    }

    /**
     * Shared sender for every handler. The sent key is the group key plus "_" plus the variant,
     * for example "dg_1". Both bitmaps are decoded on each call.
     */
    private boolean triggerNotif(String[] slotStrings, String notifKey, int varKey) {
        String[] messageArray = getNotifStringForSlot(notifSlot, slotStrings);
        String channelId = getChannelIdForNotifGroup(notifKey);
        // Each handler numbers its variants from 0, so the group prefix keeps finalKey distinct
        // across groups.
        String finalKey = notifKey + "_" + varKey;

        AlarmReceiver.sendNotif(
                trackDay,
                finalKey,
                alarmNo,
                messageArray[0],
                messageArray[1],
                " crossword is ready!",
                BitmapFactory.decodeResource(context.getResources(),
                        R.mipmap.ic_launcher),
                BitmapFactory.decodeResource(context.getResources(),
                        R.drawable.notif_game_icon),
                context.getResources().getString(R.string.notif_daily_action),
                context,
                notifKey,
                channelId
        );

        // Returns true once sendNotif returns; nothing here checks whether delivery succeeded.
        return true;
    }

    /**
     * Public entry point. It does the blocked-channel check first, then runs the group's handler
     * and returns whether a notification was sent.
     */
    public boolean checkEligibilityAndTriggerNotif(String notifKey) {
        String channelId = getChannelIdForNotifGroup(notifKey);
        // The check runs before any handler, so a blocked channel never reaches triggerNotif.
        if (AlarmReceiver.isChannelBlocked(channelId)) {
            return false;
        }

        boolean success = false;

        switch (notifKey) {
            case "default":
                success = triggerDefaultNotif(notifKey);
                break;

            case "ch":
                success = handleCHNotifEligibilityAndTrigger(notifKey);
                break;

            case "dbc":
                success = handleDBCNotifEligibilityAndTrigger(notifKey);
                break;

            case "dg":
                success = handleDGNotifEligibilityAndTrigger(notifKey);
                break;

            case "dp":
                success = handleDPNotifEligibilityAndTrigger(notifKey);
                break;

            case "dps":
                success = handleDPSNotifEligibilityAndTrigger(notifKey);
                break;

            case "jigsaw":
                success = handleJigsawNotifEligibilityAndTrigger(notifKey);
                break;

            case "lb":
                success = handleLBNotifEligibilityAndTrigger(notifKey);
                break;

            case "lapser":
                success = handleLapserNotifEligibilityAndTrigger(notifKey);
                break;

            case "lm":
                success = handleLightningModeNotifEligibilityAndTrigger(notifKey);
                break;

            case "np":
                success = handleNodePuzzleNotifEligibilityAndTrigger(notifKey);
                break;

            case "pb":
                success = handlePiggyBankNotifEligibilityAndTrigger(notifKey);
                break;

            case "qc":
                success = handleQCNotifEligibilityAndTrigger(notifKey);
                break;

            case "wf":
                success = handleWFNotifEligibilityAndTrigger(notifKey);
                break;
        }
        // A key with no matching case keeps success false.
        return success;
    }
}
