/*
 * Creates logo state as a DefaultLogoState built from the application and options, ignoring the
 * passed Android context.
 */
package app.consent

import android.content.Context
import com.usercentrics.sdk.UsercentricsOptions
import core.Application2

internal class DefaultLogoProvider : LogoProvider {

    override fun create(
        application: Application2,
        options: UsercentricsOptions,
        context: Context?
    ): LogoState = DefaultLogoState(application, options)
}
