/*
 * Suspends until the session's begin returns, then stores that result as the shared delete step.
 */
package de.talriren.app

import androidx.compose.runtime.MutableState

class BeginDeleteAction(private val session: MusicDeleteSession, private val deleteStep: MutableState<DeleteStep?>) {
    suspend operator fun invoke() {
        deleteStep.value = session.begin()
    }
}
