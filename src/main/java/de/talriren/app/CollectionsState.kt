/*
 * Holds the observable collection snapshot, load flag and error text for Compose, and runs
 * repository changes in the given scope, turning failures into German user messages.
 */
package de.talriren.app

import android.database.sqlite.SQLiteConstraintException
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class CollectionsState(
    val repository: PlaylistRepository,
    private val scope: CoroutineScope
) {
    /**
     * Replaced wholesale by the collector in rememberCollectionsState; internal setters mean only
     * module code writes these values.
     */
    var data by mutableStateOf(SavedCollections())
        internal set
    var loaded by mutableStateOf(false)
        internal set
    var error by mutableStateOf<String?>(null)
        internal set

    /**
     * Returns at once; the action runs in a new coroutine, so failures surface later through error
     * rather than as exceptions to the caller.
     */
    fun change(action: suspend () -> Unit) {
        scope.launch {
            try {
                action()
            } catch (e: CancellationException) {
                // Rethrown so cancelling the scope still stops the coroutine instead of being
                // reported as an error.
                throw e
            } catch (e: SQLiteConstraintException) {
                error = "Dieser Name existiert bereits oder die Playlist wurde inzwischen geändert."
            } catch (e: IllegalArgumentException) {
                error = e.message ?: "Ungültige Eingabe."
            } catch (e: Exception) {
                error = "Die Änderung konnte nicht gespeichert werden. Bitte erneut versuchen."
            }
        }
    }
}
