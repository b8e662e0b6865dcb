package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.FieldEditor
import telriren.editors.ImageFieldEditor

/**
 * The editor must be an ImageFieldEditor; any other editor makes the cast throw ClassCastException
 * before call runs.
 */
suspend fun imageFieldCall(
    call: suspend (FieldEvent) -> List<String>,
    editor: FieldEditor,
    pageState: MutableState<Page>
) = (call)(FieldEvent((editor as ImageFieldEditor).field, pageState.value))
