/*
 * Shows the saved wallpaper "looks" in a pager, with a lock and a home preview for each look and a
 * final page for adding a new one. The ordered id list lives in Looks, both as observable state
 * and in shared preferences. Adding a look goes through addAndApply, which reorders the list,
 * saves it and pages to the look, then either opens the apply-target sheet or calls applyTo for
 * both screens. applyLookTo stores the choice in the settings repository before Wallpapers sets
 * the system wallpaper. Remembered states for the open sheet, the full-screen preview index and a
 * busy flag are read and cleared by the back handler, the overlays and the bottom buttons. The
 * drag helpers and the preview composables at the end serve the add sheet and its full-screen
 * preview.
 */
package com.syrilix.ui.settings

import android.content.Context
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.fadeIn
import androidx.compose.animation.fadeOut
import androidx.compose.animation.slideInVertically
import androidx.compose.animation.slideOutVertically
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.grid.GridCells
import androidx.compose.foundation.lazy.grid.LazyVerticalGrid
import androidx.compose.foundation.pager.HorizontalPager
import androidx.compose.foundation.pager.PagerState
import androidx.compose.foundation.pager.rememberPagerState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.hapticfeedback.HapticFeedback
import androidx.compose.ui.hapticfeedback.HapticFeedbackType
import androidx.compose.ui.input.pointer.PointerInputChange
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalHapticFeedback
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.IntOffset
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.SettingsRepository
import com.syrilix.data.Wallpapers
import com.syrilix.model.AppInfo
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.components.Confirm
import com.syrilix.ui.fx.iconCornerFraction
import java.io.File
import java.time.LocalDateTime
import java.time.format.DateTimeFormatter
import java.util.Locale
import kotlin.math.roundToInt
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * The saved looks: wallpaper ids in the order the gallery pages through them, kept in prefs
 * "comet_looks" under "ids". A photo look is "custom:<ms>" with its own JPEG in filesDir/looks.
 */
object Looks {
    /**
     * Compose snapshot state, so composables that read it recompose when it is reassigned; it is
     * an immutable List, so changes must assign a new list. While it is empty, the gallery has
     * only its add page.
     */
    var list by mutableStateOf<List<String>>(emptyList())

    /** A blank id (no wallpaper of its own, e.g. no lock override) stands for the first preset. */
    fun norm(id: String): String = id.trim().ifEmpty { Wallpapers.all.first().id }

    /** The photo of a "custom:" look; null for a built-in one. */
    fun file(ctx: Context, id: String): File? =
        if (Wallpapers.isCustom(id)) File(File(ctx.filesDir, "looks").apply { mkdirs() }, id.removePrefix("custom:") + ".jpg")
        else null

    /**
     * Mode 0 is private mode. apply() writes in the background, so the call returns before the
     * write is done. An empty list is stored as an empty string.
     */
    fun save(ctx: Context, ids: List<String>) {
        ctx.getSharedPreferences("comet_looks", 0).edit().putString("ids", ids.joinToString(",")).apply()
    }
}

/**
 * Puts [id] first among the looks (an existing one moves there), saves the list and pages to it;
 * then asks where to apply it when [onApplyTo] is given (the target sheet opens on [applyFor]),
 * otherwise applies it through [onApply].
 */
internal fun addAndApply(
    ctx: Context,
    scope: CoroutineScope,
    onApplyTo: ((String, String) -> Unit)?,
    applyFor: MutableState<String?>,
    haptics: HapticFeedback,
    onApply: (String) -> Unit,
    pager: PagerState,
    id: String,
) {
    // Moves or inserts the id at the front, with no duplicate from this path: [a, b, c] with id b
    // gives [b, a, c], and with a new id d gives [d, a, b, c].
    val next = listOf(id) + (Looks.list - id)
    // The state is updated before saving, so the gallery's page count (looks.size + 1) grows at
    // once and the pager can reach the new first page.
    Looks.list = next
    Looks.save(ctx, next)
    haptics.performHapticFeedback(HapticFeedbackType.LongPress)
    // Paging happens inside the coroutine through the overload that takes the pager. Only after
    // that does the apply step run, so the look is on screen when the sheet opens or the wallpaper
    // is set.
    scope.launch {
        addAndApply(pager, next, id)
        // A non-null id in applyFor names the look whose target is still to be chosen. Without
        // onApplyTo, the look goes to both screens.
        if (onApplyTo != null) applyFor.value = id else applyTo(ctx, id, "both", null, onApply)
    }
}

