/*
 * Checks the form through the Compose test rule: each test builds editors, shows them with show or
 * inside a block with showBlock, drives the UI by text or test tag, then compares the editors'
 * stored values and the recorded event strings. Every callback appends its kind, field id and page
 * id to events, so the expected lists fix both the order of the callbacks and the page they
 * report.
 */
package telriren

import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.test.*
import androidx.compose.ui.test.junit4.createComposeRule
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.geometry.Offset
import org.junit.Assert.assertEquals
import org.junit.Rule
import org.junit.Test
import telriren.editors.*
import telriren.fields.Field

class FormTest {
    @get:Rule val rule = createComposeRule()
    /**
     * A fresh list for each test, since JUnit 4 makes a new instance per test method.
     */
    private val events = mutableListOf<String>()

    /**
     * Titles are T-<id>, which the tests search for.
     */
    private fun field(id: String, type: String = id, required: Boolean = false) = Field(id, type, "T-$id", required)
    private fun page(id: String, vararg fields: FieldEditor, format: String? = null) =
        Page(id, "Page $id", fields.map { Position("at-${it.id}", it.id, format) })

    /**
     * Form gets the upload, blur, focus and change callbacks by position, in that order;
     * unsupported asks for notices on unknown field kinds.
     */
    private fun show(editor: DocumentEditor, mode: Mode = Mode.fill, pageId: String? = null, navigation: Boolean = true,
                     unsupported: Boolean = false) = rule.setContent {
        // Each upload is logged and returns one fixed URL.
        Form(editor, mode, { events += "upload ${it.field.id}"; listOf("file:/a.png") }, pageId, navigation,
            log("blur"), log("focus"), log("change"), unsupported)
    }

    private fun log(kind: String): (FieldEvent) -> Unit = { events += "$kind ${it.field.id} ${it.page.id}" }

    /** A form whose one page holds a block; the block's page "in" holds [fields]. */
    private fun showBlock(vararg fields: FieldEditor, mode: Mode = Mode.fill, format: String? = null) {
        // Block rows report page in, while the outer page is out.
        val block = BlockEditor(field("block"), page("in", *fields, format = format), fields.toList())
        show(DocumentEditor(listOf(block), listOf(page("out", block))), mode)
    }

    @Test fun pagesComeFromTheMobileViewAndTheSelectorSwapsThem() {
        val (a, b) = listOf(TextFieldEditor(field("a", "text")), TextFieldEditor(field("b", "text")))
        val pages = listOf(page("1", a), page("2", b))
        // As the test's name says, pages come from the mobile view: pageId 2 opens the page
        // holding only b, and clicking Page 1 swaps to a.
        show(DocumentEditor(listOf(a, b), listOf(page("0", a, b)), listOf(View("web", pages.reversed()), View("mobile", pages))), pageId = "2")
        rule.onNodeWithText("T-a").assertDoesNotExist()
        rule.onNodeWithText("T-b").assertExists()
        rule.onNodeWithText("Page 1").performClick()
        rule.onNodeWithText("T-a").assertExists()
        rule.onNodeWithText("T-b").assertDoesNotExist()
    }

    @Test fun textAndTextAreaSetValuesAndReportEvents() {
        val text = TextFieldEditor(field("name", "text", required = true))
        val area = TextAreaFieldEditor(field("about", "area"))
        val block = BlockEditor(field("block"), page("in", area), listOf(area))
        show(DocumentEditor(listOf(text, block), listOf(page("out", text, block))))
        // A required field's title is expected with a trailing *.
        rule.onNodeWithText("T-name*").assertExists()
        rule.onNodeWithTag("name").performTextInput("Ann")
        rule.onNodeWithTag("about").performTextInput("Hi")
        assertEquals("Ann" to "Hi", text.data.value to area.data.value)
        // Input into the area moves focus, so name reports blur before the area's focus; the
        // area's events carry the block's page, in.
        assertEquals(listOf("focus name out", "change name out", "blur name out", "focus about in", "change about in"), events)
    }

