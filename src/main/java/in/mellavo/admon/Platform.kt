package `in`.mellavo.admon

interface Platform {
    fun initialize();
}

/**
 * Each target provides an actual. AdmonMediation calls it once, when its single instance is
 * constructed.
 */
expect fun getPlatform(): Platform
