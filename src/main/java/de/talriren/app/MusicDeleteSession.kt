/*
 * Runs a user-confirmed deletion of the tracks in a DeletePlan as a step-by-step exchange with the
 * caller. begin returns either a Consent step carrying an intent for a system prompt or a Finished
 * outcome. After each prompt the caller reports back through systemResult or launchFailed, which
 * may call begin again for the next item or batch. On API 30+ whole batches go through
 * MediaStore.createDeleteRequest; older versions delete row by row after checking that each row
 * still matches the plan. completed, operationAttempted and the URI fields carry state between
 * these calls, and once a delete may have run, the library is reread so the outcome reports what
 * is really gone.
 */
package de.talriren.app

import android.app.RecoverableSecurityException
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.MediaStore

import java.util.concurrent.CancellationException

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.withContext

class MusicDeleteSession(
    private val context: Context,
    private val repository: MusicRepository,
    val plan: DeletePlan
) {
    /**
     * URIs this session has confirmed deleted, kept in the order they went; deleteLegacy skips
     * them, and they are passed to validateDeletePlan and nextDeleteBatch.
     */
    private val completed = linkedSetOf<String>()

    // Android 10 asks for consent per URI: the URI waiting for consent and the one
    // whose consent was granted.
    private var awaitingUri: String? = null
    private var approvedUri: String? = null
    /**
     * Set once a delete may have reached MediaStore; while it is false and completed is empty,
     * early exits report zero deletions without rereading the library.
     */
    private var operationAttempted = false

    // Android 11+ shows one system prompt for the complete batch.
    private var batch: List<DeleteItem> = emptyList()

    suspend fun begin(): DeleteStep = withContext(Dispatchers.IO) {
        try {
            val library = repository.read()
            validateDeletePlan(plan, library.deleteItems(), completed)
            // Android 9 and 10 take the per-row path, which either finishes the call itself or
            // returns a Consent for a single URI.
            if (Build.VERSION.SDK_INT < 30) return@withContext deleteLegacy()
            batch = nextDeleteBatch(plan, completed)
            // An empty batch means nothing is left to request, so the outcome is built from the
            // library just read.
            if (batch.isEmpty()) return@withContext finish(library)
            DeleteStep.Consent(
                MediaStore.createDeleteRequest(
                    context.contentResolver,
                    batch.map { Uri.parse(it.uri) }
                )
            )
        } catch (failure: CancellationException) {
            // Cancellation is rethrown so the coroutine really stops instead of being turned into
            // a failure outcome by fail.
            throw failure
        } catch (failure: Exception) { fail(failure) }
    }

    suspend fun systemResult(approved: Boolean): DeleteStep = withContext(Dispatchers.IO) {
        if (!approved) {
            if (!operationAttempted && completed.isEmpty()) {
                // Declined before anything could have been deleted, so the result is 0 of
                // plan.items.size and the library is not reread.
                return@withContext DeleteStep.Finished(DeleteOutcome(null, 0, plan.items.size, null))
            }
            return@withContext reconcile("Die Löschung wurde abgebrochen. Es werden keine weiteren Titel gelöscht.")
        }
        try {
            if (Build.VERSION.SDK_INT >= 30) {
                // The system prompt may have deleted files, so the batch is checked against a fresh read.
                operationAttempted = true
                val fresh = repository.read()
                val missing = missingDeleteUris(plan, fresh.deleteItems())
                // Every URI in the batch must now be missing from the fresh read; if even one is
                // still present, the session stops rather than asking again.
                if (batch.any { it.uri !in missing }) {
                    return@withContext finish(fresh, "Android hat die Auswahl nicht vollständig gelöscht.")
                }
                completed += batch.map { it.uri }
                // Otherwise begin runs again to validate the plan and request the next batch.
                if (completed.size == plan.items.size) return@withContext finish(fresh)
            } else {
                // Marks the consented URI so deleteLegacy retries it once; a second
                // RecoverableSecurityException for that same URI is then rethrown instead of
                // prompting again.
                approvedUri = awaitingUri
                awaitingUri = null
            }
            begin()
        } catch (failure: CancellationException) {
            throw failure
        } catch (failure: Exception) { fail(failure) }
    }

    /** Called when Android's consent prompt could not be opened. */
    suspend fun launchFailed(): DeleteStep = withContext(Dispatchers.IO) {
        if (!operationAttempted && completed.isEmpty()) {
            return@withContext DeleteStep.Finished(
                DeleteOutcome(null, 0, plan.items.size, "Die Android-Bestätigung konnte nicht geöffnet werden. Es wurde nichts gelöscht.")
            )
        }
        reconcile("Die Android-Bestätigung konnte nicht geöffnet werden. Die Löschung wurde gestoppt.")
    }

    private suspend fun deleteLegacy(): DeleteStep {
        for (item in plan.items.filterNot { it.uri in completed }) {
            // Cancellation is checked before the row query and again before the delete, so a
            // cancelled job does not start a delete after the check.
            currentCoroutineContext().ensureActive()
            verifyExactRow(item)
            currentCoroutineContext().ensureActive()
            try {
                operationAttempted = true
                val deleted = context.contentResolver.delete(Uri.parse(item.uri), null, null)
                // Any count other than 1, such as 0 when the row has vanished, stops the loop and
                // reports the real state.
                if (deleted != 1) {
                    return reconcile("Android konnte einen ausgewählten Titel nicht eindeutig löschen. Die Löschung wurde gestoppt.")
                }
                completed += item.uri
                // The consent covered only this URI, so it is cleared once used.
                approvedUri = null
            } catch (failure: SecurityException) {
                if (
                    Build.VERSION.SDK_INT == 29 &&
                    failure is RecoverableSecurityException &&
                    approvedUri != item.uri
                ) {
                    // The failed delete removed nothing, so the flag falls back to whether earlier
                    // rows were deleted; if none were, a later decline ends without a reread.
                    operationAttempted = completed.isNotEmpty()
                    awaitingUri = item.uri
                    return DeleteStep.Consent(failure.userAction.actionIntent)
                }
                // Other security failures, or a repeat after consent, reach begin's handler and
                // then fail.
                throw failure
            }
        }
        return reconcile()
    }

    private fun verifyExactRow(item: DeleteItem) {
        val projection = buildList {
            add(MediaStore.Audio.Media.ALBUM_ID)
            add(MediaStore.Audio.Media.DISPLAY_NAME)
            add(MediaStore.Audio.Media.SIZE)
            add(MediaStore.Audio.Media.DATE_ADDED)
            // RELATIVE_PATH is only requested from API 29; below that the plan's own path is used,
            // so the path comparison always passes.
            if (Build.VERSION.SDK_INT >= 29) add(MediaStore.Audio.Media.RELATIVE_PATH)
        }.toTypedArray()
        val rows = context.contentResolver.query(Uri.parse(item.uri), projection, null, null, null)
            ?: error("Der ausgewählte Titel konnte nicht geprüft werden.")
        // A failed require throws IllegalArgumentException, and fail shows its message to the
        // user; a null cursor raises IllegalStateException instead and gets the generic message.
        rows.use { cursor ->
            require(cursor.count == 1 && cursor.moveToFirst()) { "Der ausgewählte Titel ist nicht mehr eindeutig vorhanden." }
            val name = cursor.text(MediaStore.Audio.Media.DISPLAY_NAME)
            val size = cursor.number(MediaStore.Audio.Media.SIZE)
            val added = cursor.number(MediaStore.Audio.Media.DATE_ADDED)
            // A negative album id becomes 0, the same value an unparsable albumKey yields; for
            // example, an albumKey of "x:42" gives 42, and a key without a colon is parsed whole.
            val albumId = cursor.number(MediaStore.Audio.Media.ALBUM_ID).coerceAtLeast(0L)
            val keyAlbumId = item.albumKey.substringAfter(':').toLongOrNull() ?: 0L
            val path = if (Build.VERSION.SDK_INT >= 29) cursor.text(MediaStore.Audio.Media.RELATIVE_PATH) else item.relativePath
            require(
                name == item.filename &&
                    size == item.sizeBytes &&
                    added == item.addedAt &&
                    albumId == keyAlbumId &&
                    path == item.relativePath
            ) { "Der ausgewählte MediaStore-Eintrag wurde verändert. Bitte neu bestätigen." }
        }
    }

    private fun Cursor.number(column: String): Long = getLong(getColumnIndexOrThrow(column))
    /**
     * A null column reads as an empty string, so it matches an empty filename or path.
     */
    private fun Cursor.text(column: String): String = getString(getColumnIndexOrThrow(column)).orEmpty()

    private suspend fun fail(failure: Exception): DeleteStep {
        val message = when (failure) {
            is SecurityException -> "Android hat den Löschzugriff verweigert. Berechtigung oder Speichervolume prüfen."
            is IllegalArgumentException -> failure.message ?: "Die Titelauswahl ist nicht mehr gültig."
            else -> "Die Löschung konnte nicht abgeschlossen werden. Speicherkarte und MediaStore-Zugriff prüfen."
        }
        // No delete can have happened yet, so the error is reported with no library and 0 deleted.
        if (!operationAttempted && completed.isEmpty()) {
            return DeleteStep.Finished(DeleteOutcome(null, 0, plan.items.size, message))
        }
        return reconcile(message)
    }

    /**
     * Rereads the library to report the real state; if that read fails, completed.size is the best
     * known count and the outcome carries no library.
     */
    private suspend fun reconcile(message: String? = null): DeleteStep = try {
        finish(repository.read(), message)
    } catch (failure: CancellationException) {
        throw failure
    } catch (_: Exception) {
        DeleteStep.Finished(
            DeleteOutcome(
                null,
                completed.size,
                plan.items.size,
                "Der tatsächliche Löschzustand konnte nicht eingelesen werden. Bitte die Bibliothek erneut aktualisieren. Es werden keine weiteren Titel gelöscht."
            )
        )
    }

    private fun finish(fresh: MusicLibrary, message: String? = null): DeleteStep {
        // Counts plan URIs absent from the fresh read, whatever removed them; for example, a plan
        // of 5 with 2 missing gets the partial text followed by message or a default, while all 5
        // missing leaves state as message, which is null on a clean success.
        val actuallyDeleted = missingDeleteUris(plan, fresh.deleteItems()).size
        val state = when {
            actuallyDeleted in 1 until plan.items.size -> "$actuallyDeleted von ${plan.items.size} Titeln sind nicht mehr vorhanden. ${message ?: "Die übrigen Titel wurden nicht gelöscht."}"
            // Nothing is gone and no error was given, so the prompt or the deletes had no effect.
            actuallyDeleted == 0 && message == null -> "Android hat keine ausgewählte Musikdatei gelöscht."
            else -> message
        }
        return DeleteStep.Finished(DeleteOutcome(fresh, actuallyDeleted, plan.items.size, state))
    }
}
