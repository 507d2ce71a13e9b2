/*
 * Builds a full-screen search sheet that filters installed apps, phone contacts and a fixed list
 * of quick actions as the user types, and also offers web search and an optional ask-AI row.
 * SpotlightSearch holds the query and derives each result section from it. App and action hits are
 * computed in memory, while contacts come from searchContacts on the IO dispatcher and are fetched
 * again whenever the query or the permission counter changes. The shared progress animatable
 * drives entry and exit: dismiss animates it to 0 before calling onClose, whereas launches call
 * onClose directly. A single pull offset, fed by both direct drags and leftover list scroll, moves
 * and fades the sheet, and closes it once it passes 110dp.
 */
package com.syrilix.ui.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.provider.AlarmClock
import android.provider.ContactsContract
import android.provider.Settings
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.animation.core.Animatable
import androidx.compose.animation.core.FastOutSlowInEasing
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.gestures.detectVerticalDragGestures
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Alarm
import androidx.compose.material.icons.rounded.BatteryFull
import androidx.compose.material.icons.rounded.Bluetooth
import androidx.compose.material.icons.rounded.Call
import androidx.compose.material.icons.rounded.Cancel
import androidx.compose.material.icons.rounded.LightMode
import androidx.compose.material.icons.rounded.Search
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.Sms
import androidx.compose.material.icons.rounded.Timer
import androidx.compose.material.icons.rounded.VolumeUp
import androidx.compose.material.icons.rounded.Wifi
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.CompositionLocalProvider
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusRequester
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.graphics.vector.ImageVector
import androidx.compose.ui.input.nestedscroll.NestedScrollConnection
import androidx.compose.ui.input.nestedscroll.NestedScrollSource
import androidx.compose.ui.input.nestedscroll.nestedScroll
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Velocity
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.model.AppInfo
import com.syrilix.ui.components.Backdrop
import com.syrilix.ui.components.LocalGlassBackdrop
import com.syrilix.ui.components.liquidGlassSurface
import com.syrilix.ui.glass.wallpaperFrost
import dev.liquidglass.compose.LiquidGlassProviderState
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Quick actions matched by the search query.
 * Each item opens a system settings screen, panel or app intent.
 */
