/*
 * The library side of the app: music permission, MediaStore scan with refresh, the start page,
 * search, albums, artists and tracks, the playlist and favorites screens, and deletion with
 * Android's consent.
 */
package de.talriren.app

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.provider.MediaStore
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.IntentSenderRequest
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.compose.LocalLifecycleOwner
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.launch

private val Singletons = ComposableSingletonsLibraryScreenKt

@Composable
internal fun LibraryScreen(destination: Destination, onDestination: (Destination) -> Unit, playback: PlaybackState, onOpenPlayer: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val repository = remember { MusicRepository(context.applicationContext) }
    val collections = rememberCollectionsState()
    val permission = remember { mutableStateOf(canReadMusic(context)) }
    val refused = rememberSaveable { mutableStateOf(false) }
    val library = remember { mutableStateOf(MusicLibrary()) }
    val loading = remember { mutableStateOf(false) }
    val ready = remember { mutableStateOf(false) }
    val error = remember { mutableStateOf<String?>(null) }
    val refresh = remember { mutableIntStateOf(0) }
    val query = rememberSaveable { mutableStateOf("") }
    val albumKey = rememberSaveable { mutableStateOf<String?>(null) }
    val artistName = rememberSaveable { mutableStateOf("") }
    val addToPlaylist = remember { mutableStateOf<MusicTrack?>(null) }
    val deleteBusy = remember { mutableStateOf(false) }
    val deleteDialog = remember { mutableStateOf<DeletePlan?>(null) }
    val deleteStep = remember { mutableStateOf<DeleteStep?>(null) }
    val session = remember { mutableStateOf<MusicDeleteSession?>(null) }
    val message = remember { mutableStateOf<String?>(null) }
    val resumed = remember { mutableStateOf(false) }
    val motion = remember { mutableStateOf(true) }
    val shown = remember { derivedStateOf { library.value.search(query.value) } }
    val collectionView = remember { derivedStateOf { resolveCollections(collections.data, library.value) } }

    val request = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
        permission.value = granted
        refused.value = !granted
    }
    // The lifecycle listener also rechecks the permission, e.g. when the user returns from the
    // app settings.
    val lifecycle = LocalLifecycleOwner.current.lifecycle
    DisposableEffect(lifecycle, context) {
        val observer = HomeDashboardObserver(lifecycle, context, resumed, motion, Handler(Looper.getMainLooper()))
        val listener = LifecycleEventObserver { _, _ ->
            updateDashboard(lifecycle, context, resumed, motion)
            permission.value = canReadMusic(context)
        }
        lifecycle.addObserver(listener)
        context.contentResolver.registerContentObserver(Settings.Global.getUriFor(Settings.Global.ANIMATOR_DURATION_SCALE), false, observer)
        HomeDashboardDisposable(lifecycle, listener, context, observer)
    }
    DisposableEffect(context) {
        val observer = LibraryRefreshObserver(Handler(Looper.getMainLooper()), refresh, deleteBusy)
        context.contentResolver.registerContentObserver(MediaStore.AUTHORITY_URI, true, observer)
        onDispose { context.contentResolver.unregisterContentObserver(observer) }
    }
    LaunchedEffect(permission.value, refresh.intValue) {
        if (!permission.value) return@LaunchedEffect
        loading.value = true
        error.value = null
        try {
            library.value = repository.read()
            ready.value = true
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            error.value = e.message ?: "Die Musikbibliothek konnte nicht gelesen werden."
        } finally {
            loading.value = false
        }
    }

    val consent = rememberLauncherForActivityResult(ActivityResultContracts.StartIntentSenderForResult()) { result ->
        session.value?.let { current -> scope.launch { deleteStep.value = current.systemResult(result.resultCode == Activity.RESULT_OK) } }
    }
    LaunchedEffect(deleteStep.value) {
        when (val step = deleteStep.value) {
            is DeleteStep.Consent -> try {
                consent.launch(IntentSenderRequest.Builder(step.intent).build())
            } catch (e: Exception) {
                session.value?.let { LaunchFailedDeleteAction(it, deleteStep)() }
            }
            is DeleteStep.Finished -> {
                val outcome = step.outcome
                outcome.library?.let { library.value = it }
                message.value = outcome.message ?: "${outcome.removed} von ${outcome.total} Titeln gelöscht."
                session.value = null
                deleteStep.value = null
                deleteBusy.value = false
            }
            null -> Unit
        }
    }

    val collection = destination == Destination.PLAYLISTS || destination == Destination.FAVORITES
    Column(Modifier.fillMaxSize()) {
        if (!permission.value) {
            Column(Modifier.padding(16.dp)) {
                Text("Für die Bibliothek braucht die App Zugriff auf deine Musikdateien.")
                Button({ request.launch(musicPermission) }, content = Singletons.allowMusicAccessLabel)
                if (refused.value) {
                    OutlinedButton({
                        context.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", context.packageName, null)))
                    }, content = Singletons.openAppSettingsLabel)
                }
            }
        } else if (!collection) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                OutlinedTextField(
                    query.value,
                    { query.value = it },
                    Modifier.weight(1f),
                    placeholder = Singletons.searchPlaceholder,
                    leadingIcon = Singletons.searchIcon,
                    trailingIcon = if (query.value.isEmpty()) null else {
                        { IconButton({ query.value = "" }, content = Singletons.clearSearchIcon) }
                    },
                    singleLine = true,
                )
                IconButton({ repository.clearCovers(); refresh.intValue++ }, enabled = !loading.value, content = Singletons.refreshIcon)
            }
        }
        error.value?.let {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(it, Modifier.weight(1f), color = MaterialTheme.colorScheme.error)
                TextButton({ refresh.intValue++ }, content = Singletons.retryLabel)
            }
        }
        message.value?.let {
            Row(Modifier.padding(horizontal = 16.dp), verticalAlignment = Alignment.CenterVertically) {
                Text(it, Modifier.weight(1f))
                TextButton({ message.value = null }, content = Singletons.okLabel)
            }
        }
        if (loading.value && !ready.value) {
            Column(Modifier.fillMaxWidth().padding(16.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                if (resumed.value && motion.value) Singletons.loadingSpinner(this) else Text("Bibliothek wird geladen …")
            }
        } else if (permission.value && ready.value && library.value.tracks.isEmpty() && !collection) {
            Column(Modifier.padding(16.dp)) {
                Text("Keine Musikdateien gefunden.")
                TextButton({ refresh.intValue++ }, content = Singletons.reloadLabel)
            }
        }
        val trackRow = { tracks: State<List<MusicTrack>> ->
            TrackRowContent(
                tracks.value, repository, playback, scope, onOpenPlayer, tracks, collections, collectionView,
                refresh, addToPlaylist, permission, loading, deleteBusy, deleteDialog,
            )
        }
        val albumRow = { albums: List<MusicAlbum> -> AlbumRowContent(albums, repository, scope, playback, onOpenPlayer, albumKey, refresh, library) }
        val album = library.value.albums.firstOrNull { it.key == albumKey.value }
        val artist = shown.value.artists.firstOrNull { it.name == artistName.value }
        Box(Modifier.weight(1f)) {
            when {
                destination == Destination.PLAYLISTS || destination == Destination.FAVORITES ->
                    CollectionsScreen(collections, playback, library.value, ready.value, destination == Destination.FAVORITES, onOpenPlayer)
                destination == Destination.ALBUMS && album != null -> {
                    BackHandler { albumKey.value = null }
                    val tracks = remember(album) { mutableStateOf(album.tracks) }
                    val row = trackRow(tracks)
                    val menu = remember { mutableStateOf(false) }
                    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                        item { TextButton({ albumKey.value = null }, content = Singletons.backToOverviewLabel) }
                        item {
                            Row(verticalAlignment = Alignment.CenterVertically) {
                                Cover(album.key, refresh.intValue, 96.dp) { repository.albumCover(album) }
                                Column(Modifier.weight(1f).padding(horizontal = 12.dp)) {
                                    Text(album.title, style = MaterialTheme.typography.titleLarge)
                                    Text("${album.artist} · ${album.tracks.size} Titel", color = LibraryMuted)
                                }
                                Box {
                                    IconButton(OpenMenuAction(menu), content = Singletons.albumActionsIcon)
                                    DropdownMenu(menu.value, CloseMenuAction(menu)) {
                                        DropdownMenuItem(Singletons.deleteAlbumLabel, {
                                            menu.value = false
                                            if (!loading.value && !deleteBusy.value) {
                                                deleteDialog.value = DeletePlan(album.key, album.title, album.artist, album.tracks.map(MusicTrack::deleteItem))
                                            }
                                        }, enabled = !deleteBusy.value)
                                    }
                                }
                            }
                        }
                        item { Button(PlayAlbumMenuAction(scope, playback, library, onOpenPlayer, album), content = Singletons.playAllLabel) }
                        items(tracks.value.size, key = { tracks.value[it].uri.toString() }) { row(this, it) }
                    }
                }
                destination == Destination.ARTISTS && artist != null -> {
                    BackHandler { artistName.value = "" }
                    val tracks = remember(artist) { mutableStateOf(artist.tracks) }
                    val row = trackRow(tracks)
                    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                        item { TextButton({ artistName.value = "" }, content = Singletons.backToOverviewLabel) }
                        item { Text(artist.name, style = MaterialTheme.typography.titleLarge) }
                        items(tracks.value.size, key = { tracks.value[it].uri.toString() }) { row(this, it) }
                    }
                }
                else -> {
                    val results = remember { derivedStateOf { shown.value.tracks } }
                    val row = trackRow(results)
                    val albums = albumRow(shown.value.albums)
                    LazyColumn(Modifier.fillMaxSize().padding(horizontal = 16.dp)) {
                        when (destination) {
                            Destination.HOME -> if (query.value.isBlank()) {
                                home(library.value, albumKey, artistName, onDestination)
                            } else {
                                items(shown.value.albums.size) { albums(this, it) }
                                artists(shown.value.artists, artistName)
                                items(results.value.size) { row(this, it) }
                            }
                            Destination.ALBUMS -> items(shown.value.albums.size, key = { shown.value.albums[it].key }) { albums(this, it) }
                            Destination.ARTISTS -> artists(shown.value.artists, artistName)
                            else -> items(results.value.size, key = { results.value[it].uri.toString() }) { row(this, it) }
                        }
                    }
                }
            }
        }
    }

    addToPlaylist.value?.let { track ->
        val name = remember(track) { mutableStateOf("") }
        val dismiss = { addToPlaylist.value = null }
        val playlists = collections.data.playlists
        AlertDialog(
            onDismissRequest = dismiss,
            confirmButton = {
                TextButton({ collections.change { addTrackToNewPlaylist(collections, name.value, track) }; dismiss() }, enabled = name.value.isNotBlank()) {
                    Text("Neue Playlist anlegen")
                }
            },
            dismissButton = { TextButton(dismiss, content = Singletons.cancelLabel) },
            title = Singletons.addToPlaylistLabel,
            text = {
                Column {
                    LazyColumn(Modifier.weight(1f, fill = false)) {
                        items(playlists.size, key = { playlists[it].id }) { PlaylistItem(playlists, it, collections, track, dismiss) }
                    }
                    OutlinedTextField(name.value, { name.value = it }, label = { Text("Neue Playlist") }, singleLine = true)
                }
            },
        )
    }
    deleteDialog.value?.let { plan ->
        AlertDialog(
            onDismissRequest = { deleteDialog.value = null },
            confirmButton = {
                TextButton({
                    deleteDialog.value = null
                    val current = MusicDeleteSession(context, repository, plan)
                    session.value = current
                    deleteBusy.value = true
                    if (plan.albumKey != null) albumKey.value = null
                    scope.launch { BeginDeleteAction(current, deleteStep)() }
                }, content = Singletons.okLabel)
            },
            dismissButton = { TextButton({ deleteDialog.value = null }, content = Singletons.cancelLabel) },
            title = Singletons.deleteFilesTitle,
            text = { Text("„${plan.title}“ von ${plan.artist}: ${plan.items.size} Datei(en) werden vom Gerät gelöscht.") },
        )
    }
}

