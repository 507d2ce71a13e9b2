package com.syrilix.ui.appwidget

import android.app.Activity
import android.appwidget.AppWidgetHost
import android.appwidget.AppWidgetHostView
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.Context
import android.content.Intent
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue

/**
 * The app widgets hosted on the home screen: one AppWidgetHost, the placed widgets with their
 * cell sizes (kept in prefs comet_appwidgets, key ids, as "id:w:h") and the widget being added.
 */
object AppWidgetStore {
    const val HOST_ID = 0x0C0E
    const val REQUEST_BIND = 49377
    const val REQUEST_CONFIGURE = 49378

    var app: Context? = null
    var widgets by mutableStateOf(emptyList<HostedWidget>())
    /** The id allocated for the widget being bound or configured, until it is placed or dropped. */
    var pending: Int? = null
    private var host: AppWidgetHost? = null

    fun host(ctx: Context): AppWidgetHost =
        host ?: AppWidgetHost(ctx.applicationContext, HOST_ID).also { host = it }

    fun startListening(ctx: Context) = host(ctx).startListening()

    fun createView(ctx: Context, id: Int, info: AppWidgetProviderInfo): AppWidgetHostView =
        host(ctx).createView(ctx, id, info).apply { setAppWidget(id, info) }

    /** The provider's size in home cells, each side 1 to 4 (about 70 dp a cell). */
    fun gridSize(ctx: Context, info: AppWidgetProviderInfo): Pair<Int, Int> {
        val density = ctx.resources.displayMetrics.density
        fun cells(px: Int) = ((px / density + 30) / 70).toInt().coerceIn(1, 4)
        return cells(info.minWidth) to cells(info.minHeight)
    }

    /** Starts adding [info]: binds a new id, asking the user when the app may not bind yet. */
    fun add(activity: Activity, info: AppWidgetProviderInfo) {
        val id = host(activity).allocateAppWidgetId()
        pending = id
        if (AppWidgetManager.getInstance(activity).bindAppWidgetIdIfAllowed(id, info.provider)) {
            configureOrFinish(activity, id)
        } else {
            activity.startActivityForResult(
                Intent(AppWidgetManager.ACTION_APPWIDGET_BIND)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, id)
                    .putExtra(AppWidgetManager.EXTRA_APPWIDGET_PROVIDER, info.provider),
                REQUEST_BIND
            )
        }
    }

    /** After binding: opens the widget's own setup screen when it has one, else places it. */
    fun configureOrFinish(activity: Activity, id: Int) {
        val info = AppWidgetManager.getInstance(activity).getAppWidgetInfo(id)
        if (info?.configure == null) return finish(id)
        runCatching {
            host(activity).startAppWidgetConfigureActivityForResult(activity, id, 0, REQUEST_CONFIGURE, null)
        }.onFailure { finish(id) }
    }

    /** Places the widget at its provider's size and saves the list. */
    fun finish(id: Int) {
        val ctx = app ?: return
        val info = AppWidgetManager.getInstance(ctx).getAppWidgetInfo(id)
        val (w, h) = info?.let { gridSize(ctx, it) } ?: (2 to 2)
        pending = null
        widgets = widgets.filter { it.id != id } + HostedWidget(id, if (w >= 4) 4 else 2, h)
        save(ctx)
    }

    /** Drops the pending widget and frees its id. */
    fun cancel(ctx: Context) {
        pending?.let { host(ctx).deleteAppWidgetId(it) }
        pending = null
    }

    fun remove(ctx: Context, id: Int) {
        host(ctx).deleteAppWidgetId(id)
        widgets = widgets.filter { it.id != id }
        save(ctx)
    }

    /** Gives a placed widget a new cell size (2 or 4 columns, 1 to 4 rows) and saves the list. */
    fun resize(ctx: Context, id: Int, w: Int, h: Int) {
        widgets = widgets.map { if (it.id == id) HostedWidget(id, if (w >= 4) 4 else 2, h.coerceIn(1, 4)) else it }
        save(ctx)
    }

    private fun save(ctx: Context) {
        ctx.getSharedPreferences("comet_appwidgets", Context.MODE_PRIVATE).edit()
            .putString("ids", widgets.joinToString(",") { "${it.id}:${it.w}:${it.h}" }).apply()
    }
}
