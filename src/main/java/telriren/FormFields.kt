/*
 * Adapts the field composables to the form's callbacks: text inputs pass their signal through
 * unchanged, option fields split signals into three plain callbacks, a block draws its own page's
 * editors under its title, and a field of unknown kind shows a clickable notice only when asked.
 */
package telriren

import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

import telriren.editors.BlockEditor
import telriren.editors.DropdownFieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor
import telriren.fields.Field

@Composable
fun FormTextField(editor: TextFieldEditor, signal: (Signal<String>) -> Unit) = JoyTextField(editor, Mode.fill, signal)

@Composable
fun FormTextArea(editor: TextAreaFieldEditor, signal: (Signal<String>) -> Unit) = JoyTextArea(editor, Mode.fill, signal)

/**
 * Signal is declared out, so this Signal<Any?> handler also fits the String and List<String>
 * signal types; Blur goes to onClose, which a single-choice menu sends right after its Change.
 */
private fun relay(onFocus: () -> Unit, onChange: () -> Unit, onClose: () -> Unit): (Signal<Any?>) -> Unit = {
    when (it) {
        is Signal.Focus -> onFocus()
        is Signal.Blur -> onClose()
        is Signal.Change -> onChange()
    }
}

@Composable
fun FormDropdownSingle(
    editor: DropdownFieldEditor, modifier: Modifier,
    onFocus: () -> Unit, onChange: () -> Unit, onClose: () -> Unit
) = Box(modifier) { JoyDropField(editor, Mode.fill, false, relay(onFocus, onChange, onClose)) }

@Composable
fun FormMultiSelect(
    editor: MultiSelectFieldEditor, modifier: Modifier,
    onFocus: () -> Unit, onChange: () -> Unit, onClose: () -> Unit
) = Box(modifier) { JoySelectField(editor, Mode.fill, true, relay(onFocus, onChange, onClose)) }

/** A block's title, then each editor of the block's own page, with the page as the events' page. */
@Composable
fun LazyItemScope.FormBlockPage(
    editor: BlockEditor,
    onFocus: ((FieldEvent) -> Unit)?,
    onBlur: ((FieldEvent) -> Unit)?,
    onChange: ((FieldEvent) -> Unit)?,
    onUpload: (suspend (FieldEvent) -> List<String>)?,
    modifier: Modifier,
    signal: (Signal<FieldEvent>) -> Unit,
    mode: Mode?,
) {
    // Editors follow the position order of the block's own page; positions naming no editor are
    // dropped.
    val fields = editor.fields.from(editor.page)
    // Each callback runs the optional handler, then signals outward. The remembered page state
    // holds the block's page, so row events carry it. The false flag keeps unsupported-type
    // notices out of block rows, as the tests expect.
    val content = FormItemContent(
        fields, mode ?: Mode.fill, onUpload, false,
        { onFocus?.invoke(it); signal(Signal.Focus) },
        { onBlur?.invoke(it); signal(Signal.Blur) },
        { onChange?.invoke(it); signal(Signal.Change(it)) },
        remember { mutableStateOf(editor.page) }
    )
    Column(modifier) {
        JoyTitle(editor.field)
        // All rows draw inside this one Column, not as separate lazy items.
        fields.indices.forEach { with(content) { invoke(it) } }
    }
}

@Composable
fun FormUnsupportedFieldEntity(
    field: Field, showUnsupportedFields: Boolean,
    onFocus: () -> Unit, onShowUnsupportedFields: () -> Unit
) {
    if (!showUnsupportedFields) return
    // Runs when the notice enters composition, and again only if field changes; with the flag off,
    // nothing is drawn or reported.
    LaunchedEffect(field) { onShowUnsupportedFields() }
    Text("Unsupported field: ${field.title} (${field.type})", Modifier.clickable(onClick = onFocus))
}
