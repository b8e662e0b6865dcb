package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.ImageFieldEditor

/**
 * Calls the upload callback with an event for the image editor's field on the current page.
 */
suspend fun imageFieldCall(
    call: suspend (FieldEvent) -> List<String>,
    editor: ImageFieldEditor,
    pageState: MutableState<Page>
) = call(FieldEvent(editor.field, pageState.value))
