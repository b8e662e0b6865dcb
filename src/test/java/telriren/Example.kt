/*
 * Runs the form in a desktop window with sample editors of each field kind: the person page holds
 * text and option fields, and the more page holds a block whose own details page holds the rest.
 * Uploads pick files through an AWT file dialog and return their file URIs; every field change is
 * printed.
 */
package telriren

import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.awt.FileDialog
import java.awt.Frame

import telriren.editors.*
import telriren.fields.Field

/** A window with a two-page form of every field kind; the second page's block holds the row kinds. */
fun main() {
    // The same options back three editors; each still keeps its own selection.
    val colors = OptionCollection(listOf("Red", "Green", "Blue"))
    val details = listOf(
        NumberFieldEditor(Field("number", "number", "Age")),
        DateFieldEditor(Field("date", "date", "Born")),
        DropdownFieldEditor(Field("size", "single", "Size"), OptionCollection(listOf("S", "M", "L"))),
        MultiSelectFieldEditor(Field("tags", "multi", "Tags"), colors),
        ImageFieldEditor(Field("image", "image", "Photos")),
        SignatureFieldEditor(Field("signature", "signature", "Signature")),
        TableFieldEditor(Field("table", "table", "Items"), listOf("Item", "Count"), listOf(listOf("Pen", "2"), listOf("Ink", "1"))),
        ChartFieldEditor(Field("chart", "chart", "Trend"), listOf(0.1 to 0.2, 0.5 to 0.7)),
        BlockFieldEditor(Field("note", "block", "Note", value = "Fill in what you know.")),
        RichTextFieldEditor(Field("thanks", "richText", "Thanks", value = "<p>Thanks <b>a lot</b></p>")),
    )
    val person = listOf(
        TextFieldEditor(Field("name", "text", "Name", required = true)),
        TextAreaFieldEditor(Field("about", "textarea", "About")),
        DropdownFieldEditor(Field("color", "single", "Colour"), colors),
        MultiSelectFieldEditor(Field("colors", "multi", "Colours"), colors),
    )
    // Positions are named at-<field id>; the date field's position overrides its format with
    // dd.MM.yyyy.
    fun page(id: String, name: String, fields: List<FieldEditor>) =
        Page(id, name, fields.map { Position("at-${it.id}", it.id, if (it.id == "date") "dd.MM.yyyy" else null) })
    val more = BlockEditor(Field("more", "block", "More about you"), page("details", "Details", details), details)
    // The document holds only the person editors and the block; the detail editors are reached
    // through the block's page.
    val editor = DocumentEditor(person + more, listOf(page("person", "Person", person), page("more", "More", listOf(more))))
    application {
        Window(onCloseRequest = ::exitApplication, title = "Telriren") {
            // The dialog is modal, so making it visible waits for the choice; a cancelled dialog
            // returns no files and so no URLs.
            Form(editor, onUpload = {
                FileDialog(null as Frame?, "Upload").apply { isMultipleMode = true; isVisible = true }.files.map { it.toURI().toString() }
            }, onFieldChange = { println(it) }, contentPadding = PaddingValues(16.dp))
        }
    }
}
