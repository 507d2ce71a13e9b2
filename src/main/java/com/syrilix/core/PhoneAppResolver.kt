package com.syrilix.core

import com.syrilix.model.AppInfo

/**
 * Tells the phone's core apps apart by their package names: dialer, messages, contacts, email and
 * browser. A name matches when the package contains one of its fragments, ignoring case, so the
 * stock apps of most makers are found (com.google.android.dialer, com.samsung.android.messaging,
 * com.android.contacts, com.google.android.gm, com.sec.android.app.sbrowser...).
 */
object PhoneAppResolver {
    private val PHONE = listOf("dialer", ".phone", "incallui")
    private val MESSAGES = listOf("messaging", ".mms", ".sms", "messages")
    private val CONTACTS = listOf("contacts")
    private val EMAIL = listOf("com.google.android.gm", "email", ".mail", "outlook")
    private val BROWSER = listOf("browser", "chrome", "firefox", "opera", "brave", "duckduckgo", "com.microsoft.emmx")

    fun isPhone(app: AppInfo): Boolean = matches(app, PHONE)
    fun isMessages(app: AppInfo): Boolean = matches(app, MESSAGES)
    fun isContacts(app: AppInfo): Boolean = matches(app, CONTACTS)
    fun isEmail(app: AppInfo): Boolean = matches(app, EMAIL)
    fun isBrowser(app: AppInfo): Boolean = matches(app, BROWSER)

    private fun matches(app: AppInfo, fragments: List<String>): Boolean =
        fragments.any { app.packageName.contains(it, ignoreCase = true) }
}
