/*
 * Chooses and sends at most one notification for a time slot and adjusts priorities from the
 * outcome. handleNotification loads the slot's NotificationGroupManager and asks
 * FeatureNotificationHandler to check and trigger each group in list order. On the first success
 * it logs the whole list and lowers that group's dynamic priority; if none succeeds, it tries the
 * default notification. updateNotifPriorityOnClick raises one group's dynamic priority in the same
 * slot's file.
 */
package in.mellavo.Notification;

import android.content.Context;

import in.mellavo.AlarmReceiver;
import in.mellavo.Game;
import in.mellavo.NotifInfra;
import in.mellavo.common.Analytics;

import java.util.ArrayList;
import java.util.List;

public class NotificationHandler {
    private static final String AFTERNOON_SLOT_NOTIF_PRIORITY = "notifPriority_afternoon";
    private static final String EVENING_SLOT_NOTIF_PRIORITY = "notifPriority_evening";
    private static final String LATE_EVENING_SLOT_NOTIF_PRIORITY = "notifPriority_lateEvening";

    // Slots: 2 = afternoon, 3 = evening, 4 = late evening; anything else falls back to afternoon
    private static NotificationGroupManager getNotifGroupManagerBySlot(Context context, int slot) {
        switch (slot) {
            case 3:
                return new NotificationGroupManager(context, slot, EVENING_SLOT_NOTIF_PRIORITY, NotificationConstants.EVENING_NOTIF_DEFAULT_PRIORITY);
            case 4:
                return new NotificationGroupManager(context, slot, LATE_EVENING_SLOT_NOTIF_PRIORITY, NotificationConstants.LATE_EVENING_NOTIF_DEFAULT_PRIORITY);
            // Unknown slots get 2 as the manager's slotType, while FeatureNotificationHandler
            // still receives the original slot.
            case 2:
            default:
                return new NotificationGroupManager(context, 2, AFTERNOON_SLOT_NOTIF_PRIORITY, NotificationConstants.AFTERNOON_NOTIF_DEFAULT_PRIORITY);
        }


    }

    public static void handleNotification(Context context, int source, int slot) {
        try {
            Game game = Game.getGameSafe();
            // Without a Game instance nothing is sent and no tracking is recorded.
            if (game == null) return;

            NotificationGroupManager notificationGroupManager = getNotifGroupManagerBySlot(context, slot);

            List<NotificationGroup> notificationPriorityList = notificationGroupManager.getNotificationPriorityList();

            boolean notificationSent = false;

            FeatureNotificationHandler featureNotificationHandler = new FeatureNotificationHandler(source, slot, context);

            for (NotificationGroup notificationObject : notificationPriorityList) {

                String currentNotifGroup = notificationObject.getNotifGroup();

                // This call both decides eligibility and triggers the notification, so the break
                // below keeps it to one sent group per call.
                if (featureNotificationHandler.checkEligibilityAndTriggerNotif(currentNotifGroup)) {

                    // Tracking runs before the decrement, so it records the final priorities as
                    // they stood when the group was chosen.
                    sendNotifTrackingForNotifPriority(notificationPriorityList, currentNotifGroup, source);

                    notificationSent = true;

                    // Passing false uses apply(), so the saved decrease is written in the
                    // background.
                    notificationGroupManager.decrementNotifDynamicPriority(context, notificationObject.getNotifGroup(), game.getPriorityChangeForNotifSent(), false);

                    break;
                }
            }

            if (!notificationSent) {

                // The default notification changes no priority, since it has no group in the
                // manager.
                if (featureNotificationHandler.checkEligibilityAndTriggerNotif(NotificationConstants.DEFAULT_NOTIF)) {

                    sendNotifTrackingForNotifPriority(notificationPriorityList, NotificationConstants.DEFAULT_NOTIF, source);

                } else {
                    AlarmReceiver.sendNotifNotSentTracking("", source, "no_notif_eligible");
                }
            }
        } catch (Exception e) {
            // Because the exception is caught outside the loop, a failure in one group's check
            // also skips every later group and the default.
            e.printStackTrace();
            Analytics.logException(e);
            AlarmReceiver.sendNotifNotSentTracking("", source, "exception_in_notif_handler");
            Analytics.alarmErrorEvent("");
        }
    }

    private static void sendNotifTrackingForNotifPriority(List<NotificationGroup> notificationPriorityList, String currentNotifGroup, int source) {

        List<String> notificationObjKeyList = new ArrayList<>();
        List<String> notificationObjValueList = new ArrayList<>();

        for (NotificationGroup notificationObject : notificationPriorityList) {
            notificationObjKeyList.add(notificationObject.getNotifGroup());

            notificationObjValueList.add(notificationObject.getFinalPriority().toString());
        }

        // Keys and final priorities are joined in list order with underscores: a list of dps at
        // 13.0 and wf at 12.0 yields "dps_wf" and "13.0_12.0".
        String priorityListKey = String.join("_", notificationObjKeyList);
        String priorityListValue = String.join("_", notificationObjValueList);

        AlarmReceiver.sendNotifTracking("logic", "", NotifInfra.getTrackingOfSlot(source), "notifSent", priorityListKey, priorityListValue, currentNotifGroup, "", "");
    }

    public static void updateNotifPriorityOnClick(Context context, String notifGroup, int slotType, boolean shouldCommit) {
        // Clicks on the default notification are ignored, as no group or saved priority exists for
        // it.
        if (notifGroup.equals(NotificationConstants.DEFAULT_NOTIF)) return;

        Game game = Game.getGameSafe();
        if (game == null) return;


        NotificationGroupManager notificationGroupManager = getNotifGroupManagerBySlot(context, slotType);


        notificationGroupManager.incrementNotifDynamicPriority(context, notifGroup, game.getPriorityChangeForNotifClick(), shouldCommit);
    }

}
