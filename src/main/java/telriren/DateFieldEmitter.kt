/*
 * Wraps a date editor and its focus, blur and change handlers so that Long-valued signals can be
 * used as a single callback.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.DateFieldEditor

internal class DateFieldEmitter(
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: DateFieldEditor
) : (Signal<Long>) -> Unit {
    override fun invoke(signal: Signal<Long>) {
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
