/*
 * A delete run is either waiting for user consent or finished.
 */
package de.talriren.app

import android.app.PendingIntent

sealed interface DeleteStep {
    /**
     * Holds the PendingIntent to launch to ask for the user's consent.
     */
    data class Consent(val intent: PendingIntent) : DeleteStep
    /**
     * Löschlauf abgeschlossen — enthält das fertige Ergebnis.
     */
    data class Finished(val outcome: DeleteOutcome) : DeleteStep
}