/**
 * Applies look [id] to [target] ("home", "lock" or "both"): the launcher's wallpaper of that screen
 * (wallpaperPreset, lockWallpaper) is stored, then the system's is set through [Wallpapers].
 */
suspend fun applyLookTo(ctx: Context, id: String, target: String) {
    // The else branch covers "both" and any other string, so an unexpected target writes both the
    // home and the lock wallpaper.
    SettingsRepository(ctx.applicationContext).update { s ->
        when (target) {
            "home" -> s.copy(wallpaperPreset = id)
            "lock" -> s.copy(lockWallpaper = id)
            else -> s.copy(wallpaperPreset = id, lockWallpaper = id)
        }
    }
    // Runs only after the settings update returns, so the launcher's stored ids are written before
    // the system wallpaper changes.
    Wallpapers.applyToSystem(ctx, id, target)
}

/**
 * Wallpaper gallery: the saved looks as lock and home previews side by side in a pager, then a
 * page to add one (a photo or a Comet wallpaper, with a full-screen preview). Set applies the
 * look on the current page: with [onPickTo] the user picks home, lock or both, otherwise
 * [onSelect] gets it. [onBack] also serves the lock look's Customize, [onPickWall] the home
 * look's; [onClearWall] and [onLive], when given, add a reset and a live-wallpaper switch.
 * Photos can be picked only when [allowPhotos].
 */
