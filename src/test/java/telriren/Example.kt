package telriren

import androidx.compose.ui.window.Window
import androidx.compose.ui.window.application
import java.awt.FileDialog
import java.awt.Frame

import telriren.editors.BlockEditor
import telriren.editors.BlockFieldEditor
import telriren.editors.ChartFieldEditor
import telriren.editors.DateFieldEditor
import telriren.editors.DocumentEditor
import telriren.editors.DropdownFieldEditor
import telriren.editors.ImageFieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.editors.NumberFieldEditor
import telriren.editors.OptionCollection
import telriren.editors.RichTextFieldEditor
import telriren.editors.SignatureFieldEditor
import telriren.editors.TableFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor
import telriren.fields.Field

/** A window with a two-page form that holds every field kind; the second page's block holds the row kinds. */
fun main() {
    val colors = OptionCollection(listOf("Red", "Green", "Blue"))
    val inner = Page("p3", "Details", listOf(
        "number", "date", "drop", "select", "image", "signature", "table", "chart", "block", "rich"
    ).map { Position("at-$it", it, if (it == "date") "dd.MM.yyyy" else null) })
    val details = listOf(
        NumberFieldEditor(Field("number", "number", "Age")),
        DateFieldEditor(Field("date", "date", "Born")),
        DropdownFieldEditor(Field("drop", "single", "Size"), OptionCollection(listOf("S", "M", "L"))),
        MultiSelectFieldEditor(Field("select", "multi", "Tags"), colors),
        ImageFieldEditor(Field("image", "image", "Photos")),
        SignatureFieldEditor(Field("signature", "signature", "Signature")),
        TableFieldEditor(Field("table", "table", "Items"), listOf("Item", "Count"), listOf(listOf("Pen", "2"), listOf("Ink", "1"))),
        ChartFieldEditor(Field("chart", "chart", "Trend"), listOf(0.1 to 0.2, 0.5 to 0.7)),
        BlockFieldEditor(Field("block", "block", "Note", value = "Fill in what you know.")),
        RichTextFieldEditor(Field("rich", "richText", "Rich", value = "<p>Thanks <b>a lot</b></p>")),
    )
    val editor = DocumentEditor(
        listOf(
            TextFieldEditor(Field("name", "text", "Name", required = true)),
            TextAreaFieldEditor(Field("about", "textarea", "About")),
            DropdownFieldEditor(Field("color", "single", "Colour"), colors),
            MultiSelectFieldEditor(Field("colors", "multi", "Colours"), colors),
            BlockEditor(Field("more", "block", "More about you"), inner, details),
        ),
        listOf(
            Page("p1", "Person", listOf("name", "about", "color", "colors").map { Position("at-$it", it) }),
            Page("p2", "More", listOf(Position("at-more", "more"))),
        )
    )
    application {
        Window(onCloseRequest = ::exitApplication, title = "Telriren") {
            Form(editor, onUpload = {
                FileDialog(null as Frame?, "Upload").apply { isMultipleMode = true; isVisible = true }.files.map { it.toURI().toString() }
            }, onFieldChange = { println(it) })
        }
    }
}
