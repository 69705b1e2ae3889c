/*
 * Holds one notification group's key, a fixed default priority and a changeable dynamic priority,
 * and orders groups by the sum of the two. NotificationGroupManager creates these and changes only
 * the dynamic part, so the slot's default remains the tie-breaker.
 */
package in.mellavo.Notification;

import androidx.annotation.NonNull;

public class NotificationGroup implements Comparable<NotificationGroup> {
    private final String notifGroup;
    private final Float defaultPriority;
    private Float dynamicPriority;

    NotificationGroup(String notifGroup, Float defaultPriority, Float dynamicPriority) {
        this.notifGroup = notifGroup;
        this.defaultPriority = defaultPriority;
        this.dynamicPriority = dynamicPriority;
    }

    public Float getDefaultPriority() {
        return defaultPriority;
    }

    public Float getDynamicPriority() {
        return dynamicPriority;
    }

    /**
     * Both parts are unboxed before adding, so neither may be null; default 7 with dynamic -2
     * gives 5.0.
     */
    public Float getFinalPriority() {
        return getDefaultPriority() + getDynamicPriority();
    }

    public String getNotifGroup() {
        return notifGroup;
    }

    public void setDynamicPriority(Float dynamicPriority) {
        this.dynamicPriority = dynamicPriority;
    }

    @Override
    @NonNull
    public String toString() {
        return "NotificationObject{" +
                "notifGroup='" + getNotifGroup() + '\'' +
                ", default=" + getDefaultPriority() +
                ", dynamic=" + getDynamicPriority() +
                ", final=" + getFinalPriority() +
                '}';
    }

    @Override
    public int compareTo(@NonNull NotificationGroup notificationGroup) {
        int finalPriorityComparison = Float.compare(getFinalPriority(), notificationGroup.getFinalPriority());

        // On equal sums the default decides: 7+(-2) and 5+0 both total 5, and the group with
        // default 7 compares greater.
        if (finalPriorityComparison == 0) {
            return Float.compare(getDefaultPriority(), notificationGroup.getDefaultPriority());
        }

        return finalPriorityComparison;
    }
}
