/*
 * Gathers unrelated helpers in the companion of an abstract class, whose own instance methods turn
 * font resources and font lists into typefaces while its other members are left abstract for
 * subclasses. Many helpers depend on each other: getTempFile, copyToFile and closeQuietly support
 * createFromResourcesFontFile, and mmap produces the buffer that read parses for emoji metadata.
 * Others are SDK-gated shims for tracing, handlers, permissions, receivers, windows and editor
 * info. Several of these store per-view state in view tags and reach private library classes
 * through the reflective newInternal, get and set helpers at the bottom. isEnabled fills two
 * mutable companion fields on its first call below API 29, and build turns the clock, battery,
 * weather store and device fields into a plain-text summary.
 */
package androidx.tracing

import android.app.AppOpsManager
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.BroadcastReceiver
import android.content.ContentResolver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.pm.ProviderInfo
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.net.Uri
import android.os.BatteryManager
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.os.StrictMode
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.format.DateFormat
import android.util.Log
import android.util.SparseArray
import android.view.HapticFeedbackConstants
import android.view.KeyEvent
import android.view.View
import android.view.Window
import android.view.inputmethod.EditorInfo
import androidx.activity.compose.BackHandler
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.interaction.collectIsPressedAsState
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.imePadding
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Add
import androidx.compose.material.icons.rounded.Check
import androidx.compose.material.icons.rounded.ChevronLeft
import androidx.compose.material.icons.rounded.Widgets
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.State
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.produceState
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.ImageBitmap
import androidx.compose.ui.graphics.Shadow
import androidx.compose.ui.graphics.SolidColor
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.input.pointer.PointerEventPass
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.layout.boundsInWindow
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.layout.onSizeChanged
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalView
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.text.input.PasswordVisualTransformation
import androidx.compose.ui.text.rememberTextMeasurer
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.compose.ui.viewinterop.AndroidView
import androidx.concurrent.futures.AbstractResolvableFuture
import androidx.core.app.NotificationManagerCompat
import androidx.core.content.res.FontResourcesParserCompat
import androidx.core.graphics.drawable.toBitmap
import androidx.core.os.BuildCompat
import androidx.core.provider.FontRequest
import androidx.core.provider.FontsContractCompat
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.datastore.core.DataMigration
import androidx.datastore.core.DataStore
import androidx.emoji2.text.DefaultEmojiCompatConfig
import androidx.emoji2.text.FontRequestEmojiCompatConfig
import androidx.emoji2.text.MetadataRepo
import androidx.emoji2.text.flatbuffer.MetadataList
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.savedstate.SavedStateRegistryOwner
import com.syrilix.R
import com.syrilix.data.WeatherState
import com.syrilix.data.WeatherStore
import com.syrilix.media.Badges
import com.syrilix.model.AppInfo
import com.syrilix.model.HomeFolder
import com.syrilix.model.IconStyle
import com.syrilix.model.LauncherSettings
import com.syrilix.ui.ai.aiGradient
import com.syrilix.ui.appwidget.AppWidgetStore
import com.syrilix.ui.components.Backdrop
import com.syrilix.ui.components.BoundsHolder
import com.syrilix.ui.components.bakeCometIcons
import com.syrilix.ui.components.IconTile
import com.syrilix.ui.settings.settingsGlass
import java.io.Closeable
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.lang.ref.WeakReference
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.MappedByteBuffer
import java.nio.channels.FileChannel
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.util.Collections
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds no instance state of its own. Subclasses supply the abstract hooks and may override the
 * open font methods, which rely only on the companion helpers.
 */
abstract class Trace {

    constructor() {
        ConcurrentHashMap<Any, Any>()
    }

    constructor(ignored: Int)

    /**
     * These abstract hooks have no behaviour here, so each subclass decides what they do and what
     * the Boolean results mean.
     */
    abstract fun casListeners(future: AbstractResolvableFuture<*>, listener: Any?): Boolean

    abstract fun casValue(future: AbstractResolvableFuture<*>, expected: Any?, value: Any?): Boolean

    abstract fun casWaiters(future: AbstractResolvableFuture<*>, expected: Any?, value: Any?): Boolean

    abstract fun createFromFontFamilyFilesResourceEntry(context: Context, filesEntry: FontResourcesParserCompat.FontFamilyFilesResourceEntry, resources: Resources): Typeface?

    abstract fun createFromFontInfo(context: Context, fonts: Array<FontsContractCompat.FontInfo>): Typeface?

    open fun createFromFontInfoWithFallback(context: Context, fonts: List<*>): Typeface? {
        // The base version always throws, so an instance that doesn't override it fails whenever
        // it is called.
        throw IllegalStateException("createFromFontInfoWithFallback must only be called on API 29+")
    }

    /**
     * Copies raw resource id into a fresh cache file, builds the typeface from that path, then
     * deletes the file. It returns null when no temp file can be made, when the copy fails, or
     * when a RuntimeException is thrown, including a not-found error from opening the resource.
     * The style argument is not read.
     */
    open fun createFromResourcesFontFile(context: Context, resources: Resources, id: Int, style: String?): Typeface? {
        // getTempFile returns null when there is no cache directory or when all of its candidate
        // names are taken.
        val file = getTempFile(context) ?: return null
        try {
            if (!copyToFile(file, resources, id)) return null
            // The typeface must be created here, before the finally block deletes the file it
            // reads from.
            return Typeface.createFromFile(file.path)
        } catch (e: RuntimeException) {
            return null
        } finally {
            // Runs on every path, including success, so no temp font file is left behind in the
            // cache directory.
            file.delete()
        }
    }

    /**
     * Scores each font by its distance from weight 400, doubled, plus 1 when it is italic, and
     * keeps the lowest score. For example, an italic 400 scores 1, an upright 500 scores 200 and
     * an upright 300 also scores 200. The italic 400 therefore wins, and between equal scores the
     * earlier font is kept.
     */
    open fun findBestInfo(fonts: Array<FontsContractCompat.FontInfo>): FontsContractCompat.FontInfo? {
        var result: FontsContractCompat.FontInfo? = null
        // Starts at the largest Int so that any real score is lower; the null check below also
        // makes the first font the first candidate.
        var score = Integer.MAX_VALUE

        fonts.map { info ->
            val diff = abs(info.weight - 400) * 2 + (if (info.isItalic) 1 else 0)
            // The comparison is strict, so a later font with the same score never replaces an
            // earlier one.
            if (result == null || score > diff) {
                result = info
                score = diff
            }
        }
        // An empty array leaves result null.
        return result
    }

    abstract fun onFailed(throwable: Throwable?)

    abstract fun onLoaded(metadataRepo: MetadataRepo)

    abstract fun putNext(waiter: Any, next: Any?)

    abstract fun putThread(waiter: Any, newValue: Thread?)

    abstract fun setAppearanceLightNavigationBars(b: Boolean)

    abstract fun setAppearanceLightStatusBars(b: Boolean)

