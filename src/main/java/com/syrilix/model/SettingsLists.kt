package com.syrilix.model

import android.content.Context
import android.text.format.DateFormat

// The settings' list fields read as plain functions (moved here from androidx.tracing.Trace).

fun dockList(settings: LauncherSettings): ArrayList<String> {
    // Entries are trimmed, and empty ones and "-" placeholders are dropped. Order and
    // duplicates are kept: " a, -, ,b" gives [a, b].
    return settings.dockPackages.split(',').map { it.trim() }.filter { it.isNotEmpty() && it != "-" }.toCollection(arrayListOf())
}

fun folderPackages(settings: LauncherSettings): Set<String> {
    return folders(settings).flatMap { it.pkgs }.toSet()
}

// Entries look like "folder_<id>=<name>|<pkg>,<pkg>" separated by ';'
fun folders(settings: LauncherSettings): ArrayList<HomeFolder> {
    val homeFolders = settings.homeFolders
    // Entries with no '=', an empty id, an id not starting with "folder_", no '|', or no
    // packages are dropped. Packages are trimmed and deduplicated. Example:
    // "folder_1=Games|a, b,a" gives id folder_1, name Games, packages [a, b].
    return homeFolders.split(';').mapNotNull {
        val i = it.indexOf('=')
        if (i > 0) {
            val id = it.substring(0, i).trim()
            if (!id.startsWith("folder_")) {
                null
            } else {
                val rest = it.substring(i + 1)
                val j = rest.indexOf('|')
                if (j < 0) {
                    null
                } else {
                    val pkgs = rest.substring(j + 1).split(',').map { it.trim() }.filter { it.isNotEmpty() }.distinct()
                    if (pkgs.isEmpty()) {
                        null
                    } else {
                        HomeFolder(id, rest.substring(0, j).trim(), pkgs)
                    }
                }
            }
        } else null
    }
        .distinctBy { it.id }
        .toCollection(arrayListOf())
}

fun hiddenSet(settings: LauncherSettings): Set<String> {
    // Entries are trimmed and empty ones are dropped.
    return settings.hiddenPackages.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toSet()
}

fun orderList(settings: LauncherSettings): ArrayList<String> {
    // Order and duplicates are kept.
    return settings.homeOrder.split(',').map { it.trim() }.filter { it.isNotEmpty() }.toCollection(arrayListOf())
}

fun LauncherSettings.uses24h(ctx: Context): Boolean {
    // The setting can force 24-hour time but never force 12-hour time.
    return (clock24h || DateFormat.is24HourFormat(ctx))
}

fun withFolders(settings: LauncherSettings, list: List<HomeFolder>): LauncherSettings {
    // Writes the format read by folders() and drops folders with no packages. Names
    // containing ';' or '|' would not parse back the same.
    return settings.copy(
        homeFolders = list.filter { it.pkgs.isNotEmpty() }
            .joinToString(";") { it.id + "=" + it.name + "|" + it.pkgs.joinToString(",") }
    )
}

/** The same lists read from the settings themselves, as the home screen's lambdas call them. */
@JvmName("dockListOf")
fun LauncherSettings.dockList(): ArrayList<String> = dockList(this)

@JvmName("hiddenSetOf")
fun LauncherSettings.hiddenSet(): Set<String> = hiddenSet(this)

/** The lowest free folder id, as [LauncherSettings.newFolderId] gives it. */
fun newFolderId(settings: LauncherSettings): String = settings.newFolderId()

/**
 * Stores the control center's widget spots, in the order given (the inserted spot first), as
 * "n,n,..."; negative and repeated spots are dropped. The new list replaces [stored] whole.
 */
@Suppress("UNUSED_PARAMETER")
fun shiftSpots(stored: String, spots: List<Int>): String =
    spots.filter { it >= 0 }.distinct().joinToString(",")
