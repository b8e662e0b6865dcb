/*
 * Serves as the signal callback for an image editor, forwarding each list of attachments to
 * formEmit together with the editor, handlers and shared page state.
 */
package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.ImageFieldEditor
import telriren.utils.Attachment

internal class ImageFieldEmitter (
    val onFocus: (FieldEvent) -> Unit,
    val onBlur: (FieldEvent) -> Unit,
    val onFieldChange: (FieldEvent) -> Unit,
    val pageState: MutableState<Page>,
    val editor: ImageFieldEditor
) : (Signal<List<Attachment>>) -> Unit {
    override fun invoke(signal: Signal<List<Attachment>>) {
        formEmit(editor, onFocus, onBlur, onFieldChange, pageState, signal)
    }
}
