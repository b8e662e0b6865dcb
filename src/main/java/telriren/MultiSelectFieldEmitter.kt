/*
 * Gives a multi-select editor a function-typed callback for its list-of-strings signals; each call
 * forwards the signal, the editor, three handlers and the page state to formEmit.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.MultiSelectFieldEditor

internal class MultiSelectFieldEmitter(
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: MultiSelectFieldEditor
) : (Signal<List<String>>) -> Unit {
    override fun invoke(signal: Signal<List<String>>) {
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
