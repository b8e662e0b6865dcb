/*
 * Draws each kind of field from its editor: the composables read the editor's data state, write
 * new values into it, and report Focus, Blur and Change through the caller's signal. Text, text
 * area, number and date share JoyInput, where one accept function both stores and validates;
 * dropdown and multi-select share JoyOptions. Signature and chart draw on a canvas and store
 * gestures as text or points, and readonly mode switches their editing off.
 */
package telriren

import androidx.compose.foundation.Canvas
import androidx.compose.foundation.border
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.gestures.detectTapGestures
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.material3.Button
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.PointMode
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.unit.dp
import kotlinx.coroutines.launch
import java.text.ParsePosition
import java.text.SimpleDateFormat
import java.util.Date
import java.util.TimeZone

import telriren.editors.ChartFieldEditor
import telriren.editors.DateFieldEditor
import telriren.editors.DropdownFieldEditor
import telriren.editors.ImageFieldEditor
import telriren.editors.MultiSelectFieldEditor
import telriren.editors.NumberFieldEditor
import telriren.editors.SignatureFieldEditor
import telriren.editors.TableFieldEditor
import telriren.editors.TextAreaFieldEditor
import telriren.editors.TextFieldEditor
import telriren.fields.Field
import telriren.utils.Attachment

@Composable
fun JoyPageSelector(pages: List<Page>, current: Page, onSelect: (Page) -> Unit) {
    // The current page gets a filled button and the others an outlined one; pages compare as data
    // classes, by id, name and positions.
    Row {
        pages.forEach { page ->
            if (page == current) Button({ onSelect(page) }) { Text(page.name) }
            else OutlinedButton({ onSelect(page) }) { Text(page.name) }
        }
    }
}

/** The input of text, text area, number and date; [accept] returns false for text shown as an error. */
@Composable
private fun JoyInput(
    field: Field, text: String, mode: Mode, signal: (Signal<Nothing>) -> Unit,
    singleLine: Boolean = true, accept: (String) -> Boolean
) {
    // Holds what the box shows, including text that accept rejected, so the user sees it flagged;
    // it starts from text and is not reset by later values of text.
    var shown by remember { mutableStateOf(text) }
    var error by remember { mutableStateOf(false) }
    var focused by remember { mutableStateOf(false) }
    Column {
        JoyTitle(field)
        OutlinedTextField(
            shown, { shown = it; error = !accept(it) },
            Modifier.fillMaxWidth().testTag(field.id).onFocusChanged {
                // onFocusChanged can report an unchanged state, such as unfocused when first
                // attached, so only real transitions send Focus or Blur.
                if (it.isFocused != focused) {
                    focused = it.isFocused
                    signal(if (focused) Signal.Focus else Signal.Blur)
                }
            },
            readOnly = mode == Mode.readonly, isError = error, singleLine = singleLine, minLines = if (singleLine) 1 else 3
        )
    }
}

@Composable
fun JoyTextField(item: TextFieldEditor, mode: Mode, signal: (Signal<String>) -> Unit) =
    JoyInput(item.field, item.data.value, mode, signal) { item.data.value = it; signal(Signal.Change(it)); true }

@Composable
fun JoyTextArea(item: TextAreaFieldEditor, mode: Mode, signal: (Signal<String>) -> Unit) =
    JoyInput(item.field, item.data.value, mode, signal, false) { item.data.value = it; signal(Signal.Change(it)); true }

/**
 * Text that doesn't parse, empty text included, leaves the stored number as it was, sends no
 * Change and shows the error; e.g. after 12.5, typing x gives 12.5x, which fails and keeps 12.5.
 */
@Composable
fun JoyNumberField(item: NumberFieldEditor, mode: Mode, signal: (Signal<Double>) -> Unit) =
    JoyInput(item.field, item.data.value?.toString().orEmpty(), mode, signal) { text ->
        text.toDoubleOrNull()?.also { item.data.value = it; signal(Signal.Change(it)) } != null
    }