@Composable
fun WallpaperGallery(
    currentId: String,
    isItalian: Boolean,
    settings: LauncherSettings?,
    onSelect: (String) -> Unit,
    onBack: () -> Unit,
    onPickWall: (() -> Unit)?,
    onClearWall: (() -> Unit)?,
    allowPhotos: Boolean,
    modifier: Modifier = Modifier,
    onLive: ((String, Boolean) -> Unit)? = null,
    onPickTo: ((String, String) -> Unit)? = null,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    val haptics = LocalHapticFeedback.current
    // While settings are null, defaults are used so the previews still render.
    val s = settings ?: LauncherSettings()
    val loaded = remember { mutableStateOf(false) }
    // null: no sheet; "": the choose sheet; an id: where to apply that look.
    val sheet = remember { mutableStateOf<String?>(null) }
    // True while a picked photo is being saved; NewSlot then shows a spinner and ignores taps.
    val busy = remember { mutableStateOf(false) }
    // null means no full-screen preview is open; an index opens WallpaperPreview starting at that
    // item.
    val previewIndex = remember { mutableStateOf<Int?>(null) }
    // Read once per composition; both the pager's count and the bottom buttons index into this
    // same snapshot.
    val looks = Looks.list
    // One page per look plus the trailing add page, so currentPage == looks.size means the add
    // page.
    val pager = rememberPagerState { looks.size + 1 }
    // Keyed on Unit, so loading runs once for as long as the gallery stays in composition.
    LaunchedEffect(Unit) { WallpaperGalleryLoader(ctx, currentId, loaded).load() }
    // Reruns when loaded flips. The current id is normalized so that a blank id matches the first
    // preset as it appears in the list.
    LaunchedEffect(loaded.value) { WallpaperGalleryScroller(Looks.list, Looks.norm(currentId), loaded, pager).scroll() }
    // GetContent delivers a null uri when the user backs out of the picker.
    val photoPicker = rememberLauncherForActivityResult(ActivityResultContracts.GetContent()) { uri ->
        @Suppress("UNCHECKED_CAST")
        WallpaperGalleryLambda4(scope, busy as MutableState<Any?>, ctx, onPickTo, sheet, haptics, onSelect, pager)(uri)
    }
    val locale = if (isItalian) Locale.ITALIAN else Locale.ENGLISH
    // Remembered, so the shown time is fixed at first composition and does not tick.
    val now = remember { LocalDateTime.now() }
    val time = now.format(DateTimeFormatter.ofPattern("HH:mm"))
    // Capitalizes the first letter, for locales whose short day names are lowercase.
    val date = now.format(DateTimeFormatter.ofPattern("EEE d MMM", locale)).replaceFirstChar { it.titlecase(locale) }
    // Registered inside this composable, so system back is handled here while the gallery is
    // shown.
    BackHandlerFor(sheet, previewIndex, onBack)

    Box(modifier.fillMaxSize().background(Color(0xFF07080C))) {
        Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding()) {
            Row(Modifier.fillMaxWidth().padding(horizontal = 16.dp, vertical = 10.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(
                    Modifier.size(46.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.14f)).clickable(onClick = onBack),
                    contentAlignment = Alignment.Center,
                ) { Icon(Icons.Rounded.ChevronLeft, null, Modifier.size(28.dp), tint = Color.White) }
                Text(
                    if (isItalian) "Sfondi" else "Wallpapers", color = Color.White, fontSize = 22.sp,
                    fontWeight = FontWeight.Bold, modifier = Modifier.weight(1f).padding(start = 14.dp),
                )
                if (onClearWall != null) {
                    Pill(if (isItalian) "Ripristina" else "Reset", Color.White.copy(alpha = 0.14f), Color.White, onClearWall)
                }
            }
            // Gives the previews the space left between the header row and the button row.
            BoxWithConstraints(Modifier.weight(1f).fillMaxWidth()) {
                // Two phone-shaped previews per page, 0.49 wide for each unit of height.
                val gap = 14.dp
                // Takes the smaller of half the width (less margins and gap) and a height-bound
                // width. For example, maxWidth 400dp and maxHeight 700dp give (400 − 48 − 14) / 2
                // = 169dp against (700 − 60) × 0.49 = 313.6dp, so pw = 169dp.
                val pw = ((maxWidth - 48.dp - gap) / 2).coerceAtMost((maxHeight - 60.dp) * 0.49f)
                // Continuing the example, ph = 169 / 0.49 ≈ 344.9dp, which keeps the phone aspect
                // ratio.
                val ph = pw / 0.49f
                // One page on each side is composed off screen, so neighbouring thumbnails start
                // loading before they are swiped in.
                HorizontalPager(pager, Modifier.fillMaxSize(), beyondViewportPageCount = 1) { page ->
                    WallpaperGalleryPage(
                        pager, looks, gap, pw, ph, s, time, date, isItalian,
                        onBack, onPickWall ?: onBack, busy, sheet,
                    )(this, page)
                }
            }
            // False on the add page, which hides the whole button row.
            val onLook = pager.currentPage < looks.size
            Row(
                Modifier.fillMaxWidth().padding(horizontal = 24.dp, vertical = 14.dp),
                horizontalArrangement = Arrangement.spacedBy(10.dp, Alignment.CenterHorizontally),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                if (onLook) {
                    // Safe to index because onLook guarantees currentPage < looks.size.
                    val id = looks[pager.currentPage]
                    if (onLive != null) {
                        // The pill is filled white when live wallpaper is on, and each tap passes
                        // the opposite of the current setting.
                        Pill(
                            if (isItalian) "Dal vivo" else "Live",
                            if (s.wallpaperLive) Color.White else Color.White.copy(alpha = 0.14f),
                            if (s.wallpaperLive) Color.Black else Color.White,
                        ) { onLive(id, !s.wallpaperLive) }
                    }
                    // Deleting leaves the wallpaper in use as it is.
                    if (looks.size > 1) {
                        // Shown only while more than one look exists, so this button can never
                        // empty the list.
                        Pill(if (isItalian) "Elimina" else "Delete", Color.White.copy(alpha = 0.14f), Color(0xFFFF6B60)) {
                            Confirm.ask(
                                isItalian, "Eliminare questo look?", "Delete this look?", "Lo sfondo in uso non cambia.",
                                "The wallpaper in use does not change.", "Elimina", "Delete",
                                WallpaperGalleryDeleteLook(id, ctx, scope, 0),
                            )
                        }
                    }
                    // With onPickTo, putting the id in sheet opens ApplyTargetSheet; without it,
                    // the look goes straight to both screens.
                    val apply: (String) -> Unit = { look ->
                        haptics.performHapticFeedback(HapticFeedbackType.LongPress)
                        if (onPickTo != null) sheet.value = look
                        else scope.launch { applyTo(ctx, look, "both", null, onSelect) }
                    }
                    Pill(if (isItalian) "Imposta" else "Set", Color(0xFF0A84FF), Color.White,
                        WallpaperGalleryDeleteLook(apply, looks, pager, 1))
                }
            }
        }

        // The scrim covers both the choose sheet ("") and the target sheet (an id).
        AnimatedVisibility(sheet.value != null, enter = fadeIn(), exit = fadeOut()) {
            WallpaperGalleryScrim(sheet, 0.45f)(this)
        }
        // Only the empty-string state shows the choose sheet, so it slides away when an id takes
        // its place.
        AnimatedVisibility(
            sheet.value == "", Modifier.align(Alignment.BottomCenter),
            enter = slideInVertically { it }, exit = slideOutVertically { it },
        ) {
            WallpaperGalleryChooser(isItalian, allowPhotos, photoPicker, sheet, previewIndex)(this)
        }
        // Copied to a local value so the click handler keeps the id even after sheet is cleared.
        val target = sheet.value
        // An id alone is not enough: without onPickTo the target sheet is never drawn.
        if (!target.isNullOrEmpty() && onPickTo != null) {
            ApplyTargetSheet(isItalian, Modifier.align(Alignment.BottomCenter)) { where ->
                WallpaperGalleryApplyClick(target, where, sheet, haptics, scope, onPickTo, onSelect, ctx)()
            }
        }
        // Drawn last in the Box, so the preview covers the gallery and every sheet.
        previewIndex.value?.let { start ->
            @Suppress("UNCHECKED_CAST")
            WallpaperPreview(
                start, isItalian, s, { previewIndex.value = null },
                WallpaperGalleryLambda4(previewIndex as MutableState<Any?>, ctx, scope, onPickTo, sheet, haptics, onSelect, pager),
            )
        }
    }
}

