/*
 * Turns a WeatherState into a tappable card showing place, temperature in °C, a text line and a
 * cloud icon. The state is first reduced to one optional forecast. Each shown string then falls
 * back to a placeholder through tr, which is given five translations, when that forecast is
 * missing. The cols and rows values only set the description's line count and whether the range
 * line appears, and a caller-given background replaces the default gradient.
 */
package com.syrilix.ui.components

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Cloud
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.syrilix.data.WeatherState
import com.syrilix.data.WeatherStore

/**
 * The forecast of [weatherState]: place, temperature and sky, with today's range from two rows up.
 * An error still shows the last forecast kept; a tap calls [onRequest] to ask for a new one.
 */
@Composable
fun WeatherWidget(
    weatherState: WeatherState,
    language: String,
    cols: Int,
    rows: Int,
    onRequest: () -> Unit,
    modifier: Modifier = Modifier,
    background: Modifier? = null,
) {
    // Loading gives no data, while Error falls back to its cached forecast, so a failed refresh
    // keeps the earlier values on screen.
    val data = when (weatherState) {
        is WeatherState.Ready -> weatherState.data
        is WeatherState.Error -> weatherState.cached
        WeatherState.Loading -> null
    }
    val location = data?.city ?: tr(language, "Here", "Qui", "Aqu\u00ed", "Ici", "Hier")
    // Shows "--" until a forecast exists, and the degree sign is still appended, giving "--°".
    val temperature = data?.tempC?.toString() ?: "--"
    // A forecast's label is used even in the Error state, because the error reason is only read
    // when there is no forecast. For example, an Error with reason "location" and no cached
    // forecast asks the user to tap to allow location.
    val description = when {
        data != null -> WeatherStore.label(data.code, language)
        weatherState is WeatherState.Error && weatherState.reason == "location" ->
            tr(language, "Tap to allow location", "Tocca per consentire la posizione", "Toca para permitir la ubicaci\u00f3n", "Touchez pour autoriser la position", "Tippen, um den Standort zu erlauben")
        weatherState is WeatherState.Error -> tr(language, "No forecast", "Nessuna previsione", "Sin previsi\u00f3n", "Pas de pr\u00e9vision", "Keine Vorhersage")
        else -> tr(language, "Loading\u2026", "Caricamento\u2026", "Cargando\u2026", "Chargement\u2026", "Laden\u2026")
    }
    Row(
        modifier = modifier
            .widgetTap(onRequest)
            .fillMaxWidth()
            .then(background ?: Modifier.background(
                Brush.linearGradient(
                    listOf(Color(0xCC1E3A5F), Color(0xCC0F172A))
                ),
                RoundedCornerShape(22.dp)
            ))
            .padding(horizontal = 16.dp, vertical = 14.dp),
        horizontalArrangement = Arrangement.SpaceBetween,
        verticalAlignment = Alignment.CenterVertically
    ) {
        Column {
            Text(location, color = Color.White.copy(alpha = 0.7f), fontSize = 12.sp)
            Text("$temperature°", color = Color.White, fontSize = 36.sp,
                fontWeight = FontWeight.Light)
            // A width of three or more columns allows the description two lines instead of one.
            Text(description, color = Color.White.copy(alpha = 0.65f), fontSize = 13.sp, maxLines = if (cols >= 3) 2 else 1)
            // The range line needs at least two rows of height and a forecast, and cached data
            // from an error state also counts as a forecast.
            if (rows >= 2 && data != null) {
                Text("\u2191 ${data.maxC}\u00b0  \u2193 ${data.minC}\u00b0", color = Color.White.copy(alpha = 0.65f), fontSize = 13.sp)
            }
        }
        Icon(
            Icons.Rounded.Cloud, null,
            tint = Color.White.copy(alpha = 0.85f),
            modifier = Modifier.padding(end = 4.dp)
        )
    }
}