/** The date is shown and typed in [format] (SimpleDateFormat, UTC), "yyyy-MM-dd" when null. */
@Composable
fun JoyDateTimeField(item: DateFieldEditor, format: String?, mode: Mode, signal: (Signal<Long>) -> Unit) {
    // Rebuilt only when format changes; non-lenient, so a date such as 31.02.2024 is rejected
    // instead of rolled into March.
    val dates = remember(format) {
        SimpleDateFormat(format ?: "yyyy-MM-dd").apply { timeZone = TimeZone.getTimeZone("UTC"); isLenient = false }
    }
    JoyInput(item.field, item.data.value?.let { dates.format(Date(it)) }.orEmpty(), mode, signal) { text ->
        val end = ParsePosition(0)
        // parse with a ParsePosition returns null instead of throwing, and the index check rejects
        // trailing text: with dd.MM.yyyy, 02.01.1970x parses ten characters of eleven and fails,
        // while 02.01.1970 gives 86400000 ms.
        dates.parse(text, end)?.takeIf { end.index == text.length }?.time
            ?.also { item.data.value = it; signal(Signal.Change(it)) } != null
    }
}

/** The option menu of dropdown and multi-select fields; a single one closes after [pick]. */
@Composable
private fun JoyOptions(
    field: Field, options: List<String>, chosen: List<String>, mode: Mode, multiple: Boolean,
    signal: (Signal<Nothing>) -> Unit, pick: (String) -> Unit
) {
    var open by remember { mutableStateOf(false) }
    // Used both for a pick in single mode and for dismissal, such as a tap outside or Escape, so
    // each close sends Blur.
    val close = { open = false; signal(Signal.Blur) }
    Column {
        JoyTitle(field)
        Box {
            OutlinedButton({ if (mode == Mode.fill) { open = true; signal(Signal.Focus) } }, Modifier.fillMaxWidth()) {
                Text(chosen.joinToString().ifEmpty { "Choose" })
            }
            DropdownMenu(open, close) {
                // A chosen option gets a leading ✓, which the tests use to find it.
                options.forEach { option ->
                    DropdownMenuItem(
                        { Text(if (option in chosen) "✓ $option" else option) },
                        { pick(option); if (!multiple) close() }
                    )
                }
            }
        }
    }
}

@Composable
fun JoyDropField(item: DropdownFieldEditor, mode: Mode, multiple: Boolean, signal: (Signal<String>) -> Unit) =
    JoyOptions(item.field, item.collection.options, listOfNotNull(item.data.value), mode, multiple, signal) {
        item.data.value = it
        signal(Signal.Change(it))
    }

@Composable
fun JoySelectField(item: MultiSelectFieldEditor, mode: Mode, multiple: Boolean, signal: (Signal<List<String>>) -> Unit) =
    JoyOptions(item.field, item.collection.options, item.data.value, mode, multiple, signal) {
        // Single mode replaces the list; multiple mode toggles, e.g. [A] with pick B gives [A, B],
        // then pick A gives [B].
        val value = if (!multiple) listOf(it) else if (it in item.data.value) item.data.value - it else item.data.value + it
        item.data.value = value
        signal(Signal.Change(value))
    }

@Composable
fun JoyImageField(
    item: ImageFieldEditor, mode: Mode, upload: (suspend () -> List<String>)?,
    signal: (Signal<List<Attachment>>) -> Unit
) {
    // Tied to this composable, so an upload still running is cancelled when the field leaves
    // composition.
    val scope = rememberCoroutineScope()
    Column {
        JoyTitle(item.field)
        item.data.value.forEach { Text(it.url) }
        // The button exists only when there is an upload function and the mode is fill; the
        // returned URLs are appended as attachments, and Change carries the whole list.
        if (upload != null && mode == Mode.fill) Button({
            scope.launch {
                val urls = upload()
                item.data.value += urls.map(::Attachment)
                signal(Signal.Change(item.data.value))
            }
        }) { Text("Upload") }
    }
}

/** Strokes as text: points "x,y" split by spaces, strokes split by ';'. */
private fun strokes(text: String) = text.split(';').map { stroke ->
    stroke.split(' ').mapNotNull { point ->
        point.split(',').takeIf { it.size == 2 }?.let { (x, y) -> Offset(x.toFloat(), y.toFloat()) }
    }
}

