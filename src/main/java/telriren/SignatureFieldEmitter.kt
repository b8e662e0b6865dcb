/*
 * Acts as the String signal callback for a signature editor, handing each signal to formEmit with
 * the editor, its three event handlers and the mutable page state.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.SignatureFieldEditor

internal class SignatureFieldEmitter(
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: SignatureFieldEditor
) : (Signal<String>) -> Unit {
    override fun invoke(signal: Signal<String>) {
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
