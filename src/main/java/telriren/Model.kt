package telriren

import androidx.compose.runtime.MutableState
import telriren.editors.FieldEditor
import telriren.fields.Field

enum class Mode { fill, readonly }

/**
 * Focus and Blur are Signal<Nothing>, so with out T they fit any Signal<T>.
 */
sealed class Signal<out T> {
    object Focus : Signal<Nothing>()
    object Blur : Signal<Nothing>()
    class Change<T>(val value: T) : Signal<T>()
}

/**
 * page is where the field was shown; for rows inside a block it is the block's page.
 */
data class FieldEvent(val field: Field, val page: Page)

data class Page(val id: String, val name: String, val positions: List<Position>)

/** Places the field with id [field] on a page; [format] overrides the field's own format there. */
data class Position(val id: String, val field: String, val format: String? = null)

data class View(val type: String, val pages: List<Page>)

/** Turns a field's signal into the matching callback, with the field and the current page. */
internal fun <T> formEmit(
    editor: FieldEditor,
    onFocus: (FieldEvent) -> Unit,
    onBlur: (FieldEvent) -> Unit,
    onFieldChange: (FieldEvent) -> Unit,
    pageState: MutableState<Page>,
    signal: Signal<T>
) {
    /**
     * The page is read when the signal arrives, not when the emitter was built. The value carried
     * by Change is dropped.
     */
    val event = FieldEvent(editor.field, pageState.value)
    when (signal) {
        is Signal.Focus -> onFocus(event)
        is Signal.Blur -> onBlur(event)
        is Signal.Change -> onFieldChange(event)
    }
}