/** System back closes the preview, then a sheet, then the gallery. */
@Composable
private fun BackHandlerFor(sheet: MutableState<String?>, previewIndex: MutableState<Int?>, onBack: () -> Unit) {
    // Closes the innermost layer first: preview, then sheet, then the gallery itself.
    androidx.activity.compose.BackHandler {
        when {
            previewIndex.value != null -> previewIndex.value = null
            sheet.value != null -> sheet.value = null
            else -> onBack()
        }
    }
}

/**
 * A 50 percent corner gives a capsule shape. clickable comes before padding, so the padded area is
 * also tappable.
 */
@Composable
private fun Pill(label: String, bg: Color, fg: Color, onClick: () -> Unit) {
    Text(
        label, color = fg, fontSize = 15.sp, fontWeight = FontWeight.SemiBold,
        modifier = Modifier.clip(RoundedCornerShape(50)).background(bg).clickable(onClick = onClick)
            .padding(horizontal = 20.dp, vertical = 11.dp),
    )
}

/** Where a look goes: home, lock or both. */
@Composable
private fun ApplyTargetSheet(isIt: Boolean, modifier: Modifier, onPick: (String) -> Unit) {
    // The empty tap detector swallows taps on the sheet's background and between rows, so they do
    // not reach the scrim beneath.
    Column(
        modifier.fillMaxWidth().navigationBarsPadding().padding(10.dp).clip(RoundedCornerShape(28.dp))
            .background(Color(0xFF1C1C1E)).pointerInput(Unit) { detectTapGestures { } }.padding(vertical = 8.dp),
    ) {
        // The target strings are the same ones applyLookTo switches on.
        listOf(
            "lock" to if (isIt) "Schermata di blocco" else "Lock screen",
            "home" to "Home",
            "both" to if (isIt) "Entrambe" else "Both",
        ).forEach { (target, label) ->
            Text(
                label, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold, textAlign = TextAlign.Center,
                modifier = Modifier.fillMaxWidth().clickable { onPick(target) }.padding(vertical = 15.dp),
            )
        }
    }
}

