/*
 * Keeps the priorities of all notification groups for one time slot. The constructor reads saved
 * dynamic priorities from a SharedPreferences file, combines them with a default map into
 * NotificationGroup objects and holds those in an OrderedObjectStorage keyed by group name.
 * Increment and decrement both go through setNotifDynamicPriority, which clamps the value, updates
 * the object and writes it back, so the file and the objects stay in step. NotificationHandler
 * builds a fresh manager on each call, so the file is what carries priorities from one call to the
 * next.
 */
package in.mellavo.Notification;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import in.mellavo.OrderedObjectStorage;
import in.mellavo.Util;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NotificationGroupManager {
    /**
     * These bounds limit the final priority (default plus dynamic), not the dynamic part alone.
     */
    private static final Float MAX_PRIORITY = 50f;
    private static final Float MIN_PRIORITY = -50f;
    private final OrderedObjectStorage<NotificationGroup> storage;
    private final int slotType;
    private final String sharedPrefName;

    NotificationGroupManager(Context context, int slotType, String sharedPrefName, HashMap<String, Float> defaultPriorityMap) {
        this.slotType = slotType;
        this.sharedPrefName = sharedPrefName;
        this.storage = new OrderedObjectStorage<>();

        populateNotificationPriorities(context, defaultPriorityMap);
    }

    private void populateNotificationPriorities(Context context, HashMap<String, Float> defaultPriorityMap) {
        HashMap<String, Float> dynamicPriorities = new HashMap<>();

        // Non-Float entries in the file are ignored.
        for (Map.Entry<String, ?> entry : context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).getAll().entrySet()) {
            if (entry.getValue() instanceof Float) {
                dynamicPriorities.put(entry.getKey(), (Float) entry.getValue());
            }
        }

        // Only keys of the default map become groups; saved entries for other keys are read but
        // never used, and 0.0f is passed as the fallback for a key with no saved entry.
        for (Map.Entry<String, Float> defPriority : defaultPriorityMap.entrySet()) {
            String notifGroupKey = defPriority.getKey();
            Float defPriorityValue = defPriority.getValue();

            Float dynamicValue = Util.getValueOrDefault(dynamicPriorities, notifGroupKey, 0.0f);

            // Saved values are clamped again on load, so a file value outside the bounds never
            // reaches a group.
            NotificationGroup notifGroup = new NotificationGroup(notifGroupKey, defPriorityValue, getClampedDynamicPriority(defPriorityValue, dynamicValue));

            storage.addObject(notifGroupKey, notifGroup);
        }
    }

    public void decrementNotifDynamicPriority(Context context, String notifGroup, Float priorityToDecrease, boolean commit) {
        NotificationGroup notificationObject = getNotificationObject(notifGroup);

        if (notificationObject == null) return;

        // Nothing limits the value here; setNotifDynamicPriority clamps it, so repeated decrements
        // stop lowering the final priority once it reaches -50.
        Float updatedPriority = notificationObject.getDynamicPriority() - priorityToDecrease;

        setNotifDynamicPriority(context, notificationObject, updatedPriority, commit);
    }

    public Float getClampedDynamicPriority(Float defaultPriority, Float dynamicPriority) {
        Float finalPriority = defaultPriority . floatValue() + dynamicPriority . floatValue();

        // Example: default 7 with dynamic -60 gives a final of -53, the extra 3 is added back and
        // dynamic becomes -57, so the final is exactly -50. With dynamic 50 the final of 57 is cut
        // by 7 to dynamic 43. Values inside the range are returned unchanged.
        if (finalPriority < MIN_PRIORITY) {
            // If the final priority is less than MIN_PRIORITY, adjust the dynamicPriority

            //Find the extra difference
            Float extraDifference = MIN_PRIORITY - finalPriority;

            //Adjust the dynamic Priority
            dynamicPriority = dynamicPriority + extraDifference;
        } else if (finalPriority > MAX_PRIORITY) {
            // If the final priority is greater than MAX_PRIORITY, adjust the dynamicPriority
            //Find the extra difference
            Float extraDifference = finalPriority - MAX_PRIORITY;

            //Adjust the dynamic Priority
            dynamicPriority = dynamicPriority - extraDifference;
        }

        return dynamicPriority;
    }

    public NotificationGroup getNotificationObject(String notifGroup) {
        return storage.getObject(notifGroup);
    }

    public List<NotificationGroup> getNotificationPriorityList() {
        // NotificationHandler tries groups in exactly the order this list has.
        return storage.getObjectsInDescendingOrder();
    }

    public void incrementNotifDynamicPriority(Context context, String notifGroup, Float priorityToIncrease, boolean commit) {
        NotificationGroup notificationObject = getNotificationObject(notifGroup);

        if (notificationObject == null) return;

        // This mirrors the decrement: the final priority stops rising at 50.
        Float updatedPriority = notificationObject.getDynamicPriority() + priorityToIncrease;

        setNotifDynamicPriority(context, notificationObject, updatedPriority, commit);
    }

    public void resetNotifPriority(Context context) {
        List<NotificationGroup> ascendingList = storage.getObjectsInAscendingOrder();

        // The ascending list only serves to visit every group; the order does not matter here.
        for (NotificationGroup notifObject : ascendingList) {
            notifObject.setDynamicPriority(0.0f);
        }

        SharedPreferences.Editor preferenceEditor = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE).edit();
        // clear() removes every key in this slot's file, so the next manager built for the slot
        // starts all groups at dynamic 0.
        preferenceEditor.clear();
        preferenceEditor.apply();
    }

    @SuppressLint("ApplySharedPref")
    public void setNotifDynamicPriority(Context context, NotificationGroup notificationGroup, Float priority, boolean commit) {

        // The value is clamped against this group's own default, so the same number can be cut
        // differently for different groups.
        Float clampedDynamicPriority = getClampedDynamicPriority(notificationGroup.getDefaultPriority(), priority);

        notificationGroup.setDynamicPriority(clampedDynamicPriority);

        SharedPreferences sharedPreferences = context.getSharedPreferences(sharedPrefName, Context.MODE_PRIVATE);

        SharedPreferences.Editor preferenceEditor = sharedPreferences.edit();
        preferenceEditor.putFloat(notificationGroup.getNotifGroup(), clampedDynamicPriority);

        // commit() writes synchronously on the calling thread; apply() updates memory at once and
        // writes to disk in the background.
        if (commit) {
            preferenceEditor.commit();
        } else {
            preferenceEditor.apply();
        }
    }

    @Override
    @NonNull
    public String toString() {
        return "PriorityManager Contents:\n" +
                "Slot Type: " + slotType + "\n" +
                "Shared Pref Name: " + sharedPrefName + "\n" +
                "Notif Priority: " + storage.getObjectsInDescendingOrder() + "\n" +
                "Max Priority: " + MAX_PRIORITY + "\n" +
                "Min Priority: " + MIN_PRIORITY;
    }
}