    @Test fun singleDropdownPicksAndCloses() {
        val drop = DropdownFieldEditor(field("size", "single"), OptionCollection(listOf("S", "M")))
        val other = DropdownFieldEditor(field("other", "multi"), OptionCollection(listOf("X")))
        show(DocumentEditor(listOf(drop, other), listOf(page("1", drop, other))), unsupported = true)
        // The notice reports its showing as a change event, before any interaction.
        rule.onNodeWithText("Unsupported field: T-other (multi)").assertExists()
        rule.onNodeWithText("Choose").performClick()
        rule.onNodeWithText("M").performClick()
        // A single pick closes the menu, hence blur right after change.
        rule.onNodeWithText("S").assertDoesNotExist()
        assertEquals("M", drop.data.value)
        assertEquals(listOf("change other 1", "focus size 1", "change size 1", "blur size 1"), events)
    }

    @OptIn(ExperimentalTestApi::class)
    @Test fun multiSelectTogglesAndFollowsFormRules() {
        val tags = MultiSelectFieldEditor(field("tags", "multi"), OptionCollection(listOf("A", "B")))
        val fixed = MultiSelectFieldEditor(field("fixed", "multi"), OptionCollection(emptyList()), listOf("Kept"))
        show(DocumentEditor(listOf(tags, fixed), listOf(page("1", tags, fixed))))
        rule.onNodeWithText("Choose").performClick()
        rule.onNodeWithText("A").performClick()
        rule.onNodeWithText("B").performClick()
        // Three toggles, A on, B on and A off, leave [B]; Escape then dismisses the menu and sends
        // blur.
        rule.onNodeWithText("✓ A").performClick()
        rule.onNodeWithText("✓ B").performKeyInput { pressKey(Key.Escape) }
        // Clicking the second field's Kept button is expected to add no event.
        rule.onNodeWithText("Kept").performClick()
        assertEquals(listOf("B"), tags.data.value)
        assertEquals(listOf("focus tags 1", "change tags 1", "change tags 1", "change tags 1", "blur tags 1"), events)
    }

    @Test fun unsupportedFieldsShowWhenAskedWithoutNavigation() {
        val odd = FieldEditor(field("odd", "map"))
        show(DocumentEditor(listOf(odd), listOf(page("1", odd))), navigation = false, unsupported = true)
        rule.onNodeWithText("Page 1").assertDoesNotExist()
        rule.onNodeWithText("Unsupported field: T-odd (map)").performClick()
        // A change from showing the notice, then focus from clicking it.
        assertEquals(listOf("change odd 1", "focus odd 1"), events)
    }

    @Test fun itemContentShowsUnsupportedTypeWithTheFlag() {
        val rows = listOf(FieldEditor(field("x", "map")))
        // With the flag set to true, an item drawn directly shows the unsupported-type text.
        rule.setContent { LazyColumn { item { with(FormItemContent(rows, Mode.fill, null, true, {}, {}, {}, mutableStateOf(page("1")))) { invoke(0) } } } }
        rule.onNodeWithText("Unsupported Field of type = map").assertExists()
    }

    @Test fun fieldCollectionFollowsPositionOrder() {
        val (a, b) = listOf(FieldEditor(field("a")), FieldEditor(field("b")))
        // b is expected before a, with the unknown position gone.
        assertEquals(listOf(b, a), FieldCollection(listOf(a, b)).from(page("1", b, FieldEditor(field("gone")), a)))
    }

    @Test fun numberSetsOnlyValidText() {
        val number = NumberFieldEditor(field("n", "number"))
        showBlock(number)
        rule.onNodeWithTag("n").performTextInput("12.5")
        // Appended to 12.5, this gives 12.5x, which is rejected: the value stays, with no second
        // change and no blur.
        rule.onNodeWithTag("n").performTextInput("x")
        assertEquals(12.5, number.data.value)
        assertEquals(listOf("focus n in", "change n in"), events)
    }

    @Test fun dateUsesThePositionFormat() {
        val date = DateFieldEditor(Field("d", "date", "Date", format = "yyyy-MM-dd"), 0)
        // The position's dd.MM.yyyy overrides the field's yyyy-MM-dd, so the value 0 shows as
        // 01.01.1970.
        showBlock(date, format = "dd.MM.yyyy")
        // 31.02.2024 fails the non-lenient parse and sends no change; 02.01.1970 is one day,
        // 86,400,000 ms.
        rule.onNodeWithText("01.01.1970").performTextReplacement("31.02.2024")
        assertEquals(0L, date.data.value)
        rule.onNodeWithTag("d").performTextReplacement("02.01.1970")
        assertEquals(86_400_000L, date.data.value)
        assertEquals(listOf("focus d in", "change d in"), events)
    }

