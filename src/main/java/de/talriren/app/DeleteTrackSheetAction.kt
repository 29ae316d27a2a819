/*
 * Sheet callback that passes its track and the permission, loading, delete busy and pending delete
 * plan states to requestTrackDelete. The state objects themselves are passed, not their values.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

private class DeleteTrackSheetAction(
    private val permission: MutableState<Boolean>,
    private val loading: MutableState<Boolean>,
    private val deleteBusy: MutableState<Boolean>,
    private val deleteDialog: MutableState<DeletePlan?>,
    private val track: MusicTrack
) : () -> Unit {
    override fun invoke() = requestTrackDelete(permission, loading, deleteBusy, deleteDialog, track)
}
