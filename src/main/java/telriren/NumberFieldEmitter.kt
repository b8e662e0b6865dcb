/*
 * Bundles a number editor with its focus, blur and change handlers and page state, so that Double
 * signals reach formEmit through one callable instance.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.NumberFieldEditor

internal class NumberFieldEmitter(
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: NumberFieldEditor
) : (Signal<Double>) -> Unit {
    override fun invoke(signal: Signal<Double>) {
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
