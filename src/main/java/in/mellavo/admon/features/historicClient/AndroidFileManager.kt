/*
 * Reads text that the Flutter side of the app keeps in an app_flutter folder next to the app's
 * files directory, under names prefixed with flutter-, so source x maps to flutter-x.
 */
package `in`.mellavo.admon.features.historicClient

import `in`.mellavo.admon.AdmonMediation
import `in`.mellavo.admon.AndroidData
import java.io.File

object AndroidFileManager {
    fun readFile(source: String): String {
        var reading = ""
        val fileDir = AndroidData.context!!.filesDir
        val flutterAppFolder = File(fileDir.parent,"app_flutter")
        val file = File(flutterAppFolder, "flutter-${source}")
        // A missing file or a failed read returns an empty string, and read errors go to the
        // mediation config's exception logger.
        if (file.exists()) {
            try{
                val sample = file.readText()
                reading = sample
            } catch (e: Exception) {
                AdmonMediation.getInstance().admonConfig.logException(e)
            }
        }
        return reading
    }

    private fun getAdmonDirectory(): File? {
        val fileDir = AndroidData.context!!.filesDir
        val directory = File(fileDir.parent, "Admon")
        if (!directory.exists()) {
            if (directory.mkdir()) return directory else return null
        }
        return directory
    }
}
