/*
 * Pairs a saved reference with its possibly null current counterpart and a status.
 */
package de.talriren.app

data class ResolvedReference(val saved: TrackReference, val current: TrackReference?, val status: ReferenceStatus)