    companion object {
        @JvmField
        var sActionBarFieldsFetched: Boolean = false

        @JvmField
        var sActionBarOnMenuKeyMethod: Method? = null

        // Filled by isEnabled on its first call below API 29 and reused afterwards. While it stays
        // null, the next call retries the reflection.
        @JvmField
        var sIsTagEnabledMethod: Method? = null

        // Holds the reflected value of the platform app trace tag, which isEnabled passes to the
        // cached method. It stays 0 until isEnabled fills it.
        @JvmField
        var sTraceTagApp: Long = 0L

        // Streams the whole input into file and returns true, or logs and returns false on an
        // IOException. It closes the output stream but not the input stream, which stays owned by
        // the caller.
        @JvmStatic
        fun copyToFile(file: File, stream: InputStream): Boolean {
            // Lifts the disk-write restriction for this thread and keeps the previous policy,
            // which the finally block restores even when copying fails.
            val allowThreadDiskWrites = StrictMode.allowThreadDiskWrites()
            var out: FileOutputStream? = null
            try {
                // Opening with append set to false truncates any existing content, so the file
                // holds only this stream.
                out = FileOutputStream(file, false)
                val buffer = ByteArray(1024)
                while (true) {
                    // Reads up to 1024 bytes at a time; a result of -1 marks the end of the
                    // stream.
                    val bytes = stream.read(buffer)
                    if (bytes == -1) {
                        break
                    }
                    out.write(buffer, 0, bytes)
                }
                return true
            } catch (io: IOException) {
                Log.e("TypefaceCompatUtil", "Error copying resource contents to temp file: " + io.message)
                return false
            } finally {
                closeQuietly(out)
                StrictMode.setThreadPolicy(allowThreadDiskWrites)
            }
        }

        // Opens raw resource i and copies it into file through the stream overload. A missing
        // resource throws from openRawResource and is not caught here, so it reaches the caller.
        @JvmStatic
        fun copyToFile(file: File, resources: Resources, i: Int): Boolean {
            var inputResources: InputStream? = null

            try {
                inputResources = resources.openRawResource(i)
                val copied = copyToFile(file, inputResources)
                return copied
            } finally {
                // Runs after the copy whatever the outcome, so the resource stream is closed even
                // when copying throws.
                closeQuietly(inputResources)
            }
        }

        // Full-screen page for entering an optional personal key, with Save and Remove actions and
        // a floating back button. It shows Italian or English text depending on italian. Every
        // action ends by calling onBack, so the caller is expected to close the page there.
        @JvmStatic
        @Composable
        fun AiKeyPage(
            italian: Boolean,
            current: String,
            onSave: (String) -> Unit,
            onBack: () -> Unit
        ) {
            // The state is seeded from current once. Because remember has no key, a later change
            // to current doesn't reset what the user has typed.
            var key by remember { mutableStateOf(current) }
            // System back only calls onBack and does not save, so any edit is dropped.
            BackHandler { onBack() }

            val white = Color.White
            val title = if (italian) "Chiave personale" else "Personal key"
            val description =
                if (italian) "Facoltativa. Senza chiave Comet AI usa gratis il server di Comet. " +
                            "Con una tua chiave di Google AI Studio le domande vanno direttamente a " +
                            "Gemini di Google, con il tuo account e alle sue condizioni (servono 18 anni). " +
                            "La chiave resta solo su questo telefono." else
                            "Optional. Without a key Comet AI uses the Comet server for free. " +
                            "With your own Google AI Studio key, questions go straight to Google's Gemini, " +
                            "under your account and its terms (18+). The key stays on this phone only."

            Box(Modifier.fillMaxSize()) {
                Column(
                    Modifier
                        .fillMaxSize()
                        .statusBarsPadding()
                        .imePadding()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = 16.dp)
                ) {
                    Spacer(Modifier.height(76.dp))
                    Text(
                        title,
                        Modifier.padding(start = 8.dp, bottom = 10.dp),
                        color = white,
                        fontSize = 34.sp,
                        fontWeight = FontWeight.Bold
                    )
                    Text(
                        description,
                        Modifier.padding(start = 8.dp, end = 8.dp, bottom = 18.dp),
                        color = white.copy(alpha = 0.65f),
                        fontSize = 15.sp,
                        lineHeight = 20.sp
                    )
                    // The placeholder and the text field share this Box, so the hint is drawn
                    // underneath the empty field rather than beside it.
                    Box(
                        Modifier
                            .fillMaxWidth()
                            .settingsGlass(Backdrop.heavy, 22.dp)
                            .padding(horizontal = 18.dp, vertical = 16.dp)
                    ) {
                        // The hint shows only while the edited key is empty.
                        if (key.length == 0) {
                            Text(
                                if (italian) "Incolla la chiave (AIza…)" else "Paste the key (AIza…)",
                                color = white.copy(alpha = 0.4f),
                                fontSize = 17.sp
                            )
                        }
                        // The field is single-line, uses a password keyboard and masks its
                        // characters, so the key is never shown in clear.
                        BasicTextField(
                            value = key,
                            onValueChange = { d -> key = d },
                            modifier = Modifier.fillMaxWidth(),
                            textStyle = TextStyle(color = white, fontSize = 17.sp),
                            keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Password),
                            singleLine = true,
                            visualTransformation = PasswordVisualTransformation(),
                            cursorBrush = SolidColor(Color(0xFF5BE0FF))
                        )
                    }
                    Spacer(Modifier.height(16.dp))
                    Text(
                        if (italian) "Salva" else "Save",
                        Modifier
                            .fillMaxWidth()
                            .clip(RoundedCornerShape(50))
                            .background(aiGradient)
                            .clickable {
                                // The key is trimmed before it is saved, so "  abc \n" is stored
                                // as "abc". An all-blank entry is saved as "", which the remove
                                // action below also uses.
                                onSave(key.trim())
                                onBack()
                            }
                            .padding(vertical = 15.dp),
                        color = white,
                        fontSize = 17.sp,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                    // The remove action depends on the saved value current, not on the text being
                    // edited, so it appears only when a key already exists.
                    if (current.length > 0) {
                        Spacer(Modifier.height(10.dp))
                        Text(
                            if (italian) "Rimuovi la chiave" else "Remove the key",
                            Modifier
                                .fillMaxWidth()
                                .settingsGlass(Backdrop.heavy, 22.dp)
                                .clickable {
                                    // Saving an empty string is how removal is signalled to
                                    // onSave.
                                    onSave("")
                                    onBack()
                                }
                                .padding(vertical = 15.dp),
                            color = Color(0xFFFF453A),
                            fontSize = 16.sp,
                            fontWeight = FontWeight.SemiBold,
                            textAlign = TextAlign.Center
                        )
                    }
                    Spacer(Modifier.height(40.dp))
                }
                // Declared after the Column in the same Box, so the back button is drawn above the
                // scrolling content at the top left.
                Box(
                    Modifier
                        .statusBarsPadding()
                        .padding(start = 16.dp, top = 10.dp)
                        .size(52.dp)
                        .clip(CircleShape)
                        .background(white.copy(alpha = 0.14f))
                        .clickable { onBack() },
                    contentAlignment = Alignment.Center
                ) {
                    Icon(
                        Icons.Rounded.ChevronLeft,
                        contentDescription = null,
                        modifier = Modifier.size(30.dp),
                        tint = white
                    )
                }
            }
        }

