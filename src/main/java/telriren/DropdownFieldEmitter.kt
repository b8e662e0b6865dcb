/*
 * Turns String signals from a dropdown editor into a callable object that hands them to formEmit
 * with the editor, handlers and page state.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.DropdownFieldEditor

internal class DropdownFieldEmitter(
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: DropdownFieldEditor
) : (Signal<String>) -> Unit {
    override fun invoke(signal: Signal<String>) {
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
