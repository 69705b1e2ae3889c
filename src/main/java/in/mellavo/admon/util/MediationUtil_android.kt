/*
 * Reads the device clock and default time zone through Calendar, giving epoch milliseconds and the
 * zone's offset from UTC.
 */
package `in`.mellavo.admon.util

import java.util.Calendar

fun getLocalTimeOffset(): Long {
    val mCal = Calendar.getInstance()
    val timeStamp = mCal.timeInMillis
    val mTimeZone = mCal.timeZone
    // The offset is taken at the current instant, so it includes daylight saving in effect now.
    val offset = mTimeZone.getOffset(timeStamp).toLong()
    return offset
}

fun getLocalTimestampNativeMs(): Long {
    val now = Calendar.getInstance()
    return now.timeInMillis
}
