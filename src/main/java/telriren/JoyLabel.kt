/*
 * Composables that draw a field title, optionally marked with an asterisk.
 */
package telriren

import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier

import telriren.fields.Field

@Composable
fun JoyTitle(
    field: Field, asterisk: Boolean = field.required,
    modifier: Modifier = Modifier
) {
    // asterisk defaults to field.required, so a required field titled "Name" shows "Name*".
    JoyTitle(field.title + if (asterisk) "*" else "", modifier)
}
@Composable
fun JoyTitle(
    title: String,
    modifier: Modifier = Modifier
) {
    Text(title, modifier)
}
