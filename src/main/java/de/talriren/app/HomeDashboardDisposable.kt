/*
 * Undoes the dashboard's registrations when the Compose effect is disposed, by removing the
 * lifecycle listener and unregistering the content observer.
 */
package de.talriren.app

import android.content.Context
import androidx.activity.ComponentActivity
import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver

internal class HomeDashboardDisposable(
    private val lifecycle: Lifecycle,
    private val listener: LifecycleEventObserver,
    private val context: Context,
    private val observer: HomeDashboardObserver,
) : DisposableEffectResult {
    /**
     * A context that is not a ComponentActivity throws ClassCastException, after the listener is
     * already removed.
     */
    override fun dispose() {
        lifecycle.removeObserver(listener)
        (context as ComponentActivity).contentResolver.unregisterContentObserver(observer)
    }
}