/** The look's picture: a built-in wallpaper's thumbnail, or the saved photo, about [maxW] px wide. */
@Composable
internal fun LookImage(id: String, modifier: Modifier, maxW: Int = 540) {
    val ctx = LocalContext.current
    // A built-in id gets a resource thumbnail; anything else is treated as a saved photo.
    val builtIn = Wallpapers.byId(id)
    val bmp: ImageBitmap? = if (builtIn != null) rememberThumb(builtIn.res, maxW) else {
        // The cache key holds both the id and the width, so the same photo at another size is
        // cached separately.
        val key = "$id@$maxW"
        // Starts from any cached bitmap and restarts loading when id or maxW changes. A file that
        // is missing or cannot be read leaves the value null.
        produceState(LookThumbs.map[key], id, maxW) { loadLook(Looks.file(ctx, id), maxW, key) }.value
    }
    // A faint box stands in while the bitmap is null.
    if (bmp != null) Image(bmp, null, modifier, contentScale = ContentScale.Crop)
    else Box(modifier.background(Color.White.copy(alpha = 0.06f)))
}

/** The look as a lock screen: date and time over it, and Customize under it. */
@Composable
internal fun LockLook(
    id: String, pw: Dp, ph: Dp, settings: LauncherSettings, time: String, date: String, isIt: Boolean,
    onCustomize: () -> Unit,
) {
    LookFrame(pw, ph, if (isIt) "Personalizza" else "Customize", onCustomize) {
        LookImage(id, Modifier.fillMaxSize())
        Column(Modifier.fillMaxWidth().padding(top = ph * 0.08f), horizontalAlignment = Alignment.CenterHorizontally) {
            Text(date, color = Color.White, fontSize = 11.sp, fontWeight = FontWeight.SemiBold)
            // The clock scales with the preview: at pw = 169dp the size is 169 × 0.26 ≈ 43.9sp.
            Text(
                time, color = com.syrilix.ui.theme.parseAccent(settings.lockClockColor), fontSize = (pw.value * 0.26f).sp,
                fontWeight = FontWeight(settings.lockClockWeight.coerceIn(100, 900)),
            )
        }
    }
}

/** The look as the home screen: a grid of icon cells and the dock, and Customize under it. */
@Composable
internal fun HomeLook(id: String, pw: Dp, ph: Dp, settings: LauncherSettings, isIt: Boolean, onCustomize: () -> Unit) {
    // Columns are clamped to 4..6 so the icon cells stay legible at preview scale.
    val cols = settings.columns.coerceIn(4, 6)
    LookFrame(pw, ph, if (isIt) "Personalizza" else "Customize", onCustomize) {
        LookImage(id, Modifier.fillMaxSize())
        // For example, pw = 169dp with 5 columns gives 169 / 8.5 ≈ 19.9dp per cell.
        val cell = pw / (cols * 1.7f)
        val corner = cell * iconCornerFraction(settings.iconShape)
        Column(Modifier.fillMaxWidth().padding(top = ph * 0.1f), verticalArrangement = Arrangement.spacedBy(cell * 0.6f)) {
            // Always four rows of sample icons, whatever the real grid holds.
            repeat(4) {
                Row(Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
                    repeat(cols) { Box(Modifier.size(cell).clip(RoundedCornerShape(corner)).background(Color.White.copy(alpha = 0.55f))) }
                }
            }
        }
        // The dock is 1.6 cells tall and pinned to the bottom of the frame.
        Box(
            Modifier.align(Alignment.BottomCenter).padding(8.dp).fillMaxWidth().height(cell * 1.6f)
                .clip(RoundedCornerShape(cell * 0.6f)).background(Color.White.copy(alpha = 0.22f)),
        )
    }
}

