package com.syrilix.ui.island;

import androidx.compose.runtime.AnchoredGroupPath;
import androidx.compose.runtime.NeverEqualPolicy;
import androidx.compose.runtime.ParcelableSnapshotMutableLongState;
import androidx.compose.runtime.ParcelableSnapshotMutableState;

import com.syrilix.media.NowPlayingState;

/** Compose state backing the island. */
public final class IslandModel {
    public final ParcelableSnapshotMutableState geo$delegate;

    public final ParcelableSnapshotMutableState call$delegate;

    public final ParcelableSnapshotMutableState live$delegate;

    /**
     * This casts the state value, so music$delegate must only ever hold a NowPlayingState.
     */
    public NowPlayingState getMusic() { return (NowPlayingState) music$delegate.getValue(); }
    public final ParcelableSnapshotMutableState music$delegate;

    public final ParcelableSnapshotMutableState winLeft$delegate;

    public final ParcelableSnapshotMutableState musicOn$delegate;

    public void setFlash(IAct el) { flash$delegate.setValue(el); }
    public final ParcelableSnapshotMutableState flash$delegate;

    /**
     * The flag is stored boxed, and musicAct and other readers cast the value back to Boolean.
     */
    public void setExpanded(boolean el) { expanded$delegate.setValue(Boolean.valueOf(el)); }
    public final ParcelableSnapshotMutableState expanded$delegate;

    public final ParcelableSnapshotMutableState calibrating$delegate;

    public final ParcelableSnapshotMutableState hidden$delegate;

    public final ParcelableSnapshotMutableState hideIdle$delegate;

    public final ParcelableSnapshotMutableLongState touched$delegate;

    public IslandModel() {
        // The default geometry is centred: cx 540 is half of screenW 1080, measured at density 3.
        geo$delegate = AnchoredGroupPath.mutableStateOf(new IGeo(540f, 30f, 300f, 90f, 1080f, 3f), NeverEqualPolicy.INSTANCE$3);
        call$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE$3);
        live$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE$3);
        music$delegate = AnchoredGroupPath.mutableStateOf(new NowPlayingState(false, false, null, null, null, 0L, false, 0L, 0L, 0L, null, 4095), NeverEqualPolicy.INSTANCE$3);
        musicOn$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
        flash$delegate = AnchoredGroupPath.mutableStateOf(null, NeverEqualPolicy.INSTANCE$3);
        expanded$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
        calibrating$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
        hidden$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
        hideIdle$delegate = AnchoredGroupPath.mutableStateOf(false, NeverEqualPolicy.INSTANCE$3);
        // winLeft starts at 0, and touched below starts at 0L.
        winLeft$delegate = AnchoredGroupPath.mutableStateOf(0, NeverEqualPolicy.INSTANCE$3);
        touched$delegate = AnchoredGroupPath.mutableLongStateOf(0L);
    }

    /** The music activity while music is on and a session is active, otherwise null. */
    public IAct musicAct() {
        // This needs both musicOn and an active session. Each call builds a new IAct, so two calls
        // never return the same instance.
        return ((Boolean) musicOn$delegate.getValue()).booleanValue() && getMusic().active
                ? new IAct(IKind.MUSIC, "music", getMusic().title, getMusic().artist, null, getMusic().packageName, 0, 131024)
                : null;
    }
}
