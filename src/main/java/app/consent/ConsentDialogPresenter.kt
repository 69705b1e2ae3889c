/*
 * Builds and drives a consent dialog. Construction creates a hidden ContentView, wraps it in a
 * DefaultLayerPresenter, builds an AlertDialog around the presenter's view and shows it.
 * showLayout and showSecondLayer build requests from uiHolder data, layer settings and shared lazy
 * screen flags, then pass them to the content view. hide tears everything down and restores the
 * captured status bar color.
 */
package app.consent

import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.view.View
import androidx.annotation.ColorInt
import androidx.appcompat.app.AlertDialog
import com.usercentrics.sdk.ui.R
import consent.ui.PredefinedUiHolder
import extensions.ThemeUtils
import firstlayer.LayoutRequest
import layer.ContentView
import layer.Coordinator
import layer.DefaultLayerPresenter
import layer.LayerPresenter
import layer.SecondLayerOptions
import loading.DefaultLoadingState
import loading.LoadingState
import secondlayer.SecondLayerRequest
import theme.Theme

internal class ConsentDialogPresenter(
    private val context: Context,
    private val theme: Theme,
    private val layerSettings: LayerSettings?,
    @ColorInt exposureStatusBarColor: Int?,
    exposureWindowFullscreen: Boolean,
    private val coordinator: Coordinator,
    private val uiHolder: PredefinedUiHolder
) {
    /**
     * Read once at construction, before the dialog can recolor the bar, so hide() can restore it;
     * null when the context is not an Activity.
     */
    private val statusBarColor = (context as? Activity)?.window?.statusBarColor
    private val themedContext = ThemeUtils.themedContext(context)
    /**
     * Evaluated on first use and then fixed, so a rotation after that does not change the flag
     * sent with later requests.
     */
    private val isLandscapeOrTablet by lazy { isLandscape() || isTablet() }
    private val displayMode by lazy {
        // Falls back to LogoLayer.BOTH when no layer settings or links value is given.
        layerSettings?.generalStyleSettings?.links ?: LogoLayer.BOTH
    }
    private var loadingState: LoadingState? = DefaultLoadingState()
    private var dialog: AlertDialog? = null
    private var contentView: ContentView? = null
    private var presenter: LayerPresenter? = null

    init {
        val contentView = ContentView(context, theme, themedContext).also {
            this.contentView = it
            it.id = R.id.b
            // Hide the view initially.
            it.visibility = View.INVISIBLE
        }
        // Stored so that hide() can route teardown through its onDismiss.
        val presenter = DefaultLayerPresenter(
            contentView.context,
            theme,
            exposureStatusBarColor,
            contentView,
            exposureWindowFullscreen
        ).also {
            this.presenter = it
        }

        // canClose stays true unless disableSystemBackButton is exactly true, so null settings
        // leave the dialog closable; closing ends the consent manager and submits the mapped
        // response to the coordinator.
        dialog = DialogFactory.createDialog(
            context = themedContext,
            contentView = presenter.view(),
            canClose = layerSettings?.generalStyleSettings?.disableSystemBackButton != true,
            isStatusBarColor = layerSettings?.generalStyleSettings?.statusBarColor != null,
            windowFullscreen = layerSettings?.generalStyleSettings?.windowFullscreen ?: false,
            onClose = {
                val result = uiHolder.consentManager.close()
                coordinator.submit(result.toConsentUserResponse())
            }
        )

        presenter.show()
    }

    /**
     * Closes the loading state before dismissing, then nulls every held reference, so a later
     * hide() finds nothing left to tear down.
     */
    private fun dismissDialogEffectively() {
        loadingState?.close()
        dialog?.dismiss()
        loadingState = null
        dialog = null
        contentView = null
        presenter = null
    }

    private fun isLandscape(): Boolean {
        val orientation = context.resources.configuration.orientation
        return orientation == Configuration.ORIENTATION_LANDSCAPE
    }

    private fun isTablet(): Boolean {
        val screenLayout = context.resources.configuration.screenLayout
        // Infix and binds tighter than the comparison, so only the masked size bits are compared;
        // large and xlarge screens count as tablets.
        return screenLayout and Configuration.SCREENLAYOUT_SIZE_MASK >= Configuration.SCREENLAYOUT_SIZE_LARGE
    }

    private fun applyStatusBarColor() {
        // Restore the status bar color if it has been changed
        if (statusBarColor != null && layerSettings?.generalStyleSettings?.statusBarColor != null) {
            // Returns from the whole method when the context is not an Activity or has no window.
            val window = (context as? Activity)?.window.also { it ?: return }
            window?.statusBarColor = statusBarColor
        }
    }

    fun hide() {
        contentView?.clear()
        // With a presenter, teardown is handed to its onDismiss; when presenter is null, or that
        // call yields null, the elvis branch tears down at once.
        presenter?.onDismiss {
            dismissDialogEffectively()
        } ?: run {
            dismissDialogEffectively()
        }
        // Runs immediately, not inside the onDismiss callback, and restores only when a custom
        // status bar color was configured.
        applyStatusBarColor()
    }

    fun showLayout(layout: Layout) {
        val settings = uiHolder.data.settings.firstLayer
        val consentManager = uiHolder.consentManager
        val styleSettings = uiHolder.data.settings.customization.styleSettings
        val generalLogo = layerSettings?.generalStyleSettings?.logo
        layerSettings?.firstLayerStyleSettings
        // Throws once hide() has nulled loadingState, so this must be called while the dialog is
        // open.
        val currentLoadingState = loadingState!!
        val isLandscapeTablet = isLandscapeOrTablet
        val displayMode = displayMode
        val logo = uiHolder.data.settings.customization.logo
        val customStatusBarColor = layerSettings?.generalStyleSettings?.statusBarColor

        // Combines first-layer settings, style data and logos with the dialog's theme, loading
        // state and screen flags.
        val request = LayoutRequest(
            layout,
            settings,
            consentManager,
            styleSettings,
            theme,
            null,
            generalLogo,
            displayMode,
            coordinator,
            currentLoadingState,
            isLandscapeTablet,
            logo,
            customStatusBarColor
        )
        contentView?.let {
            layerSettings?.firstLayerStyleSettings
            layerSettings?.firstLayerStyleSettings
            it.showFirstLayer(request, layout, null, null)
        }
    }

    fun showSecondLayer(secondLayerOptions: SecondLayerOptions?) {
        val consentManager = uiHolder.consentManager
        val viewHandlers = uiHolder.viewHandlers
        val settings = uiHolder.data.settings.secondLayer
        val controllerId = uiHolder.data.controllerId
        layerSettings?.secondLayerStyleSettings
        val generalLogo = layerSettings?.generalStyleSettings?.logo
        val customization = uiHolder.data.settings.customization
        // Same precondition as showLayout: hide() must not have run yet.
        val currentLoadingState = loadingState!!
        val isLandscapeTablet = isLandscapeOrTablet
        val displayMode = displayMode
        val customStatusBarColor = layerSettings?.generalStyleSettings?.statusBarColor

        // Passes the original context rather than themedContext, along with second-layer settings,
        // controller id and the optional options.
        val request = SecondLayerRequest(
            context,
            currentLoadingState,
            consentManager,
            viewHandlers,
            settings,
            controllerId,
            null,
            secondLayerOptions,
            generalLogo,
            customization,
            theme,
            isLandscapeTablet,
            coordinator,
            displayMode,
            customStatusBarColor
        )
        contentView?.showSecondLayer(request)
    }
}
