/*
 * Renders one entry of a lazy form list by index, choosing a composable from the runtime type of
 * the field editor at that position. Most branches pair the editor with an emitter built from the
 * same focus, blur and change callbacks plus the shared page state, so every field reports events
 * through one set of handlers. Date and block fields also look up the page's position entry for
 * their id. Types with no branch render a notice only when showUnsupportedFields is set, and every
 * entry ends with an 8dp gap.
 */
package telriren

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import telriren.editors.BlockFieldEditor
import telriren.editors.ChartFieldEditor
import telriren.editors.DateFieldEditor
import telriren.editors.DropdownFieldEditor
import telriren.editors.FieldEditor
import telriren.editors.ImageFieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.editors.NumberFieldEditor
import telriren.editors.RichTextFieldEditor
import telriren.editors.SignatureFieldEditor
import telriren.editors.TableFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor

class FormItemContent(
    private val items: List<FieldEditor>,
    private val mode: Mode,
    private val onUpload: (suspend (FieldEvent) -> List<String>)?,
    private val showUnsupportedFields: Boolean,
    private val onFocus: ((FieldEvent) -> Unit),
    private val onBlur: ((FieldEvent) -> Unit),
    private val onFieldChange: ((FieldEvent) -> Unit),
    private val pageState: MutableState<Page>
) {

    @Composable
    fun LazyItemScope.invoke(index: Int) {
        // index must lie within items; an out-of-range index throws from the list lookup.
        val item = items[index]

        when (item) {
            is TextFieldEditor -> JoyTextField(item, mode, TextFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            is NumberFieldEditor -> JoyNumberField(item, mode, NumberFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            is DateFieldEditor -> {
                // Only the first position whose field equals the editor id is used, and nothing is
                // found when the page has no matching position.
                val position = pageState.value.positions.firstOrNull { it.field == item.id }
                // The position's format wins; when no position matched or its format is null, the
                // field's own format is used.
                JoyDateTimeField(item, position?.format ?: item.field.format, mode, DateFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            }

            is MultiSelectFieldEditor -> JoySelectField(item, mode, true, MultiSelectFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            is DropdownFieldEditor -> JoyDropField(item, mode, false, DropdownFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            is ImageFieldEditor -> JoyImageField(item, mode, onUpload?.let { { imageFieldCall(it, item, pageState) } }, ImageFieldEmitter(onFocus,onBlur, onFieldChange, pageState, item))
            is SignatureFieldEditor -> JoySignatureField(item, mode, SignatureFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            is TableFieldEditor -> JoyTableField(item, pageState.value, 5, mode, onUpload)
            is TextAreaFieldEditor -> JoyTextArea(item, mode, TextAreaFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            is ChartFieldEditor -> JoyChartField(item, mode, ChartFieldEmitter(onFocus, onBlur, onFieldChange, pageState, item))
            is BlockFieldEditor -> {
                val position = pageState.value.positions.firstOrNull { it.field == item.id }
                // position may be null here when no entry matched the editor id.
                JoyBlockField(item.field, position)
            }

            is RichTextFieldEditor -> { JoyRichTextField(item.field) }


            else -> {
                // With showUnsupportedFields false, an unsupported item renders nothing but still
                // gets the spacer below.
                if (showUnsupportedFields) Text("Unsupported Field of type = ${item.type}")
            }
        }
        Spacer(Modifier.height(8.dp))
    }
}
