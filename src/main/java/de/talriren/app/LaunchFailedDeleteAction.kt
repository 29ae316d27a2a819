/*
 * Suspends until the session's launchFailed returns, then stores that result as the shared delete
 * step.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

class LaunchFailedDeleteAction(private val session: MusicDeleteSession, private val deleteStep: MutableState<DeleteStep?>) {
    suspend operator fun invoke() {
        deleteStep.value = session.launchFailed()
    }
}
