/*
 * Stores home folders in one string of ';'-joined entries shaped "id=name|pkg,pkg". Parsing drops
 * malformed tokens, ids not starting with "folder_", and folders without packages. For a repeated
 * id it keeps the first folder. The LauncherSettings helpers read and write this string through
 * homeFolders.
 */
package com.syrilix.model

/**
 * Separator characters in names become spaces so a name cannot split an entry when parsed.
 */
private fun clean(s: String) =
    s.replace("|", " ").replace(";", " ").replace("=", " ").trim()

fun parseFolders(raw: String): List<HomeFolder> = raw.split(';').mapNotNull { tok ->
        val eq = tok.indexOf('=')
        // Rejects both a missing '=' and an empty id.
        if (eq <= 0) return@mapNotNull null
        val id = tok.substring(0, eq).trim()
        if (!id.startsWith("folder_")) return@mapNotNull null
        val rest = tok.substring(eq + 1)
        val bar = rest.indexOf('|')
        if (bar < 0) return@mapNotNull null
        val name = rest.substring(0, bar).trim()
        val pkgs = rest.substring(bar + 1).split(',')
            .map { it.trim() }.filter { it.isNotEmpty() }.distinct()
        if (pkgs.isEmpty()) null else HomeFolder(id, name, pkgs)
    }.distinctBy { it.id }

fun List<HomeFolder>.serializeFolders(): String =
    joinToString(";") { f ->
        "${f.id}=${clean(f.name)}|${f.pkgs.joinToString(",")}"
    }

fun LauncherSettings.folders(): List<HomeFolder> = parseFolders(homeFolders)

fun LauncherSettings.withFolders(list: List<HomeFolder>): LauncherSettings =
    copy(homeFolders = list.filter { it.pkgs.isNotEmpty() }.serializeFolders())

fun LauncherSettings.folderPackages(): Set<String> =
    folders().flatMap { it.pkgs }.toSet()

fun LauncherSettings.newFolderId(): String {
    val used = folders().map { it.id }.toSet()
    var i = 1
    // Picks the lowest free number; with folder_1 and folder_3 used, this yields folder_2.
    while ("folder_$i" in used) i++
    return "folder_$i"
}
