package co.mellavo.crux_sdk_android.compliance

import com.usercentrics.sdk.UsercentricsLoggerLevel

object ComplianceConstants {
    val USERCENTRIC_LOG = UsercentricsLoggerLevel.ERROR

    /** The marketing data-processing services the game's own code integrates, handed to consent mediation. */
    val MARKETING_DPS = listOf("Adjust", "AppLovin", "Google Firebase")
}
