package `in`.mellavo.admon

interface Platform {
    fun initialize();
}

/**
 * The Android platform, the only target built here. AdmonMediation calls it once, when its single instance is
 * constructed.
 */
fun getPlatform(): Platform = AndroidPlatform()