// The start page: the tagline, the counts and the newest albums and artists, each opening its page.
private fun LazyListScope.home(
    library: MusicLibrary,
    albumKey: MutableState<String?>,
    artistName: MutableState<String>,
    onDestination: (Destination) -> Unit,
) {
    val recent = recentLibrary(library)
    item(content = Singletons.taglineItem)
    item { Text("${library.tracks.size} Titel · ${library.albums.size} Alben · ${recent.artistCount} Interpreten", style = MaterialTheme.typography.titleMedium) }
    item { Text("Neue Alben", Modifier.padding(top = 16.dp), style = MaterialTheme.typography.titleSmall) }
    items(recent.albums.size) { index ->
        val entry = recent.albums[index]
        Text(entry.label, Modifier.fillMaxWidth().clickable { albumKey.value = entry.key; onDestination(Destination.ALBUMS) }.padding(vertical = 8.dp))
    }
    item { Text("Neue Interpreten", Modifier.padding(top = 16.dp), style = MaterialTheme.typography.titleSmall) }
    items(recent.artists.size) { index ->
        val entry = recent.artists[index]
        Text(entry.label, Modifier.fillMaxWidth().clickable { artistName.value = entry.label; onDestination(Destination.ARTISTS) }.padding(vertical = 8.dp))
    }
}

private fun LazyListScope.artists(artists: List<MusicArtist>, artistName: MutableState<String>) {
    items(artists.size, key = { "artist:" + artists[it].name }) { index ->
        val artist = artists[index]
        Column(Modifier.fillMaxWidth().clickable(onClick = SelectArtistNameAction(artistName, artist)).padding(vertical = 8.dp)) {
            Text(artist.name)
            Text("${artist.albumCount} Alben · ${artist.tracks.size} Titel", color = LibraryMuted, style = MaterialTheme.typography.bodySmall)
        }
    }
}
