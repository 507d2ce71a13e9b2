/*
 * A folder, keyed by id, that holds a list of package names.
 */
package com.syrilix.model

data class HomeFolder(val id: String, val name: String, val pkgs: List<String>)
