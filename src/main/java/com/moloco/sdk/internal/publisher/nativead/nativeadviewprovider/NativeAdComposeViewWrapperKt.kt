/*
 * Builds an Android ComposeView that shows the given composable inside MaterialTheme and hands it
 * a modifier that fills the whole view.
 */
package com.moloco.sdk.internal.publisher.nativead.nativeadviewprovider

import android.content.Context
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView

internal fun createComposeView(
    context: Context,
    content: @Composable (modifier: Modifier) -> Unit
): ComposeView {
    return ComposeView(context).apply {
        setContent {
            MaterialTheme {
                // With fillMaxSize, the composable takes whatever size the host layout gives the
                // ComposeView.
                content(Modifier.fillMaxSize())
            }
        }
    }
}
