/*
 * ContentObserver that signals a library reload by raising a shared integer counter. Its callbacks
 * run on the handler it is given.
 */
package de.talriren.app

import android.database.ContentObserver
import android.os.Handler
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.State

internal class LibraryRefreshObserver(
    handler: Handler,
    private val refresh: MutableIntState,
    private val deleteBusyNow: State<Boolean>
) : ContentObserver(handler) {
    // Triggers a library reload on media changes, except while a delete is running.
    override fun onChange(selfChange: Boolean) {
        // A change that arrives while deleteBusyNow is true is dropped, not queued for later.
        // Otherwise the counter rises by one, for example from 4 to 5, and selfChange is ignored.
        if (!deleteBusyNow.value) refresh.intValue = refresh.intValue + 1
    }
}