fun quickActions(): List<QuickAction> = listOf(
    QuickAction("Wi-Fi", "Wi-Fi", listOf("wifi", "wi-fi", "rete", "internet"), Icons.Rounded.Wifi) { c ->
        c.startActivity(Intent(Settings.Panel.ACTION_WIFI).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Bluetooth", "Bluetooth", listOf("bluetooth", "cuffie", "headphones"), Icons.Rounded.Bluetooth) { c ->
        c.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Imposta una sveglia", "Set an alarm", listOf("sveglia", "alarm"), Icons.Rounded.Alarm) { c ->
        c.startActivity(Intent(AlarmClock.ACTION_SET_ALARM).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Avvia un timer", "Start a timer", listOf("timer", "conto alla rovescia"), Icons.Rounded.Timer) { c ->
        c.startActivity(Intent(AlarmClock.ACTION_SET_TIMER).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Luminosità e display", "Display settings", listOf("luminosità", "display", "schermo", "brightness"), Icons.Rounded.LightMode) { c ->
        c.startActivity(Intent(Settings.ACTION_DISPLAY_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Batteria", "Battery", listOf("batteria", "battery", "risparmio"), Icons.Rounded.BatteryFull) { c ->
        c.startActivity(Intent(Intent.ACTION_POWER_USAGE_SUMMARY).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Suoni e vibrazione", "Sound", listOf("suoni", "volume", "suoneria", "sound"), Icons.Rounded.VolumeUp) { c ->
        c.startActivity(Intent(Settings.ACTION_SOUND_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Nuovo messaggio", "New message", listOf("messaggio", "sms", "scrivi", "message"), Icons.Rounded.Sms) { c ->
        c.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Chiama", "Call", listOf("chiama", "telefono", "call", "phone"), Icons.Rounded.Call) { c ->
        c.startActivity(Intent(Intent.ACTION_DIAL).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
    QuickAction("Impostazioni", "Settings", listOf("impostazioni", "settings"), Icons.Rounded.Settings) { c ->
        c.startActivity(Intent(Settings.ACTION_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    },
)

/**
 * Returns up to limit distinct display names that contain q, sorted by name, each paired with the
 * first phone number the cursor yields for it. A blank query, a missing READ_CONTACTS grant, a
 * null cursor or any thrown error all give an empty list, so callers never see an exception.
 */
suspend fun searchContacts(ctx: Context, q: String, limit: Int = 6): List<ContactHit> = withContext(Dispatchers.IO) {
    if (q.isBlank()) return@withContext emptyList()
    if (ctx.checkSelfPermission(Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) return@withContext emptyList()
    runCatching {
        val out = mutableListOf<ContactHit>()
        val uri = ContactsContract.CommonDataKinds.Phone.CONTENT_URI
        ctx.contentResolver.query(
            uri,
            arrayOf(
                ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER,
            ),
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} LIKE ?",
            arrayOf("%$q%"),
            "${ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME} ASC",
        )?.use { c ->
            val seen = HashSet<String>()
            // The loop stops once limit hits are collected; rows skipped as duplicates do not
            // count toward that limit.
            while (c.moveToNext() && out.size < limit) {
                // Rows without a display name are skipped.
                val name = c.getString(0) ?: continue
                // HashSet.add returns false for a name already taken, so only the first row the
                // cursor returns for each name is kept, along with its number.
                if (!seen.add(name)) continue
                out.add(ContactHit(name, c.getString(1)))
            }
        }
        out
    }.getOrElse { emptyList() }
}

/**
 * Full-screen search sheet: a search field on top and sectioned results below
 * (ask AI, apps, contacts, quick actions, web search).
 * Opens with a spring; closes with a tween on back, backdrop tap or an upward drag.
 */
@Composable
fun SpotlightSearch(
    apps: List<AppInfo>,
    isIt: Boolean,
    state: LiquidGlassProviderState?,
    iconTone: String,
    iconShape: String,
    progress: Animatable<Float, *>,
    onLaunch: (AppInfo) -> Unit,
    onClose: () -> Unit,
    onAskAi: ((String) -> Unit)? = null,
) {
    val ctx = LocalContext.current
    val scope = rememberCoroutineScope()
    // Latches true on the first dismiss, so repeated back presses, taps or pulls past the
    // threshold start only one exit animation; the open effect also skips focusing once it is set.
    var closing by remember { mutableStateOf(false) }
    var query by remember { mutableStateOf("") }
    // Latest contact hits for the current query; the effect below replaces this list.
    var contacts by remember { mutableStateOf<List<ContactHit>>(emptyList()) }
    val focus = remember { FocusRequester() }
    val kbd = LocalSoftwareKeyboardController.current
    // Bumped after each permission result so the grant is re-checked and
    // the contacts query runs again.
    var permissionAsked by remember { mutableIntStateOf(0) }
    // The callback bumps the counter whatever the user answers; the actual grant is read back
    // through checkSelfPermission.
    val contactsLauncher = rememberLauncherForActivityResult(
        ActivityResultContracts.RequestPermission(),
    ) { permissionAsked++ }
    // Cached per counter value, so the grant is re-read only after a permission result arrives,
    // not on every recomposition.
    val hasContacts = remember(permissionAsked) {
        ctx.checkSelfPermission(Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
    }

    // A new query restarts the effect and cancels the previous search, so a slow older lookup
    // cannot overwrite newer results. The query is trimmed first, so "  ann " searches for "ann".
    LaunchedEffect(query, permissionAsked) {
        contacts = searchContacts(ctx, query.trim())
    }
    // Runs once on entry. The spring animates the sheet in; with damping 0.86 it may pass 1
    // slightly before settling. The field is focused only after the spring ends, and only if no
    // dismiss began meanwhile. runCatching stops an exception from requestFocus from ending the
    // effect.
    LaunchedEffect(Unit) {
        progress.animateTo(1f, spring(dampingRatio = 0.86f, stiffness = 380f))
        if (!closing) runCatching { focus.requestFocus() }
    }

    // With an empty query, this shows the 8 most recently installed apps. Otherwise it keeps apps
    // whose label contains the query, ignoring case, puts prefix matches first and caps the list
    // at 12. For "ca" and the apps Music cast, Calendar and Camera, all three match. The sort key
    // is false for Calendar and Camera, and false sorts before true. Because the sort is stable,
    // the result is Calendar, Camera, Music cast.
    val appHits = remember(query, apps) {
        val q = query.trim().lowercase()
        if (q.isEmpty()) apps.sortedByDescending { it.installTime }.take(8)
        else apps.filter { it.label.lowercase().contains(q) }
            .sortedWith(compareBy { !it.label.lowercase().startsWith(q) })
            .take(12)
    }
    // An action matches when one of its keys starts with the query, the query starts with a key,
    // or either label contains it. "bat" finds Battery through the key "batteria", and "wifi home"
    // finds Wi-Fi because it starts with "wifi". An empty query gives no actions.
    val actionHits = remember(query) {
        val q = query.trim().lowercase()
        if (q.isEmpty()) emptyList()
        else quickActions().filter { a ->
            a.keys.any { it.startsWith(q) || q.startsWith(it) } ||
                a.it.lowercase().contains(q) || a.en.lowercase().contains(q)
        }
    }

    // Animated exit: it hides the keyboard, tweens progress to 0 over 240ms and only then calls
    // onClose. The closing flag turns any later call into a no-op.
    val dismiss = {
        if (!closing) {
            closing = true
            kbd?.hide()
            scope.launch {
                progress.animateTo(0f, tween(240, easing = FastOutSlowInEasing))
                onClose()
            }
        }
    }

    // Starts the intent if possible, then closes the sheet either way.
    fun go(i: Intent) {
        // runCatching absorbs a failed start, for example when no activity handles the intent, so
        // the sheet still closes. Unlike dismiss, this path calls onClose directly without the
        // exit tween.
        runCatching { ctx.startActivity(i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)) }
        onClose()
    }

    // Back runs the animated exit rather than closing at once.
    BackHandler { dismiss() }

    // Drag-to-dismiss: pulling up past 110dp closes the sheet.
    var dragInProgress by remember { mutableFloatStateOf(0f) }
    // The pull threshold in pixels for the current density; 110dp is 330px at density 3.
    val cancelAt = with(LocalDensity.current) { 110.dp.toPx() }
    // Upward scroll left over by the list pulls the sheet; downward scroll
    // first gives the pull back before the list scrolls.
    val nestedScroll = remember {
        object : NestedScrollConnection {
            /**
             * While the sheet is pulled up, a downward scroll first undoes the pull and is
             * reported as fully consumed, so the list stays still until the pull reaches zero.
             * With a 50px pull and a 20px downward delta, the pull drops to 30px.
             */
            override fun onPreScroll(available: Offset, source: NestedScrollSource): Offset {
                if (dragInProgress > 0f && available.y > 0f) {
                    val consume = available.y
                    dragInProgress = (dragInProgress - consume).coerceAtLeast(0f)
                    return available
                }
                return Offset.Zero
            }
            /**
             * Upward delta that the list could not use, coming from a finger drag rather than a
             * fling, is added to the pull. At a 300px pull, a leftover of -40px makes 340px, which
             * passes the 330px threshold and dismisses the sheet.
             */
            override fun onPostScroll(consumed: Offset, available: Offset, source: NestedScrollSource): Offset {
                if (available.y < 0f && source == NestedScrollSource.UserInput) {
                    if (dragInProgress > 0f || available.y < 0f) {
                        dragInProgress = (dragInProgress - available.y).coerceAtLeast(0f)
                        if (dragInProgress > cancelAt) dismiss()
                        return available
                    }
                }
                return Offset.Zero
            }
            /**
             * After a fling, a pull that falls short of the threshold snaps back to zero.
             */
            override suspend fun onPostFling(consumed: Velocity, available: Velocity): Velocity {
                if (dragInProgress < cancelAt) dragInProgress = 0f
                return Velocity.Zero
            }
        }
    }

    // The root fills the screen and fades with progress. A tap that no row handles closes the
    // sheet, and direct vertical drags feed the same pull offset that the nested scroll uses.
    Box(
        Modifier
            .fillMaxSize()
            .graphicsLayer { alpha = progress.value.coerceIn(0f, 1f) }
            .clickable(interactionSource = remember { MutableInteractionSource() }, indication = null) { dismiss() }
            .pointerInput(Unit) {
                // dragAmount is negative when moving up, so subtracting it grows the pull; once
                // the sheet is pulled, downward drags shrink the pull back toward zero. Drags that
                // neither start nor undo a pull are left unconsumed. Releasing short of the
                // threshold, or cancelling, resets the pull.
                detectVerticalDragGestures(
                    onDragEnd = {
                        if (dragInProgress < cancelAt) dragInProgress = 0f
                    },
                    onDragCancel = { dragInProgress = 0f },
                    onVerticalDrag = { change, dragAmount ->
                        if (dragAmount < 0f || dragInProgress > 0f) {
                            dragInProgress = (dragInProgress - dragAmount).coerceAtLeast(0f)
                            if (dragInProgress > cancelAt) dismiss()
                            change.consume()
                        }
                    },
                )
            }
            .nestedScroll(nestedScroll),
    ) {
        // When a glass provider state is present, the heavy backdrop is passed to every glass
        // surface below through LocalGlassBackdrop, and a frosted black layer is drawn behind the
        // content. Without a state, the surfaces get null.
        val inner = if (state != null) Backdrop.heavy else null
        if (state != null) {
            Box(
                Modifier
                    .matchParentSize()
                    .background(Color.Black)
                    .wallpaperFrost(true, tint = Color.Black.copy(alpha = 0.25f), fallback = Color(0xFF0A0A0D)),
            )
        }
        CompositionLocalProvider(LocalGlassBackdrop provides inner) {
            Column(
                Modifier
                    .fillMaxSize()
                    .statusBarsPadding()
                    .imePadding()
                    .padding(horizontal = 16.dp)
                    .graphicsLayer {
                        val p = progress.value
                        // At p = 0 the content sits 120dp above its place and slides down to 0 at
                        // p = 1; the pull then lifts it further by its own pixel amount.
                        translationY = (1f - p) * -120.dp.toPx() - dragInProgress
                        // Fades with the pull rather than with progress: at a pull equal to
                        // cancelAt, alpha is 1 − 1/1.6 = 0.375.
                        alpha = (1f - dragInProgress / (cancelAt * 1.6f)).coerceIn(0f, 1f)
                        // Scales from 0.94 at p = 0 to 1.0 at p = 1.
                        val s = 0.94f + p * 0.06f
                        scaleX = s; scaleY = s
                    },
            ) {
                Spacer(Modifier.height(14.dp))
                Row(
                    Modifier
                        .fillMaxWidth()
                        .height(50.dp)
                        .liquidGlassSurface(inner, 25.dp)
                        .padding(horizontal = 16.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    Icon(Icons.Rounded.Search, null, Modifier.size(20.dp), Color.White.copy(alpha = 0.8f))
                    Spacer(Modifier.width(10.dp))
                    Box(Modifier.weight(1f)) {
                        // The placeholder shows under the field only while the query is empty, and
                        // is in Italian when isIt is true.
                        if (query.isEmpty()) {
                            Text(
                                if (isIt) "Cerca app, contatti, azioni" else "Search apps, contacts, actions",
                                color = Color.White.copy(alpha = 0.55f), fontSize = 17.sp,
                            )
                        }
                        // On the keyboard's search key, the first app hit is launched; the web
                        // search runs only when there are no app hits. With an empty query,
                        // appHits holds the recent apps, so pressing search then opens the most
                        // recently installed app.
                        BasicTextField(
                            value = query,
                            onValueChange = { query = it },
                            modifier = Modifier.fillMaxWidth().focusRequester(focus),
                            textStyle = TextStyle(color = Color.White, fontSize = 17.sp),
                            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
                            keyboardActions = KeyboardActions(onSearch = {
                                appHits.firstOrNull()?.let { onLaunch(it); onClose() }
                                    ?: go(Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", query))
                            }),
                            singleLine = true,
                            cursorBrush = SolidColor(Color(0xFF0A84FF)),
                        )
                    }
                    // The clear button appears only when there is text. Clearing the query returns
                    // the apps section to the recent list and hides the other query-driven
                    // sections.
                    if (query.isNotEmpty()) {
                        Icon(
                            Icons.Rounded.Cancel, null,
                            Modifier.size(20.dp).clip(CircleShape).clickable { query = "" },
                            tint = Color.White.copy(alpha = 0.6f),
                        )
                    }
                }
                Spacer(Modifier.height(14.dp))

                // Sections appear in this order: ask AI, apps, contacts, actions and web search.
                // The last three appear only for a non-blank query.
                LazyColumn(
                    Modifier.fillMaxSize(),
                    contentPadding = PaddingValues(bottom = 30.dp),
                ) {
                    // This row needs both a callback and a non-blank query. Tapping it hides the
                    // keyboard and passes on the untrimmed query.
                    if (onAskAi != null && query.isNotBlank()) item {
                        Column(Modifier.fillMaxWidth().liquidGlassSurface(inner, 22.dp)) {
                            Row2(Icons.Rounded.Search, query, null) {
                                kbd?.hide()
                                onAskAi(query)
                            }
                        }
                    }
                    // Shown even for an empty query, when it lists the recent apps.
                    if (appHits.isNotEmpty()) item {
                        Column {
                            Section(if (isIt) "App" else "Apps")
                            Column(Modifier.fillMaxWidth().liquidGlassSurface(inner, 22.dp)) {
                                appHits.forEach { app ->
                                    Row2(Icons.Rounded.Search, app.label, null) { onLaunch(app); onClose() }
                                }
                            }
                        }
                    }
                    if (query.isNotBlank()) {
                        item {
                            Column {
                                Section(if (isIt) "Contatti" else "Contacts")
                                Column(Modifier.fillMaxWidth().liquidGlassSurface(inner, 22.dp)) {
                                    // Without the grant, the card holds a single row that requests
                                    // READ_CONTACTS. With the grant, it lists the hits and stays
                                    // empty when nothing matches.
                                    if (!hasContacts) {
                                        Row2(
                                            Icons.Rounded.Call,
                                            if (isIt) "Consenti l'accesso ai contatti" else "Allow access to contacts",
                                            null,
                                        ) { contactsLauncher.launch(Manifest.permission.READ_CONTACTS) }
                                    } else {
                                        contacts.forEach { c ->
                                            Row2(Icons.Rounded.Call, c.name, c.number) {
                                                // A contact without a number dials an empty tel URI.
                                                go(Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", c.number.orEmpty(), null)))
                                            }
                                        }
                                    }
                                }
                            }
                        }
                        if (actionHits.isNotEmpty()) item {
                            Column {
                                Section(if (isIt) "Azioni" else "Actions")
                                Column(Modifier.fillMaxWidth().liquidGlassSurface(inner, 22.dp)) {
                                    actionHits.forEach { a ->
                                        Row2(a.icon, if (isIt) a.it else a.en, null) {
                                            // runCatching absorbs a failing action so the sheet
                                            // still closes.
                                            runCatching { a.action(ctx) }
                                            onClose()
                                        }
                                    }
                                }
                            }
                        }
                        item {
                            Column(Modifier.fillMaxWidth().liquidGlassSurface(inner, 22.dp)) {
                                // The query appears as the row's second line and is sent as the
                                // "query" extra.
                                Row2(Icons.Rounded.Search, if (isIt) "Cerca sul web" else "Search the web", query) {
                                    go(Intent(Intent.ACTION_WEB_SEARCH).putExtra("query", query))
                                }
                            }
                        }
                    }
                }
            }
        }
    }
}

@Composable
internal fun Section(title: String) {
    // Header text placed above each result card.
    Text(
        title,
        Modifier.padding(start = 8.dp, top = 12.dp, bottom = 8.dp),
        color = Color.White.copy(alpha = 0.75f),
        fontSize = 14.sp, fontWeight = FontWeight.SemiBold,
    )
}

/**
 * One tappable result row. The icon sits in a 38dp circle drawn with the backdrop from
 * LocalGlassBackdrop, and the label is cut to one line with an ellipsis. When trailing is not
 * null, it adds a dimmer second line, such as a phone number or the query.
 */
@Composable
internal fun Row2(icon: ImageVector, label: String, trailing: String? = null, onClick: () -> Unit) {
    Row(
        Modifier.fillMaxWidth().clickable(onClick = onClick)
            .padding(horizontal = 14.dp, vertical = 11.dp),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Box(
            Modifier.size(38.dp).clip(CircleShape)
                .liquidGlassSurface(LocalGlassBackdrop.current, 19.dp, shadowed = false),
            contentAlignment = Alignment.Center,
        ) {
            Icon(icon, null, Modifier.size(20.dp), Color.White)
        }
        Spacer(Modifier.width(12.dp))
        Column(Modifier.weight(1f)) {
            Text(label, color = Color.White, fontSize = 16.sp, fontWeight = FontWeight.Medium, maxLines = 1, overflow = TextOverflow.Ellipsis)
            if (trailing != null) {
                Text(trailing, color = Color.White.copy(alpha = 0.6f), fontSize = 13.sp, maxLines = 1)
            }
        }
    }
}
