package banner

import android.app.Activity
import android.content.Context
import android.view.View
import evtavio.ads.Util
import evtavio.plugin.AdPlayer

/**
 * Shows and hides the overlay that holds the ad's views: the layer, added by the host over its content, that contains
 * the views given to EvtavioPlugin.attachAdViews.
 */
class BannerController {
    private var overlay: View? = null
    private var shown = false

    // Finds the overlay of the views now attached, for the ad about to play.
    fun init(context: Context) {
        shown = false
        val content = (context as? Activity)?.findViewById<View>(android.R.id.content)
        overlay = (Util.banners + Util.countdownLabels + Util.progressBars).firstOrNull { it.parent != null }?.let {
            var layer: View = it
            while (layer.parent is View && layer.parent !== content) layer = layer.parent as View
            layer
        }
    }

    fun show(context: Context) {
        if (overlay == null) init(context)
        shown = true
        overlay?.visibility = View.VISIBLE
        overlay?.bringToFront()
    }

    fun hide() {
        overlay?.visibility = View.GONE
    }

    // Shows the overlay again after a hide while the ad's player is still there (e.g. back from the background).
    fun reset() {
        if (shown && AdPlayer.player != null) overlay?.visibility = View.VISIBLE
    }
}
