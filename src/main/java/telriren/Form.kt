package telriren

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.runtime.Composable
import androidx.compose.runtime.derivedStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

import telriren.editors.BlockEditor
import telriren.editors.DocumentEditor
import telriren.editors.DropdownFieldEditor
import telriren.editors.FieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor

/**
 * The main interactive Telriren form.
 *
 * Renders the field UI of the current page based on the field editor type.
 * Provides hooks for field interactions and change events.
 *
 * @param editor The document editor instance
 * @param mode The interaction mode
 * @param onUpload Optional callback for file upload operations
 * @param pageId The ID of the page to render (falls back to the first page)
 * @param navigation Whether to show the page selector
 * @param onBlur Optional callback when fields lose focus
 * @param onFocus Optional callback when fields receive focus
 * @param onFieldChange Optional callback when field values change
 * @param showUnsupportedFields Whether to show unsupported field types
 * @param modifier Modifier to be applied to the form
 * @param contentPadding Content padding for the form content
 */
@Composable
public fun Form(
    editor: DocumentEditor,
    mode: Mode? = Mode.fill,
    onUpload: (suspend (FieldEvent) -> List<String>)? = null,
    pageId: String? = null,
    navigation: Boolean = true,
    onBlur: ((FieldEvent) -> Unit)? = null,
    onFocus: ((FieldEvent) -> Unit)? = null,
    onFieldChange: ((FieldEvent) -> Unit)? = null,
    showUnsupportedFields: Boolean = false,
    modifier: Modifier = Modifier,
    contentPadding: PaddingValues = PaddingValues(all = 0.dp),
) {
    // Only the first view whose type is "mobile" is used. When none exists, the document's raw
    // page list is shown instead.
    val view = remember(editor) {
        editor.views.firstOrNull { it.type == "mobile" }
    }
    val pages = remember(editor, view) {
        view?.pages ?: editor.pages.raw()
    }
    // The selected page is reset whenever the page list or pageId changes. An unknown or null
    // pageId falls back to the first page, and an empty page list throws from first().
    val page = remember(pages, pageId) {
        mutableStateOf(pages.firstOrNull { it.id == pageId } ?: pages.first())
    }
    // Fields are recomputed when the editor or the selected page changes, so switching pages
    // through the selector swaps the whole field list.
    val fields by remember(editor, page.value) {
        derivedStateOf { editor.fields.from(page.value) }
    }

    /**
     * Emit form signal to callbacks.
     */
    fun <T> FieldEditor.emit(signal: Signal<out T>) = when (signal) {
        is Signal.Focus -> onFocus?.invoke(FieldEvent(field, page.value))
        is Signal.Blur -> onBlur?.invoke(FieldEvent(field, page.value))
        is Signal.Change -> onFieldChange?.invoke(FieldEvent(field, page.value))
    }

    // The padding is applied to the list content, so it also pads around the page selector.
    LazyColumn(
        modifier = modifier,
        contentPadding = contentPadding,
    ) {
        if (navigation) {
            // The selector and its 12dp gap form one lazy item, so they scroll away with the
            // fields rather than staying pinned.
            item {
                JoyPageSelector(
                    pages = pages,
                    current = page.value,
                    onSelect = { page.value = it }
                )
                // This spacer separates the selector from the first field and is only present when
                // navigation is shown.
                Spacer(modifier = Modifier.height(height = 12.dp))
            }
        }
        // Field ids are the item keys, so they must be unique within a page or LazyColumn throws
        // on duplicate keys.
        items(
            items = fields,
            key = { it.id }
        ) { editor ->
            when (editor) {
                is DropdownFieldEditor -> {
                    // Only the "single" dropdown type gets an editor; the close of its menu is
                    // reported as blur.
                    if (editor.field.type == "single") {
                        FormDropdownSingle(
                            editor,
                            modifier = Modifier.fillMaxWidth(),
                            onFocus = {
                                onFocus?.invoke(FieldEvent(editor.field, page.value))
                            },
                            onChange = {
                                onFieldChange?.invoke(FieldEvent(editor.field, page.value))
                            },
                            onClose = {
                                onBlur?.invoke(FieldEvent(editor.field, page.value))
                            },
                        )
                    } else {
                        // Any other dropdown type is shown as an unsupported field.
                        FormUnsupportedFieldEntity(editor.field, showUnsupportedFields,
                            { onFocus?.invoke(FieldEvent(editor.field, page.value)) },
                            { onFieldChange?.invoke(FieldEvent(editor.field, page.value)) })
                    }
                }
                is TextFieldEditor -> FormTextField(editor, signal = editor::emit)
                is TextAreaFieldEditor -> FormTextArea(editor, signal = editor::emit)
                is MultiSelectFieldEditor -> FormMultiSelect(
                    editor,
                    modifier = Modifier.fillMaxWidth(),
                    onFocus = {
                        if (editor.collection.options.isNotEmpty()
                            || editor.data.value.isEmpty()
                        ) {
                            // Focus is reported only when the field has options or no current
                            // selection. A field with a selection but no options stays silent.
                            onFocus?.invoke(
                                FieldEvent(
                                    editor.field,
                                    page.value
                                )
                            )
                        }
                    },
                    onChange = {
                        if (editor.collection.options.isNotEmpty()
                            || editor.data.value.isNotEmpty()
                        ) {
                            // Change is reported when options exist or something is selected, so
                            // clearing the last value of an option-less field emits nothing.
                            onFieldChange?.invoke(
                                FieldEvent(
                                    editor.field,
                                    page.value
                                )
                            )
                        }
                    },
                    onClose = {
                        if (editor.collection.options.isNotEmpty()
                            || editor.data.value.isEmpty()
                        ) onBlur?.invoke(FieldEvent(editor.field, page.value))
                    }
                )
                is BlockEditor -> FormBlockPage(
                    editor = editor,
                    onFocus = onFocus,
                    onBlur = onBlur,
                    onChange = onFieldChange,
                    onUpload = onUpload,
                    modifier = Modifier.fillMaxWidth(),
                    signal = {},
                    mode = mode,
                )
                else -> FormUnsupportedFieldEntity(
                    field = editor.field,
                    showUnsupportedFields = showUnsupportedFields,
                    onFocus = {
                        onFocus?.invoke(FieldEvent(editor.field, page.value))
                    },
                    onShowUnsupportedFields = {
                        onFieldChange?.invoke(FieldEvent(editor.field, page.value))
                    },
                )
            }
        }
    }
}
