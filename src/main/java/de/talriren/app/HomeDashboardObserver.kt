/*
 * Forwards content change notifications to updateDashboard, passing the lifecycle, context and
 * both state holders captured at construction.
 */
package de.talriren.app

import android.content.Context
import android.database.ContentObserver
import android.os.Handler
import androidx.compose.runtime.MutableState
import androidx.lifecycle.Lifecycle

// Re-evaluates the dashboard state whenever the observed content changes.
internal class HomeDashboardObserver(
    private val lifecycle: Lifecycle,
    private val context: Context,
    private val resumedState: MutableState<Boolean>,
    private val motionState: MutableState<Boolean>,
    handler: Handler,
) : ContentObserver(handler) {
    /**
     * ContentObserver's other onChange overloads delegate here by default, so each notification
     * ends up here.
     */
    override fun onChange(selfChange: Boolean) {
        updateDashboard(lifecycle, context, resumedState, motionState)
    }
}
