/*
 * Shows the contacts section of the search results as one glass card. The card holds a permission
 * prompt, an empty placeholder or the matched contacts. Contacts are read from a MutableState, so
 * replacing its value recomposes the rows. The permission flag is a plain Boolean captured at
 * construction.
 */
package com.syrilix.ui.search

import android.Manifest
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.activity.compose.ManagedActivityResultLauncher
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.Contacts
import androidx.compose.material.icons.rounded.Person
import androidx.compose.material.icons.rounded.PersonSearch
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import com.syrilix.ui.components.liquidGlassSurface
import dev.liquidglass.compose.LiquidGlassProviderState

// ── Contacts: la sezione renderizza i contatti trovati, o chiede il permesso se manca. ──
internal class ContactsItem(
    private val isIt: Boolean,
    private val inner: LiquidGlassProviderState?,
    private val hasContacts: Boolean,
    private val askContacts: ManagedActivityResultLauncher<String, Boolean>,
    private val contacts: MutableState<List<ContactHit>>,
    private val ctx: Context,
    private val onClose: () -> Unit,
) {
    @Composable
    operator fun LazyItemScope.invoke() {
        Section(if (isIt) "Contatti" else "Contacts")
        // Una card per gruppo di contatti.
        Column(Modifier.fillMaxWidth().liquidGlassSurface(inner, 22.dp), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
            // Tapping this row asks for READ_CONTACTS through the launcher passed in. This card
            // does not handle the result itself.
            if (!hasContacts) {
                Row2(Icons.Rounded.Contacts, label = if (isIt) "Consenti l'accesso ai contatti" else "Allow access to contacts", onClick = { askContacts.launch(Manifest.permission.READ_CONTACTS) })
            } else if (contacts.value.isEmpty()) {
                // The placeholder appears only when permission is granted and the list is empty.
                // Its click does nothing.
                Row2(Icons.Rounded.PersonSearch, label = if (isIt) "Nessun contatto" else "No contacts", onClick = {})
            }
            // This loop runs in every branch, so contacts already held in the state still show
            // below the permission prompt. A number such as "555" becomes a tel:555 dial intent. A
            // null number falls back to a bare ACTION_DIAL intent, which has no number.
            contacts.value.forEach { c -> Row2(Icons.Rounded.Person, label = c.name, trailing = c.number, onClick = { go(onClose, ctx, c.number?.let { Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", it, null)) } ?: Intent(Intent.ACTION_DIAL)) }) }
        }
    }
}