/** An empty slot of the add page: a plus, or a spinner while a photo is being saved. */
@Composable
internal fun NewSlot(pw: Dp, ph: Dp, busy: Boolean, onClick: () -> Unit) {
    // The 22dp corner matches LookFrame, so the slot lines up with the look previews.
    Box(
        Modifier.size(pw, ph).clip(RoundedCornerShape(22.dp)).background(Color.White.copy(alpha = 0.06f))
            .border(1.dp, Color.White.copy(alpha = 0.18f), RoundedCornerShape(22.dp))
            .clickable(enabled = !busy, onClick = onClick),
        contentAlignment = Alignment.Center,
    ) {
        if (busy) CircularProgressIndicator(color = Color.White, modifier = Modifier.size(30.dp))
        else Icon(Icons.Rounded.Add, "Add", Modifier.size(40.dp), tint = Color.White.copy(alpha = 0.8f))
    }
}

/**
 * The content sits in a clipped, bordered box of the given size, with the action capsule 10dp
 * below it.
 */
@Composable
private fun LookFrame(pw: Dp, ph: Dp, action: String, onAction: () -> Unit, content: @Composable androidx.compose.foundation.layout.BoxScope.() -> Unit) {
    Column(horizontalAlignment = Alignment.CenterHorizontally) {
        Box(
            Modifier.size(pw, ph).clip(RoundedCornerShape(22.dp))
                .border(0.5.dp, Color.White.copy(alpha = 0.2f), RoundedCornerShape(22.dp)),
            content = content,
        )
        Spacer(Modifier.height(10.dp))
        Text(
            action, color = Color.White, fontSize = 13.sp, fontWeight = FontWeight.SemiBold,
            modifier = Modifier.clip(RoundedCornerShape(50)).background(Color.White.copy(alpha = 0.14f))
                .clickable(onClick = onAction).padding(horizontal = 14.dp, vertical = 7.dp),
        )
    }
}

/**
 * Bottom sheet to add a look: "Your photos" (when [allowPhotos]) and the Comet wallpapers, each
 * opening the full-screen preview at its index. Dragged down, it closes.
 */
@Composable
internal fun ChooseSheet(
    isIt: Boolean,
    allowPhotos: Boolean,
    onDismiss: () -> Unit,
    onPhoto: () -> Unit,
    onPreview: (Int) -> Unit,
) {
    // Drag offset in pixels; it is read inside offset's lambda, so moving the sheet needs only a
    // new layout.
    val dragY = remember { mutableStateOf(0f) }
    Column(
        Modifier.fillMaxWidth().heightIn(max = 620.dp).offset { IntOffset(0, dragY.value.roundToInt()) }
            .clip(RoundedCornerShape(topStart = 30.dp, topEnd = 30.dp)).background(Color(0xFF141417))
            .navigationBarsPadding().padding(horizontal = 14.dp),
    ) {
        // Only this handle strip takes the drag, so the grid below keeps its own scrolling.
        Box(
            Modifier.fillMaxWidth().height(30.dp).pointerInput(Unit) { chooseSheetDrag(onDismiss, dragY) },
            contentAlignment = Alignment.Center,
        ) { Box(Modifier.width(40.dp).height(5.dp).clip(CircleShape).background(Color.White.copy(alpha = 0.3f))) }
        // Two fixed columns; the photo tile and the wallpaper tiles all share this grid.
        LazyVerticalGrid(
            GridCells.Fixed(2), Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(12.dp), verticalArrangement = Arrangement.spacedBy(12.dp),
            content = WallpaperGalleryLambda20(allowPhotos, onPhoto, isIt, onPreview),
        )
    }
}