    @Test fun optionRowsReportThroughTheBlock() {
        val drop = DropdownFieldEditor(field("drop"), OptionCollection(listOf("S")))
        val tags = MultiSelectFieldEditor(field("tags"), OptionCollection(listOf("A")), listOf("A"))
        showBlock(drop, tags)
        // The dropdown's pick closes it with blur. The tags button shows its chosen A, so clicking
        // A opens that menu, and clicking ✓ A turns A off.
        rule.onNodeWithText("Choose").performClick()
        rule.onNodeWithText("S").performClick()
        rule.onNodeWithText("A").performClick()
        rule.onNodeWithText("✓ A").performClick()
        assertEquals("S" to emptyList<String>(), drop.data.value to tags.data.value)
        assertEquals(listOf("focus drop in", "change drop in", "blur drop in", "focus tags in", "change tags in"), events)
    }

    @Test fun imageUploadAddsAttachments() {
        val image = ImageFieldEditor(field("image"))
        showBlock(image)
        rule.onNodeWithText("Upload").performClick()
        rule.onNodeWithText("file:/a.png").assertExists()
        // The upload callback runs before the change is reported.
        assertEquals(listOf("upload image", "change image in"), events)
    }

    @Test fun signatureKeepsAStroke() {
        val signature = SignatureFieldEditor(field("sign"))
        showBlock(signature)
        rule.onNodeWithTag("sign").performTouchInput { swipe(Offset(10f, 10f), Offset(90f, 50f)) }
        // One swipe is one stroke of at least two points, with no focus or blur.
        assert(Regex("[0-9.]+,[0-9.]+( [0-9.]+,[0-9.]+)+").matches(signature.data.value))
        assertEquals(listOf("change sign in"), events)
    }

    @Test fun tableShowsFiveRowsAndEditsCells() {
        val table = TableFieldEditor(field("t"), listOf("Item", "Count"), List(6) { listOf("Pen", "$it") })
        showBlock(table)
        rule.onNodeWithText("Count").assertExists()
        // There are six stored rows, but tag t.5.0 is absent: only five are drawn.
        rule.onNodeWithTag("t.5.0").assertDoesNotExist()
        rule.onNodeWithTag("t.1.1").performTextReplacement("9")
        assertEquals(listOf("Pen", "9"), table.data.value[1])
    }

    @Test fun chartClickAddsAPoint() {
        val chart = ChartFieldEditor(field("c"))
        showBlock(chart)
        // A click lands at the centre, which maps to (0.5, 0.5).
        rule.onNodeWithTag("c").performClick()
        assertEquals(listOf(0.5 to 0.5), chart.data.value)
        assertEquals(listOf("change c in"), events)
    }

    @Test fun blockRowsShowTextButNoUnsupportedType() {
        val rich = RichTextFieldEditor(Field("r", "rich", "R", value = "<p>Bold <b>one</b></p>"))
        showBlock(BlockFieldEditor(Field("b", "block", "B", value = "Plain")), rich, FieldEditor(field("y", "grid")))
        rule.onNodeWithText("Plain").assertExists()
        rule.onNodeWithText("Bold one").assertExists()
        // Block rows keep out the unsupported-type text, unlike the flagged item test.
        rule.onNodeWithText("Unsupported Field of type = grid").assertDoesNotExist()
    }

    @Test fun readonlyChangesNothing() {
        val text = TextFieldEditor(field("name"), "Ann")
        val chart = ChartFieldEditor(field("c"))
        val drop = DropdownFieldEditor(field("drop"), OptionCollection(listOf("S")))
        showBlock(text, chart, drop, ImageFieldEditor(field("image")), mode = Mode.readonly)
        // The attempt is wrapped so that a failure of the input action doesn't end the test; only
        // the value is checked.
        runCatching { rule.onNodeWithTag("name").performTextInput("x") }
        rule.onNodeWithTag("c").performClick()
        rule.onNodeWithText("Choose").performClick()
        rule.onNodeWithText("S").assertDoesNotExist()
        rule.onNodeWithText("Upload").assertDoesNotExist()
        // No menu opens, no upload button exists, and all three values stay as built.
        assertEquals(listOf("Ann", emptyList<Any>(), null), listOf(text.data.value, chart.data.value, drop.data.value))
    }
}
