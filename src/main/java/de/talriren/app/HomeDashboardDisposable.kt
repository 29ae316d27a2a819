/*
 * Undoes the dashboard's registrations when the Compose effect is disposed, by removing the
 * lifecycle listener and unregistering the content observer.
 */
package de.talriren.app

import android.content.Context
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class HomeDashboardDisposable(
    private val lifecycle: Lifecycle,
    private val listener: LifecycleEventObserver,
    private val context: Context,
    private val observer: HomeDashboardObserver,
) : DisposableEffectResult {
    override fun dispose() {
        lifecycle.removeObserver(listener)
        context.contentResolver.unregisterContentObserver(observer)
    }
}
