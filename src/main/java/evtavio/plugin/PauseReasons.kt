package evtavio.plugin

import types.PauseReason

/*
 Manage current reasons for pausing the plugin and resuming
 */
object PauseReasons
{
    // Shared process-wide state. Callers also clear it directly, which drops every reason at once.
    var reasons: MutableList<PauseReason> = ArrayList()
        private set

    val count: Int
        get() = reasons.size

    // each pause reason is kept at most once
    fun addPauseReason(reason: PauseReason)
    {
        if (!reasons.contains(reason)) reasons.add(reason)
    }

    fun removePauseReason(reason: PauseReason)
    {
        // Removing a reason that is absent does nothing.
        if (reasons.contains(reason)) reasons.remove(reason)
    }
}
