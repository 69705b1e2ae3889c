/*
 * Holds a process-wide Activity reference; getContext returns null until setPlatformActivity runs.
 */
package `in`.mellavo.admon

import android.app.Activity

object AndroidData {

    fun getContext(): Activity? {
        return this.activity
    }

    fun setPlatformActivity(act: Activity) {
        this.activity = act
    }

    private var activity: Activity? = null
}
