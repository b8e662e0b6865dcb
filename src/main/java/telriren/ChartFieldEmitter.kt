/*
 * Lets a chart editor's untyped signals be passed anywhere a plain callback is expected.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.ChartFieldEditor

internal class ChartFieldEmitter(
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: ChartFieldEditor
) : (Signal<Any?>) -> Unit {
    override fun invoke(signal: Signal<Any?>) {
        // Passes the state holder itself, not its current value, along with the signal.
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
