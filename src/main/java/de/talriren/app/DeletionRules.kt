/*
 * Checks a planned deletion of MediaStore audio titles against a freshly loaded item list and
 * splits the work into batches. The completed set holds URIs already removed in earlier batches:
 * validateDeletePlan checks that the remaining titles still match exactly, and nextDeleteBatch
 * skips the completed ones.
 */
package de.talriren.app

internal fun deleteVolume(uri: String): String? {
    if (!isLocalAudioUri(uri) || !uri.matches(Regex("content://media/[A-Za-z0-9_-]+/audio/media/[1-9][0-9]*"))) return null
    return uri.removePrefix("content://media/").substringBefore('/')
}

internal fun validateDeletePlan(plan: DeletePlan, fresh: List<DeleteItem>, completed: Set<String> = emptySet()) {
    require(plan.items.isNotEmpty()) { "Es sind keine Musikdateien ausgewählt." }
    val selectedUris = plan.items.map(DeleteItem::uri).toSet()
    require(selectedUris.size == plan.items.size && completed.all { it in selectedUris }) {
        "Die Titelauswahl ist nicht eindeutig."
    }
    require(plan.items.all { deleteVolume(it.uri) != null }) {
        "Die Auswahl enthält keine eindeutigen MediaStore-Audiotitel."
    }
    plan.albumKey?.let { scopedKey ->
        val scopedVolume = scopedKey.substringBefore(':')
        val scopedId = scopedKey.substringAfter(':').toLongOrNull()
        // An album key has the form volume:id, for example external:7, and every selected item
        // must carry that key and sit on that volume.
        require(scopedId != null && scopedId > 0L && plan.items.all {
            it.albumKey == scopedKey && deleteVolume(it.uri) == scopedVolume
        }) {
            "Dieses Album besitzt keine eindeutige Album-ID einschließlich Speichervolume. Bitte Titel einzeln löschen."
        }
        // The fresh album must hold exactly the selected titles not yet deleted, so any added or
        // removed track stops the run.
        require(fresh.filter { it.albumKey == scopedKey }.map(DeleteItem::uri).toSet() == selectedUris - completed) {
            "Die Albumauswahl hat sich geändert. Bitte das Album erneut öffnen und die Löschung neu bestätigen."
        }
    } ?: require(plan.items.size == 1) { "Für eine Titellöschung muss genau ein Titel ausgewählt sein." }
    val freshLookup = fresh.groupBy(DeleteItem::uri)
    plan.items.filter { it.uri !in completed }.forEach { selected ->
        require(freshLookup[selected.uri]?.singleOrNull() == selected) {
            "Ein ausgewählter Titel fehlt oder wurde verändert. Bitte die Bibliothek aktualisieren und neu bestätigen."
        }
    }
    // A completed URI that shows up again means its id was reused, so the deletion stops.
    require(completed.none { it in freshLookup }) {
        "Ein bereits entfernter MediaStore-Eintrag wurde neu belegt. Die Löschung wurde gestoppt."
    }
}

internal fun missingDeleteUris(plan: DeletePlan, fresh: List<DeleteItem>): Set<String> =
    (plan.items.map(DeleteItem::uri) - fresh.mapTo(mutableSetOf(), DeleteItem::uri)).toSet()

/**
 * Takes up to 2000 items not yet deleted, in plan order.
 */
internal fun nextDeleteBatch(plan: DeletePlan, completed: Set<String>): List<DeleteItem> =
    plan.items.filterNot { it.uri in completed }.take(2000)
