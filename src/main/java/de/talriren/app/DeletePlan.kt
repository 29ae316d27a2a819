/*
 * Groups the songs to delete under a title, artist and optional album key.
 */
package de.talriren.app

data class DeletePlan(
    val albumKey: String?,
    val title: String,
    val artist: String,
    val items: List<DeleteItem>
)
