package de.talriren.app

// Maps every song of the backup to the URIs of the matching tracks in the library
internal suspend fun importMatches(library: MusicLibrary, backup: CollectionBackup) = ImportMatches(
    library,
    PortableSongIndex(library.tracks.map(MusicTrack::backupSong)).let { index ->
        backup.songs.associate { it.id to index.candidates(it).map(BackupSong::reference).map(TrackReference::uri) }
    },
)
