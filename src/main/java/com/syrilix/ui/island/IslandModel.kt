package com.syrilix.ui.island

import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.neverEqualPolicy
import androidx.compose.runtime.setValue

import com.syrilix.media.NowPlayingState

/** Compose state backing the island. */
class IslandModel {
    // The default geometry is centred: cx 540 is half of screenW 1080, measured at density 3.
    var geo by mutableStateOf(IGeo(540f, 30f, 300f, 90f, 1080f, 3f), neverEqualPolicy())

    var call by mutableStateOf<IAct?>(null, neverEqualPolicy())

    var live by mutableStateOf<IAct?>(null, neverEqualPolicy())

    /**
     * music must only ever hold a NowPlayingState.
     */
    var music by mutableStateOf(NowPlayingState(), neverEqualPolicy())

    // winLeft starts at 0, and touched below starts at 0L.
    var winLeft by mutableStateOf(0, neverEqualPolicy())

    var musicOn by mutableStateOf(false, neverEqualPolicy())

    var flash by mutableStateOf<IAct?>(null, neverEqualPolicy())

    /**
     * The flag is read back as a Boolean by musicAct and the other readers.
     */
    var expanded by mutableStateOf(false, neverEqualPolicy())

    var calibrating by mutableStateOf(false, neverEqualPolicy())

    var hidden by mutableStateOf(false, neverEqualPolicy())

    var hideIdle by mutableStateOf(false, neverEqualPolicy())

    var touched by mutableLongStateOf(0L)

    /** The music activity while music is on and a session is active, otherwise null. */
    fun musicAct(): IAct? {
        // This needs both musicOn and an active session. Each call builds a new IAct, so two calls
        // never return the same instance.
        return if (musicOn && music.active)
            IAct(IKind.MUSIC, "music", music.title, music.artist, pkg = music.packageName)
        else null
    }
}
