/*
 * Editors wrap a field definition; value-holding ones keep their value in Compose state, so the
 * composables that read data redraw when it is written. FieldCollection picks a page's editors by
 * its positions, and DocumentEditor bundles the editors, pages and views that drive the form.
 */
package telriren.editors

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import telriren.Page
import telriren.View
import telriren.fields.Field
import telriren.utils.Attachment

open class FieldEditor(val field: Field) {
    val id get() = field.id
    val type get() = field.type
}

/** An editor whose field holds a value of type [T]. */
open class ValueFieldEditor<T>(field: Field, value: T) : FieldEditor(field) {
    /**
     * A Compose state: a write redraws whatever read it, and the field composables write edits
     * straight into it.
     */
    val data: MutableState<T> = mutableStateOf(value)
}

/**
 * One collection may back several editors, as in the example; only the options are shared, and
 * each editor keeps its own value.
 */
class OptionCollection(val options: List<String>)

class TextFieldEditor(field: Field, value: String = "") : ValueFieldEditor<String>(field, value)
class TextAreaFieldEditor(field: Field, value: String = "") : ValueFieldEditor<String>(field, value)
class SignatureFieldEditor(field: Field, value: String = "") : ValueFieldEditor<String>(field, value)
class NumberFieldEditor(field: Field, value: Double? = null) : ValueFieldEditor<Double?>(field, value)

/** The value is epoch milliseconds, UTC. */
class DateFieldEditor(field: Field, value: Long? = null) : ValueFieldEditor<Long?>(field, value)
class DropdownFieldEditor(field: Field, val collection: OptionCollection, value: String? = null) :
    ValueFieldEditor<String?>(field, value)
class MultiSelectFieldEditor(field: Field, val collection: OptionCollection, value: List<String> = emptyList()) :
    ValueFieldEditor<List<String>>(field, value)
class ImageFieldEditor(field: Field, value: List<Attachment> = emptyList()) :
    ValueFieldEditor<List<Attachment>>(field, value)
class TableFieldEditor(field: Field, val columns: List<String>, rows: List<List<String>> = emptyList()) :
    ValueFieldEditor<List<List<String>>>(field, rows)

/** Points with both coordinates in 0..1. */
class ChartFieldEditor(field: Field, points: List<Pair<Double, Double>> = emptyList()) :
    ValueFieldEditor<List<Pair<Double, Double>>>(field, points)
class BlockFieldEditor(field: Field) : FieldEditor(field)
class RichTextFieldEditor(field: Field) : FieldEditor(field)

/** A block that draws the editors of its own [page]. */
class BlockEditor(field: Field, val page: Page, fields: List<FieldEditor>) : FieldEditor(field) {
    // The block's candidate editors; which of them show, and in what order, comes from the
    // positions of page.
    val fields = FieldCollection(fields)
}

/**
 * from walks the positions in order and takes the first editor with the named id. Unmatched
 * positions are dropped, and a field named twice appears twice; e.g. editors a, b with positions
 * b, gone, a give b, a.
 */
class FieldCollection(private val editors: List<FieldEditor>) {
    /** The editors whose id the page's positions name, in position order. */
    fun from(page: Page) = page.positions.mapNotNull { position -> editors.firstOrNull { it.id == position.field } }
}

class PageCollection(private val pages: List<Page>) {
    /**
     * Returns the same list that was passed in, not a copy.
     */
    fun raw() = pages
}

class DocumentEditor(fields: List<FieldEditor>, pages: List<Page>, val views: List<View> = emptyList()) {
    val fields = FieldCollection(fields)
    val pages = PageCollection(pages)
}
