/*
 * Builds a crash-report screen entirely in code, with no layout resource. It reads the stored
 * report from CrashLog and substitutes a short message when that report is blank. All labels are
 * Italian or English, depending on the first configured locale. The views are stacked vertically
 * inside a ScrollView so that long reports can scroll. Copy and Share both send the same report
 * string, and the hide button calls CrashLog.setReportIcon with false before closing the screen.
 */
package com.syrilix

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.view.Gravity
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import com.syrilix.util.CrashLog

// Standalone screen that shows whatever CrashLog recorded, with buttons to
// copy or share the report and to hide the crash-report icon.
class CrashReportActivity : Activity() {

  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    // Only the first locale is checked, so any language other than "it" gets English text.
    val italian = resources.configuration.locales[0]?.language == "it"
    // ifBlank also catches whitespace-only text, in which case copy and share send the fallback
    // message instead of a report.
    val report = CrashLog.read(this).ifBlank {
      if (italian) "Nessun errore registrato." else "No error recorded."
    }

    // Density converts dp to pixels; for example, at density 2.0 the 6 dp top padding becomes 12
    // px.
    val dp = resources.displayMetrics.density

    val title = TextView(this).apply {
      text = if (italian) "Segnalazione errori di Comet" else "Comet error report"
      textSize = 22f
      setTextColor(0xFFFFFFFF.toInt())
      typeface = Typeface.DEFAULT_BOLD
    }

    val hint = TextView(this).apply {
      text = if (italian) {
        "Copia il testo e mandalo allo sviluppatore. Non contiene dati personali."
      } else {
        "Copy the text and send it to the developer. It contains no personal data."
      }
      textSize = 14f
      setTextColor(0xFFB0B0B8.toInt())
      setPadding(0, (6 * dp).toInt(), 0, (14 * dp).toInt())
    }

    val body = TextView(this).apply {
      text = report
      textSize = 11f
      setTextColor(0xFFE6E6EA.toInt())
      typeface = Typeface.MONOSPACE
      // Lets the user select parts of the report by hand
      setTextIsSelectable(true)
    }

    // This local helper gives every button the same setup, and isAllCaps = false keeps each label
    // exactly as written.
    fun button(label: String, onClick: () -> Unit) = Button(this).apply {
      text = label
      isAllCaps = false
      setOnClickListener { onClick() }
    }

    val copy = button(if (italian) "Copia" else "Copy") {
      (getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager)
        .setPrimaryClip(ClipData.newPlainText("Comet error report", report))
      Toast.makeText(this, if (italian) "Copiato" else "Copied", Toast.LENGTH_SHORT).show()
    }

    val share = button(if (italian) "Condividi" else "Share") {
      // The chooser lets the user pick any app that accepts plain text.
      startActivity(Intent.createChooser(
        Intent(Intent.ACTION_SEND).apply {
          type = "text/plain"
          putExtra(Intent.EXTRA_TEXT, report)
        },
        null
      ))
    }

    val hideIcon = button(if (italian) "Nascondi questa icona" else "Hide this icon") {
      CrashLog.setReportIcon(this, false)
      // The screen closes right after the icon setting call returns.
      finish()
    }

    val buttons = LinearLayout(this).apply {
      orientation = LinearLayout.HORIZONTAL
      gravity = Gravity.CENTER_VERTICAL
      addView(copy)
      addView(share)
    }

    val page = LinearLayout(this).apply {
      orientation = LinearLayout.VERTICAL
      val pad = (20 * dp).toInt()
      setPadding(pad, (48 * dp).toInt(), pad, (32 * dp).toInt())
      addView(title)
      addView(hint)
      addView(buttons)
      addView(hideIcon)
      addView(body)
    }

    setContentView(ScrollView(this).apply {
      setBackgroundColor(0xFF0B0B10.toInt())
      // With MATCH_PARENT width and WRAP_CONTENT height, the page can grow taller than the screen,
      // which is what lets the ScrollView scroll it.
      addView(page, ViewGroup.LayoutParams(
        ViewGroup.LayoutParams.MATCH_PARENT,
        ViewGroup.LayoutParams.WRAP_CONTENT
      ))
    })
  }
}