/** Follows the finger down, never above the sheet's place. */
internal fun verticalDragAction(dragY: MutableState<Float>): (PointerInputChange, Float) -> Unit = { change, dy ->
    change.consume()
    dragY.value = (dragY.value + dy).coerceAtLeast(0f)
}

/**
 * A cancelled drag snaps the sheet back to its place, without closing it.
 */
internal fun dragCancelAction(dragY: MutableState<Float>): () -> Unit = { dragY.value = 0f }

/** Past 160 px the sheet closes; short of it, it springs back. */
internal fun dragEndAction(onClose: () -> Unit, dragY: MutableState<Float>): () -> Unit = {
    if (dragY.value > 160f) onClose()
    dragY.value = 0f
}

/** The preview's home screen over the wallpaper: the time, the dock's apps and the dock. */
@Composable
internal fun HomePreview(settings: LauncherSettings?, apps: List<AppInfo>, time: String, date: String) {
    // Falls back to defaults when settings are null, as the gallery does.
    val s = settings ?: LauncherSettings()
    Column(Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(top = 64.dp)) {
        Text(time, color = Color.White, fontSize = 44.sp, fontWeight = FontWeight.Light, modifier = Modifier.padding(start = 24.dp))
        Text(date, color = Color.White.copy(alpha = 0.8f), fontSize = 15.sp, modifier = Modifier.padding(start = 26.dp))
        Spacer(Modifier.weight(1f))
        // Uses the user's settings, so the dock order and icon shape match the real home screen.
        PreviewIcons(apps, s, Modifier.padding(horizontal = 14.dp, vertical = 90.dp)
            .clip(RoundedCornerShape(30.dp)).background(Color.White.copy(alpha = 0.18f)).padding(vertical = 12.dp))
    }
}

/** The preview's lock screen over the wallpaper: date, big time and the apps at the bottom. */
@Composable
internal fun LockPreview(time: String, date: String, apps: List<AppInfo>) {
    Column(
        Modifier.fillMaxSize().statusBarsPadding().navigationBarsPadding().padding(top = 64.dp),
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        Text(date, color = Color.White, fontSize = 17.sp, fontWeight = FontWeight.SemiBold)
        Text(time, color = Color.White, fontSize = 88.sp, fontWeight = FontWeight.Bold)
        Spacer(Modifier.weight(1f))
        // Passes default settings, so the lock preview ignores the user's dock and icon shape.
        PreviewIcons(apps, LauncherSettings(), Modifier.padding(bottom = 90.dp))
    }
}

@Composable
private fun PreviewIcons(apps: List<AppInfo>, s: LauncherSettings, modifier: Modifier) {
    // Blank entries and "-" are dropped: "a, -,b" gives [a, b].
    val dock = s.dockPackages.split(',').map { it.trim() }.filter { it.isNotEmpty() && it != "-" }
    // Dock apps come first in dock order, then the other apps; distinctBy keeps the first copy,
    // and at most four are shown. Dock packages with no matching app are skipped.
    val shown = (dock.mapNotNull { p -> apps.firstOrNull { it.packageName == p } } + apps).distinctBy { it.packageName }.take(4)
    Row(modifier.fillMaxWidth(), horizontalArrangement = Arrangement.SpaceEvenly) {
        shown.forEach { app ->
            val icon = app.icon
            // An app without an icon gets a half-white box with a fixed 14dp corner instead of the
            // chosen shape.
            if (icon != null) Image(icon, app.label, Modifier.size(54.dp).clip(RoundedCornerShape(54.dp * iconCornerFraction(s.iconShape))))
            else Box(Modifier.size(54.dp).clip(RoundedCornerShape(14.dp)).background(Color.White.copy(alpha = 0.5f)))
        }
    }
}
