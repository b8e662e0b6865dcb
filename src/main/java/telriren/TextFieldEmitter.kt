package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.TextFieldEditor

/**
 * Text field signals hold a String value; this class forwards them through formEmit, the same path
 * used by other fields.
 */
internal class TextFieldEmitter(
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: TextFieldEditor
) : (Signal<String>) -> Unit {
    /**
     * Only the field and the page reach the callbacks; the typed text is not passed on.
     */
    override fun invoke(signal: Signal<String>) {
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