        // Draws one app icon with an optional badge, label and selection dot. In selection mode a
        // tap toggles selection and the icon can wobble. Otherwise a tap reports the icon's window
        // bounds through onLaunchBounds and then calls onClick, and a long press gives haptic
        // feedback and passes the same bounds to onLongClick.
        @OptIn(ExperimentalFoundationApi::class)
        @JvmStatic
        @Composable
        fun AppIconItem(
            app: AppInfo,
            iconStyle: IconStyle,
            iconSize: Int,
            showLabel: Boolean,
            labelSize: Int,
            onClick: () -> Unit,
            onLongClick: (androidx.compose.ui.geometry.Rect) -> Unit,
            modifier: Modifier = Modifier,
            selecting: Boolean,
            wobble: State<Float>?,
            onToggleSelect: (() -> Unit)?,
            selected: Boolean,
            onLaunchBounds: ((androidx.compose.ui.geometry.Rect) -> Unit)?,
            iconPack: String?,
            iconShape: String?
        ) {
            val view = LocalView.current
            val interactionSource = remember { MutableInteractionSource() }
            val pressed by interactionSource.collectIsPressedAsState()
            // Springs the icon's scale to 0.9 while pressed and back to 1.0 on release. The
            // interaction source is shared with the click modifiers below, so the press state
            // comes from those gestures.
            val press = animateFloatAsState(
                if (pressed) 0.9f else 1.0f,
                spring(dampingRatio = 0.65f, stiffness = 600.0f),
                label = "iconPress"
            )
            val packageName = app.packageName
            // Each icon wobbles in a fixed direction derived from its package
            val wobbleDirection = remember(packageName) { if (packageName.hashCode() and 1 == 0) 1.0f else -1.0f }
            // Receives the icon box's layout coordinates from onGloballyPositioned below, so
            // clicks can read the current window bounds.
            val holder = remember { BoundsHolder() }

            // The state reads happen inside the graphicsLayer block, so press and wobble changes
            // update the layer without recomposing the item.
            val layerModifier = modifier.graphicsLayer {
                scaleX = press.value
                scaleY = press.value
                // Tilt is applied only while selecting and only when a wobble state is supplied.
                // The shared angle is multiplied by this icon's fixed sign, so neighbouring icons
                // can tilt in opposite directions.
                if (selecting && wobble != null) {
                    rotationZ = wobble.value * wobbleDirection
                }
            }
            // Selection mode replaces the tap and long-press handlers with a single toggle. Both
            // modes pass null indication, so the press scale is the only visual feedback.
            val clickModifier = if (selecting) {
                Modifier.clickable(interactionSource = interactionSource, indication = null) {
                    onToggleSelect?.invoke()
                }
            } else {
                Modifier.combinedClickable(
                    interactionSource = interactionSource,
                    indication = null,
                    onLongClick = {
                        view.performHapticFeedback(HapticFeedbackConstants.LONG_PRESS)
                        onLongClick(holder.coords?.takeIf { it.isAttached }?.boundsInWindow() ?: androidx.compose.ui.geometry.Rect.Zero)
                    },
                    onClick = {
                        onLaunchBounds?.invoke(holder.coords?.takeIf { it.isAttached }?.boundsInWindow() ?: androidx.compose.ui.geometry.Rect.Zero)
                        onClick()
                    }
                )
            }

            Column(
                layerModifier.then(clickModifier),
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // The coordinates are taken from the icon box and not the whole column, so the
                // reported bounds leave out the label.
                Box(Modifier.onGloballyPositioned { holder.coords = it }) {
                    IconTile(
                        iconStyle,
                        iconSize.dp,
                        icon = app.icon,
                        label = app.label,
                        iconTone = iconPack ?: "default",
                        iconShape = iconShape ?: "squircle"
                    )
                    // A package with no entry counts as 0, which hides the badge.
                    val count = Badges.counts[packageName]
                    val intValue = count ?: 0
                    // The badge target is 1 only when the count is positive and the item is not in
                    // selection mode, so entering selection shrinks any badge away.
                    val f = if (intValue > 0 && !selecting) 1.0f else 0.0f
                    val badge = animateFloatAsState(
                        f,
                        spring(dampingRatio = 0.5f, stiffness = 500.0f),
                        label = "badge"
                    )
                    // The badge stays composed until its scale drops below 0.01, so the shrink
                    // animation plays out before it is removed.
                    if (badge.value > 0.01f) {
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .offset(6.dp, (-6).dp)
                                .graphicsLayer {
                                    scaleX = badge.value
                                    scaleY = badge.value
                                }
                                .defaultMinSize(22.dp, 22.dp)
                                .clip(CircleShape)
                                .background(Color(0xFFFF3B30))
                                .padding(horizontal = 5.dp),
                            contentAlignment = Alignment.Center
                        ) {
                            // Counts above 99 are capped in the text, so 150 shows as "99+" and 7
                            // shows as "7".
                            Text(
                                if (intValue > 99) "99+" else intValue.toString(),
                                color = Color.White,
                                fontSize = 12.sp,
                                fontWeight = FontWeight.Bold
                            )
                        }
                    }
                    // Without a toggle callback no dot is drawn, even in selection mode.
                    if (selecting && onToggleSelect != null) {
                        Box(
                            Modifier
                                .align(Alignment.TopEnd)
                                .offset(7.dp, (-7).dp)
                                .size(24.dp)
                                .clip(CircleShape)
                                .background(
                                    if (selected) Color(0xFF0A84FF) else Color(0xFF3A3A3C).copy(alpha = 0.88f)
                                )
                                .clickable {
                                    view.performHapticFeedback(HapticFeedbackConstants.KEYBOARD_TAP)
                                    onToggleSelect()
                                },
                            contentAlignment = Alignment.Center
                        ) {
                            if (selected) {
                                Icon(
                                    Icons.Rounded.Check,
                                    contentDescription = null,
                                    modifier = Modifier.size(15.dp),
                                    tint = Color.White
                                )
                            }
                        }
                    }
                }
                if (showLabel) {
                    // The label is 20 dp wider than the icon, so a 56-size icon gets a 76 dp
                    // label, and longer text ends in an ellipsis on one line.
                    Text(
                        app.label,
                        Modifier.padding(top = 6.dp).width((iconSize + 20).dp),
                        color = Color.White.copy(alpha = 0.88f),
                        fontSize = labelSize.sp,
                        textAlign = TextAlign.Center,
                        overflow = TextOverflow.Ellipsis,
                        maxLines = 1,
                        style = TextStyle(
                            shadow = Shadow(Color.Black.copy(alpha = 0.45f), Offset(0.0f, 1.5f), 4.0f)
                        )
                    )
                }
            }
        }

        // Runs onEvent each time owner's lifecycle emits event, for as long as this call stays in
        // composition.
        @JvmStatic
        @Composable
        fun LifecycleEventEffect(
            event: Lifecycle.Event,
            owner: LifecycleOwner = LocalLifecycleOwner.current,
            onEvent: () -> Unit
        ) {
            // ON_DESTROY is rejected up front, as the message explains.
            if (event == Lifecycle.Event.ON_DESTROY) {
                throw IllegalArgumentException(
                    "LifecycleEventEffect cannot be used to listen for " +
                        "Lifecycle.Event.ON_DESTROY, since Compose disposes of the composition " +
                        "before ON_DESTROY observers are invoked."
                )
            }
            // The observer always calls the newest onEvent lambda without re-registering when only
            // the lambda changes.
            val currentOnEvent by rememberUpdatedState(onEvent)
            // Keyed on owner, so a new owner removes the old observer and registers a fresh one.
            DisposableEffect(owner) {
                val observer = LifecycleEventObserver { _, currentEvent ->
                    if (currentEvent == event) {
                        currentOnEvent()
                    }
                }
                owner.lifecycle.addObserver(observer)
                // Removing the observer on disposal keeps a departed composition from receiving
                // later events.
                onDispose {
                    owner.lifecycle.removeObserver(observer)
                }
            }
        }

        // Runs each migration whose shouldMigrate accepts the data inside a single updateData
        // transform, threading each result into the next check. Cleanups run only after the update
        // returns. Every cleanup is attempted; the first failure is thrown after all have run,
        // with later failures attached as suppressed.
        @JvmStatic
        suspend fun <T> `_access$runMigrations`(migrations: List<DataMigration<T>>, api: DataStore<T>) {
            val cleanUps = ArrayList<suspend () -> Unit>()
            // If updateData throws, this function exits here and no cleanup runs.
            api.updateData { startingData ->
                migrations.fold(startingData) { data, migration ->
                    if (migration.shouldMigrate(data)) {
                        // A cleanup is queued only for migrations that actually ran, in the order
                        // they ran.
                        cleanUps.add { migration.cleanUp() }
                        migration.migrate(data)
                    } else {
                        data
                    }
                }
            }
            var ref: Throwable? = null
            cleanUps.forEach { cleanUp ->
                try {
                    cleanUp()
                } catch (local: Throwable) {
                    // The first failure becomes the thrown error and each later failure is added
                    // to it as suppressed.
                    if (ref == null) ref = local else ref!!.addSuppressed(local)
                }
            }
            ref?.let { throw it }
        }

        // Opens a trace section on the calling thread, cutting the name to its first 127
        // characters; a 200-character name is passed as characters 0 to 126.
        @JvmStatic
        fun beginSection(s: String) {
            android.os.Trace.beginSection(if (s.length > 127) s.substring(0, 127) else s)
        }

        @JvmStatic
        fun endSection() {
            // Closes the section that the last beginSection on this thread opened.
            android.os.Trace.endSection()
        }

        // Builds a multi-line English summary in a fixed order: date and time with zone, battery,
        // weather and the next days' forecast, now playing, then the phone. Sections whose data is
        // missing are left out, and the phone line is always last and has no trailing newline.
        @JvmStatic
        fun build(context: Context, nowPlaying: String?): String {
            val builder = StringBuilder()
            // The same timestamp supplies both the date line and the base date for the forecast
            // weekday names.
            val time = ZonedDateTime.now()

            builder.append("Date and time: ")
            builder.append(
                time.format(
                    DateTimeFormatter.ofPattern("EEEE d MMMM yyyy, HH:mm", Locale.ENGLISH)
                )
            ).append(" (").append(time.zone.id).append(", UTC").append(time.offset.id).append(")\n")

            // Any failure reading the battery, such as the service being unavailable, drops the
            // battery line instead of failing the whole summary.
            runCatching {
                val manager = context.getSystemService(Context.BATTERY_SERVICE) as BatteryManager
                val intProperty = manager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY)
                val charging = manager.isCharging
                // Capacity values outside 0..100 are treated as unknown and skipped.
                if (intProperty in 0..100) {
                    builder.append("Battery: ").append(intProperty).append("%")
                        .append(if (charging) ", charging" else "").append('\n')
                }
            }

            // An error state still supplies its cached data, so the last known weather is
            // reported; any other state leaves the weather out.
            val value = WeatherStore.state.value
            val data =
                when (value) {
                    is WeatherState.Ready -> value.data
                    is WeatherState.Error -> value.cached
                    else -> null
                }

            if (data != null) {
                builder.append("Weather")
                    .append(data.city?.let { " in ".plus(it) } ?: "")
                    .append(": ").append(data.tempC).append("°C, ")
                    .append(
                        WeatherStore
                            .label(data.code, "en")
                            .lowercase(Locale.ROOT)
                    )
                    .append(", feels like ").append(data.feelsC).append("°C, today max ")
                    .append(data.maxC).append("° min ").append(data.minC).append("°, humidity ")
                    .append(data.humidity).append("%, wind ").append(data.windKmh).append(" km/h")
                    .append(
                        data.sunset
                            .takeIf { it.isNotBlank() }
                            ?.let { ", sunset ".plus(it) } ?: ""
                    )
                    .append('\n')
                // Drops the first daily entry and keeps at most the next five; with fewer than two
                // entries the "Next days" line is omitted.
                val list = data.daily.drop(1).take(5)
                if (list.isNotEmpty()) {
                    builder.append("Next days: ")
                    // Each weekday name comes from today plus dayIndex, with dayIndex raised to at
                    // least 1. An entry with dayIndex 1 reads "tomorrow (Tuesday)" when today is
                    // Monday, and the entries are joined with "; ".
                    list.forEachIndexed { i, point ->
                        val displayName =
                            time.toLocalDate().plusDays(point.dayIndex.toLong().coerceAtLeast(1L))
                                .dayOfWeek.getDisplayName(java.time.format.TextStyle.FULL, Locale.ENGLISH)
                        if (i > 0) builder.append("; ")
                        builder.append(if (point.dayIndex == 1) "tomorrow ($displayName)" else displayName)
                            .append(' ')
                            .append(
                                WeatherStore
                                    .label(point.code, "en")
                                    .lowercase(Locale.ROOT)
                            )
                            .append(' ').append(point.maxC).append("°/").append(point.minC).append('°')
                    }
                    builder.append('\n')
                }
            }
            // A null, empty or whitespace-only title adds no line.
            if (!nowPlaying.isNullOrBlank()) {
                builder.append("Now playing: ").append(nowPlaying).append('\n')
            }
            val phoneBuilder = builder.append("Phone: ")
            var manufacturer = Build.MANUFACTURER
            // Upper-cases only the first character of the manufacturer, so "google" becomes
            // "Google". An empty value is left unchanged, which avoids indexing past its end.
            if (manufacturer.length > 0) {
                manufacturer = manufacturer[0].toString().uppercase(Locale.ROOT) + manufacturer.substring(1)
            }
            phoneBuilder.append(manufacturer).append(' ').append(Build.MODEL).append(", Android ")
                .append(Build.VERSION.RELEASE)
            return builder.toString()
        }

        // Throws a NullPointerException with message s when p is null; otherwise it does nothing.
        @JvmStatic
        fun checkNotNull(
            p: Any?,
            s: String
        ) {
            if (p == null) {
                throw NullPointerException(s)
            }
        }

        // Returns 0 for granted and -1 for denied, as the platform permission check does, and
        // throws when the permission name is null.
        @JvmStatic
        fun checkSelfPermission(
            context: Context, s: String?
        ): Int {
            if (s == null) {
                throw NullPointerException("permission must be non-null")
            }
            // Below API 33 the notification permission is answered from whether notifications are
            // enabled, not from the permission check.
            if (Build.VERSION.SDK_INT < 33) {
                if (TextUtils.equals("android.permission.POST_NOTIFICATIONS", s)) {
                    return if (NotificationManagerCompat.from(context).areNotificationsEnabled()) {
                        0
                    } else {
                        -1
                    }
                }
            }
            // Checks the permission for this process's own pid and uid.
            return context.checkPermission(s, Process.myPid(), Process.myUid())
        }

        // Closes the resource if it is non-null and ignores any IOException from closing. Other
        // exceptions still propagate.
        @JvmStatic
        fun closeQuietly(closeable: Closeable?) {
            if (closeable != null) {
                try {
                    closeable.close()
                } catch (io: IOException) {
                }
            }
        }

        // Builds an emoji config from the first system app that serves the emoji font action,
        // pinning the request to that package's signing signatures. It returns null when no such
        // provider exists or its package can't be found.
        @JvmStatic
        fun create(context: Context): FontRequestEmojiCompatConfig? {
            // The helper only decides how signatures are read, which differs by SDK level.
            val helper = if (Build.VERSION.SDK_INT >= 28) {
                DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API28()
            } else {
                DefaultEmojiCompatConfig.DefaultEmojiCompatConfigHelper_API19()
            }
            val packageManager = context.packageManager
            checkNotNull(packageManager, "Package manager required to locate emoji font provider")
            val intent = Intent("androidx.content.action.LOAD_EMOJI_FONT")

            // The first system app that provides the emoji font
            var providerInfo: ProviderInfo? = null
            // Providers come back in the order the package manager returns them; entries without
            // provider info are skipped.
            for (resolveInfo in packageManager.queryIntentContentProviders(intent, 0)) {
                val info = resolveInfo.providerInfo ?: continue
                val applicationInfo = info.applicationInfo
                // Only providers from system apps are accepted, so an installed app offering the
                // same action is ignored.
                if (applicationInfo != null && applicationInfo.flags and ApplicationInfo.FLAG_SYSTEM == 1) {
                    providerInfo = info
                    break
                }
            }

            var fontRequest: FontRequest? = null
            if (providerInfo != null) {
                try {
                    val authority = providerInfo.authority
                    val packageName = providerInfo.packageName
                    val signatures = helper.getSigningSignatures(packageManager, packageName)

                    val byteArrayList = ArrayList<ByteArray>()
                    for (signature in signatures) {
                        byteArrayList.add(signature.toByteArray())
                    }

                    // Passes one certificate set holding every signature of the provider package.
                    val signatureList = Collections.singletonList<List<ByteArray>>(byteArrayList)
                    fontRequest = FontRequest(
                        authority,
                        packageName,
                        "emojicompat-emoji-font",
                        signatureList
                    )
                } catch (e: PackageManager.NameNotFoundException) {
                    // A package that vanishes between the query and the signature lookup is logged
                    // and yields no request, so null is returned.
                    Log.wtf("emoji2.text.DefaultEmojiConfig", e)
                    fontRequest = null
                }
            }

            if (fontRequest != null) {
                val compatConfig =
                    FontRequestEmojiCompatConfig(context, fontRequest)
                return compatConfig
            } else {
                return null
            }
        }

        // Returns a handler whose messages are asynchronous. From API 28 it uses the platform
        // factory; below that it calls the hidden three-argument constructor by reflection. If
        // that constructor can't be reached, it falls back to a normal handler.
        @JvmStatic
        fun createAsync(looper: Looper): Handler {
            if (Build.VERSION.SDK_INT >= 28) {
                return Handler.createAsync(looper)
            }
            try {
                // Passes a null callback and true for the async flag.
                return Handler::class.java.getDeclaredConstructor(Looper::class.java,
                    Handler.Callback::class.java, Boolean::class.javaPrimitiveType
                ).newInstance(looper, null, true)
            } catch (illegalAccessException: IllegalAccessException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", illegalAccessException)
                return Handler(looper)
            } catch (instantiationException: InstantiationException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", instantiationException)
                return Handler(looper)
            } catch (noSuchMethodException: NoSuchMethodException) {
                Log.w("HandlerCompat", "Unable to invoke Handler(Looper, Callback, boolean) constructor", noSuchMethodException)
                return Handler(looper)
            } catch (invocationTargetException: InvocationTargetException) {
                // Errors thrown inside the constructor are unwrapped and rethrown. A checked cause
                // is wrapped in a RuntimeException.
                val target = invocationTargetException.cause
                if (target is RuntimeException) {
                    throw target
                }
                if (target is Error) {
                    throw target
                }
                throw RuntimeException(target)
            }
        }

        // Routes a key event, before view dispatch, to a view that earlier captured the same key
        // code. It returns true when such a captured view existed, even if that view is detached
        // or no listener handles the event. From API 28 it always returns false.
        @JvmStatic
        fun dispatchBeforeHierarchy(view: View, event: KeyEvent): Boolean {
            if (Build.VERSION.SDK_INT >= 28) {
                return false
            }

            // The manager object is created once per view, stored in the view's tag and reused on
            // later events.
            var manager = view.getTag(R.id.tag_unhandled_key_event_manager)
            if (manager == null) {
                manager = newInternal("androidx.core.view.ViewCompat\$UnhandledKeyEventManager")
                manager["mViewsContainingListeners"] = null
                manager["mCapturedKeys"] = null
                manager["mLastDispatchedPreViewKeyEvent"] = null
                view.setTag(R.id.tag_unhandled_key_event_manager, manager)
            }
            // The same event object seen twice in a row is ignored the second time. The weak
            // reference keeps the last event from being held in memory.
            if (manager["mLastDispatchedPreViewKeyEvent"] != null) {
                if ((manager["mLastDispatchedPreViewKeyEvent"] as WeakReference<*>).get() === event) {
                    return false
                }
            }
            manager["mLastDispatchedPreViewKeyEvent"] = WeakReference(event)

            if (manager["mCapturedKeys"] == null) {
                manager["mCapturedKeys"] = SparseArray<WeakReference<View>>()
            }
            @Suppress("UNCHECKED_CAST")
            val capturedKeys = manager["mCapturedKeys"] as SparseArray<WeakReference<View>>
            val eventAction = event.action
            var wkeyView: WeakReference<View>? = null

            // On key up the capture is removed, so the view gets this release and no later events
            // for that code.
            if (eventAction == KeyEvent.ACTION_UP) {
                val idx = capturedKeys.indexOfKey(event.keyCode)
                if (idx >= 0) {
                    wkeyView = capturedKeys.valueAt(idx)
                    capturedKeys.removeAt(idx)
                }
            }
            // Any other action looks up the capture without removing it, so repeats and downs keep
            // going to the same view.
            if (wkeyView == null) {
                wkeyView = capturedKeys[event.keyCode]
            }
            if (wkeyView != null) {
                val keyView = wkeyView.get()
                // A view that was collected or detached receives nothing, but the event still
                // counts as captured below.
                if (keyView != null && keyView.isAttachedToWindow) {
                    @Suppress("UNCHECKED_CAST")
                    val listeners = keyView.getTag(R.id.tag_unhandled_key_listeners) as ArrayList<ViewCompat.OnUnhandledKeyEventListenerCompat>?
                    if (listeners != null) {
                        // Listeners are asked from the most recently added backwards, stopping at
                        // the first one that handles the event.
                        for (i in listeners.size - 1 downTo 0) {
                            if (listeners[i].onUnhandledKeyEvent(keyView, event)) {
                                break
                            }
                        }
                    }
                }
                return true
            }
            return false
        }

        @JvmStatic
        fun fastCbrt(f: Float): Float {
            // Bit-level initial guess, refined by two Newton steps
            val guess = Float.fromBits(((f.toRawBits().toLong() and 0x1ffffffffL) / 3).toInt() + 709952852)
            // One Newton step for y^3 = f: y minus (y minus f/y^2)/3. A value of 0 makes the
            // divisions by the guess non-finite.
            val refined = guess - (guess - f / (guess * guess)) * 0.33333334f
            return refined - (refined - f / (refined * refined)) * 0.33333334f
        }

        // Walks from view up through its parents and returns the first owner stored in the
        // saved-state tag, or null. The walk stops at the first parent that is not a View.
        @JvmStatic
        fun get(view: View): SavedStateRegistryOwner? {
            return generateSequence(view) { it.parent as? View }
                .mapNotNull { it.getTag(R.id.view_tree_saved_state_registry_owner) as? SavedStateRegistryOwner }
                .firstOrNull()
        }

        // Reads the platform's emoji consistency set by reflection. It returns an empty set when
        // the class or method is missing, when the result is null, when any element is not an
        // IntArray, or when anything throws.
        @JvmStatic
        fun getExclusions(): Set<*> {
            return try {
                val result = Class.forName("android.text.EmojiConsistency")
                    .getMethod("getEmojiConsistencySet")
                    .invoke(null)
                    ?: return Collections.emptySet<Any>()
                val set = result as Set<*>
                if (set.all { item -> item is IntArray }) set else Collections.emptySet<Any>()
            } catch (th: Throwable) {
                Collections.emptySet<Any>()
            }
        }

        // Returns the holder stored in the view's tag, creating and storing one on first use so
        // later calls share the same object.
        @JvmStatic
        fun getPoolingContainerListenerHolder(view: View): Any {
            var out = view.getTag(R.id.pooling_container_listener_holder_tag)
            if (out == null) {
                out = newInternal("androidx.customview.poolingcontainer.PoolingContainerListenerHolder")
                view.setTag(R.id.pooling_container_listener_holder_tag, out)
            }
            return out
        }

        // Creates a new empty file in the cache directory, named from the process id, thread id
        // and an attempt index. For example, it tries ".font1234-5678-0" through "...-99" and
        // returns null if all 100 are taken or fail.
        @JvmStatic
        fun getTempFile(context: Context): File? {
            val cacheDir = context.cacheDir ?: return null

            val prefix = ".font" + Process.myPid() + '-' + Process.myTid() + '-'
            for (i in 0 until 100) {
                val file = File(cacheDir, prefix + i)
                try {
                    // createNewFile returns false when the name exists, so another thread or
                    // process never gets the same file. A failed attempt moves on to the next
                    // index.
                    if (file.createNewFile()) {
                        return file
                    }
                } catch (e: IOException) {
                }
            }
            return null
        }

        // Maps a single-bit value 1 shl n to n for n from 0 to 8, so 16 gives 4. Any other value,
        // including 0 or a combination such as 3, throws.
        @JvmStatic
        fun indexOf(i: Int): Int {
            return when (i) {
                1 -> 0
                2 -> 1
                4 -> 2
                8 -> 3
                16 -> 4
                32 -> 5
                64 -> 6
                128 -> 7
                256 -> 8
                else -> throw IllegalArgumentException("type needs to be >= FIRST and <= LAST, type=$i")
            }
        }

        // Reports whether app tracing is on: directly from API 29, below that through the
        // reflected isTagEnabled.
        @JvmStatic
        fun isEnabled(): Boolean {
            if (Build.VERSION.SDK_INT >= 29) {
                return android.os.Trace.isEnabled()
            }
            try {
                // The lookup runs only while the cached method is null, so after one success later
                // calls skip the reflection.
                if (sIsTagEnabledMethod == null) {
                    sTraceTagApp = android.os.Trace::class.java.getField("TRACE_TAG_APP").getLong(null)
                    sIsTagEnabledMethod = android.os.Trace::class.java.getMethod("isTagEnabled", *arrayOf<Class<*>>(Long::class.javaPrimitiveType!!))
                }
                return (sIsTagEnabledMethod!!.invoke(null, sTraceTagApp) as Boolean)
            } catch (exception: Exception) {
                // Failures inside isTagEnabled are rethrown as runtime errors, while reflection
                // failures are logged and read as disabled.
                if (exception is InvocationTargetException) {
                    val targetedError = exception.cause
                    if (targetedError is RuntimeException) {
                        throw targetedError
                    }
                    throw RuntimeException(targetedError)
                } else {
                    Log.v("Trace", "Unable to call isTagEnabled via reflection", exception)
                    return false
                }
            }
        }

        // Linear interpolation from f to f1 by fraction f2; for example, f=2, f1=10 and f2=0.25
        // give 2.5 + 1.5 = 4. The fraction is not clamped, so values outside 0..1 extrapolate.
        @JvmStatic
        fun lerp(f: Float, f1: Float, f2: Float): Float {
            return (f2 * f1 + ((1 - f2) * f))
        }

        // Maps the whole content at uri read-only into memory. It returns null when no descriptor
        // is returned or on an IOException. The mapping stays usable after the descriptor and
        // stream are closed by use.
        @JvmStatic
        fun mmap(context: Context, uri: Uri): MappedByteBuffer? {
            val contentResolver: ContentResolver = context.contentResolver
            try {
                contentResolver.openFileDescriptor(uri, "r", null).use { descriptor ->
                    if (descriptor == null) {
                        return null
                    }
                    FileInputStream(descriptor.fileDescriptor).use { inStream ->
                        val channel = inStream.channel
                        val length = channel.size()
                        return channel.map(FileChannel.MapMode.READ_ONLY, 0L, length)
                    }
                }
            } catch (io: IOException) {
                return null
            }
        }

        // Parses an OpenType font header in the mapped buffer to find the "meta" table. It then
        // returns the emoji metadata list found in that table's data maps, or throws an
        // IOException when either is missing.
        @JvmStatic
        fun read(buffer: MappedByteBuffer): MetadataList {
            // Works on a duplicate so the caller's buffer position and byte order are not changed.
            val buffer: ByteBuffer = buffer.duplicate()

            buffer.order(ByteOrder.BIG_ENDIAN)
            // Skips the 4-byte version field at the start of the font header.
            buffer.position(buffer.position() + 4)

            // The table count is an unsigned 16-bit value; more than 100 tables is rejected as
            // unreadable.
            val limit = buffer.getShort().toInt() and '\uFFFF'.code
            if (limit > 100) {
                throw IOException("Cannot read metadata.")
            }
            var hasEntry = false
            // Skips the three remaining 16-bit search fields of the header.
            buffer.position(buffer.position() + 6)
            var position: Long = -1

            val recordsLimit = limit
            for (recordIdx in 0 until recordsLimit) {
                // Each 16-byte table record holds a tag, checksum, offset and length; only the tag
                // and the unsigned offset are kept.
                val tag = buffer.getInt()
                buffer.position(buffer.position() + 4)
                position = buffer.getInt().toLong() and 0xFFFFFFFFL
                buffer.position(buffer.position() + 4)

                // "meta" table tag
                if (1835365473 == tag) {
                    hasEntry = true
                    break
                }
            }
            if (hasEntry) {
                // Moves to the meta table's absolute offset.
                buffer.position(buffer.position() + (position - buffer.position()).toInt())

                // Skips the meta table's version, flags and reserved field.
                buffer.position(buffer.position() + 12)

                // Reads the unsigned count of data maps. Each map holds a tag, an offset relative
                // to the meta table and a length, and the length is discarded.
                val recordsLimit = buffer.getInt().toLong() and 0xFFFFFFFFL
                for (recordIdx in 0 until recordsLimit) {
                    var pos: Long
                    val id = buffer.getInt()
                    pos = buffer.getInt().toLong() and 0xFFFFFFFFL
                    buffer.getInt()
                    // "Emji" and "emji" metadata tags
                    if (1164798569 == id || 1701669481 == id) {
                        // Converts the map offset from meta-relative to absolute.
                        pos += position
                        buffer.position(pos.toInt())

                        val metadataList = MetadataList()

                        // The metadata payload that follows is read little-endian, unlike the
                        // big-endian font tables around it.
                        buffer.order(ByteOrder.LITTLE_ENDIAN)
                        // The first little-endian int is the offset from here to the payload's
                        // root, which MetadataList is initialised at.
                        val dataStart = buffer.getInt(buffer.position())
                        val bbPos = buffer.position() + dataStart
                        metadataList.__init(bbPos, buffer)
                        return metadataList
                    }
                }
            }
            throw IOException("Cannot read metadata.")
        }

        // Registers receiver with exactly one of flags 2 or 4 set in i, throwing when neither or
        // both are set. API 33 and up pass the flags to the platform. Below that, flag 4 is
        // enforced with a package-scoped permission that the app itself must hold, and flag 2
        // registers with no permission.
        @JvmStatic
        fun registerReceiver(context: Context, receiver: BroadcastReceiver, filter: IntentFilter, i: Int): Intent? {
            if (i and 2 == 0) {
                if (i and 4 == 0) {
                    throw IllegalArgumentException("One of either RECEIVER_EXPORTED or RECEIVER_NOT_EXPORTED is required")
                }
            }
            if (i and 2 != 0 && i and 4 != 0) {
                throw IllegalArgumentException("Cannot specify both RECEIVER_EXPORTED and RECEIVER_NOT_EXPORTED")
            }
            if (Build.VERSION.SDK_INT >= 33) {
                return context.registerReceiver(receiver, filter, null, null, i)
            } else if (i and 4 != 0) {
                val permission = context.packageName + ".DYNAMIC_RECEIVER_NOT_EXPORTED_PERMISSION"
                val pid = Process.myPid()
                val uid = Process.myUid()
                var packageName: String? = context.packageName
                var receiverPermissionGranted = false
                // -1 from the check means denied; anything else goes on to the app-op check.
                if (context.checkPermission(permission, pid, uid) != -1) {
                    val str = AppOpsManager.permissionToOp(permission)
                    // A permission with no app-op counts as granted once the permission check
                    // passes.
                    if (str == null) {
                        receiverPermissionGranted = true
                    } else {
                        if (packageName == null) {
                            val packagesForUid = context.packageManager.getPackagesForUid(uid)
                            if (packagesForUid != null && packagesForUid.isNotEmpty()) {
                                packageName = packagesForUid[0]
                            }
                        }
                        if (packageName != null) {
                            var unsafeCheckOp: Int
                            val myUid = Process.myUid()
                            val callerPackage: String? = context.packageName
                            // When both the uid and the package are this app's own, API 29 and up
                            // check the op first for the calling uid and then for this context's
                            // op package; the result must be 0 both times.
                            if (myUid == uid && Objects.equals(callerPackage, packageName)) {
                                if (Build.VERSION.SDK_INT >= 29) {
                                    val appOpsManager = context.getSystemService(AppOpsManager::class.java)
                                    val callingUid = Binder.getCallingUid()
                                    unsafeCheckOp = appOpsManager?.checkOpNoThrow(str, callingUid, packageName) ?: 1
                                    if (unsafeCheckOp == 0) {
                                        val opPackageName = context.opPackageName
                                        unsafeCheckOp = appOpsManager?.checkOpNoThrow(str, uid, opPackageName) ?: 1
                                    }
                                } else {
                                    unsafeCheckOp = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(str, packageName)
                                }
                            } else {
                                unsafeCheckOp = context.getSystemService(AppOpsManager::class.java)!!.noteProxyOpNoThrow(str, packageName)
                            }
                            // Only an app-op result of 0 counts as allowed.
                            receiverPermissionGranted = unsafeCheckOp == 0
                        }
                    }
                }
                if (receiverPermissionGranted) {
                    // Registering with the permission means only senders holding it can deliver
                    // broadcasts to this receiver.
                    return context.registerReceiver(receiver, filter, permission, null)
                }
                throw RuntimeException("Permission $permission is required by your application to receive broadcasts, please add it to your manifest")
            } else {
                // Flag 2 below API 33 registers with no permission and flags 0.
                return context.registerReceiver(receiver, filter, null, null, 0)
            }
        }

        // Lets the window content draw behind the system bars: through WindowCompat from API 30,
        // below that by ORing fixed bits into the decor view's existing visibility flags.
        @JvmStatic
        fun setDecorFitsSystemWindows(window: Window) {
            if (Build.VERSION.SDK_INT >= 35) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
                return
            } else if (Build.VERSION.SDK_INT >= 30) {
                WindowCompat.setDecorFitsSystemWindows(window, false)
                return
            } else {
                val decorView = window.decorView
                decorView.systemUiVisibility = decorView.systemUiVisibility or 1792
            }
        }

        // Stores the text around the editor's initial selection in the EditorInfo. From API 30 it
        // uses the platform call; below that it goes through setSurroundingText. Inputs with any
        // of three listed type variations, or with a selection outside the text, get cleared
        // surrounding text instead.
        @JvmStatic
        fun setInitialSurroundingText(info: EditorInfo, sequence: CharSequence) {
            if (Build.VERSION.SDK_INT >= 30) {
                info.setInitialSurroundingSubText(sequence, 0)
                return
            }
            if (Build.VERSION.SDK_INT >= 30) {
                info.setInitialSurroundingSubText(sequence, 0)
                return
            } else {
                val i = info.initialSelStart
                val i2 = info.initialSelEnd
                // Orders the selection ends, so a reversed selection from 10 to 4 becomes start 4
                // and end 10.
                val i3 = if (i > i2) i2 else i
                val i4 = if (i <= i2) i2 else i
                val length = sequence.length
                if (i3 < 0 || i4 > length) {
                    setSurroundingText(info, null, 0, 0)
                    return
                }
                val i5 = info.inputType and 4095
                if (i5 != 129 && i5 != 225 && i5 != 18) {
                    // Text of up to 2048 characters is stored whole with the selection unchanged.
                    if (length <= 2048) {
                        setSurroundingText(info, sequence, i3, i4)
                        return
                    }
                    // Selection is dropped from the excerpt when longer than half the budget
                    var i6 = i4 - i3
                    // A selection longer than 1024 characters is dropped from the excerpt, which
                    // then joins text before it to text after it and has an empty selection.
                    if (i6 > 1024) {
                        i6 = 0
                    }
                    val length2 = sequence.length - i4
                    val i7 = 2048 - i6
                    // Up to 80 percent of the budget goes to text before the selection and the
                    // rest to text after it. For example, with length 5000 and selection
                    // 3000..3010, the budget is 2038, the text after gets 408 characters and the
                    // text before gets 1630. The excerpt covers 1370..3418 with the selection at
                    // 1630..1640.
                    var min = Math.min(length2, i7 - Math.min(i3, (i7 * 0.8).toInt()))
                    var i8 = Math.min(i3, i7 - min)
                    var i11 = i3 - i8
                    val charAt = sequence.get(i11)
                    // If the excerpt would start on the second half of a surrogate pair, it starts
                    // one character later so the pair is not split.
                    if (Character.isLowSurrogate(charAt)) {
                        i11++
                        i8--
                    }
                    val charAt2 = sequence.get((i4 + min) - 1)
                    // A trailing first half of a surrogate pair is dropped for the same reason.
                    if (Character.isHighSurrogate(charAt2)) {
                        min--
                    }
                    val i12 = i8 + i6
                    val i13 = i12 + min
                    setSurroundingText(info,
                        if (i6 != i4 - i3) {
                            TextUtils.concat(
                                sequence.subSequence(i11, i11 + i8),
                                sequence.subSequence(i4, i4 + min)
                            )
                        } else {
                            sequence.subSequence(i11, i11 + i13)
                        },
                        i8,
                        i12
                    )
                    return
                }
                setSurroundingText(info, null, 0, 0)
            }
        }

        // Sets the stylus handwriting flag on the platform EditorInfo from API 35, or on 34 with a
        // pre-release codename that sorts at or after the one named. It always mirrors the flag
        // into the extras bundle as well.
        @JvmStatic
        fun setStylusHandwritingEnabled(info: EditorInfo, z: Boolean) {
            if (Build.VERSION.SDK_INT >= 35) {
                info.setStylusHandwritingEnabled(z)
            } else if (Build.VERSION.SDK_INT >= 34 && "REL" != Build.VERSION.CODENAME && Build.VERSION.CODENAME.uppercase(Locale.ROOT).compareTo("VanillaIceCream".uppercase(Locale.ROOT)) >= 0) {
                info.setStylusHandwritingEnabled(z)
            }
            // Creates the extras bundle when it is missing, so the flag below can always be
            // stored.
            var bundle = info.extras
            if (bundle == null) {
                bundle = Bundle()
                info.extras = bundle
            }
            bundle.putBoolean("androidx.core.view.inputmethod.EditorInfoCompat.STYLUS_HANDWRITING_ENABLED", z)
        }

        // Writes the surrounding text and the selection head and end into the extras, creating the
        // bundle if needed. A null sequence stores null text, which is how callers clear it.
        // Non-null text is stored as a SpannableStringBuilder built from sequence.
        @JvmStatic
        fun setSurroundingText(info: EditorInfo, sequence: CharSequence?, i: Int, i2: Int) {
            if (info.extras == null) {
                info.extras = Bundle()
            }
            val spannableStringBuilder = if (sequence != null) SpannableStringBuilder(sequence) else null
            info.extras.putCharSequence("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT", spannableStringBuilder)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD", i)
            info.extras.putInt("androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END", i2)
        }

        // Renders drawable as a width by height bitmap. A bitmap drawable at that exact size
        // returns its own bitmap object, and at another size a filtered scaled copy. Any other
        // drawable is drawn into a new ARGB_8888 bitmap.
        @JvmStatic
        fun `toBitmap$default`(drawable: Drawable, width: Int, height: Int): Bitmap {
            if (drawable is BitmapDrawable) {
                val bitmap = drawable.bitmap ?: throw IllegalArgumentException("bitmap is null")
                if ((width == bitmap.width) && height == bitmap.height) {
                    return bitmap
                }
                return Bitmap.createScaledBitmap(bitmap, width, height, true)
            }
            val bounds: Rect = drawable.bounds
            val left = bounds.left
            val top = bounds.top
            val right = bounds.right
            val bottom = bounds.bottom
            val createBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            // Bounds are set to fill the target for drawing and then restored, so the drawable
            // keeps its original bounds afterwards.
            drawable.setBounds(0, 0, width, height)
            drawable.draw(Canvas(createBitmap))
            drawable.setBounds(left, top, right, bottom)
            return createBitmap
        }

        // ViewCompat's key-event manager and the pooling container's listener holder are private to
        // their AndroidX packages: the copies above reach the same objects by reflection.
        private fun newInternal(className: String): Any =
            Class.forName(className).getDeclaredConstructor().apply { isAccessible = true }.newInstance()

        // Reads a field declared on the receiver's exact class, not an inherited one, even when it
        // is private; an unknown name throws.
        private operator fun Any.get(field: String): Any? =
            javaClass.getDeclaredField(field).apply { isAccessible = true }.get(this)

        // Writes a field declared on the receiver's exact class, even when it is private; an
        // unknown name throws.
        private operator fun Any.set(field: String, value: Any?) {
            javaClass.getDeclaredField(field).apply { isAccessible = true }.set(this, value)
        }
    }
}