@Composable
fun JoySignatureField(item: SignatureFieldEditor, mode: Mode, signal: (Signal<String>) -> Unit) {
    var stroke by remember { mutableStateOf(listOf<Offset>()) }
    Column {
        JoyTitle(item.field)
        // Keyed on mode, so gesture detection restarts when mode changes and readonly mode detects
        // nothing; the canvas draws the saved strokes, parsed by strokes, plus the live one.
        Canvas(Modifier.fillMaxWidth().height(120.dp).border(1.dp, Color.Gray).testTag(item.id).pointerInput(mode) {
            // A drag's points are encoded as space-separated x,y and appended after a ';'. Empty
            // parts are skipped, so the first stroke has no leading ';': e.g. 1.0,2.0 3.0,4.0 then
            // 5.0,6.0 gives 1.0,2.0 3.0,4.0;5.0,6.0. Only the drag end sends Change.
            if (mode == Mode.fill) detectDragGestures(
                onDragStart = { stroke = listOf(it) },
                onDragEnd = {
                    val value = listOf(item.data.value, stroke.joinToString(" ") { "${it.x},${it.y}" })
                        .filter { it.isNotEmpty() }.joinToString(";")
                    item.data.value = value
                    stroke = emptyList()
                    signal(Signal.Change(value))
                }
            ) { change, _ -> stroke = stroke + change.position }
        }) {
            (strokes(item.data.value) + listOf(stroke)).forEach { drawPoints(it, PointMode.Polygon, Color.Black, 3f) }
        }
    }
}

/** The column titles, then the first [rows] rows, each cell a text input. */
@Composable
fun JoyTableField(
    item: TableFieldEditor, page: Page, rows: Int, mode: Mode,
    onUpload: (suspend (FieldEvent) -> List<String>)?
) {
    Column {
        JoyTitle(item.field)
        Row { item.columns.forEach { Text(it, Modifier.weight(1f)) } }
        // Only the first rows rows are drawn; stored rows beyond them are kept but not shown.
        item.data.value.take(rows).forEachIndexed { r, row ->
            Row {
                // An edit copies the outer list and this row, replaces cell [r][c] and assigns the
                // copy, so the state changes and the table redraws; the tags read id.r.c.
                row.forEachIndexed { c, cell ->
                    OutlinedTextField(cell, { text ->
                        item.data.value = item.data.value.toMutableList().also { it[r] = row.toMutableList().also { it[c] = text } }
                    }, Modifier.weight(1f).testTag("${item.id}.$r.$c"), readOnly = mode == Mode.readonly)
                }
            }
        }
    }
}

@Composable
fun JoyChartField(item: ChartFieldEditor, mode: Mode, signal: (Signal<Any?>) -> Unit) {
    Column {
        JoyTitle(item.field)
        Canvas(Modifier.fillMaxWidth().height(120.dp).border(1.dp, Color.Gray).testTag(item.id).pointerInput(mode) {
            // A tap becomes a fraction of the canvas, with y flipped so the bottom is 0: on a 200
            // by 120 canvas, a tap at (100, 60) gives (0.5, 0.5).
            if (mode == Mode.fill) detectTapGestures { at ->
                val point = at.x.toDouble() / size.width to 1 - at.y.toDouble() / size.height
                // Points are kept sorted by x, so the polygon line runs left to right.
                item.data.value = (item.data.value + point).sortedBy { it.first }
                signal(Signal.Change(item.data.value))
            }
        }) {
            val points = item.data.value.map { (x, y) -> Offset(x.toFloat() * size.width, (1 - y.toFloat()) * size.height) }
            drawPoints(points, PointMode.Polygon, Color.Blue, 3f)
        }
    }
}

@Composable
fun JoyBlockField(field: Field, position: Position?) = Text(field.value.orEmpty())

/**
 * Removes every <...> tag and keeps the text, e.g. <p>Bold <b>one</b></p> becomes Bold one.
 */
@Composable
fun JoyRichTextField(field: Field) = Text(field.value.orEmpty().replace(Regex("<[^>]*>"), ""))
