/*
 * Menu callback that passes its track and four shared states (permission, loading, delete busy
 * flag and pending delete plan) to requestTrackDelete. The state objects themselves are handed
 * over, so their values are read wherever requestTrackDelete reads them.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

private class DeleteTrackMenuAction(
    private val permission: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val deleteBusy: MutableState<Boolean>,
    private val deleteDialog: MutableState<DeletePlan?>,
    private val track: MusicTrack
) : () -> Unit {
    override fun invoke() = requestTrackDelete(permission, loading, deleteBusy, deleteDialog, track)
}
